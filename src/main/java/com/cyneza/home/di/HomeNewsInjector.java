/*
 * Builds the home screen's object graph by hand. The presenter gets a GetRealHome wired to two
 * network services and three parsers, and every one of them is created fresh on each call. The
 * singleton only carries the activity, which getInstance overwrites on every call, so the
 * presenter is built with whichever activity asked last.
 */
package com.cyneza.home.di;

import android.app.Activity;

import com.cyneza.home.ContentItemParser;
import com.cyneza.home.ContentListParser;
import com.cyneza.home.data.HomeFeedParser;
import com.cyneza.home.data.HomeNewsItemParser;
import com.cyneza.home.data.HomeNewsListParser;
import com.cyneza.home.data.service.HomeService;
import com.cyneza.home.data.service.NetworkHomeFeedService;
import com.cyneza.home.data.service.NetworkHomeService;
import com.cyneza.home.domain.GetHome;
import com.cyneza.home.domain.GetRealHome;
import com.cyneza.home.mobile.HomeMobilePresenter;

import okhttp3.OkHttpClient;

public class HomeNewsInjector {

    private Activity activity;
    private static HomeNewsInjector instance;

    /**
     * The shared instance is created lazily on the first call, and its activity field is
     * reassigned on every call, so it always holds the latest caller's activity.
     */
    public static HomeNewsInjector getInstance(Activity activity) {
        if (instance == null) {
            instance = new HomeNewsInjector();
        }
        instance.activity = activity;

        return instance;
    }

    /**
     * Each call yields a new presenter and a new GetRealHome chain; nothing is cached between
     * calls.
     */
    public HomeMobilePresenter provideHomeMobilePresenter() {
        return new HomeMobilePresenter(provideGetHome(), activity);
    }

    private GetHome provideGetHome() {
        return new GetRealHome(
                provideHomeService(),
                provideNetworkHomeFeedService(),
                provideHomeFeedParser(),
                provideHomeNewsListParser(),
                provideContentListParser()
        );
    }

    private HomeService provideHomeService() {
        return new NetworkHomeService(provideHttpClient());
    }

    /**
     * This is called once per service, so the home service and the feed service each get their own
     * OkHttpClient.
     */
    private OkHttpClient provideHttpClient() {
        return new OkHttpClient();
    }

    private NetworkHomeFeedService provideNetworkHomeFeedService() {
        return new NetworkHomeFeedService(provideHttpClient());
    }

    private HomeFeedParser provideHomeFeedParser() {
        return new HomeFeedParser();
    }

    private HomeNewsListParser provideHomeNewsListParser() {
        return new HomeNewsListParser(provideHomeNewsItemParser());
    }

    private HomeNewsItemParser provideHomeNewsItemParser() {
        return new HomeNewsItemParser();
    }

    private ContentListParser provideContentListParser() {
        return new ContentListParser(provideContentItemParser());
    }

    private ContentItemParser provideContentItemParser() {
        return new ContentItemParser();
    }
}
