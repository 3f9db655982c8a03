/*
 * Contract for fetching navigation bar items; results come through the callback, not a return
 * value.
 */
package com.cyneza.navigationbar.domain;

public interface GetNavBarItems {
    void execute(GetNavBarItemsCallback callback);
}
