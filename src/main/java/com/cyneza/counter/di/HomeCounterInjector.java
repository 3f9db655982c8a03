/*
 * Wires the counter feature by hand. Each provideCounterPresenter call builds a fresh chain of
 * OkHttpClient, AppService, parser, mapper and GetNetworkCounter, then passes that chain and the
 * activity to a new CounterPresenter. The injector is a lazily created singleton whose activity is
 * replaced on every getInstance call, so the presenter gets the latest caller's activity.
 */
package com.cyneza.counter.di;

import android.app.Activity;

import com.cyneza.app.AppService;
import com.cyneza.counter.CounterMapper;
import com.cyneza.counter.CounterPresenter;
import com.cyneza.counter.data.CounterParser;
import com.cyneza.counter.domain.GetCounter;
import com.cyneza.counter.domain.GetNetworkCounter;

import okhttp3.OkHttpClient;

public class HomeCounterInjector {

    private static HomeCounterInjector instance;
    private Activity activity;

    public static HomeCounterInjector getInstance(Activity activity) {
        if (instance == null) {
            instance = new HomeCounterInjector();
        }
        // Set outside the null check so that a later activity replaces the earlier one.
        instance.activity = activity;

        return instance;
    }

    public CounterPresenter provideCounterPresenter() {
        return new CounterPresenter(provideGetCounter(), activity);
    }

    private GetCounter provideGetCounter() {
        return new GetNetworkCounter(provideAppService(), provideCounterMapper(), provideCounterParser());
    }

    private AppService provideAppService() {
        return new AppService(provideClient());
    }

    private OkHttpClient provideClient() {
        return new OkHttpClient();
    }

    private CounterMapper provideCounterMapper() {
        return new CounterMapper();
    }

    private CounterParser provideCounterParser() {
        return new CounterParser();
    }
}
