/*
 * Sends a user's consent choices to a policy endpoint as a hand-built JSON object. updateConsent
 * appends the user ID to a fixed URL, POSTs the body asynchronously through OkHttp and returns at
 * once. Network errors and non-2xx responses are logged and shown as a toast on the main thread,
 * while success is only logged. buildBody writes one name:value pair per item marked ready to
 * send, in list order, separated by commas.
 */
package com.cyneza.rgpd;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cyneza.managers.ApplicationManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import es.veldevik.gh14.R;

public class UpdateConsentService {

    private static final String TAG = "tag:consentservice";

    public void updateConsent(@NonNull String uid, @NonNull List<ConsentItem> consentedItemList) {
        String url = "https://www.tvportal.example/amd/user/policy/";
        String urlWithUid = url + uid;

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                buildBody(consentedItemList));
        Request request = new Request.Builder()
                .url(urlWithUid)
                .post(body)
                .build();

        // A new client is created for each call; enqueue runs the request on OkHttp's own threads.
        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "Update content service call has failed:\n" + e.getMessage());
                // OkHttp callbacks run off the main thread, and a Toast must be shown from the
                // main looper, hence the post.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ApplicationManager.getInstance().getContext(), R.string.rgpd_update_failed,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful()) {
                    // Reuses the failure path, so an HTTP error status gets the same log and toast
                    // as a network error.
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                Log.d(TAG, "Update content service call was successfull:\n" + response.toString());
            }
        });
    }

    private String buildBody(List<ConsentItem> consentItemList) {
        // For example, one ready item named terms with status true gives {"terms":true}, and one
        // unready item gives {}.
        if (consentItemList.size() == 1) {
            ConsentItem item = consentItemList.get(0);
            return item.isReadyToSend() ? "{" + format(item, false) + "}" : "{}";
        }

        // When no item is ready, including an empty list, the body falls through to {}.
        if (readyToSendItemsCount(consentItemList) >= 1) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < consentItemList.size(); i++) {
                ConsentItem consentItem = consentItemList.get(i);
                if (consentItem.isReadyToSend()) {
                    // Only the last ready item omits its trailing comma, so unready items anywhere
                    // leave no dangling comma. For example, ready A, unready B and ready C give
                    // {"A":…,"C":…}. The index is recomputed for each ready item with a full scan.
                    if (i == lastReadyItemIndex(consentItemList)) {
                        body.append(format(consentItem, false));
                    } else {
                        body.append(format(consentItem, true));
                    }
                }
            }
            return "{" + body + "}";
        }

        return "{}";
    }

    private int readyToSendItemsCount(List<ConsentItem> consentItemList) {
        int count = 0;
        for (ConsentItem item : consentItemList) {
            count += item.isReadyToSend() ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the highest index whose item is ready, or 0 when none is; buildBody calls it only
     * when at least one item is ready.
     */
    private int lastReadyItemIndex(List<ConsentItem> consentItemList) {
        int index = 0;
        for (int i = 0; i < consentItemList.size(); i++) {
            if (consentItemList.get(i).isReadyToSend()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Writes the quoted name, a colon and the value already formatted by getJsonStatus, adding a
     * comma when asked. For example, allowMailing with false gives "allowMailing":false.
     */
    private String format(ConsentItem consentItem, boolean includeComma) {
        String result = "\"" + consentItem.getName() + "\":" + consentItem.getJsonStatus();
        return includeComma ? result + "," : result;
    }
}
