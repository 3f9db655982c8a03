/*
 * Fetches the app data through AppService.getApp, parses the response into entities with
 * NavBarParser, and maps them with NavBarMapper into the NavigationBarItems handed to the
 * callback. A transport error or a MalformedJSONException both end in onError with no details.
 * Exactly one callback method is called per response.
 */
package com.cyneza.navigationbar.domain;

import com.cyneza.app.AppService;
import com.cyneza.app.AppServiceCallback;
import com.cyneza.navigationbar.NavBarMapper;
import com.cyneza.navigationbar.NavigationBarItem;
import com.cyneza.navigationbar.data.NavBarParser;
import com.cyneza.navigationbar.data.NavigationBarEntity;
import com.cyneza.utils.MalformedJSONException;

import java.util.List;

public class GetNetworkNavBarItems implements GetNavBarItems {

    private AppService appService;
    private NavBarMapper mapper;
    private NavBarParser parser;

    public GetNetworkNavBarItems(AppService appService, NavBarMapper mapper, NavBarParser parser) {
        this.appService = appService;
        this.mapper = mapper;
        this.parser = parser;
    }

    @Override
    public void execute(final GetNavBarItemsCallback callback) {
        getAppService(callback);
    }

    private void getAppService(final GetNavBarItemsCallback callback) {
        appService.getApp(new AppServiceCallback() {
            @Override
            public void onSuccess(String result) {
                List<NavigationBarEntity> entities;
                try {
                    // The return after onError stops onSuccess from also being called for the same
                    // response.
                    entities = parser.parse(result);
                } catch (MalformedJSONException e) {
                    callback.onError();
                    return;
                }

                // An empty entity list, such as an array with only invalid items, is still passed
                // on as a success.
                List<NavigationBarItem> navBarItems = mapper.map(entities);
                callback.onSuccess(navBarItems);
            }

            @Override
            public void onError(String error) {
                // The error text from the service is dropped, since the callback's onError takes
                // no argument.
                callback.onError();
            }
        });
    }
}
