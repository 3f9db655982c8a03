/*
 * Fetches the app's basic configuration as raw JSON over HTTP. getApp hands off to callAppService,
 * which asks buildUrl for the endpoint. buildUrl appends the app path and a query string with a
 * signature from buildSignature and the app id, both read from the Configuration singleton. The
 * request is enqueued on the injected OkHttp client. The caller gets the outcome only through the
 * AppServiceCallback, on an OkHttp worker thread rather than the calling thread.
 */
package com.cyneza.app;

import android.util.Log;

import androidx.annotation.NonNull;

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

public class AppService {

    private static final String TAG = "tag:appservice";

    /**
     * Set once by the constructor and used for every request, so it must be non-null before getApp
     * is called.
     */
    private OkHttpClient client = null;

    //++++++++++++++++++++++++++++++
    // CONSTRUCTORS
    //++++++++++++++++++++++++++++++

    public AppService (OkHttpClient client){
        this.client = client;
    }

    ///////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////

    //**
    //* Obtiene la información básica de la configuración de la App
    //*
    //*/
    public void getApp(AppServiceCallback callback){
        callAppService(callback);
    }


    ///////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////


    //**
    //* Este método realiza la llamada al servicio JSON de la App para recuperar
    //* la información básica de la configuración de la misma
    //*
    //*/

    private void callAppService (final AppServiceCallback callback){

        String baseUrl = buildUrl(Configuration.getInstance().getBaseUrl());
        Request request = new Request.Builder().url(baseUrl).build();

        Log.d("URL",baseUrl);

        // enqueue returns at once, so getApp never blocks; exactly one of the two methods below
        // runs later.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback!=null) callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // With a null callback the request is still sent, but its result is dropped.
                if (callback!=null){

                    ResponseBody responseBody =  response.body();

                    // The status is checked before the body, so a 404 reaches the caller as
                    // onError("HTTP 404") and the body is not read.
                    if (!response.isSuccessful()) {
                        callback.onError("HTTP " + response.code());
                    } else if (responseBody!=null) {
                        // string() reads the whole body into memory and can be called only once
                        // per response.
                        String jsonData = responseBody.string();
                        callback.onSuccess(jsonData);
                    } else {
                        callback.onError("The response body can not be null");
                    }
                }
            }
        });
    }

    private String buildUrl (String baseUrl){

        String signature        = buildSignature();
        String appKey           = Configuration.getInstance().getAppId();

        // The parts are joined in a fixed order (base URL, path constant, signature, then appId)
        // and appended exactly as they are.
        String urlString =  (baseUrl + DataManager.URL_APP + "?signature=" + signature + "&appId=" + appKey);

        Log.d(TAG,urlString);

        return urlString;
    }

    /**
     * Este método se utiliza para construir la firma requerida para la construcción del endpoint.
     */
    private String buildSignature(){

        Configuration configuration = Configuration.getInstance();

        // The list holds the app id, then the secret key; the key never enters the URL, only the
        // signature built from it.
        List<String> elements = Arrays.asList(configuration.getAppId(), configuration.getSecretKey());
        return SignatureManager.getSign(elements);
    }
}
