/*
 * Loads navigation bar items through GetNavBarItems once a screen is bound and hands the outcome
 * to that screen on the activity's UI thread. An empty list is shown as an error, just like a
 * failed load.
 */
package com.cyneza.navigationbar;

import android.app.Activity;

import com.cyneza.navigationbar.domain.GetNavBarItems;
import com.cyneza.navigationbar.domain.GetNavBarItemsCallback;

import java.util.List;

public class NavigationBarPresenter {

  private final Activity activity;
  private final GetNavBarItems getNavBarItems;
  private NavigationBarScreen screen;

  public NavigationBarPresenter(final GetNavBarItems getNavBarItems, final Activity activity) {
    this.getNavBarItems = getNavBarItems;
    this.activity = activity;
  }

  public void bind(NavigationBarScreen screen) {
    // The screen is stored before loading starts because the callbacks use it.
    this.screen = screen;
    loadData();
  }

  private void loadData() {
    this.getNavBarItems.execute(new GetNavBarItemsCallback() {
      @Override
      public void onSuccess(List<NavigationBarItem> navigationList) {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts there, so
        // the screen is touched only from the UI thread.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (navigationList.isEmpty()) {
              screen.showNavBarError();
            } else {
              screen.appendNavBarItems(navigationList);
            }
          }
        });
      }

      @Override
      public void onError() {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            screen.showNavBarError();
          }
        });
      }
    });
  }

  public void navBarItemClicked(NavigationBarItem item) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        screen.executeNavBarNavigation(item);
      }
    });
  }
}
