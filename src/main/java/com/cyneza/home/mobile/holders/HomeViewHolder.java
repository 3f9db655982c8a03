package com.cyneza.home.mobile.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.home.mobile.HomeViewModel;

/**
 * Abstract {@link RecyclerView.ViewHolder} class that is used to show different cell in the mobile home
 */
public abstract class HomeViewHolder extends RecyclerView.ViewHolder implements BaseHolder {
    /**
     * Null until the adapter's onBindViewHolder sets it, so subclasses check it inside their click
     * handlers.
     */
    protected OnHomeHolderClickListener listener;

    /**
     * Basic contructor
     *
     * @param view The view of the cell
     */
    public HomeViewHolder(View view) {
        super(view);
    }

    /**
     * Sets a listener to notify {@link com.cyneza.home.mobile.RecyclerAdapter} on clicks from {@link HomeViewHolder}
     *
     * @param listener the listener for the cell clicks
     */
    public void setOnHomeHolderClickListener(OnHomeHolderClickListener listener) {
        // Replaces any previous listener; the adapter calls this on every bind.
        this.listener = listener;
    }

    /**
     * Interface to notify the for click events
     */
    public interface OnHomeHolderClickListener {
        /**
         * Called when the user clicks on a cell
         *
         * @param item the data model for the cell
         */
        void onClick(HomeViewModel item);
    }


}
