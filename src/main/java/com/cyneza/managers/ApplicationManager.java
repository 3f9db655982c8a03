/*
 * Holds the process-wide application object and routes all in-app navigation. The framework
 * constructs it and calls onCreate, which builds the data manager, constants, consent manager and
 * ads manager. appLaunch then mounts the root interface and starts MicrositeAsyncTask, which loads
 * ads data and the microsite off the UI thread. Back on the UI thread, that task shows an error,
 * blocks an outdated version, or moves to login and executeFirstNavigation. Navigation requests
 * arrive as content ids, URLs, menu items or layout ids with a "DATA" map, and each one ends in
 * LayoutManager.navigate, a separate activity, or a view intent. Most navigation needs the
 * MainActivity and its LayoutManager, which setMainActivity replaces together.
 */
package com.cyneza.managers;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import androidx.multidex.MultiDex;

import com.meltenex.bcubeappcore.bkmcache.BKMCacheFactory;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.cyneza.beans.MenuItem;
import com.cyneza.beans.MicroSite;
import com.cyneza.content.Content;
import com.cyneza.didomi.DidomiConfiguration;
import com.cyneza.didomi.DidomiManager;
import com.cyneza.didomi.interactors.GetIsReadyDidomi;
import com.cyneza.didomi.interactors.InitializerDidomi;
import com.cyneza.didomi.vendors.BluekaiVendor;
import com.cyneza.didomi.vendors.ComscoreVendor;
import com.cyneza.didomi.vendors.DidomiVendor;
import com.cyneza.didomi.vendors.GoogleVendor;
import com.cyneza.didomi.vendors.OmnitureVendor;
import com.cyneza.gigya.GigyaHelper;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.layout.LayoutManager;
import com.cyneza.photogallery.ContentPGLDetailActivity;
import com.cyneza.settings.SettingsActivity;
import com.cyneza.utils.BKMOnOrientationChangeListener;
import com.cyneza.utils.share.BKMShareObject;
import com.cyneza.utils.share.MDSShare;
import com.veldevik.ads.AdsManager;
import com.cyneza.settings.Configuration;
import com.veldevik.ssogigya.GigyaUser;
import com.veldevik.ssogigya.OnLoginComplete;

import es.veldevik.gh14.R;
import es.veldevik.tracking.TrackerManager;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The class registers itself for activity lifecycle callbacks in onCreate; of these callbacks,
 * only onActivityPaused does any work.
 */
public class ApplicationManager  extends Application implements ActivityLifecycleCallbacks {

    // SINGLETON
    private static ApplicationManager sharedInstance = null;

    // LAYOUT MANAGER
    private LayoutManager layoutManager;

    // DATA MANAGER
    private DataManager dataManager;

    //MAIN ACTIVITY
    private MainActivity mainActivity = null;

    // CONSTANTS
    private Constants constants;

    // ADS INFORMATION
    private AdsManager adsManager;

    // LAST TIME IN SECONDS
    private int lastTimeCleanCaches = -1;

    // SAVE TIME GCM MESSAGE
    private String gcmMessage = null;

    // Didomi
    private DidomiManager didomiManager;

    // CONSTANTS
    private static final int MAX_CACHE_TIME = 300; // SECONDS


    /**
     * INIT CONSTRUCTOR
     */
    public ApplicationManager() {
        BKMLog.logD("Application Object Created (first)");
        // The framework creates the Application through this no-arg constructor, so from that
        // point getInstance returns this object. The other constructor never assigns
        // sharedInstance.
        sharedInstance = this;
    }

    /**
     * An instance built by hand only gets a LayoutManager and mainActivity; the framework does not
     * call onCreate on it, so dataManager, constants, adsManager and didomiManager stay null.
     */
    public ApplicationManager(final MainActivity activity) {
        this.layoutManager = new LayoutManager(activity);
        this.mainActivity = activity;
    }

