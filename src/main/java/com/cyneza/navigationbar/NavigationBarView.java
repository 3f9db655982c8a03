/*
 * Navigation bar that inflates its own layout and fills it with one equal-share
 * NavigationBarItemView per adapter item. It registers itself with the adapter for data changes
 * and taps, rebuilds every cell on each change and forwards taps to its own listener.
 */
package com.cyneza.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import es.veldevik.gh14.R;

public class NavigationBarView extends LinearLayout implements OnNotifiyDataSetChangedListener, com.cyneza.navigationbar.OnNavigationBarClick {

    private static final String TAG = "tag:navbarview";
    private static final int LAYOUT_ID = R.layout.navigation_bar;

    private OnNavigationBarClick onNavBarItemClickListener;
    private NavigationBarAdapter adapter;

    /**
     * Root of the inflated layout, which holds the cells, so that root must be a LinearLayout.
     */
    private View view;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            view = inflater.inflate(LAYOUT_ID, this, false);
            this.addView(view);
        } else {
            Log.d(TAG, "NavigationBarView couldn't been inflated because Inflater is null");
        }
    }

    public void setAdapter(NavigationBarAdapter adapter) {
        this.adapter = adapter;
        // The adapter must be set before it receives data, because notifiyDataSetChanged reads
        // this field.
        this.adapter.setOnNotifiyDataSetChangedListener(this);
        this.adapter.setOnNavigationBarClick(this);
    }

    @Override
    public void notifiyDataSetChanged() {
        ((LinearLayout) view).removeAllViews();
        ((LinearLayout) view).setWeightSum(adapter.getCount());

        // This local shadows the field of the same name, so the container is reached through
        // this.view below.
        NavigationBarItem item;
        NavigationBarItemView view;

        // With weightSum equal to the count and weight 1 per cell, each cell gets an equal share;
        // with four items, each takes one quarter.
        for (int i = 0; i < adapter.getCount(); i++) {
            item = adapter.getItem(i);
            view = adapter.getView(getContext());
            view.append(item);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
            view.setLayoutParams(params);

            ((LinearLayout) this.view).addView(view);
        }
    }

    @Override
    public void onNavigationBarClick(NavigationBarItem item) {
        // Taps arrive through the top-level OnNavigationBarClick and leave through the nested one
        // below, which has the same method but is a different type.
        if (onNavBarItemClickListener != null) {
            onNavBarItemClickListener.onNavigationBarClick(item);
        }
    }

    public void setOnNavigationBarClick(OnNavigationBarClick listener) {
        onNavBarItemClickListener = listener;
    }

    public interface OnNavigationBarClick {
        void onNavigationBarClick(NavigationBarItem item);
    }


}
