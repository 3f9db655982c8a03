/*
 * Screen side of the navigation bar presenter: show items, show an error, or navigate.
 */
package com.cyneza.navigationbar;

import java.util.List;

public interface NavigationBarScreen {

  void appendNavBarItems(List<NavigationBarItem> navigationList);

  void showNavBarError();

  void executeNavBarNavigation(NavigationBarItem item);
}
