/*
 * Performs an asynchronous GET of a feed url with OkHttp and turns the outcome into one
 * FeedServiceCallback call. It passes the body text on success, and an error message for a network
 * failure, a non-2xx status or a missing body.
 */
package com.cyneza.home.data.service;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the news feed of the home from the given (already signed) url. As app.AppService, the
 * callback is called on the thread of the http client.
 */
public class NetworkHomeFeedService {

    private OkHttpClient client;

    public NetworkHomeFeedService(OkHttpClient client) {
        this.client = client;
    }

    public void getFeed(String feedPath, final FeedServiceCallback callback) {
        Request request = new Request.Builder().url(feedPath).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody responseBody = response.body();

                // The status is checked before the body, so an error response that has a body is
                // still reported as "HTTP " plus its code, for example "HTTP 404".
                if (!response.isSuccessful()) {
                    callback.onError("HTTP " + response.code());
                } else if (responseBody != null) {
                    // string() reads the whole body into memory and can throw IOException, which
                    // onResponse declares.
                    callback.onSuccess(responseBody.string());
                } else {
                    callback.onError("The response body can not be null");
                }
            }
        });
    }
}
