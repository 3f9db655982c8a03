package com.cyneza.navigationbar;

/**
 * Item of the navigation bar: its navigation url ("bkm://navigation/nav?navid=...") and its icon.
 */
public class NavigationBarItem {

  private final String id;
  private final String imageUrl;

  public NavigationBarItem(String id, String imageUrl) {
    this.id = id;
    this.imageUrl = imageUrl;
  }

  public String getId() {
    return id;
  }

  public String getImageUrl() {
    return imageUrl;
  }
}
