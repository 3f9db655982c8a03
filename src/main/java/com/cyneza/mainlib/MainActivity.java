/*
 * Hosts the app's single main screen: it starts crash reporting, the trackers and the shared
 * ApplicationManager, then forwards each lifecycle step to that manager, which drives navigation
 * and content. Layout views are looked up only when setContentView runs, and at that point the
 * navigation bar is also wired to a presenter that calls back through the NavigationBarScreen
 * methods. Other code controls the screen through public methods that show or hide the loading
 * view, header, back button, navigation bar and banner ads. Orientation is locked by device type,
 * and on ten-inch tablets rotation changes are passed to registered listeners.
 */
package com.cyneza.mainlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ad4screen.sdk.A4S;
import com.crashlytics.android.Crashlytics;
import com.cyneza.beans.MenuItem;
import com.cyneza.beans.MicroSite;
import com.cyneza.gigya.GigyaHelper;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.ApplicationTrackerManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.LVMenuHelper;
import com.cyneza.managers.layout.BasicLayoutFragment;
import com.cyneza.navigationbar.NavigationBarAdapter;
import com.cyneza.navigationbar.NavigationBarItem;
import com.cyneza.navigationbar.NavigationBarPresenter;
import com.cyneza.navigationbar.NavigationBarScreen;
import com.cyneza.navigationbar.NavigationBarView;
import com.cyneza.navigationbar.di.NavBarInjector;
import com.cyneza.notifications.AccengagePushManager;
import com.cyneza.rgpd.RgpdActivity;
import com.cyneza.utils.BKMOnOrientationChangeListener;
import com.veldevik.ads.AdsManager;

