/*
 * Wires by hand the objects behind the navigation bar presenter. The presenter gets a
 * GetNetworkNavBarItems, which is built from an AppService over a new OkHttpClient, a
 * NavBarMapper, and a NavBarParser that wraps a NavBarItemParser. One injector instance is shared,
 * but each provideNavBarPresenter call builds the whole graph afresh, including a new HTTP client.
 */
package com.cyneza.navigationbar.di;

import android.app.Activity;

import com.cyneza.app.AppService;
import com.cyneza.navigationbar.NavBarMapper;
import com.cyneza.navigationbar.NavigationBarPresenter;
import com.cyneza.navigationbar.data.NavBarItemParser;
import com.cyneza.navigationbar.data.NavBarParser;
import com.cyneza.navigationbar.domain.GetNavBarItems;
import com.cyneza.navigationbar.domain.GetNetworkNavBarItems;

import okhttp3.OkHttpClient;

public class NavBarInjector {

    private static NavBarInjector instance;
    private Activity activity;

    /**
     * Creates the instance lazily on the first call. Every call replaces the stored activity, so
     * later presenters receive the activity passed most recently.
     */
    public static NavBarInjector getInstance(Activity activity) {
        if (instance == null) {
            instance = new NavBarInjector();
        }
        instance.activity = activity;

        return instance;
    }

    public NavigationBarPresenter provideNavBarPresenter() {
        // The activity used is the one stored by the last getInstance call.
        return new NavigationBarPresenter(provideGetNavBarItems(), activity);
    }

    private GetNavBarItems provideGetNavBarItems() {
        return new GetNetworkNavBarItems(provideAppService(), provideNavBarMapper(), provideNavBarParser());
    }

    private AppService provideAppService() {
        return new AppService(provideClient());
    }

    private OkHttpClient provideClient() {
        return new OkHttpClient();
    }

    private NavBarMapper provideNavBarMapper() {
        return new NavBarMapper();
    }

    private NavBarParser provideNavBarParser() {
        NavBarItemParser navBarItemParser = provideNavBarItemParser();
        return new NavBarParser(navBarItemParser);
    }

    private NavBarItemParser provideNavBarItemParser() {
        return new NavBarItemParser();
    }
}
