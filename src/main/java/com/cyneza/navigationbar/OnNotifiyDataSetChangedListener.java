/*
 * Told by NavigationBarAdapter each time its item list is replaced.
 */
package com.cyneza.navigationbar;

public interface OnNotifiyDataSetChangedListener {

  void notifiyDataSetChanged();
}
