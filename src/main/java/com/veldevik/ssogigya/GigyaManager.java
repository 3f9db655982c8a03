package com.veldevik.ssogigya;

import android.content.Context;
import android.util.Log;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.event.GSDialogListener;
import com.gigya.socialize.android.event.GSPluginListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

import java.util.ArrayList;

/**
 * Class related to Gygia Manager handling
 *
 * To use this class, initalize once with allowed gigya parameters
 * and perform a static access method to gigya user manager.
 */
public class GigyaManager {

    // tag
    private static final String TAG = "GigyaManager";

    // observers
    private ArrayList<GigyaObserver> observers;

    // instance class
    private static GigyaManager instance;

    // variables
    private Context context;
    private final String regSourceId;

    // logic
    private boolean oldMailing;
    private boolean oldNewsletter;

    // listeners
    private GSDialogListener loginScreenDialogListener;
    /**
     * A no-op default, so logins reported by the event listener before autoLogin sets a callback
     * still reach observers without a null callback.
     */
    private OnLoginComplete onLoginComplete = new OnLoginComplete() {
        @Override
        public void success(GigyaUser gigyaUser) {

        }

        @Override
        public void error() {

        }
    };

    /**
     * private constructor, Initialises {@link #context} and calls {@link #initGigya(String, String)} to start Gigya
     * @param context app context
     * @param apiKey related to gigya project
     * @param apiDomain related to gigya project
     * @param regSourceId registration source id
     */
    private GigyaManager(Context context, String apiKey, String apiDomain, String regSourceId) {
        // Lazily created singleton. Arguments passed to later getInstance calls are ignored once
        // the instance exists.
        this.context        = context;
        this.regSourceId    = regSourceId;

        // init observers
        observers = new ArrayList<>();

        // init gigya
        initGigya(apiKey, apiDomain);
    }

    // ------------------------------
    // access
    // ------------------------------

    /**
     * Access method to the class, check if {@link #instance} is null and instantiate it as a singleton, returns static {@link #instance}
     *
     * @param context app context
     * @param apiKey related to gigya project
     * @param apiDomain related to gigya project
     * @param regSourceId registration source id
     * @return static instance to Gigya Manager class
     */
    public static GigyaManager getInstance(Context context, String apiKey, String apiDomain, String regSourceId) {

        if (instance == null) {
            // Gigya is initialised only here, on the first call.
            instance = new GigyaManager(context, apiKey, apiDomain, regSourceId);
        }

        return instance;
    }

    // ------------------------------
    // gigya lifecycle
    // ------------------------------

