package com.cyneza.utils;

/**
 * BKMOnOrientationChangeListener.
 */

public interface BKMOnOrientationChangeListener {

    /**
     * Constant that represents portrait orientation.
     */
    int ORIENTATION_PORTRAIT = 1;

    /**
     * Constant that represents landscape orientation.
     */
    int ORIENTATION_LANDSCAPE = 2;

    /**
     * Method invoked when the orientation changes.
     *
     * @param orientation Current orientation.
     * @param oldOrientation Previous orientation before change.
     */
    void onOrientationChange(int orientation, int oldOrientation);

}
