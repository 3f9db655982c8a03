/*
 * Receives the outcome of a fetch: either the list of items or an error with no details.
 */
package com.cyneza.navigationbar.domain;

import com.cyneza.navigationbar.NavigationBarItem;

import java.util.List;

public interface GetNavBarItemsCallback {
    void onSuccess(List<NavigationBarItem> items);
    void onError();
}
