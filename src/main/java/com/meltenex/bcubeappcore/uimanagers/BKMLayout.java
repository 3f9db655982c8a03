package com.meltenex.bcubeappcore.uimanagers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

/* 
 * A Layout is more or less a Fragment 
 * in which are displayed some contents
 * A Layout inflates its own resource file and applies its styles to it
 * Must be able to load its own content, by calling a specific callback
 * and possibly display a loading.
 */
public abstract  class BKMLayout extends Fragment {
        /* Each layout have an associated Screen that encapsulates every layout into a main
         * view of a particular device's screen
         * */
        public BKMScreen mScreen = null;
        
        private String    mLayoutParams = null;
        private String    mLayoutId = null;
        
        abstract protected int getResourceId();
        abstract protected Object asyncLoad(String layoutParams);
        abstract protected void drawLayout(View layoutView, String layoutParams, Object feedBackFromAsyncLoad);
        
        abstract protected void layoutInit();
        abstract protected void applyStyles(View layoutView);
        
        public String getLayoutId() {
                return mLayoutId;
        }
        
        public void setLayoutId(String layoutId) {
                mLayoutId = layoutId;
        }
        
        public String getLayoutParams() {
                return mLayoutParams;
        }
        
        public void setLayoutParams(String params) {
                mLayoutParams = params;
        }
        
        /**
         * Runs in this order: init, styles on the view already inflated, then the data load in the
         * background. The task reads the params stored by setLayoutParams through
         * getLayoutParams(), not this argument.
         */
        public void showContent(String layoutParams) {
                layoutInit();
                // Called from onStart, so getView() is the view returned by onCreateView.
                View layoutView = this.getView();
                applyStyles(layoutView);
                DataAsyncTask task = new DataAsyncTask();
                task.execute(layoutView);
        }
        
        @Override
        public Context getContext() {
                // Returns the application context, not the activity. getActivity() must be
                // non-null here, so the layout has to be attached.
                return getActivity().getApplicationContext();
        }

        @Override
        public void onStart() {
                super.onStart();
                // The hosting activity must be a BKMScreen or this cast throws. The screen is set
                // before showContent so the loading view can be shown.
                mScreen = (BKMScreen) getActivity();
                mScreen.currentLayoutFragment = this;
                
                // Runs on every onStart, so the content is reloaded each time the layout becomes
                // visible again.
                showContent(getLayoutParams());
        }
                
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                
                super.onCreateView(inflater, container, savedInstanceState);
                
                // Inflated with a null parent, so layout_ attributes on the resource's root are
                // not applied from the container.
                return this.getLayoutInflater(savedInstanceState).inflate(getResourceId(), null);
        }
        
        /* Layouts can be assigned to other available screen (other than the starting screen)
         * */
        public List<String> getAvailableScreen() {
                return null;
        }
        
        /* The scope of this private subclass is to handle the fact that datas needed by the layout has to be
         * loaded and rendered.
         * It shows the screen's loading layout while it's working.*/
        private class DataAsyncTask extends AsyncTask<View, Void, Object> {
                private View view;
                
                @Override
                protected void onPreExecute() {
                        try {
                                // A failure to show the loading view is only logged, so the load
                                // still runs.
                                BKMLayout.this.mScreen.showLoading(true);
                        }
                        catch(Exception e) {
                                e.printStackTrace();
                        }
                        super.onPreExecute();
                }
                
                @Override
                protected Object doInBackground(View... params) {
                        // The view is kept in a field because doInBackground can only return the
                        // load result to onPostExecute.
                        if (params != null && params.length > 0)
                                view = params[0];
                        
                        return BKMLayout.this.asyncLoad(getLayoutParams());
                }
                
                @Override
                protected void onPostExecute(Object feedBackFromAsyncLoad) {
                        
                        try {
                                BKMLayout.this.drawLayout(view, getLayoutParams(), feedBackFromAsyncLoad);
                        }
                        catch(Exception e) {
                                e.printStackTrace();
                        }
                        // The loading view is hidden even when drawLayout threw.
                        if (BKMLayout.this.mScreen != null) 
                                BKMLayout.this.mScreen.showLoading(false);
                }
        }        
}
