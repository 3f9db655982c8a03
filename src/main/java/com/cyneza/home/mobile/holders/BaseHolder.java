package com.cyneza.home.mobile.holders;

import com.cyneza.home.mobile.HomeViewModel;

/**
 * Interface for the {@link HomeViewHolder} object
 */
public interface BaseHolder {

    /**
     * Binds the data model to be rendered
     * @param item the data model ready to be rendered
     */
    void bind(HomeViewModel item);
}
