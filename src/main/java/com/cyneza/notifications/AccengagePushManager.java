/*
 * Handles a push notification Intent. It pulls the payload Bundle from the
 * "com.ad4screen.sdk.extra.GCM_PAYLOAD" extra and normalises the payload keys. It then runs at
 * most one action, in priority order: content id, indalo id, live, counter, bkm URL. Content,
 * indalo and bkm navigate at once through ApplicationManager. Live and counter start an AsyncTask
 * that finds a video URL in doInBackground and navigates to the live layout in onPostExecute.
 * Create the manager with the Intent, then call handleNotification. A null intent, missing extras
 * or a missing payload only logs and returns.
 */
package com.cyneza.notifications;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyneza.beans.MenuItem;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.DataManager;

import java.util.HashMap;
import java.util.Set;

public class AccengagePushManager {

    private Intent intent;

    public AccengagePushManager(Intent intent) {
        this.intent = intent;
    }

    public void handleNotification() {
        Bundle bundle;

        try {
            // A plain Exception marks each missing piece; it is caught here so that no navigation
            // happens.
            bundle = lookForIncomingNotification(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "It has not been posible to process the notification");
            return;
        }

        dispatchPushNotification(bundle);
    }

    private Bundle lookForIncomingNotification(@Nullable Intent intent) throws Exception {
        if (intent == null) {
            throw new Exception();
        }

        Bundle originalExtras = intent.getExtras();
        if (originalExtras == null) {
            throw new Exception();
        }

        Bundle bundle = originalExtras.getBundle("com.ad4screen.sdk.extra.GCM_PAYLOAD");
        if (bundle == null) {
            throw new Exception();
        }

        return bundle;
    }

    private void dispatchPushNotification(Bundle originalBundle) {
        // Keys are normalised so that, for example, "Content_ID" and "contentid" both match the
        // lookups below.
        Bundle bundle = simplifyBundleKeys(originalBundle);

        String contentId = bundle.getString("contentid");
        String indaloId = bundle.getString("indalo");
        String live = bundle.getString("live");
        String counter = bundle.getString("counter");
        String bkm = bundle.getString("bkm");

        // The content id, indalo id and bkm URL must be non-empty, but "live" and "counter" only
        // need to be present, so even an empty live value starts the live task. A payload matching
        // none of these does nothing.
        if (contentId != null && !contentId.isEmpty()) {
            processContentNotification(contentId);
        } else if (indaloId != null && !indaloId.isEmpty()) {
            processIndaloNotification(indaloId);
        } else if (live != null){
            processLiveNotification();
        } else if (counter != null){
            processCounterNotification();
        } else if (bkm != null && !bkm.isEmpty()) {
            processBkmUrlNotification(bkm);
        }
    }

    /**
     * Values are read with getString, so a value that is not a String is stored as null. If two
     * keys normalise to the same text, the one visited last wins.
     */
    private Bundle simplifyBundleKeys(@NonNull Bundle originalBundle) {
        Bundle bundle = new Bundle();

        Set<String> originalKeys = originalBundle.keySet();
        for (String key : originalKeys) {
            String value = originalBundle.getString(key);
            bundle.putString(simplify(key), value);
        }

        return bundle;
    }

    private String simplify(String key) {
        // For example, " Content_Id " becomes "contentid".
        return key.trim().toLowerCase().replace("_", "");
    }

    private void processContentNotification(String contentId) {
        ApplicationManager.getInstance().navigateContent(contentId, true);
    }

    private void processIndaloNotification(String indaloId) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The id goes under the "DATA" key, the same key navigateToVideoUrl uses for video URLs.
        hashMap.put("DATA", indaloId);
        ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_LIVE, hashMap);
    }

    private void processLiveNotification(){
        new NotificationLiveVideoTask().execute();
    }

    private void processCounterNotification(){
        new CounterLiveVideoTask().execute();
    }

    private void processBkmUrlNotification(String bkmUrl){
        ApplicationManager.getInstance().navigate(bkmUrl);
    }

    @Nullable
    private String getLiveVideoUrl(@Nullable MenuItem menuItem) {
        if (menuItem == null) { return null; }

        String liveId = Constants.LAYOUT_ID_LIVE;

        // Search for live layout id
        for (MenuItem navChild : menuItem.navigationChilds) {
            // The constant is the receiver of equals, so a child with a null layoutId does not
            // match and raises no error.
            if (liveId.equals(navChild.layoutId)) {
                return navChild.additionalDatas;
            }
        }

        return null;
    }

    private void navigateToVideoUrl(@Nullable String videoUrl, @Nullable String source) {
        // A null URL from either task ends here with a debug log and no navigation.
        if (videoUrl == null) {
            Log.d(this.getClass().getSimpleName(),
                    "It has not been posible to execute the push navigation because video url is Null.");
            return;
        }

        ApplicationManager applicationManager = ApplicationManager.getInstance();
        if (applicationManager == null) { return; }


        HashMap<String, String> hashParams = new HashMap<>();
        hashParams.put("DATA", videoUrl);
        // The source is null for the live task and "counterlive" for the counter task.
        applicationManager.navigate(Constants.LAYOUT_ID_LIVE, hashParams, false, source);
    }

    /**
     * Looks up the microsite menu in doInBackground and navigates in onPostExecute. A null
     * manager, data manager or URL at any step ends as a logged no-op.
     */
    private class NotificationLiveVideoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            ApplicationManager applicationManager = ApplicationManager.getInstance();
            if (applicationManager == null) { return null; }

            DataManager dataManager = applicationManager.getDataManager();
            if (dataManager == null) { return null; }

            MenuItem menu = dataManager.getMicroSite(true).menu;

            return getLiveVideoUrl(menu);
        }

        @Override
        protected void onPostExecute(String videoUrl) {

            navigateToVideoUrl(videoUrl, null);
        }
    }

    /**
     * Unlike the live task, takes the URL straight from the microsite's liveUrl field, and only
     * when the home's next event is live.
     */
    private class CounterLiveVideoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            ApplicationManager applicationManager = ApplicationManager.getInstance();
            if (applicationManager == null) { return null; }

            DataManager dataManager = applicationManager.getDataManager();
            if (dataManager == null) { return null; }

            // The mode is compared ignoring case, so "LIVE" and "Live" both pass; any other mode
            // stops before the microsite is read.
            if(!dataManager.getHome().nextEvent.nextEventMode.equalsIgnoreCase("live")){
                Log.d(this.getClass().getSimpleName(), "The countdown status is not live");
                return null;
            }

            return dataManager.getMicroSite(true).liveUrl;
        }

        @Override
        protected void onPostExecute(String videoUrl) {

            navigateToVideoUrl(videoUrl, "counterlive");
        }
    }

}
