package com.cyneza.home.data.service;

import com.cyneza.home.data.HomeServiceCallback;
import com.cyneza.managers.DataManager;
import com.cyneza.settings.Configuration;
import com.cyneza.utils.SignatureManager;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Fetches the home document ({@link DataManager#URL_HOME}) from its signed url, as a feed. As
 * app.AppService, the callback is called on the thread of the http client.
 */
public class NetworkHomeService extends NetworkHomeFeedService implements HomeService {

    public NetworkHomeService(OkHttpClient client) {
        super(client);
    }

    @Override
    public void getHome(final HomeServiceCallback callback) {
        getFeed(buildUrl(Configuration.getInstance().getBaseUrl()), callback);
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
