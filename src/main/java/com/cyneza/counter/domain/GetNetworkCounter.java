/*
 * Loads the counter by fetching the app document through AppService, parsing its next event with
 * CounterParser and mapping the entity with CounterMapper. A failure at any step, whether network,
 * parsing or mapping, ends in a single callback.onError call. Only a fully mapped counter reaches
 * onSuccess.
 */
package com.cyneza.counter.domain;

import com.cyneza.app.AppService;
import com.cyneza.app.AppServiceCallback;
import com.cyneza.counter.Counter;
import com.cyneza.counter.CounterMapper;
import com.cyneza.counter.MissingArgumentException;
import com.cyneza.counter.data.CounterEntity;
import com.cyneza.counter.data.CounterParser;
import com.cyneza.utils.MalformedJSONException;

public class GetNetworkCounter implements GetCounter {

    private AppService appService;
    private CounterMapper mapper;
    private CounterParser parser;

    public GetNetworkCounter(AppService appService, CounterMapper mapper, CounterParser parser) {
        this.appService = appService;
        this.mapper = mapper;
        this.parser = parser;
    }

    @Override
    public void execute(final GetCounterCallback callback) {
        getAppService(callback);
    }

    private void getAppService(final GetCounterCallback callback) {
        appService.getApp(new AppServiceCallback() {
            @Override
            public void onSuccess(String result) {
                CounterEntity entity;
                try {
                    entity = parser.parse(result);
                } catch (MalformedJSONException e) {
                    callback.onError();
                    // Returning here makes a failed parse report once and keeps the mapper from
                    // running without an entity.
                    return;
                }

                Counter counter;
                try {
                    counter = mapper.map(entity);
                } catch (MissingArgumentException e) {
                    callback.onError();
                    return;
                }

                callback.onSuccess(counter);
            }

            @Override
            public void onError(String error) {
                // The service's error message is dropped, because this callback has no way to
                // carry it.
                callback.onError();
            }
        });
    }
}
