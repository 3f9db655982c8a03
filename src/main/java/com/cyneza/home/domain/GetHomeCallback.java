/*
 * Outcome of GetHome: a view model list, or an error without details.
 */
package com.cyneza.home.domain;

import com.cyneza.home.mobile.HomeViewModel;

import java.util.List;

public interface GetHomeCallback {

    void onSuccess(List<HomeViewModel> items);

    void onError();
}
