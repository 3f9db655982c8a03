/*
 * Builds request URLs from the configured base address and fetches them over a single
 * OkHttpClient, returning the response body as text. getUrl merges the caller's query parameters
 * with an optional signature and app id. launchUrl sends a GET and launchPostUrl sends form data,
 * and both block until the response arrives. launchUrlWithCache first looks in a content cache
 * keyed by the SHA-1 of the URL and fetches only on a miss. It then parses the text with Gson into
 * the requested class and stores fetched text only when parsing gave an object. Failures are
 * printed and turned into null results rather than thrown.
 */
package com.cyneza.managers;

import android.net.Uri;

import com.meltenex.bcubeappcore.bkmcache.BKMCache;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheFactory;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.google.gson.Gson;
import com.cyneza.settings.Configuration;
import com.cyneza.utils.SignatureManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BKMDataManager {

    /**
     * One client is shared by every request from this instance, so OkHttp can reuse its
     * connections across calls.
     */
    private OkHttpClient client;

    public BKMDataManager() {
        this.client = new OkHttpClient();
    }



    /**
     * Any exception inside, for example a null Boolean in addAppId being unboxed, makes the method
     * return null instead of a URL.
     */
    public String getUrl(String uri, HashMap<String, Object> paramsDic, List<String> signatureParameters, Boolean addAppId) {
            try {
                Configuration configuration = Configuration.getInstance();
                Uri.Builder builder;

                //SIGNATURE
                String signature = SignatureManager.getSign(signatureParameters);
                HashMap<String, Object> parametersModifiedDic;

                if (paramsDic != null) {
                    // Works on a copy so that the signature and appId entries are not written into
                    // the caller's map.
                    parametersModifiedDic = new HashMap<>(paramsDic);
                } else {
                    parametersModifiedDic = new HashMap<>();
                }

                // A null or empty signature adds no parameter at all, so unsigned requests carry
                // no "signature" key.
                if (signature != null) {
                    if (signature.length() > 0) {
                        parametersModifiedDic.put("signature", signature);
                    }
                }

                //APPID
                if (addAppId) {
                    // Overwrites any "appId" the caller already put in paramsDic.
                    parametersModifiedDic.put("appId", configuration.getAppId());
                }

                //Creacion builder y se añade el base url
                if (uri.startsWith("/"))
                {
                    // Removes a single leading slash before the path is appended, so "/api/list"
                    // and "api/list" give the same URL.
                    uri = uri.substring(1);
                }

                String[] baseUrl = configuration.getBaseUrl().split("://");
                builder = new Uri.Builder()
                        .scheme(baseUrl[0])
                        .encodedAuthority(baseUrl[1])
                        .appendEncodedPath(uri);
                // The entries come from a HashMap, so the order of query parameters in the result
                // is not fixed.
                for (Map.Entry<String, Object> entry : parametersModifiedDic.entrySet()) {
                    // A null parameter value throws here, which makes the whole URL null.
                    String value = entry.getValue().toString();
                    builder.appendQueryParameter(entry.getKey(), value);
                }


                return builder.build().toString();
            } catch (Exception e) {

                e.printStackTrace();
                return null;
            }



    }

    String launchUrl(String urlAddress) {
         return launchUrl(urlAddress, null /*headers*/);
    }

    /**
     * Returns null only when an IOException occurs. A response with an error status still returns
     * its body text, which string() reads in full.
     */
    String launchUrl(String urlAddress, HashMap<String, Object> headers) {
        String responseString = null;

        Request.Builder builder = new Request.Builder();
        builder.url(urlAddress);

        //Headers
        if (headers != null) {
            Headers.Builder headersBuilder = new Headers.Builder();
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue().toString());
            }

            // headers() replaces every header already set on the builder with this set.
            builder.headers(headersBuilder.build());
        }

        try {
            Response response = client.newCall(builder.build()).execute();
            responseString = response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseString;
    }

    /**
     * With null parameters no body is attached and post() is never called, so the request goes out
     * as a GET.
     */
    String launchPostUrl(String urlAddress, HashMap<String, Object> parameters, HashMap<String, Object> headers) {


        String responseString = null;

        Request.Builder builder = new Request.Builder();
        builder.url(urlAddress);

        //Params
        if (parameters != null) {
            FormBody.Builder formbuilder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                formbuilder.add(entry.getKey(), entry.getValue().toString());
            }

            builder.post(formbuilder.build());
        }

        //Headers
        if (headers != null) {
            Headers.Builder headersBuilder = new Headers.Builder();
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue().toString());
            }

            builder.headers(headersBuilder.build());
        }

        try {
            Response response = client.newCall(builder.build()).execute();
            responseString = response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseString;

    }

    //CACHE METHODS ///////////////////////////////////////////////////////////////////////////////

    private void saveContentInCache(String content, String uri) {
        if (content == null || uri == null) return;
        try {
            // Cache failures are only printed, so a failed save never affects the caller's result.
            BKMCache content_cache = BKMCacheFactory.getContentCache(ApplicationManager.getInstance().getMainActivity());

            String item_id = null;
            try {
                // The key is the SHA-1 of the full URL, query string included. If hashing fails,
                // nothing is stored.
                item_id = SignatureManager.SHA1(uri);
            } catch (Exception ignored){}

            if (content_cache != null && item_id != null) {
                content_cache.addItemWithString(content, item_id);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getCacheContent(String uri) {
        try {
            if (uri == null) return null;
            // Returns null for a null uri or for any exception thrown while reading, which the
            // caller treats as a cache miss.
            BKMCache cache = BKMCacheFactory.getContentCache(ApplicationManager.getInstance().getMainActivity());
            String item_id = null;
            try { item_id = SignatureManager.SHA1(uri); } catch (Exception ignored){}
            String content = cache.getItemStringWithId(item_id);
            return content;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public <T> Object launchUrlWithCache(String uri, Class<T> clazz) {
        return launchUrlWithCache(uri, null, clazz);
    }

    /**
     * The parameters map is passed to launchUrl as request headers, not as query parameters. The
     * cache key is uri alone, so calls with different headers share one cache entry.
     */
    public <T> Object launchUrlWithCache(String uri, HashMap<String, Object> parameters, Class<T> clazz) {
        String content = getCacheContent(uri);

        Object objectToReturn = null;
        Boolean loadedFromCache = false;

        if (content != null) {
            BKMLog.logD("CachedUrl: Loading from Cache [" + clazz.getName() + "] " + uri);
            loadedFromCache = true;
        } else {
            // If the fetch fails, content stays null, Gson turns null input into null, and nothing
            // is cached.
            content = launchUrl(uri, parameters);
            BKMLog.logD("CachedUrl: Loading New Content [" + clazz.getName() +  "] " + uri);
        }

        Gson gson = new Gson();

        try {
            objectToReturn = gson.fromJson(content, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only text that parsed into an object is saved, so an unparseable response is fetched
        // again on the next call.
        if (!loadedFromCache && objectToReturn != null)
                saveContentInCache(content, uri);

        return objectToReturn;
    }





}
