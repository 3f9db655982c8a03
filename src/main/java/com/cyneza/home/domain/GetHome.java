/*
 * Use case contract that hands home view models to a callback.
 */
package com.cyneza.home.domain;

public interface GetHome {

    void execute(GetHomeCallback callback);
}