    // CALL TO THIS METHOD ON ALL NAVIGATIONS
    private void cleanCaches() {

        // GET MICROSITE
        MicroSite micrositeData = getDataManager().getMicroSite(false);

        // GET CACHE LIMITS
        int cacheLimits = MAX_CACHE_TIME;
        // FROM SERVER
        try {
            // maxCache is read as seconds. A null microsite or a non-numeric value lands in the
            // empty catch and keeps the 300-second default. Math.max below means the server can
            // only raise the limit: "120" becomes 300, "900" stays 900.
            cacheLimits = Integer.parseInt(micrositeData.maxCache); // SECONDS
        } catch (Exception e) {
        }
        // MAX VALUES
        cacheLimits = Math.max(cacheLimits, MAX_CACHE_TIME);

        // GET CURRENT TIME IN SECONDS
        Calendar calendar = Calendar.getInstance();
        // Wall-clock milliseconds are converted to whole seconds and narrowed to int, so they can
        // be compared against lastTimeCleanCaches.
        long mili = calendar.getTimeInMillis();
        int currentTime = (int)TimeUnit.MILLISECONDS.toSeconds(mili);

        // IF FIRST TIME
        if ( lastTimeCleanCaches == -1 ) {
            // The first call only records the current time, so the first navigation after start
            // never clears the content cache.
            lastTimeCleanCaches = currentTime;
            BKMLog.logD("FIRST NAVIGATION");
            return;

        } else if ((currentTime - lastTimeCleanCaches) > cacheLimits) {

            // CLEAN CONTENT CACHES ONLY, NOT APPLICATION CACHE
            BKMCacheFactory.getContentCache(mainActivity).clean();

            // SET NEW LAST TIME
            lastTimeCleanCaches = currentTime;

            // Only the content cache is cleared, and the timestamp moves forward. With a limit of
            // 300 and a last clean at t=1000, a navigation at t=1301 clears and sets the timestamp
            // to 1301.
            BKMLog.logD("CLEANING CACHE");
        } else {
            // Logs the seconds left before the next clean. With limit 300, last clean 1000 and now
            // 1250, it logs 50.
            BKMLog.logD("TIME TO CLEAN CACHES ... "+(cacheLimits-(currentTime-lastTimeCleanCaches)));
        }
    }

    /**
     * LOAD MAIN DATA
     */
    private void loadMainData() {

        // SHOW LOADING
        layoutManager.showSplashScreen();

        // The splash stays up while MicrositeAsyncTask fetches ads data and the microsite in the
        // background. Its onPostExecute then decides between an error screen, a version block or
        // the login flow.
        new MicrositeAsyncTask().execute(new Boolean[] { true });
    }

