/*
 * Always reports failure: execute calls onError at once and never calls onSuccess.
 */
package com.cyneza.navigationbar.domain;

public class GetErrorNavBarItems implements GetNavBarItems {

    @Override
    public void execute(GetNavBarItemsCallback callback) {
        callback.onError();
    }
}
