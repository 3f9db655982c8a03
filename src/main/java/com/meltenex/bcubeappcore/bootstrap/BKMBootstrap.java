/*
 * Default boot sequence for the main activity. onBootInit records the activity and lets
 * onBootStart take over entirely. Otherwise it loads agents and shows the splash layout, then
 * fetches the application configuration on a background thread. Back on the UI thread, it hides
 * the splash and calls onBootFinish. Subclasses change the flow by overriding the hooks and the
 * protected steps.
 */
package com.meltenex.bcubeappcore.bootstrap;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.meltenex.bcubeappcore.managers.BKMApplicationManager;
import com.meltenex.bcubeappcore.managers.BKMDataManager;
import com.meltenex.bcubeappcore.managers.BKMLayoutManager;

import java.util.HashMap;

public class BKMBootstrap implements BKMBootstrapInterface
{

    /**
     * Holds the last value passed to notificationReceived, for subclasses to read; it is null
     * until then.
     */
    protected String mNotificationReceived;

    public BKMBootstrap()
    {
        mNotificationReceived = null;
    }

    private void loadSplashScreen()
    {
        BKMLayoutManager layoutManager = BKMApplicationManager.getInstance().getLayoutManager();
        layoutManager.loadSplashScreen();
    }


    protected void loadApplicationConfiguration()
    {
        BKMDataManager dataManager = BKMApplicationManager.getInstance().getDataManager();
        HashMap<String,String> dictionary = new HashMap<>();
        dictionary.put("fromserver", "fromserver");
        // Resolves the getAppInfoFromServer alias in the data-manager category and invokes that
        // method with this map; the returned object is discarded here, so any result has to be
        // kept by the called method itself.
        dataManager.get("getAppInfoFromServer",dictionary);
    }

    private void unloadSplashScreen()
    {
        BKMLayoutManager layoutManager = BKMApplicationManager.getInstance().getLayoutManager();
        layoutManager.unloadSplashScreen();
    }

    protected void registerDevice()
    {
    }


    public void notificationReceived(String notification)
    {
        mNotificationReceived = notification;
    }

    @Override
    public void onBootInit(FragmentActivity activity)
    {
        // Set first, because navigation starts activities from the main screen while no screen is
        // stacked.
        BKMApplicationManager.setMainScreen(activity);

        // Returning true skips the agents, the splash and the background load, so onBootFinish is
        // not called either.
        boolean customBoot = onBootStart();
        if(customBoot)
            return;

        // Agents are loaded before the splash, because the splash layout alias is looked up in the
        // agent registry and an unknown alias shows nothing.
        onLoadAgents();
        this.loadSplashScreen();

        //Run the asyncronous task to finish the boot
        BootStrapInitAsyncTask bsiasync = new BootStrapInitAsyncTask();
        bsiasync.execute();
    }

    @Override
    public boolean onBootStart()
    {
        return false;
    }

    @Override
    public void onLoadAgents()
    {

    }

    @Override
    public void onBootFinish()
    {

    }

    private class BootStrapInitAsyncTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs off the UI thread, so the configured data method runs there too.
            BKMBootstrap.this.loadApplicationConfiguration();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // onPostExecute runs on the UI thread, only after the configuration call has returned.
            BKMBootstrap.this.unloadSplashScreen();
            BKMBootstrap.this.onBootFinish();
        }
    }
}
