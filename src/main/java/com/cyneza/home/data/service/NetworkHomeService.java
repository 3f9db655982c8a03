package com.cyneza.home.data.service;

import androidx.annotation.NonNull;

import com.cyneza.home.data.HomeServiceCallback;
import com.cyneza.managers.DataManager;
import com.cyneza.settings.Configuration;
import com.cyneza.utils.SignatureManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the home document ({@link DataManager#URL_HOME}). As app.AppService, the callback is
 * called on the thread of the http client.
 */
public class NetworkHomeService implements HomeService {

    private OkHttpClient client;

    public NetworkHomeService(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void getHome(final HomeServiceCallback callback) {
        String url = buildUrl(Configuration.getInstance().getBaseUrl());
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    callback.onSuccess(responseBody.string());
                } else {
                    callback.onError("The response body can not be null");
                }
            }
        });
    }

    private String buildUrl(String baseUrl) {
        String signature = buildSignature();
        String appId = Configuration.getInstance().getAppId();

        return baseUrl + DataManager.URL_HOME + "?signature=" + signature + "&appId=" + appId;
    }

    private String buildSignature() {
        Configuration configuration = Configuration.getInstance();

        List<String> elements = Arrays.asList(configuration.getAppId(), configuration.getSecretKey());
        return SignatureManager.getSign(elements);
    }
}
