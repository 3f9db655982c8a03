/*
 * Supplies a fixed list of four navigation bar items without any network access. Each item is
 * built from a bkm navigation link and an image URL. The list is delivered through onSuccess on
 * the calling thread before execute returns, so it never reports an error.
 */
package com.cyneza.navigationbar.domain;

import com.cyneza.navigationbar.NavigationBarItem;

import java.util.ArrayList;
import java.util.List;

public class GetFakeNavBarItems implements GetNavBarItems {

    @Override
    public void execute(GetNavBarItemsCallback callback) {
        List<NavigationBarItem> items = new ArrayList<>();
        NavigationBarItem fullItem = new NavigationBarItem(
                "bkm://navigation/nav?navid=2586",
                "https://images.example/cimg/1000/2017/09/07/200x200_superior_portada_63d7.png"
        );

        NavigationBarItem shabbyItem = new NavigationBarItem(
                "bkm://navigation/nav?navid=2614",
                "https://images.example/cimg/1000/2017/09/07/200x200_superior_alacarta_6f0e.png"
        );

        NavigationBarItem transparentItem = new NavigationBarItem(
                "bkm://navigation/nav?navid=64926",
                "https://images.example/cimg/1000/2017/09/20/200x200_superior_blog_d71f.png"
        );

        NavigationBarItem transparentPlainItem = new NavigationBarItem(
                "bkm://navigation/nav?navid=2598",
                "https://images.example/cimg/1000/2017/10/05/200x200_superior_24h_c5a3.png"
        );

        // Items are added in this order, and callers receive them in the same order.
        items.add(fullItem);
        items.add(shabbyItem);
        items.add(transparentItem);
        items.add(transparentPlainItem);

        callback.onSuccess(items);
    }
}
