package com.cyneza.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.DataManager;

import es.veldevik.gh14.R;
import es.veldevik.tracking.TrackerManager;

/**
 * Main private activity.
 */

public abstract class LayoutActivity extends Activity {

    /********************************************************************/
    /********************* Constants ***************************/
    /********************************************************************/

    public static final String layoutActivityDatasKey = "datas";

    /********************************************************************/
    /********************* Properties ***************************/
    /********************************************************************/

    protected String datas = null;

    /**
     * Set by showContent and cleared in onPostExecute, so getTask() returns null once the last
     * load has been drawn.
     */
    private LayoutActivityAsyncTask currentTask = null;

    /********************************************************************/
    /********************* Getters ***************************/
    /********************************************************************/

    public ApplicationManager getApp() {
        return ApplicationManager.getInstance();
    }

    /**
     * Shorcut method to easily access to the dataManager.
     */
    public DataManager getDataManager() {
        return getApp().getDataManager();
    }


    /********************************************************************/
    /********************* View management ***************************/
    /********************************************************************/

    /**
     * Returns the layout that will be presented as the content of the panel,
     * depending on the device type and orientation. Returns 0 (zero) on error.
     */
    public int getResourceLayout() {

        // Stays 0 when the matching getter is not overridden or an exception is caught below.
        // onCreate hands this value straight to setContentView.
        int resourceLayout = 0;
        try {
            ApplicationManager app = ApplicationManager.getInstance();
            if (app.isTablet()) {
                // Any orientation other than landscape uses the portrait layout.
                if (app.getOrientation() == Constants.ORIENTATION_LANDSCAPE) {
                    resourceLayout = getResourceLayoutTabletLandscape();
                } else {
                    resourceLayout = getResourceLayoutTabletPortrait();
                }
            } else {
                resourceLayout = getResourceLayoutMobile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceLayout;
    }

    /**
     * Returns the layout for MOBILE that will be presented as the content.
     * This method should be overridden by subclasses.
     */
    public int getResourceLayoutMobile() {
        return 0;
    }

    /**
     * Returns the layout for TABLET that will be presented as the content in LANDSCAPE orientation.
     * This method should be overridden by subclasses.
     */
    public int getResourceLayoutTabletLandscape() {
        return 0;
    }

    /**
     * Returns the layout for TABLET that will be presented as the content in PORTRAIT orientation.
     * This method should be overridden by subclasses.
     */
    public int getResourceLayoutTabletPortrait() {
        return 0;
    }

    /**
     * Method to set up the layout before asyncLoad is called.
     */
    protected abstract void init();

    /**
     * Returns the panel title.
     */
    public String getPanelTitle() {
        return "";
    }

    /**
     * Hooks run on the UI thread around the background load; they are empty by default.
     */
    public void showLoading() {
    }

    public void hideLoading() {
    }

    /**
     * Shortcut method to access the root view of the layout.
     */
    public View getView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }


    /********************************************************************/
    /********************** Secction methods ****************************/
    /********************************************************************/

    /**
     * Method that gets the array of ids of the sections included in the received additional datas.
     * Only the first id is returned; the array is empty if there are no datas.
     */
    public String[] getSectionIdsFromAdditionalDatas() {
        // Returns at most one id: "12,34#title:News" gives {"12"}. A null datas gives an empty
        // array, but an empty datas gives {""}, because splitting "" yields one empty element.
        String[] result = {};

        if (this.datas == null) {
            return result;
        }

        String[] parts = this.datas.split("#");

        if (parts != null && parts.length > 0) {
            result = parts[0].split(",");
            if (result != null && result.length > 0) {
                String[] secondResult = {result[0]};
                result = secondResult;
            }
        }

        return result;
    }

    /**
     * Method that gets the string representation of the first section id included in the additional datas.
     * Returns an empty string if there are no datas.
     */
    public String getSectionIdsFromAdditionalDatasStringRepresentation() {
        // Same rule as a plain string: "12,34#title:News" gives "12". An empty first segment is
        // returned as "".
        String result = "";

        if (this.datas == null) {
            return result;
        }

        String[] parts = this.datas.split("#");

        if (parts != null && parts.length > 0) {
            result = parts[0];
            if (result != null && result.length() > 0) {
                String[] secondResult = result.split(",");
                if (secondResult != null && secondResult.length > 0) {
                    result = secondResult[0];
                }
            }
        }

        return result;
    }


    /********************************************************************/
    /************************* Getter methods ************************/
    /********************************************************************/

    /**
     * Method that gets the title included in the additional datas.
     * If there is not title to get it will retunr an empty string.
     */
    public String getLayoutTitleFromAdditionalDatas() {
        String result = "";

        if (this.datas == null) {
            return result;
        }

        String[] parts = this.datas.split("#");

        if (parts != null && parts.length > 0) {
            for (String s : parts) {
                // Takes the first '#' segment containing "title:" and removes every occurrence of
                // it, so "12#title:News" gives "News". The first segment is checked too.
                if (s.contains("title:")) {
                    return s.replace("title:", "");
                }
            }
        }

        return result;
    }

    /********************************************************************/
    /****************** Dynamic loading methods **********************/
    /********************************************************************/

    public void displayHeader(String title) {
        TextView headerTextView = getView().findViewById(R.id.common_header_logo_text);

        // Layouts without the header view are left untouched.
        if (headerTextView != null) {
            FontStyles.title1(this, headerTextView, FontStyles.FontType.REGULAR);
            headerTextView.setText(getPanelTitle());
        }
    }

    /**
     * Stores the additional datas and starts loading the content.
     *
     * @param datas Additional datas of the layout, may be null.
     */
    public void showContent(String datas) {
        // Stored before init() so that init and the datas getters already see it.
        this.datas = datas;

        // Order matters: init prepares the views, the header is styled, and only then does the
        // load start, so drawLayout always finds initialised views.
        this.init();
        this.displayHeader(getPanelTitle());

        this.currentTask = new LayoutActivityAsyncTask();
        this.currentTask.execute();
    }


    /********************************************************************/
    /********************** Async load data ******************************/
    /********************************************************************/

    protected abstract Object asyncLoad();

    protected abstract void drawLayout(View view, Object data);

    protected LayoutActivityAsyncTask getTask(){
        return this.currentTask;
    }

    public class LayoutActivityAsyncTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground.
            showLoading();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Runs off the UI thread, so asyncLoad must not touch views. Its result, which may be
            // null, goes to drawLayout.
            return asyncLoad();
        }

        @Override
        protected void onPostExecute(Object object) {
            hideLoading();
            // Back on the UI thread, drawLayout gets the android.R.id.content view and the loaded
            // object.
            drawLayout(getView(), object);
            currentTask = null;
            super.onPostExecute(object);
        }
    }

    /********************************************************************/
    /********************** View lifecycle ******************************/
    /********************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before showContent so that init and drawLayout can find
        // their views.
        setContentView(getResourceLayout());
        Bundle bundle = getIntent().getExtras();
        String datas = null;
        if (bundle != null) {
            // Missing extras and a missing "datas" key both give null datas.
            datas = bundle.getString(layoutActivityDatasKey);
        }
        showContent(datas);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tracking is resumed and paused together with the activity's visibility.
        TrackerManager.sharedInstance().resumeTracking();
    }

    @Override
    protected void onPause() {
        super.onPause();

        TrackerManager.sharedInstance().pauseTracking();
    }
}
