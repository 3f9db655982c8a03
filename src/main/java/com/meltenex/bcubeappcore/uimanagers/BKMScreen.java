package com.meltenex.bcubeappcore.uimanagers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.managers.BKMAgentManager;
import com.meltenex.bcubeappcore.managers.BKMApplicationManager;
import com.meltenex.bcubeappcore.managers.BKMFactory;
import com.meltenex.bcubeappcore.managers.BKMLayoutManagerGoBackOptions;

/* ### a Screen is a page container of a number of layout.
 * The way it is implemented is closer to the FragmentActivity. Must be so for implementing
 * things like back stack
 * ### We use the assumption that if they belong to the same screen, they must have the same
 * Activity calling them.
 * That's said, all the functionalities granted by a Activity, are the basic functionality of a Screen
 * Layouts connected to this Screen can pop back to the Layouts displayed before in the Screen.
*/
public abstract class BKMScreen extends FragmentActivity {
        
        /**
         * Keys of the intent extras read in onCreate to display the first layout.
         */
        public static String BKM_INTENT_EXTRA_LAYOUT_ID = "layoutId";
        public static String BKM_INTENT_EXTRA_LAYOUT_PARAMS = "layoutParams";
        // The layout currently displayed
        public BKMLayout currentLayoutFragment = null;
        
        /* a Screen can be requested by it's String screenId */
        abstract public String getScreenId();
        
        /* A screen can produce an exit from the current page to the location of the screen on which it
         * has to return */
        public boolean unmountLayout() {
                return true;
        }
        
        public int getNumberFragmentsInBackStack() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                return fragmentManager.getBackStackEntryCount();
        }
        
        /**
         * The class name comes from the agent manager by id and category. A null or empty name
         * gives null, and no instance is created.
         */
        private Object getVisualObject(String requestedId, String category) {
                BKMAgentManager agentManager = BKMApplicationManager.getInstance().getAgentManager();
                String className = agentManager.getDatas(requestedId, category);
                if (className == null || className.length() == 0)
                        return null;
                Class<?> classObject = BKMFactory.getClassFromString(className);
                return BKMFactory.getInstanceOfClass(classObject);
        }
        
        private BKMLayout getLayout(String layoutId) {
                // Throws ClassCastException if the registered class is not a BKMLayout.
                return (BKMLayout)getVisualObject(layoutId, BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT);
        }
        
        /**
         * GoBackAllLayouts finishes the activity and drops every layout in it. Any other option
         * behaves like the back key: it pops one layout, or finishes when none is stacked.
         */
        public void goBack(BKMLayoutManagerGoBackOptions options) {
                switch (options) {
                        case BKMLayoutManagerOptionGoBackAllLayouts:
                                finish();
                                break;
                        default:
                                onBackPressed();
                                break;
                }
        }
        
        protected abstract int    getResourceId();
        
        protected abstract int    getContainerLayoutId();
        
        protected abstract int    getLoadingId();
        
        // This function relies on the BKMAgentManager for the association
        // layoutId <-> actual layout class
        public boolean displayLayout(String layoutId, String params, boolean removePreviousLayout) {
                // Returns false and changes nothing when the container view or the layout class
                // for the id is missing.
                RelativeLayout containerLayout = this.findViewById(getContainerLayoutId());
                if (containerLayout == null)
                        return false;
                BKMLayout layout = getLayout(layoutId);
                
                if (layout == null) return false;
                // We need to pass this to the layout in order to know with which ID the layout has been
                // displayed. Would be cool to have a way to avoid
                // this because is error prone during coding.
                layout.setLayoutId(layoutId);
                // Id and params are set before the commit so they are in place when the layout's
                // onStart calls showContent.
                layout.setLayoutParams(params);
                
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        
                BKMLog.logD("Showing layoutID " + layoutId);

                // Pops the top entry synchronously before the replace. With an empty back stack
                // this does nothing.
                if (removePreviousLayout) {
                        fragmentManager.popBackStackImmediate();
                }
                layout.mScreen = this;
                currentLayoutFragment = layout;
                fragmentTransaction.replace(getContainerLayoutId(), layout);
                // With removePreviousLayout the new layout is not added to the back stack, so back
                // leaves it for whatever lies below it. When called from onCreate, back finishes
                // the activity.
                if (removePreviousLayout == false) {
                        fragmentTransaction.addToBackStack(layoutId);
                }
                // commitAllowingStateLoss lets this run after the state was saved.
                // executePendingTransactions applies the replace before returning.
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                // Showing the new Layout!!
                return true;
        }
        
        /**
         * Does nothing if the loading view id is not found. GONE rather than INVISIBLE, so the
         * hidden view takes no space.
         */
        public void showLoading(boolean visible) {
                RelativeLayout loadingLayout = this.findViewById(getLoadingId());
                if (loadingLayout == null)
                        return;
                if (visible) loadingLayout.setVisibility(View.VISIBLE);
                else loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onBackPressed() {
                // The count is read before super.onBackPressed(), which pops an entry. With zero
                // entries super finishes the activity, so the screen is reported removed.
                // onDestroy reports it again.
                boolean shouldFinishActivity = true;
                if (this.getNumberFragmentsInBackStack() != 0  )
                        shouldFinishActivity = false;
                super.onBackPressed();
                if (shouldFinishActivity) {
                        BKMApplicationManager.getInstance().getLayoutManager().screenRemoved(this);
                }
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(getResourceId());
                
                Intent intent = getIntent();
                Bundle extras = intent.getExtras();
                // Only on first creation. After recreation the fragment manager restores the
                // layout itself.
                if (extras != null && savedInstanceState == null) {
                        String layoutId = extras.getString(BKM_INTENT_EXTRA_LAYOUT_ID);
                        @SuppressWarnings(value = {"cast"})
                        String  params = (String)extras.getSerializable(BKM_INTENT_EXTRA_LAYOUT_PARAMS);
                        displayLayout(layoutId, params, true);
                }
                // Runs on every onCreate, including recreation.
                BKMApplicationManager.getInstance().getLayoutManager().screenDisplayed(this);
        }
        
        @Override
        protected void onPause() {
                super.onPause();
        }
        
        @Override
        protected void onDestroy() {
                super.onDestroy();
                BKMApplicationManager.getInstance().getLayoutManager().screenRemoved(this);
        }
}
