/*
 * Holds the current navigation bar items for NavigationBarView, creates one item view per item and
 * passes item taps on to one click listener.
 */
package com.cyneza.navigationbar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarAdapter implements NavigationBarItemView.OnNavigationItemClick {

  private List<NavigationBarItem> items;
  private OnNotifiyDataSetChangedListener onDataSetChangeListener;
  private OnNavigationBarClick onClickListener;

  public NavigationBarAdapter() {
    items = new ArrayList<>();
  }

  public void append(List<NavigationBarItem> list) {
    // Stores the list as given, and the registered change listener rebuilds the bar from it at
    // once.
    items = list;

    if (onDataSetChangeListener != null) {
      onDataSetChangeListener.notifiyDataSetChanged();
    }
  }

  public NavigationBarItemView getView(Context context) {
    // Builds a new view on every call and makes this adapter its click listener, so taps reach
    // onNavigationItemClick.
    NavigationBarItemView view = new NavigationBarItemView(context);
    view.setOnNavigationItemClick(this);
    return view;
  }

  public NavigationBarItem getItem(int i) {
    return items.get(i);
  }

  public int getCount() {
    return items.size();
  }

  @Override
  public void onNavigationItemClick(NavigationBarItem item) {
    if (onClickListener != null) {
      onClickListener.onNavigationBarClick(item);
    }
  }

  public void setOnNotifiyDataSetChangedListener(OnNotifiyDataSetChangedListener listener) {
    onDataSetChangeListener = listener;
  }

  public void setOnNavigationBarClick(OnNavigationBarClick listener) {
    onClickListener = listener;
  }
}
