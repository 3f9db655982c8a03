/*
 * Receives a tapped navigation bar item from NavigationBarAdapter.
 */
package com.cyneza.navigationbar;

public interface OnNavigationBarClick {

  void onNavigationBarClick(NavigationBarItem item);
}
