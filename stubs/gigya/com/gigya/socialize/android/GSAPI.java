// Stand-in for com.gigya.socialize.android.GSAPI (Gigya Socialize SDK 3.x sign-in service, not served by any
// registry). It reaches no server and holds no account: requests answer with an error response and the plugin
// dialogs report that nobody is logged in. Only a test's own call to signInForTest sets a signed-in account,
// which then reaches the app through its login listener. Answers arrive on the main thread, after the call.
package com.gigya.socialize.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSDialogListener;
import com.gigya.socialize.android.event.GSPluginListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

public class GSAPI {

    /** Gigya's error code for a request made without a logged-in user. */
    private static final int ERROR_NOT_LOGGED_IN = 403005;

    private static GSAPI instance;

    private static GSObject account;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GSSocializeEventListener socializeEventListener;

    public static GSAPI getInstance() {
        if (instance == null) {
            instance = new GSAPI();
        }
        return instance;
    }

    /**
     * For tests only: signs in the account whose data (UID, profile, data, loginIDs, ...) is given, and tells the
     * login listener, as a login through the login screen would.
     */
    public static void signInForTest(final GSObject user) {
        account = user;
        final GSAPI api = getInstance();
        api.mainHandler.post(() -> {
            if (api.socializeEventListener != null) {
                api.socializeEventListener.onLogin("site", user, null);
            }
        });
    }

    public void initialize(Context context, String apiKey, String apiDomain) {
    }

    public void setSocializeEventListener(GSSocializeEventListener listener) {
        socializeEventListener = listener;
    }

    public void sendRequest(final String method, GSObject params, final GSResponseListener listener,
                            final Object context) {
        final GSResponse response = account != null
                ? new GSResponse(0, account)
                : new GSResponse(ERROR_NOT_LOGGED_IN, notLoggedIn());
        mainHandler.post(() -> listener.onGSResponse(method, response, context));
    }

    public void showPluginDialog(String plugin, final GSObject params, final GSPluginListener pluginListener,
                                 final GSDialogListener dialogListener) {
        final boolean loggedIn = account != null;
        final GSPluginFragment pluginFragment = new GSPluginFragment();
        mainHandler.post(() -> {
            GSObject event = loggedIn ? params : notLoggedIn();
            if (pluginListener != null) {
                if (loggedIn) {
                    pluginListener.onLoad(pluginFragment, event);
                } else {
                    pluginListener.onError(pluginFragment, event);
                }
            }
            if (dialogListener != null) {
                dialogListener.onDismiss(!loggedIn, event);
            }
        });
    }

    public void logout() {
        if (account == null) {
            return;
        }
        account = null;
        mainHandler.post(() -> {
            if (socializeEventListener != null) {
                socializeEventListener.onLogout(null);
            }
        });
    }

    public boolean handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    private static GSObject notLoggedIn() {
        try {
            return new GSObject("{\"errorCode\":" + ERROR_NOT_LOGGED_IN + ",\"errorMessage\":\"Not logged in\"}");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
