package com.cyneza.home.mobile;

import java.util.List;

/**
 * The screen for the {@link HomeMobilePresenter}
 */
public interface HomeMobileScreen {
    /**
     * Shows a loading to the user saying data is being fetch
     */
    void showLoading();

    /**
     * Append a list of data models to be rendered in the screen.
     * @param items the list of data models
     */
    void appendItems(List<HomeViewModel> items);

    /**
     * Show an error to the user in the screen
     */
    void showError();

    /**
     * Shows the live button
     */
    void showLiveButton();

    /**
     * Adds a space at the top of the list
     */
    void addTopSpaceToRecyclerView();

    /**
     * Navigates to the content id.
     * @param contentId the content id to navigate to
     */
    void navigateToContent(String contentId);


    /**
     * Navigates to a http url
     * @param url the url to navigate
     */
    void navigateToUrl(String url);
    /**
     * Navigates to a http url for live play
     * @param url the url to navigate
     */
    void navigateToLive(String url);
}
