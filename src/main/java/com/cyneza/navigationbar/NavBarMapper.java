/*
 * Turns navigation bar entities into at most four bar items. Entities tagged for the other device
 * type are removed and inactive ones are skipped. Each kept entity's navigation id is prefixed
 * with a fixed navigation URI and paired with its image URL.
 */
package com.cyneza.navigationbar;

import com.cyneza.managers.ApplicationManager;
import com.cyneza.navigationbar.data.NavigationBarEntity;

import java.util.ArrayList;
import java.util.List;

public class NavBarMapper {

  private static final String MENU_MOBILE_FILTER = "#mobile";
  private static final String MENU_TABLET_FILTER = "#tablet";
  private static final int MAX_ITEMS = 4;

  public NavBarMapper() {
  }

  public List<NavigationBarItem> map(List<NavigationBarEntity> list) {
    boolean isMobile = !ApplicationManager.getInstance().isTablet();

    list = filterItemsByDeviceType(list, isMobile);

    List<NavigationBarItem> navigationBarItems = new ArrayList<>();

    int index = 0;
    int i = 0;

    // index counts items added and i counts entities scanned, so inactive entities use no slot;
    // with six entities where the second is inactive, the first, third, fourth and fifth are
    // taken.
    while (index < MAX_ITEMS && i < list.size()) {
      NavigationBarEntity entity = list.get(i);

      if (entity.isActive()) {
        NavigationBarItem item = new NavigationBarItem(mapNavigationId(entity.getNavigationId()), entity.getImageUrl());
        navigationBarItems.add(item);
        index++;
      }

      i++;

    }

    return navigationBarItems;
  }

  private String mapNavigationId(String navigationId) {
    return "bkm://navigation/nav?navid=" + navigationId;
  }

  private List<NavigationBarEntity> filterItemsByDeviceType(List<NavigationBarEntity> list, boolean isMobile) {
    List<NavigationBarEntity> filteredList;

    if (isMobile) {
      filteredList = removeTableItemsFrom(list);
    } else {
      filteredList = removeMobileItemsFrom(list);
    }

    return filteredList;
  }

  private List<NavigationBarEntity> removeMobileItemsFrom(List<NavigationBarEntity> list) {
    return skipItemsByFilter(list, MENU_MOBILE_FILTER);
  }

  private List<NavigationBarEntity> removeTableItemsFrom(List<NavigationBarEntity> list) {
    return skipItemsByFilter(list, MENU_TABLET_FILTER);
  }

  private List<NavigationBarEntity> skipItemsByFilter(List<NavigationBarEntity> list, String filter) {
    List<NavigationBarEntity> validList = new ArrayList<>();
    for (NavigationBarEntity i : list) {
      // These tags include '#', so only names containing "#mobile" or "#tablet", in any case, are
      // removed; entities with a null name are removed as well.
      if (i.getName() != null && !i.getName().toLowerCase().contains(filter)) {
        validList.add(i);
      }
    }
    return validList;
  }
}
