/*
 * Picks the holder class for a view type, which is a layout resource id inflated directly.
 */
package com.cyneza.home.mobile.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.veldevik.gh14.R;

/**
 * Factory Class for Mobile Home cells
 */
public class HolderFactory {

    public HomeViewHolder getHolder(int viewType, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);

        switch (viewType) {
            // Any layout id other than the two highlight layouts falls through to RegularHolder,
            // even though default is listed first.
            default:
                return new RegularHolder(view);
            case R.layout.cell_highlight_simple:
                return new HighlightSimpleHolder(view);
            case R.layout.cell_highlight_full:
                return new HighlightFullHolder(view);
        }
    }
}