    /**
     * CHECK APP VERSION
     */
    private boolean blockVersion(MicroSite micrositeData) {
        // With no microsite there is nothing to compare, so the app is never blocked.
        if (micrositeData == null) {
            return false;
        }
        String appMandatoryVersion;
        // The mandatory version, message and URL are each taken from the tablet or mobile set of
        // fields, chosen by isTablet.
        if (isTablet()) {
            appMandatoryVersion = micrositeData.mMandatoryVersionTabletPlay;
        } else {
            appMandatoryVersion = micrositeData.mMandatoryVersionMobilePlay;
        }

        String appMandatoryMessage;
        if (isTablet()) {
            appMandatoryMessage = micrositeData.mMandatoryMsgTabletPlay;
        } else {
            appMandatoryMessage = micrositeData.mMandatoryMsgMobilePlay;
        }

        String appMandatoryUrl;
        if (isTablet()) {
            appMandatoryUrl = micrositeData.mMandatoryUrlTabletPlay;
        } else {
            appMandatoryUrl = micrositeData.mMandatoryUrlMobilePlay;
        }

        // CHECK VERSION
        int versionMandatory = 0;
        // A null or empty version string leaves versionMandatory at 0, which turns off the block
        // below.
        if (appMandatoryVersion != null && appMandatoryVersion.length()!=0) {
            versionMandatory = Integer.parseInt(appMandatoryVersion);
        }
        // CURRENT APP VERSION
        PackageManager pm = getMainActivity().getPackageManager();
        int versionInstalled = 0;
        try {
            // This reads the installed versionCode of the running package. If the lookup fails,
            // versionInstalled stays 0, so any positive mandatory version blocks. Example:
            // mandatory "42" with installed 40 blocks; 42 with 42 does not.
            versionInstalled = pm.getPackageInfo(getApplicationContext().getApplicationInfo().packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // NAVIGATE USER
        if (versionMandatory != 0 && versionMandatory>versionInstalled) {
            // GO TO VERSION BLOCK LAYOUT
            String message = appMandatoryMessage+"#"+appMandatoryUrl+"#";
            // The version block layout gets message and URL packed as "message#url#" under DATA.
            // For example, "Update now" and "u" give "Update now#u#".
            HashMap<String, String> data = new HashMap<>();
            data.put("DATA", message);
            // Returning true makes onPostExecute stop here, so login and first navigation never
            // run while the app is blocked.
            navigate(Constants.LAYOUT_ID_VERSION_BLOCK, data, true);

            return true;
        }

        return false;
    }

    /**
     * LUNCH LOGIN VIEW
     */
    public void launchLoginView() {
        final GigyaHelper gigyaHelper = GigyaHelper.getInstance();
        // When activateGigya is false, login is skipped completely and the first screen is shown
        // at once.
        if (gigyaHelper.activateGigya()) {
            // With no current user, the splash stays visible while automatic login is attempted.
            // The interactive login UI is launched only from the autoLogin error callback.
            if (gigyaHelper.getGigyaUser() == null) {
                layoutManager.showSplashScreen();
                gigyaHelper.autoLogin(new OnLoginComplete() {
                    @Override
                    public void success(final GigyaUser user) {
                    }

                    @Override
                    public void error() {
                        // AUTO-LOGIN ERROR -> SHOW LOGIN UI VIEW
                        gigyaHelper.launchUILogin(new OnLoginComplete() {
                            @Override
                            public void success(final GigyaUser user) {

                                // TRACK LOGIN
                                HashMap data = new HashMap<String, String>() {{
                                    put("Action", "login");
                                    put("id", user.getUserID());
                                    put("profile_gender", user.getGender());
                                    put("profile_age", user.getAge());
                                    put("allowmailing", user.allowMailing() ? "1":"0");
                                    put("allownewsletter", user.allowNewsletter() ? "1":"0");
                                }};
                                TrackerManager.sharedInstance().trackAction(data);

                            }

                            @Override
                            public void error() {
                            }
                        });
                    }
                });
            } else {
                // A user is already present, so the login UI is skipped; executeFirstNavigation
                // hides the splash itself.
                this.executeFirstNavigation();
            }
        }
        else {
            this.executeFirstNavigation();
            layoutManager.hideSplashScreen();
        }
    }

    /**
     * Listeners are forwarded to the current MainActivity. A null activity or a null listener is
     * ignored without error.
     */
    public void addOrientationListener(final BKMOnOrientationChangeListener listener) {
        if (mainActivity != null && listener != null) {
            mainActivity.addOrientationListener(listener);
        }
    }

    public void removeOrientationListener(final BKMOnOrientationChangeListener listener) {
        if (mainActivity != null && listener != null) {
            mainActivity.removeOrientationListener(listener);
        }
    }

    /**
     * Runs once the login step is settled. It tracks the app start, hides the splash and starts
     * the layout. startLayout receives true only when no pending gcmMessage exists. A pending
     * message is copied and cleared before navigate is called, so it is consumed once and cannot
     * be replayed by a later first navigation.
     */
    public void executeFirstNavigation() {

        // audience measurement
        TrackerManager.sharedInstance().trackAppStart();

        // The splash is hidden before startLayout, so the layout mounted next is the visible
        // screen.
        layoutManager.hideSplashScreen();

        // START LAYOUT MANAGER
        layoutManager.startLayout(gcmMessage == null);

        // CHECK FOR PUSH NOTIFICATIONS
        if (gcmMessage != null) {
            // GET GCM MESSAGE
            String gcmMessage2 = gcmMessage;

            // CLEAN MESSAGE
            gcmMessage = null;

            // GO TO THIS MESSAGE
            navigate(gcmMessage2, true);
        }
    }

    /**
     * CHECK TABLET
     */
    public boolean isTablet() {
        // The flag comes from a boolean resource, so resource qualifiers decide whether the device
        // counts as a tablet, not runtime measurement.
        return getResources().getBoolean(R.bool.isTablet);
    }
    /**
     * Only tablets are measured, so phones return false without touching mainActivity. For tablets
     * the diagonal in inches comes from pixels divided by dpi on each axis. For example, 1600x2560
     * px at 300 dpi gives 5.33 and 8.53 inches, a diagonal of about 10.06, which is above 9.
     */
    public boolean isTenInchTablet() {

        if (isTablet()) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            float width  = displayMetrics.widthPixels / displayMetrics.xdpi;
            float height = displayMetrics.heightPixels / displayMetrics.ydpi;
            double screenInches = Math.sqrt(width * width + height * height);

            if (screenInches > 9) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Obtiene si el dispositivo esta en posicion vertical u horizontal
     */
    public int getOrientation() {
        // Returns the Configuration orientation constant of the main activity's resources, so a
        // MainActivity must be set.
        return getMainActivity().getResources().getConfiguration().orientation;
    }

    /**
     * GETTERS
     */
    public DataManager getDataManager() {
        return this.dataManager;
    }
    public LayoutManager getLayoutManager() { return this.layoutManager; }
    public Constants getConstants() { return this.constants; }
    /**
     * Exposes the stored MainActivity typed as a plain Activity; it is null until setMainActivity
     * or the activity constructor runs.
     */
    public Activity getMainActivity() { return this.mainActivity; }
    public DidomiManager getDidomiManager() { return this.didomiManager; }

    /**
     * SHOW APPLICATION ERROR
     */
    public void showApplicationError() {
        // Both overloads pass nulls through to the two-argument form, which leaves the defaults to
        // LayoutManager.
        showApplicationError(null, null);
    }
    public void showApplicationError(String custom_message) {
        showApplicationError(null, custom_message);
    }
    /**
     * Without a layout manager the error is dropped without notice; the same guard applies to
     * showLoading and hideLoading.
     */
    public void showApplicationError(String title, String message) {
        if (layoutManager != null)
            layoutManager.showApplicationError(title, message);
    }

    /**
     * SHOW/HIDE LOADING
     */
    public void showLoading() {
        if (layoutManager != null)
            layoutManager.showLoading();
    }
    public void hideLoading() {
        if (layoutManager != null)
            layoutManager.hideLoading();
    }

    /**
     * GET LAYOUT INFLATER
     */
    public LayoutInflater getLayoutInflater() {
        // The inflater is obtained from the application object itself, not from the activity.
        return (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * NAVIGATE
     */
    public void navigate(final String id) { this.navigate(id, false); }
    /**
     * Ids that Content recognises go to navigateContent. Anything else is treated as a URL, and
     * exceptions from that path are printed and swallowed so a bad id never reaches the caller.
     */
    public void navigate(final String id, final boolean addToHistory) {

        // CHECK IF IS LAYOUT OR CONTENT OR URL
        if (Content.isContentId(id)) {
            // CONTENT
            this.navigateContent(id, addToHistory);

        } else {
            // URL
            try {
                this.navigateUrl(id, addToHistory);
            } catch (Exception e ) {
                e.printStackTrace();
            }

        }
    }
    /**
     * NAVIGATE MENU ITEM
     */
    public void navigate(MenuItem item) {

        // TRACKING NAVIGATION
        if (item != null && item.active) {
            // Only active items with a non-empty tracking id are tracked. Navigation below still
            // happens for inactive or null items, with history on.
            if ( item.mMenuTrackingId != null && item.mMenuTrackingId.length() > 0) {
                TrackerManager.sharedInstance().trackNavigation(item.mMenuTrackingId);
            }
        }

        // NAVIGATE
        navigate(item, true);
    }
    public void navigate(MenuItem menuItem, final boolean addToHistory) {

        // CHECK IF CACHES MUST BE CLEANED
        this.cleanCaches();

        // CHECK ITEM ITEM
        if ( menuItem == null) return;

        // CHECK ITEM LAYOUT
        final String layoutId = menuItem.layoutId;
        // Items without a layoutId are ignored completely, even if they carry a message.
        if ( layoutId == null) return;

        // CHECK ADDITIONAL DATA
        String additionalData = menuItem.additionalDatas;

        // CHECK FOR APPLICATION MESSAGE
        if (menuItem.message != null && menuItem.message.length()>0 && menuItem.showMessage) {
            // SHOW APPLICATION MESSAGE LAYOUT
            HashMap<String,String> datas = new HashMap<>();
            // The message layout is opened without adding it to history, whatever addToHistory
            // says.
            datas.put("DATA", menuItem.message);

            // NAVIGATE
            layoutManager.navigate(Constants.LAYOUT_ID_APPLICATION_MESSAGE, datas, false);
            return;
        }

        // CHECK FOR NAVIGATION URL
        if (layoutId.equalsIgnoreCase("0")) {

            // OPEN URL NAVIGATION
            this.navigateUrl(menuItem.additionalDatas, true);

            // RETURN
            return;
        }

        // CHECK FOR SETTINGS NAVIGATION ID
        if (layoutId.equalsIgnoreCase(Constants.LAYOUT_ID_SETTINGS)) {

            // OPEN SETTINGS ACTIVITY
            NavigationManager.getInstance().navigate(getMainActivity(), SettingsActivity.class);

            // RETURN
            return;
        }

        // CHECK FOR MOREAPPS NAVIGATION ID
        if (layoutId.equalsIgnoreCase(Constants.LAYOUT_ID_MOREAPPS_NAVIGATION)) {

            // The microsite URL is used when present; if the microsite or its moreAppsUrlAndroid
            // field is null, the built-in default URL is opened instead.
            final MicroSite micrositeData = dataManager.getMicroSite(false);

            // DEFAULT URL
            String url = "http://www.veldevik.es/apps/";

            // FROM MICROSITE
            if (micrositeData != null && micrositeData.moreAppsUrlAndroid != null)
                url = micrositeData.moreAppsUrlAndroid;

            // GO TO THE URL
            this.openUrl(url);

            // RETURN
            return;
        }

        // CHECK INTERNAL URL
        if (additionalData != null && additionalData.contains("gh://") ) {
            this.navigateUrl(additionalData, true);
            return;
        }

        // DATA
        HashMap<String,String> datas = new HashMap<>();
        // additionalData is passed on as DATA even when null, and the layout is then responsible
        // for handling it.
        datas.put("DATA", additionalData);

        // NAVIGATE
        layoutManager.navigate(layoutId, datas, addToHistory);
    }

    /**
     * NAVIGATE FROM AVAILABLE OPTIONS (LIST, HOME, VOD)
     */
    public MenuItem getMenuItemForLayout(final String layoutId) {
        // Picks the menu child for a layout. It keeps children whose layoutId matches
        // case-insensitively and whose nameQualified contains "#tablet" or "#mobile" for this
        // device. Those are sorted by ascending order and the first is returned, so with orders 3
        // and 1 the item with order 1 wins. It returns null when nothing matches or the menu is
        // missing.
        MenuItem item = null;
        final MicroSite micrositeData = getDataManager().getMicroSite(false);
        if (micrositeData != null && micrositeData.menu != null && micrositeData.menu.navigationChilds != null) {

            ArrayList<MenuItem> active_items = new ArrayList<>();

            // SEARCH INDEX FOR THIS OPTION
            for (int i = 0; i < micrositeData.menu.navigationChilds.size(); i++) {
                MenuItem tmp_item = micrositeData.menu.navigationChilds.get(i);
                if (tmp_item.layoutId != null && tmp_item.layoutId.equalsIgnoreCase(layoutId)) {
                    // CHECK TABLET/MOBILE ITEMS
                    String qualifier = isTablet() ? "#tablet" : "#mobile";
                    if (tmp_item.nameQualified != null &&
                            tmp_item.nameQualified.toLowerCase().contains(qualifier)) {
                        active_items.add(tmp_item);
                    }
                }
            }
            // GET FIRST ITEM AFTER ORDER
            Collections.sort(active_items, new MenuItemComparator());

            // CHECK NUMBER OF ITEMS
            if (active_items.size()>0)
                item = active_items.get(0);
        }
        return item;
    }
    /**
     * Sorts ascending by the integer order field, so the smallest order comes first.
     */
    public class MenuItemComparator implements Comparator<MenuItem>
    {
        public int compare(MenuItem left, MenuItem right) {
            return left.order - right.order;
        }
    }
    public void navigate(final String layoutId, final HashMap<String,String> datas) { this.navigate(layoutId, datas, false); }
    public void navigate(final String layoutId, final HashMap<String,String> datas, final boolean addToHistory) { this.navigate(layoutId, datas, addToHistory, null); }
    /**
     * datas must not be null, because containsKey and put are called on it. Unlike
     * navigate(MenuItem), this path does not call cleanCaches.
     */
    public void navigate(final String layoutId, final HashMap<String,String> datas, final boolean addToHistory, final String tag) {

        // CHECK LAYOUT
        if ( layoutId == null) return;

        // CHECK FOR WEB NAVIGATION
        if (layoutId.equalsIgnoreCase("0") && datas.containsKey("DATA")) {

            // GET URL
            String url = datas.get("DATA");

            // OPEN IT WITH WEB NAVIGATION
            this.navigateUrl(url, true);

            // RETURN
            return;
        }

        // CHECK FOR MOREAPPS NAVIGATION ID
        if (layoutId.equalsIgnoreCase(Constants.LAYOUT_ID_MOREAPPS_NAVIGATION)) {

            final MicroSite micrositeData = dataManager.getMicroSite(false);

            // DEFAULT URL
            String url = "http://www.veldevik.es/apps/";

            // FROM MICROSITE
            if (micrositeData != null && micrositeData.moreAppsUrlAndroid != null)
                url = micrositeData.moreAppsUrlAndroid;

            // GO TO THE URL
            this.openUrl(url);

            // RETURN
            return;
        }

        // CHECK FOR COUNTERLIVE VIDEO
        if (tag != null && tag.equals("counterlive")) {
            // The "counterlive" tag skips the menu lookup below, so no application message can
            // replace this navigation.
            layoutManager.navigate(layoutId, datas, addToHistory);
            return;
        }

        // CHECK FOR APPLICATION MESSAGE
        MenuItem menuItem = getMenuItemForLayout(layoutId);
        // If the menu item for this layout has a message to show, DATA in the caller's map is
        // overwritten with that message. The message layout then opens without history.
        if (menuItem != null && menuItem.message != null && menuItem.message.length()>0 && menuItem.showMessage) {

            // SHOW APPLICATION MESSAGE LAYOUT
            datas.put("DATA", menuItem.message);

            // NAVIGATE
            layoutManager.navigate(Constants.LAYOUT_ID_APPLICATION_MESSAGE, datas, false);

        } else {

            // NAVIGATE
            layoutManager.navigate(layoutId, datas, addToHistory);
        }
    }
    /**
     * NAVIGATE TO VIDEO PLAYER LAYOUT
     */
    public void navigateVideo(final String type, final String id) {
        // DATA is built as "type_content#<type>#<encoded id>", with the id URL-encoded in UTF-8.
        // For example, type "vod" and id "a b" give "type_content#vod#a+b". This call uses
        // LayoutManager's two-argument navigate, so no history flag is passed.
        try {
            // BUILD LAYOUT DATA
            String layout_data = "type_content"+"#" + type + "#" + URLEncoder.encode(id, "utf-8");
            // BUILD DATA MODEL FOR THIS NAVIGATION
            HashMap<String, String> datas = new HashMap<>();
            datas.put("DATA", layout_data);
            // NAVIGATE
            layoutManager.navigate(Constants.LAYOUT_ID_VIDEO_PLAYER, datas);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * NAVIGATE BY CONTENT ID
     */
    public void navigateContent(final String contentId, final boolean addToHistory) {

        // CHECK CONTENT ID
        if (contentId == null || contentId.length()==0 ) return;

        // CONTENT TYPE
        String contentType = Content.getContentType(contentId);
        // An id whose type Content cannot determine is ignored.
        if (contentType == null) return;

        // CHECK IF GIGANTOGRAFICAS OR BLOQUEOS
        if ( contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PGL) ||
                contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PBP) ||
                contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PBL) ||
                contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PGV) ) {
            // OPEN PHOTO GALLERY ACTIVITY
            Intent contentPGLIntent = new Intent(mainActivity,ContentPGLDetailActivity.class);
            // These four content types open ContentPGLDetailActivity rather than a layout. The raw
            // content id is passed as the "datas" extra.
            contentPGLIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentPGLIntent.putExtra("datas",contentId);
            mainActivity.startActivity(contentPGLIntent);
            // RETURN
            return;
        }

        // CHECK IF IS VOD
        if ( contentType.equalsIgnoreCase(Content.CONTENT_TYPE_VID) ||
                contentType.equalsIgnoreCase(Content.CONTENT_TYPE_VOD) ) {
            // NAVIGATION
            String layout_data = "type_content"+"#" + contentId;
            // BUILD DATA MODEL FOR THIS NAVIGATION
            HashMap<String, String> datas = new HashMap<>();
            // VID and VOD ids go to the video player as "type_content#<contentId>". Unlike
            // navigateVideo, there is no separate type field and no URL encoding.
            datas.put("DATA", layout_data);
            // NAVIGATE
            layoutManager.navigate(Constants.LAYOUT_ID_VIDEO_PLAYER, datas);
            // RETURN
            return;
        }

        // FIND LAYOUT MATCHING CONTENT TYPE
        String layout = Constants.getContentLayouts().get(contentType);

        // NAVIGATION DATA
        HashMap<String,String> datas = new HashMap<>();
        // The layout comes from the content-type map. A type missing from that map gives a null
        // layout, and navigate then returns without doing anything.
        datas.put("DATA", contentId);

        // NAVIGATE
        this.navigate(layout, datas, addToHistory);
    }

    /**
     * NAVIGATE URL
     */
    public void navigateUrl(final String url, final boolean addToHistory) {

        // CHECK URL
        if ( url == null) return;

        // http and https open externally. bkm or gh URLs with host "navigation" dispatch on path:
        // /nav to menu items, /panel to a layout, /content back into navigate(String, boolean), so
        // cid may be a content id or a URL. Any other scheme, host or path, including an unmatched
        // bkm or gh path, falls through to the home layout with history on. A URL without a scheme
        // makes getScheme return null, and that exception is caught below.
        try {
            // PARSE URL
            Uri parsedUrl = Uri.parse(url);

            // CHECK URL TYPE / NAVIGATION
            if (parsedUrl.getScheme().equalsIgnoreCase("http") || parsedUrl.getScheme().equalsIgnoreCase("https")) {

                // HTTP PROTOCOL
                this.openUrl(url);

            } else if ((parsedUrl.getScheme().equalsIgnoreCase("bkm") || parsedUrl.getScheme().equalsIgnoreCase("gh")) && parsedUrl.getHost().equalsIgnoreCase("navigation")) {

                // BKM PROTOCOL
                if (parsedUrl.getPath().equalsIgnoreCase("/nav")) {
                    // GET NAV ID
                    String navid = parsedUrl.getQueryParameter("navid");

                    MenuItem menu = getDataManager().getMicroSite(false).menu;
                    for (int i = 0; i < menu.navigationChilds.size(); i++) {
                        if ( menu.navigationChilds.get(i).navigationId.equalsIgnoreCase(navid)){
                            this.navigate(menu.navigationChilds.get(i));
                        }
                    }

                    // RETURN
                    return;

                } else if (parsedUrl.getPath().equalsIgnoreCase("/panel")) {

                    // GET PANEL DATA
                    String lid = parsedUrl.getQueryParameter("lid");
                    // lid is the target layout id and datas becomes DATA as it stands. Panel
                    // navigation never adds to history, whatever addToHistory says.
                    String datas = parsedUrl.getQueryParameter("datas");

                    // GENERATE DATA MODEL
                    HashMap<String,String> dataHash = new HashMap<>();
                    dataHash.put("DATA", datas);
                    // NAVIGATE
                    this.navigate(lid, dataHash, false);

                    // RETURN
                    return;

                } else if (parsedUrl.getPath().equalsIgnoreCase("/content")) {

                    // GET CONTENT ID
                    String cid = parsedUrl.getQueryParameter("cid");

                    // NAVIGATE TO THE CONTENT
                    this.navigate(cid, addToHistory);

                    // RETURN
                    return;
                }
            }

            // NAVIGATE TO HOME PAGE
            this.navigate(Constants.LAYOUT_ID_HOME, new HashMap<String,String>(), true);

        } catch (Exception e1) {
            // Parse or navigation failures are only printed, so a bad URL leaves the current
            // screen in place.
            e1.printStackTrace();
        }
    }

    /**
     * BACK
     */
    public boolean goBack() {
        // Whether a back step was consumed is decided entirely by the layout manager's history.
        return layoutManager.goBack();
    }

    /**
     * RELOAD MICROSITE
     */
    public void reloadMicrosite() {

        // SHOW LOADING
        layoutManager.showSplashScreen();

        // LOAD MAIN DATA
        loadMainData();
    }

    /**
     * OPEN URL
     */
    public void openUrl(String url) {
        // Null URLs are ignored. Otherwise the URL is handed to whichever app handles ACTION_VIEW,
        // started from the main activity.
        if ( url != null ) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            mainActivity.startActivity(i);
        }
    }

    /**
     * APP LAUNCH
     */
    public void appLaunch() {
        // Both steps use layoutManager, so setMainActivity must have run before appLaunch.
        BKMLog.logD("Launching mobile app ...");

        // START LAYOUT MANAGER
        layoutManager.mountRootInterfaceOnActivity();

        // LOAD MAIN DATA
        loadMainData();
    }

    /**
     * APP DESTROY
     */
    public void appDestroy() {
    }

    /**
     * APP PAUSE
     */
    public void appPause() {
    }

    /**
     * APP START
     */
    public void appStart() {
    }

    /**
     * APP STOP
     */
    public void appStop() {
    }

    /**
     * SHARE MANAGER
     */
    public void share(BKMShareObject shareObject) {
        // MDSShare builds the share intent from the application context. It is started from the
        // main activity, and a null share object does nothing.
        if ( shareObject != null ) {

            // INTENT
            Intent intent = new MDSShare(getContext()).getIntentToShare(shareObject);

            // START ACTIVITY
            mainActivity.startActivity(intent);
        }
    }

    /**
     * GET SHARED INSTANCES
     */
    public static ApplicationManager getInstance(){
        // Returns null until the framework has constructed the Application.
        return sharedInstance;
    }

    /**
     * CONTEXT
     */
    public Context getContext(){
        // The application object is its own Context, so this returns the application context,
        // never an activity.
        return this;
    }

    /**
     * SET MAIN ACTIVITY
     */
    public void setMainActivity(MainActivity mainActivity) {
        // SET MAIN ACTIVITY
        this.mainActivity = mainActivity;

        // UNMOUNT OLD LAYOUT MANAGER
        if (layoutManager != null)
            layoutManager.unmountLayoutManager();

        // CREATE NEW LAYOUT MANAGER
        layoutManager = new LayoutManager(this.mainActivity);
    }

    /**
     * ADS MANAGER GETTERS / SETTERS
     */
    public AdsManager getAdsManager() { return adsManager; }
    /**
     * Replaces the ads manager that MicrositeAsyncTask later fills with section and live data.
     */
    public void setAdsManager(AdsManager manager) {
        adsManager = manager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // TIMBER
        BKMLog.printLogs = Constants.PRINT_LOGS;
        // The Timber debug tree is planted only when PRINT_LOGS is set, the same flag that BKMLog
        // uses.
        if (Constants.PRINT_LOGS) {
            Timber.plant(new Timber.DebugTree());
        }


        // COOKIE MANAGER
        CookieHandler.setDefault(new CookieManager());

        // REGISTER TO ACTIVITIES
        this.registerActivityLifecycleCallbacks(this);

        // A process-wide default CookieManager was installed above, so java.net connections share
        // cookies. Lifecycle callbacks are registered before the managers are built.
        BKMLog.logD("Application Object onCreate called (second)");

        // CREATE DATA MANAGER
        dataManager = new DataManager();

        // CONSTANTS
        constants = new Constants();

        // DIDOMI SETUP
        setupDidomi();

        // ADS MANAGER
        AdsManager manager = new AdsManager(5000, !Configuration.getInstance().isReleaseVersion(), GoogleVendor.getInstance().isDisabled(this));
        // The ads manager is created after setupDidomi. Its third argument,
        // GoogleVendor.isDisabled, is evaluated once here, and the second argument is the negation
        // of isReleaseVersion.
        manager.setIsTablet(isTablet());
        setAdsManager(manager);
    }

    /**
     * Builds DidomiManager from an initializer and a readiness interactor, both using a fresh
     * DidomiConfiguration. The vendors it should watch are registered before init is called with
     * the application.
     */
    private void setupDidomi() {

        DidomiConfiguration didomiConfiguration = new DidomiConfiguration();
        InitializerDidomi initializerDidomi = new InitializerDidomi(didomiConfiguration);
        GetIsReadyDidomi getIsReadyDidomi = new GetIsReadyDidomi();
        didomiManager = new DidomiManager(initializerDidomi, getIsReadyDidomi);

        List<DidomiVendor> focusedVendors = new ArrayList<>();
        focusedVendors.add(BluekaiVendor.getInstance());
        focusedVendors.add(ComscoreVendor.getInstance());
        focusedVendors.add(OmnitureVendor.getInstance());
        focusedVendors.add(GoogleVendor.getInstance());
        didomiManager.registerFocusedVendors(focusedVendors);

        didomiManager.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before onCreate, so
        // classes from secondary dex files can be loaded during startup.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    /**
     * This fires for every activity's pause, not only MainActivity, so the login view status is
     * reset on any pause.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // RESET GIGYA LOGIN VIEW
        GigyaHelper.getInstance().resetLoginViewStatus();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private class MicrositeAsyncTask extends AsyncTask<Boolean, Void, MicroSite> {

        @Override
        protected MicroSite doInBackground(Boolean... params) {

            // The ads section and live data are fetched and parsed into adsManager before the
            // microsite is loaded; the second argument of setAdsData tells live data from section
            // data. Any exception in these steps returns null, and onPostExecute then shows the
            // application error.
            try {
                // GET ADS SECTION INFORMATION
                String adsSectionData = dataManager.getAdsSectionInformation(null);

                // GET ADS LIVE INFORMATION
                String adsLiveData = dataManager.getAdsLiveInformation(null);

                // PARSE ADS SECTION INFORMATION
                adsManager.setAdsData(adsSectionData, false);

                // PARSE ADS LIVE INFORMATION
                adsManager.setAdsData(adsLiveData, true);

                return dataManager.getMicroSite(true);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the UI thread in this order: error on null, version block, pending gcmMessage,
         * menu check, login. A pending message is navigated before the menu null check, so it can
         * run even when the app then shows an error.
         */
        @Override
        protected void onPostExecute(MicroSite micrositeData) {
            // CHECK MICROSITE DATA
            if (micrositeData == null) {
                showApplicationError();
                return;
            }

            // CHECK MANDATORY VERSION
            if (blockVersion(micrositeData)) {
                // STOP HERE
                return;
            }

            // CHECK FOR PUSH NOTIFICATIONS
            if (gcmMessage != null) {
                // GET GCM MESSAGE
                String gcmMessage2 = gcmMessage;

                // CLEAN MESSAGE
                gcmMessage = null;

                // GO TO THIS MESSAGE
                navigate(gcmMessage2, true);
            }

            // A microsite without a menu cannot drive navigation, so the error screen replaces
            // login.
            if (micrositeData.menu == null) {
                showApplicationError();
                return;
            }

            // LOGIN
            launchLoginView();
            super.onPostExecute(micrositeData);
        }
    }
}
