/*
 * Picks the menu entries a device should show. Entries whose name mentions the other device type
 * are dropped first. Then entries that are inactive or have an unknown layout are dropped, and the
 * rest lose any '#' suffix from their names. For example, on a phone "Noticias#tablet" is removed,
 * while "Noticias#mobile" is kept and renamed "Noticias".
 */
package com.cyneza.menu;

import androidx.annotation.NonNull;

import com.cyneza.beans.MenuItem;
import com.cyneza.managers.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Filters a List<MenuItem> according to #mobile and #tablet
 */
public class MenuFilterHelper {

  private static final String MENU_MOBILE_FILTER = "mobile";
  private static final String MENU_TABLET_FILTER = "tablet";

  public static List<MenuItem> filterItemsByDeviceType(List<MenuItem> menuItems, boolean isTablet) {
    List<MenuItem> filteredList;

    if (isTablet) {
      filteredList = removeMobileItemsFrom(menuItems);
    } else {
      filteredList = removeTabletItemsFrom(menuItems);
    }

    return removeInvalidItems(filteredList);
  }

  private static List<MenuItem> removeMobileItemsFrom(List<MenuItem> list) {
    return skipItemsByFilter(list, MENU_MOBILE_FILTER);
  }

  private static List<MenuItem> removeTabletItemsFrom(List<MenuItem> list) {
    return skipItemsByFilter(list, MENU_TABLET_FILTER);
  }

  private static List<MenuItem> skipItemsByFilter(List<MenuItem> list, String filter) {
    List<MenuItem> validList = new ArrayList<>();
    for (MenuItem i : list) {
      // The match is a lowercase substring test without '#', so any name containing "mobile" or
      // "tablet" anywhere is skipped, and entries with a null name are always skipped.
      if (i.name != null && !i.name.toLowerCase().contains(filter)) {
        validList.add(i);
      }
    }
    return validList;
  }

  private static List<MenuItem> removeInvalidItems(List<MenuItem> list) {
    List<MenuItem> validItems = new ArrayList<>();

    for (MenuItem i : list) {
      if (!isWrongId(i) && i.active) {
        // Renames the caller's MenuItem in place, keeping only the text before the first '#'.
        i.name = removeNameMetadata(i.name);
        validItems.add(i);
      }
    }

    return validItems;
  }

  private static String removeNameMetadata(@NonNull String name) {
    StringTokenizer stringTokenizer = new StringTokenizer(name, "#");
    return stringTokenizer.nextToken();
  }

  /**
   * An id counts as wrong only when no layout class is known for it and it is neither "0" nor the
   * more-apps navigation id.
   */
  private static boolean isWrongId(MenuItem i) {
    return Constants.getLayoutClassName(i.layoutId) == null && !i.layoutId.equals("0") && !i.layoutId.equals(
        Constants.LAYOUT_ID_MOREAPPS_NAVIGATION);
  }
}