    /**
     * Receives the allowed parameters of Gigya Authentication and starts the shared client
     * and sets a {@link GSSocializeEventListener} to detect logins & logouts,
     * process this info and call {@link #loggedIn(GigyaUser)} or {@link #loggedOut()} respectively
     *
     * @param apiKey related to gigya project
     * @param apiDomain related to gigya project
     */
    private void initGigya(String apiKey, String apiDomain) {

        // initialise shared lib
        GSAPI.getInstance().initialize(context, apiKey, apiDomain);

        // Every login, whether from the login screen or elsewhere, fetches full account info
        // before loggedIn runs, so observers always get the full GigyaUser.
        GSAPI.getInstance().setSocializeEventListener(new GSSocializeEventListener() {
            @Override
            public void onLogout(Object context) {
                loggedOut();
            }

            @Override
            public void onLogin(String provider, GSObject user, Object context) {
                getUserInfo(new GSResponseListener() {
                    @Override
                    public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                        // Error code 0 means the account info was returned. Any other code, or a
                        // parse failure, is only logged, and nobody is notified.
                        if (gsResponse.getErrorCode() == 0) {

                            try {
                                loggedIn(new GigyaUser(gsResponse.getData()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectionRemoved(String providerName, Object context) {
                Log.d(TAG, providerName + " connection was removed");
            }

            @Override
            public void onConnectionAdded(String providerName, GSObject socialNetwork, Object context) {
                Log.d(TAG, providerName + " connection was added");
            }
        });
    }

    /**
     * Auto login to gigya.
     *
     * If user is not logged in and argument showUi is true, then {@link #showLoginScreen()} is invoked.
     *
     * @param showUi should show login screen
     * @param onLoginComplete login success or error listener
     */
    public void autoLogin(final boolean showUi, OnLoginComplete onLoginComplete) {
        // Replaces the callback used by every later loggedIn, including logins from the event
        // listener.
        this.onLoginComplete = onLoginComplete;

        // get user info
        getUserInfo(new GSResponseListener() {
            @Override
            public void onGSResponse(String methodName, GSResponse response, Object context) {
                // A non-zero code here is treated as "not logged in".
                if (response.getErrorCode() == 0) {
                    try {
                        GigyaUser user = new GigyaUser(response.getData());
                        loggedIn(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The info was returned but could not be turned into a GigyaUser.
                        GigyaManager.this.onLoginComplete.error();
                    }
                }
                // user not logged in
                else {
                    if (showUi) {
                        // No callback fires here. A login on the screen reports success through
                        // the event listener's onLogin, and closing the screen without logging in
                        // reports nothing.
                        showLoginScreen();
                    }
                    else {
                        GigyaManager.this.onLoginComplete.error();
                    }
                }
            }
        });
    }

    /**
     * Show Login screen, setting up the desired params to {@link GSAPI} library
     */
    private void showLoginScreen() {
        GSObject params = new GSObject();
        params.put("screenSet","Default-RegistrationLogin");
        params.put("lang","es");
        // Passes the registration source given at construction.
        params.put("regSource", regSourceId);

        GSPluginListener loginScreenListener = new GSPluginListener() {
            @Override
            public void onLoad(GSPluginFragment gsPluginFragment, GSObject gsObject) {
                Log.e(TAG, "onLoad: " + gsObject.toJsonString());
            }

            @Override
            public void onEvent(GSPluginFragment gsPluginFragment, GSObject gsObject) {
                Log.e(TAG, "onEvent: " + gsObject.toJsonString());
            }

            @Override
            public void onError(GSPluginFragment gsPluginFragment, GSObject gsObject) {
                Log.e(TAG, "onError: " + gsObject.toJsonString());
            }
        };

        // show ui screen
        GSAPI.getInstance().showPluginDialog("accounts.screenSet", params, loginScreenListener,  loginScreenDialogListener);
    }

    /**
     * Public access for Logout from shared library
     */
    public void logout() {
        GSAPI.getInstance().logout();
    }

    /**
     * Shows the predefined window for profile, displayed only if the user is logged in
     */
    public void showProfileView() {
        GSObject params = new GSObject();
        params.put("screenSet", "Mobile-ProfileUpdate");
        params.put("lang","es");

        GSPluginListener profileScreenListener = new GSPluginListener() {
            @Override
            public void onLoad(GSPluginFragment gsPluginFragment, GSObject gsObject) {
                Log.e(TAG, "onLoad: " + gsObject.toJsonString());
            }

            @Override
            public void onError(GSPluginFragment gsPluginFragment, GSObject gsObject) {
                Log.e(TAG, "onError: " + gsObject.toJsonString());
            }

            @Override
            public void onEvent(GSPluginFragment gsPluginFragment, GSObject gsObject) {
                Log.e(TAG, "onEvent: " + gsObject.toJsonString());

                try {
                    Object reason = gsObject.get("reason");
                    // Cancelling the profile screen also logs the user out, which reaches
                    // observers as onLogout.
                    if (reason.equals("canceled")) {
                        GSAPI.getInstance().logout();
                    }
                } catch (GSKeyNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };

        GSDialogListener profileScreenDialogListener = new GSDialogListener() {
            @Override
            public void onDismiss(boolean b, GSObject gsObject) {

                // fetch updated info
                getUserInfo(new GSResponseListener() {
                    @Override
                    public void onGSResponse(String methodName, GSResponse response, Object context) {
                        if (response.getErrorCode() == 0) {
                            try {
                                GigyaUser gigyaUser = new GigyaUser(response.getData());
                                // The consent check runs before observers refresh, so an RGPD
                                // listener hears of changes first.
                                rgpdLogic(gigyaUser);
                                for (GigyaObserver observer : observers) {
                                    observer.onRefresh(gigyaUser);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };

        // show ui screen
        GSAPI.getInstance().showPluginDialog("accounts.screenSet", params, profileScreenListener,  profileScreenDialogListener);
    }

    // ------------------------------
    // rgpd
    // ------------------------------
    public void updateOldMailing(boolean oldMailing) {
        this.oldMailing = oldMailing;
    }

    /**
     * These seed the values rgpdLogic compares against. Both start false until set.
     */
    public void updateOldNewsletter(boolean oldNewsletter) {
        this.oldNewsletter = oldNewsletter;
    }

    /**
     * processes if rgpd temrs have changed and invokes an interface {@link OnRpgdUpdateListener} which notifies for this
     * event, this happens once a the ui for profile ends
     */
    private void rgpdLogic(GigyaUser gigyaUser) {

        boolean newMailing = gigyaUser.allowMailing();
        boolean newNewsletter = gigyaUser.allowNewsletter();

        // Fires once when either flag differs and passes both new values. The stored values are
        // updated even when no listener is set.
        if (oldMailing != newMailing ||
                oldNewsletter != newNewsletter) {

            oldMailing = newMailing;
            oldNewsletter = newNewsletter;

            // inform about rgpd terms change
            if (rgpdListener != null) {
                rgpdListener.onRpgdTermsChanged(newMailing,newNewsletter);
            }
        }
    }

    /**
     * Interface for listener to rgpd Changes Callback
     */
    public interface OnRpgdUpdateListener {
        void onRpgdTermsChanged(boolean mailing, boolean newsletter);
    }

    /**
     * reference to interface above
     */
    private OnRpgdUpdateListener rgpdListener;

    /**
     * handler to invoke the listerner
     * @param listener caller method
     */
    public void setOnRpgdUpdateListener(OnRpgdUpdateListener listener) {
        rgpdListener = listener;
    }

    // ------------------------------
    // get info related
    // ------------------------------

    /**
     * Access to gigya user info, passing a response callback
     * @param requestListener user info handler
     */
    public void getUserInfo(GSResponseListener requestListener) {
        GSObject params = new GSObject();
        // The login IDs, profile and data sections are needed by GigyaUser for the username,
        // photo, gender, age and consent values.
        params.put("include","loginIDs,profile,data");
        GSAPI.getInstance().sendRequest("accounts.getAccountInfo", params, requestListener, context);
    }

    // ------------------------------
    // result notifiers
    // ------------------------------

    /**
     * inform login OK state calling the interface method of login callback and also notifies observers
     * @param gigyaUser autenticated user
     */
    private void loggedIn(GigyaUser gigyaUser) {
        Log.d(TAG, "Gigya loginUI has logged in");

        // login complete
        onLoginComplete.success(gigyaUser);

        // login success, notify
        for (GigyaObserver observer : observers) {
            observer.onLogin(gigyaUser);
        }
    }

    /**
     * inform logout state and notifies all observers
     */
    private void loggedOut() {
        Log.d(TAG, "Gigya logged out");

        // logout, notify
        for (GigyaObserver observer : observers) {
            observer.onLogout();
        }
    }

    // ------------------------------
    // listeners
    // ------------------------------

    public void setLoginScreenDialogListener(GSDialogListener loginScreenDialogListener) {
        this.loginScreenDialogListener = loginScreenDialogListener;
    }

    // ------------------------------
    // util
    // ------------------------------

    /**
     * wrapper to {@link GSAPI#handleAndroidPermissionsResult(int, String[], int[])}
     * @param requestCode permission request code
     * @param permissions requested permissions
     * @param grantResults grant results
     * @return handleAndroidPermission result
     */
    public static boolean handleAndroidPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        return GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults);
    }

    // ------------------------------
    // listeners
    // ------------------------------

    // observers

    /**
     * Add desired observer to update from {@link #loggedIn(GigyaUser)} and {@link #loggedOut()} processes
     * @param observer observer to add
     */
    public void addObserver(GigyaObserver observer) {
        // Ignores null and any observer already added, so each observer is notified at most once
        // per event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Remove Desired observer to update from {@link #loggedIn(GigyaUser)} and {@link #loggedOut()} processes
     * @param observer observer to remove
     */
    public void removeObserver(GigyaObserver observer) {
        observers.remove(observer);
    }


    public void removeAllObservers() {
        observers.clear();
    }
}
