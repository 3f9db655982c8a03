package com.cyneza.home.mobile;

import android.app.Activity;

import com.cyneza.beans.MicroSite;
import com.cyneza.content.Content;
import com.cyneza.home.domain.GetHome;
import com.cyneza.home.domain.GetHomeCallback;
import com.cyneza.managers.ApplicationManager;

import java.util.List;

/**
 * Presenter for the Home Mobile
 */
public class HomeMobilePresenter {
    private HomeMobileScreen screen;
    private final GetHome getHome;
    private MicroSite microsite;
    private Activity activity;


    public HomeMobilePresenter(GetHome getHome, Activity activity) {
        this.getHome = getHome;
        this.activity = activity;
    }

    /**
     * Call this method to start the data fetching
     * @param screen the screen to show the data
     */
    public void bind(HomeMobileScreen screen) {
        // The microsite is read once here; onLiveButtonClick uses this snapshot, not fresh data.
        this.screen = screen;
        this.microsite = ApplicationManager.getInstance().getDataManager().getMicroSite(false);
        bind();
    }

    /**
     * The actual binding method that fetches the data
     */
    private void bind() {
        screen.showLoading();
        getHome.execute(new GetHomeCallback() {
            @Override
            public void onSuccess(final List<HomeViewModel> items) {
                // Both callbacks post to the UI thread so the screen's views are only touched
                // there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result counts as an error, so the list is hidden instead
                        // of left blank.
                        if (items == null || items.isEmpty()) {
                            screen.showError();
                            return;
                        }

                        screen.appendItems(items);
                    }
                });
            }

            @Override
            public void onError() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen.showError();
                    }
                });
            }
        });


        // If there is a live button in the microsite, shows it
        boolean isLiveUrlInMicroSiteData = microsite != null && microsite.liveUrl != null && !microsite.liveUrl.isEmpty();

        if (isLiveUrlInMicroSiteData) {
            screen.showLiveButton();
        } else {
            screen.addTopSpaceToRecyclerView();
        }
    }

    /**
     * Call when the user clicks a cell
     *
     * @param model the data model that was clicked
     */
    public void onClick(HomeViewModel model) {
        // navigationInfo holds either a content id or a URL. Content.isContentId decides which
        // route is used.
        if (Content.isContentId(model.getNavigationInfo())) {
            screen.navigateToContent(model.getNavigationInfo());
        } else {
            screen.navigateToUrl(model.getNavigationInfo());
        }
    }

    /**
     * Call when user clicks on the Live button.
     */
    public void onLiveButtonClick() {
        if (microsite.liveUrl.startsWith("bkm://")) {
            screen.navigateToUrl(microsite.liveUrl);
        } else {
            screen.navigateToLive(microsite.liveUrl);
        }
    }

}
