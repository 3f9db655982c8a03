/*
 * Sets up the analytics trackers held by TrackerManager. initTrackers stores the activity,
 * initializes TrackerManager with the stored context and removes every existing tracker. It then
 * adds AdobeAnalyticsTracker, ComscoreTracker and BlueKaiTracker in that order. The Adobe and
 * BlueKai trackers are added only when OmnitureVendor or BluekaiVendor is not disabled, while
 * Comscore is always added. Consent is checked against ApplicationManager's context, so that
 * singleton must already exist.
 */
package com.cyneza.managers;

import android.content.Context;

import com.cyneza.didomi.vendors.BluekaiVendor;
import com.cyneza.didomi.vendors.OmnitureVendor;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.settings.Configuration;

import es.veldevik.tracking.AdobeAnalyticsTracker;
import es.veldevik.tracking.BlueKaiTracker;
import es.veldevik.tracking.ComscoreTracker;
import es.veldevik.tracking.TrackerManager;

import timber.log.Timber;

public class ApplicationTrackerManager {

    private Context context;
    private MainActivity mainActivity;

    public ApplicationTrackerManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Because every existing tracker is removed first, calling this again rebuilds the list
     * instead of adding duplicates.
     */
    public void initTrackers(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        // Init the TrackerManager
        TrackerManager trackerManager = TrackerManager.init(getContext());

        // FORCE CLEAN TRACKERS
        trackerManager.removeAllTrackers();

        addOmniture(trackerManager);
        addComscore(trackerManager);
        addBluekai(trackerManager);
    }

    /**
     * INIT OMNITURE
     */
    private void addOmniture(TrackerManager trackerManager) {
        // The consent check uses the ApplicationManager singleton's context, not the context
        // passed to the constructor.
        Context context = ApplicationManager.getInstance().getContext();

        if (OmnitureVendor.getInstance().isDisabled(context)) {
            Timber.tag("Didomi").d("Disable Omniture tracking");
        } else {
            Timber.tag("Didomi").d("Enable Omniture tracking");
            // Add the AdobeAnalyticsTracker
            AdobeAnalyticsTracker omnitureTracker = new AdobeAnalyticsTracker(getContext());
            trackerManager.addTracker(omnitureTracker);
        }
    }

    /**
     * INIT COMSCORE
     */
    private void addComscore(TrackerManager trackerManager) {
        // comscore tracker init
        ComscoreTracker comscoreTracker = ComscoreTracker.sharedInstance(getContext());
        Configuration config = Configuration.getInstance();
        // Comscore gets its C2 value, publisher secret and app name from Configuration, and it is
        // added without any vendor consent check.
        comscoreTracker.configure(config.getComScoreC2(), config.getComScorePublisherSecret(), config.getComScoreAppName());
        trackerManager.addTracker(comscoreTracker);
    }

    /**
     * INIT BLUEKAI
     */
    private void addBluekai(TrackerManager trackerManager) {

        Context context = ApplicationManager.getInstance().getContext();
        Configuration config = Configuration.getInstance();

        if (BluekaiVendor.getInstance().isDisabled(context)) {
            Timber.tag("Didomi").d("Disable Bluekai tracking");
        } else {
            Timber.tag("Didomi").d("Enable Bluekai tracking");
            // blue kai tracker init
            BlueKaiTracker blueKaiTracker = BlueKaiTracker.sharedInstance(getContext());
            // BlueKai is configured with the activity stored by initTrackers, so this relies on
            // initTrackers having set mainActivity first.
            blueKaiTracker.configure(mainActivity, config.getBluekaiId(), config.getBluekaiOrigin());
            trackerManager.addTracker(blueKaiTracker);
        }
    }
}
