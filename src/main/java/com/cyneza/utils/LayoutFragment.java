/*
 * Base fragment that wraps a device-specific content layout in a common frame and drives its
 * load-and-draw cycle. onCreateView inflates the frame, inserts the layout chosen by
 * getResourceLayout, and registers for orientation changes until onDestroyView. Each onStart calls
 * showContent, which shows the title and runs _init on the main thread. A DataAsyncTask then runs
 * _asyncLoad in the background and _drawLayout on the main thread, with the app loading indicator
 * shown around them. An orientation change swaps in the new layout and repeats _init and
 * _drawLayout without calling _asyncLoad again.
 */
package com.cyneza.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.DataManager;
import com.cyneza.managers.layout.BasicLayoutFragment;

import es.veldevik.gh14.R;

import java.util.HashMap;

/**
 * LayoutFragment Class.
 */

public abstract class LayoutFragment extends BasicLayoutFragment implements
        BKMOnOrientationChangeListener {

    /**
     * Holds the whole map passed to setDatas. It starts empty, and setDatas leaves it unchanged
     * when given null.
     */
    protected HashMap<String, String> videoExtraData = new HashMap<>();

    /**
     * Key in the setDatas map whose value becomes the inherited datas string.
     */
    public static final String DATA = "DATA";

    protected String title = "";

    /********************************************************************/
    /********************* View management ***************************/
    /********************************************************************/

    /**
     * Returns the layout that will be presented as the content of the panel,
     * depending on the device type and orientation. Returns 0 (zero) on error.
     */
    public int getResourceLayout() {

        // Stays 0 if the lookup throws, which is also the value the layout methods return by
        // default.
        int resourceLayout = 0;

        try {
            ApplicationManager app = ApplicationManager.getInstance();
            if (app.isTablet()) {
                if (app.getOrientation() == Constants.ORIENTATION_LANDSCAPE) {
                    resourceLayout = getResourceLayoutTabletLandscape();
                } else {
                    resourceLayout = getResourceLayoutTabletPortrait();
                }
                // On tablets a non-zero getResourceLayoutTablet wins over the orientation-specific
                // layout. If portrait gives X and the tablet method gives Y, then Y is used; a 0
                // keeps X.
                if (getResourceLayoutTablet() != 0) {
                    resourceLayout = getResourceLayoutTablet();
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


    public boolean isFragmentBelowMenu() {
        return false;
    }


    /**
     * Orientation-independent tablet layout. The default 0 lets getResourceLayout fall back to the
     * landscape or portrait layout.
     */
    public int getResourceLayoutTablet() {
        return 0;
    }


    /**
     * Gets the general information related to data layer.
     *
     * @param content KeysValues with the related information.
     */
    public void setDatas(HashMap<String, String> content) {
        // A null map is ignored, leaving the previous datas and map in place.
        if (content == null) {
            return;
        }

        // A missing DATA key sets datas to an empty string. The map itself is kept by reference,
        // not copied.
        this.datas = content.containsKey(DATA) ? content.get(DATA) : "";
        this.videoExtraData = content;
    }

    /**
     * Get the content panel title.
     *
     * @return String with the content panel title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets content panel title.
     *
     * @param title String with content panel title
     */
    public void setTitle(String title) {
        this.title = title;

    }

    public void showPanelTitle() {
        View view = this.getView();
        if (view == null) {
            return;
        }
        // Both the view and the header are checked before styling, and the method returns silently
        // if either is missing.
        TextView headerTextView = view.findViewById(R.id.common_header_logo_text);
        if (headerTextView == null) {
            return;
        }
        FontStyles.title1(this.getContext(), headerTextView, FontStyles.FontType.REGULAR);

        //Attributed Logic
        Spannable attributedTitle = Constants.getAttributedStringFromTitle(
                this.getPanelTitle(), this.getActivity());

        // When the attributed lookup returns null, the plain getPanelTitle text is shown instead.
        if (attributedTitle != null) {
            headerTextView.setText(attributedTitle);
        } else {
            headerTextView.setText(this.getPanelTitle());
        }
    }

    public void showContent() {
        //To override in sub classes
        this.showPanelTitle();
        // _init runs on the main thread before the task starts, so the layout is set up before
        // _asyncLoad begins.
        this._init();

        View view = this.getView();

        // The current root view is handed to the task, which keeps it for _drawLayout. Because
        // onStart calls this method, the data is loaded again each time the fragment starts.
        new DataAsyncTask().execute(view);
    }

    /********************************************************************/
    /********************* View lyfecycle ***************************/
    /********************************************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideNavigationBar();
    }

    @Override
    public void onPause() {
        // A failed cast or a null activity throws inside the try and is only printed, so
        // super.onPause still runs.
        try {
            ((MainActivity) getActivity()).destroyAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout mainView = (RelativeLayout) inflater.inflate(
                R.layout.common_tablet_layout, null);

        RelativeLayout mainContentContainer = mainView.findViewById(
                R.id.main_content_container);

        // The chosen content layout goes into main_content_container, the same container that
        // onOrientationChange later empties and refills.
        mainContentContainer.addView(inflater.inflate(
                this.getResourceLayout(), null));

        // This registration is paired with the removal in onDestroyView, which ties it to the
        // lifetime of this view.
        this.getApp().addOrientationListener(this);

        return mainView;
    }

    @Override
    public void onDestroyView() {
        getApp().removeOrientationListener(this);
        super.onDestroyView();
    }

    public void showLoading(boolean isShow) {
        if (isShow) {
            getApp().showLoading();
        } else {
            getApp().hideLoading();
        }
    }

    /********************************************************************/
    /********************** Setters ******************************/
    /********************************************************************/

    public void setPanelTitle(String title) {
        // Stores the title and writes it straight into the header as plain text, without the
        // attributed form that showPanelTitle uses. With no view yet, only the field and the log
        // change.
        this.title = title;
        BKMLog.logD("setPanelTitle: " + title);

        View mainView = getView();

        if (mainView == null){
            return;
        }

        TextView headerTextView = mainView.findViewById(
                R.id.common_header_logo_text);
        FontStyles.title1(this.getContext(), headerTextView, FontStyles.FontType.REGULAR);
        headerTextView.setText(title);
    }

    /********************************************************************/
    /********************** Getters ******************************/
    /********************************************************************/

    protected String getPanelTitle() {
        return "";
    }

    /**
     * Shorcut method to easily access to the dataManager.
     */
    public DataManager getDataManager() {
        return getApp().getDataManager();
    }

    /**
     * Shortcut method to easily get the current orientation.
     */
    public int getOrientation() {
        return getApp().getOrientation();
    }

    public boolean isPortrait() {
        return getOrientation() == Constants.ORIENTATION_PORTRAIT;
    }

    public boolean isLandscape() {
        // Any orientation other than portrait counts as landscape.
        return !isPortrait();
    }


    /********************************************************************/
    /********************* Orientation changes ***************************/
    /********************************************************************/

    @Override
    public void onOrientationChange(final int orientation, final int oldOrientation) {
        ApplicationManager app = this.getApp();

        // The content swap runs under the fragment's lock. If the app has no inflater or the view
        // lacks mainframe_layout, the app error is shown and the method returns before re-running
        // _init and _drawLayout.
        synchronized (this) {
            LayoutInflater inflater = app.getLayoutInflater();
            if (inflater != null) {
                ViewGroup mainFrameLayout = this.getView().findViewById(R.id.mainframe_layout);
                if (mainFrameLayout != null) {
                    // getResourceLayout is read again here, so it returns the layout for the
                    // orientation the app now reports.
                    View view = inflater.inflate(this.getResourceLayout(), null);
                    RelativeLayout contentContainer = mainFrameLayout.findViewById(
                            R.id.main_content_container);
                    contentContainer.removeAllViews();
                    contentContainer.addView(view);
                } else {
                    app.showApplicationError();
                    return;
                }
            } else {
                app.showApplicationError();
                return;
            }
        }

        this.showPanelTitle();
        this._init();
        // Redraws the new views from data already loaded by _asyncLoad; no new background load is
        // started.
        this._drawLayout(this.getView());
    }


    /********************************************************************/
    /********************** Async load data ******************************/
    /********************************************************************/

    /**
     * Method to setup the layout before asyncLoad is called.
     */
    public abstract void _init();

    /**
     * Runs on the AsyncTask background thread and returns nothing, so whatever it loads must be
     * stored for _drawLayout to read.
     */
    public abstract void _asyncLoad();

    public abstract void _drawLayout(View view);

    private class DataAsyncTask extends AsyncTask<View, Void, Void> {
        private View view;

        @Override
        protected void onPreExecute() {
            showLoading(true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(View... views) {
            // The view is taken from the execute argument. Without one it stays null, and
            // _drawLayout receives null.
            if (views != null && views.length > 0) {
                this.view = views[0];
            }
            _asyncLoad();
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // Drawing errors are caught and printed, so the loading indicator is still hidden
            // after a failed draw.
            try {
                _drawLayout(this.view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showLoading(false);
        }
    }
}