import es.veldevik.gh14.R;
import es.veldevik.tracking.TrackerManager;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity implements NavigationBarScreen {

    /**
     * Set in onCreate and used by the lifecycle methods, so those methods depend on onCreate
     * having run first.
     */
    private ApplicationManager applicationManager;
    private RelativeLayout loadingContainerView;
    private RelativeLayout headerContainerView;
    private RelativeLayout publisherAdView;
    private ImageView goBackButtonView;
    private View goBackButtonClickableArea;
    /**
     * Toggled by ignoreRotations; while it is true, onConfigurationChanged returns right after the
     * superclass call, without relocking orientation or notifying listeners.
     */
    private boolean ignoreRotation = false;

    /**
     * Stays null until the first addOrientationListener call, so the remove and notify methods
     * check for null before using it.
     */
    private ArrayList<BKMOnOrientationChangeListener> listeners = null;

    private NavigationBarView navigationBarView;
    private NavigationBarAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView debugging is turned on only when the application info carries the debuggable
            // flag, and the call is made only on API 19 and above.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // Sets a first orientation from a resource flag; initializeApplication may then widen
        // tablets other than ten-inch ones to sensor landscape.
        if (getResources().getBoolean(R.bool.isTablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs before the trackers and ApplicationManager start, so the KeyStore entry is already
        // gone before any later code can reach it.
        removeKeyStoreDataForGigya();

        ApplicationTrackerManager trackerManager = new ApplicationTrackerManager(getApplicationContext());
        trackerManager.initTrackers(this);

        initializeApplication();

        // Resets this shared static flag each time the activity is created.
        Constants.GhHomeIntersticialDisplayed = false;

        Intent intent = getIntent();
        GigyaHelper.getInstance().setIntent(intent);
    }

    private void initializeApplication() {
        applicationManager = ApplicationManager.getInstance();
        applicationManager.setMainActivity(this);
        // setMainActivity is called before appLaunch, so the manager already holds this activity
        // while it launches.
        applicationManager.appLaunch();
        if (applicationManager.isTablet() && !applicationManager.isTenInchTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void removeKeyStoreDataForGigya(){
        SharedPreferences preferences = getApplication().getSharedPreferences("KEY_STORE_ALIAS", Context.MODE_PRIVATE);
        boolean firstInstall = preferences.getBoolean("first_install", true);
        // The flag defaults to true, so the cleanup runs on the first call after the preference
        // file is created and is then skipped.
        if(firstInstall){
           try {
                KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
                // The Android KeyStore has to be loaded, here with null parameters, before entries
                // can be deleted.
                mKeyStore.load(null);
                mKeyStore.deleteEntry("GS_ALIAS");
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
           // The flag is written even when one of the catches above ran, so a failed deletion is
           // not tried again.
           preferences.edit().putBoolean("first_install", false).apply();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout inflation rebinds the view fields; showLoading, showHeader, displayGoBack
        // and onBackPressed-driven taps need this to have run, or the fields are still null.
        bindViews();
    }

    private void bindViews() {
        loadingContainerView = (RelativeLayout) findViewById(R.id.main_loading_view);
        headerContainerView = (RelativeLayout) findViewById(R.id.main_menu_options_area);
        publisherAdView = (RelativeLayout) findViewById(R.id.publisherAdView);
        goBackButtonView = (ImageView) findViewById(R.id.main_button_go_back_menu);
        goBackButtonClickableArea = findViewById(R.id.go_back_click_area);

        goBackButtonClickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        navigationBarView = (NavigationBarView) findViewById(R.id.home_navigation_bar);
        // Runs only after navigationBarView has been found, because the setup calls methods on it.
        setupNavigationBarView();
    }

    private void setupNavigationBarView() {
        final NavigationBarPresenter navBarPresenter = NavBarInjector.getInstance(this).provideNavBarPresenter();
        adapter = new NavigationBarAdapter();
        navigationBarView.setAdapter(adapter);
        navigationBarView.setOnNavigationBarClick(new NavigationBarView.OnNavigationBarClick() {
            @Override
            public void onNavigationBarClick(NavigationBarItem navigationBarItem) {
                navBarPresenter.navBarItemClicked(navigationBarItem);
            }
        });
        // Bound last, so that when the presenter calls appendNavBarItems or showNavBarError, the
        // adapter and click listener already exist.
        navBarPresenter.bind(this);
    }

    @Override
    public void appendNavBarItems(List<NavigationBarItem> items) {
        // The bar is made visible when items arrive because showNavBarError may have hidden it
        // before.
        navigationBarView.setVisibility(View.VISIBLE);
        adapter.append(items);
    }

    @Override
    public void showNavBarError() {
        navigationBarView.setVisibility(View.GONE);
    }

    @Override
    public void executeNavBarNavigation(NavigationBarItem item) {
        // The item's id is passed to the manager as the URL target.
        ApplicationManager.getInstance().navigateUrl(item.getId(), true);
    }

    public void showNavigationBarView(){
        // The null check lets callers use this before setContentView has bound the views.
        if(navigationBarView != null) {
            navigationBarView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNavigationBarView(){
        if(navigationBarView != null) {
            navigationBarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents reach the push SDK and the notification handler here; the intent from
        // onCreate goes only to GigyaHelper.
        A4S.get(this).setIntent(intent);
        new AccengagePushManager(intent).handleNotification();
    }

    @Override
    protected void onStart() {
        // Phones are kept in portrait orientation.
        if(!applicationManager.isTablet()){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        applicationManager.appStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Tracking is resumed before super.onResume, and the A4S activity is started after it;
        // onPause undoes both in the same order.
        TrackerManager.sharedInstance().resumeTracking();
        super.onResume();
        A4S.get(this).startActivity(this);
    }

    @Override
    protected void onPause() {
        TrackerManager.sharedInstance().pauseTracking();
        this.applicationManager.appPause();
        super.onPause();
        A4S.get(this).stopActivity(this);
    }

    @Override
    protected void onStop() {
        this.applicationManager.appStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.applicationManager.appDestroy();
        super.onDestroy();
    }


    //DISPLAY ADS CALLS

    public void showAds(String layoutId, String menuId){
        com.veldevik.ads.AdsManager adsManager = ApplicationManager.getInstance().getAdsManager();
        if (adsManager != null) {
            // The banner view is handed over even when the checks below stop ads from showing.
            adsManager.setBannerView(this.publisherAdView);

            MicroSite microSite = ApplicationManager.getInstance().getDataManager().getMicroSite(false);

            // Ads are requested only when a microsite with a menu exists and its banner is not
            // blocked.
            if(microSite != null && microSite.menu != null && !microSite.isBannerBlocked()){
                String menuName = null;
                MenuItem menuItem = LVMenuHelper.getMenuItemForLayoutContentsFromMenu(layoutId, menuId, microSite.menu);
                // menuName stays null when no matching menu item or navigation id is found, and
                // showDisplayAds is still called with that null.
                if (menuItem != null && menuItem.navigationId != null) {
                    menuName = menuItem.navigationId;
                }
                adsManager.showDisplayAds(menuName, this);
            }
        }
    }

    public void destroyAd() {
        com.veldevik.ads.AdsManager adsManager = ApplicationManager.getInstance().getAdsManager();
        if (adsManager != null) {
            adsManager.destroyAd();
        }
    }


    public void displayGoBack(boolean display) {
        // The icon and its clickable area always change together, so no hidden area stays
        // tappable.
        if (display) {
            goBackButtonView.setVisibility(View.VISIBLE);
            goBackButtonClickableArea.setVisibility(View.VISIBLE);
        } else {
            goBackButtonView.setVisibility(View.GONE);
            goBackButtonClickableArea.setVisibility(View.GONE);
        }
    }


    public void showLoading() {
        loadingContainerView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingContainerView.setVisibility(View.GONE);
    }

    public void addOrientationListener(BKMOnOrientationChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // An ArrayList allows duplicates, so a listener added twice is notified twice until it has
        // been removed twice.
        this.listeners.add(listener);
    }

    public void removeOrientationListener(BKMOnOrientationChangeListener listener) {
        if (this.listeners != null) {
            // Removes only the first matching entry and does nothing when no listener was ever
            // added.
            this.listeners.remove(listener);
        }
    }

    private void notifyOrientation(int configOrientation) {
        if (this.listeners == null) {
            return;
        }
        // Picks the constant passed as the first argument; the raw Configuration value is also
        // passed as the second argument.
        int orientation=BKMOnOrientationChangeListener.ORIENTATION_PORTRAIT;

        if(configOrientation==Configuration.ORIENTATION_PORTRAIT){
            orientation=BKMOnOrientationChangeListener.ORIENTATION_LANDSCAPE;
        }

        for (BKMOnOrientationChangeListener listener : this.listeners) {
            listener.onOrientationChange(orientation, configOrientation);
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checked after the superclass call, which must always run, so ignoring rotations only
        // skips this class's own handling.
        if (ignoreRotation) {
            return;
        }

        // Phones are locked back to portrait, ten-inch tablets pass the change to listeners, and
        // other tablets are set to sensor landscape again.
        if(!applicationManager.isTablet()){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            if(!applicationManager.isTablet() || applicationManager.isTenInchTablet()){
                this.notifyOrientation(newConfig.orientation);
            }else{
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    public void ignoreRotations(boolean ignore) {
        ignoreRotation = ignore;
    }

    public void showHeader() {
        headerContainerView.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        headerContainerView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        try {

            FragmentManager manager = getSupportFragmentManager();
            BasicLayoutFragment fragment = (BasicLayoutFragment) manager.findFragmentById(R.id.main_fragment_container);
            // The manager gets the first chance to handle back; only when it returns false does
            // the activity choose what to do.
            boolean appHandledBack = applicationManager.goBack();
            if (!appHandledBack) {
                // Example: with an empty back stack on a non-home layout, the first press goes to
                // the home layout with no parameters, and a second press on home falls through to
                // the default behaviour.
                if (manager.getBackStackEntryCount() == 0) {
                    if (fragment.layoutId.equals(Constants.LAYOUT_ID_HOME)) {
                        super.onBackPressed();
                    } else {
                        applicationManager.navigate(Constants.LAYOUT_ID_HOME, new HashMap<String, String>(), true);
                    }
                } else {
                    // With fragments still on the back stack, the manager is asked a second time
                    // instead of the default back action running.
                    appHandledBack = applicationManager.goBack();
                }
            }
        } catch (Exception ex) {
            // Any exception is sent to Crashlytics and printed, and the back press then ends
            // without closing the activity.
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    public void navigateToRGPDActivity() {
        // Opens the RGPD screen on top of this activity and leaves this one running.
        Intent intent = new Intent(this, RgpdActivity.class);
        startActivity(intent);
    }
}
