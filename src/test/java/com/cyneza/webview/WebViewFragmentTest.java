/*
 * Drives the whole app under Robolectric to check the web-view screen. ApplicationManager opens
 * the menu item for the navigation layout, and the test reads the shadow WebView to see which URL
 * it was asked to load. pageLoaded then fakes each finished page so the WebView gets a history.
 * The test then clicks the footer's back, forward, reload and share buttons against that history.
 * It ends by switching to the layout without navigation, which reuses the same WebView id but
 * hides the footer.
 */
package com.cyneza.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.settings.Configuration;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /** The web menu item (layout 90) loads its page; back, forward, reload and share act on it; layout 91 has no tools. */
    @Test
    public void webViewNavigatesBackForwardReloadsAndShares() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager app = ApplicationManager.getInstance();
        // Every expected URL is built on the configured base, so the test holds whatever server
        // the configuration names.
        String base = Configuration.getInstance().getBaseUrl();
        app.navigate(app.getMenuItemForLayout(Constants.LAYOUT_ID_WEBVIEW_WITH_NAVIGATION));
        AppHarness.settle(activity);

        WebView web = activity.findViewById(R.id.webview_with_navigation);
        // getLastLoadedUrl reports only the load request; getUrl and the history change only once
        // pageLoaded has run.
        assertEquals(base + "/web/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_with_navigation_footer).getVisibility());
        // This makes index.html the first history entry, which the back click later returns to.
        pageLoaded(web);

        // This calls the client's override hook directly, as a tap would. getUrl equals bases.html
        // after pageLoaded pushes the last requested URL, so the client must have loaded the link
        // in this same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/web/bases.html"); // a link is tapped
        pageLoaded(web);
        assertEquals(base + "/web/bases.html", web.getUrl());
        ImageView back = activity.findViewById(R.id.webview_with_navigation_goback);
        // With two history entries, the back button must show its "on" drawable; the check reads
        // the resource id that the drawable was created from.
        assertEquals(R.drawable.common_web_view_button_back_on, shadowOf(back.getDrawable()).getCreatedFromResId());
        back.performClick();
        assertEquals(base + "/web/index.html", web.getUrl());
        activity.findViewById(R.id.webview_with_navigation_goforward).performClick();
        assertEquals(base + "/web/bases.html", web.getUrl());
        activity.findViewById(R.id.webview_with_navigation_reload).performClick();
        // Reload is counted once, and the page stays on bases.html after the back-forward round
        // trip.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        activity.findViewById(R.id.webview_with_navigation_shared).performClick();
        // Share hands the page's current URL to an ACTION_VIEW intent, which the shadow records as
        // the next started activity.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shared.getAction());
        assertEquals(base + "/web/bases.html", shared.getDataString());

        app.navigate(app.getMenuItemForLayout(Constants.LAYOUT_ID_WEBVIEW_WITHOUT_NAVIGATION)); // layout 91: no tools
        AppHarness.settle(activity);
        // Layout 91 finds the WebView under the same id and loads index.html again, rather than
        // keeping bases.html.
        assertEquals(base + "/web/index.html", shadowOf((WebView) activity.findViewById(R.id.webview_with_navigation)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_with_navigation_footer).getVisibility());
    }

    /** What Android's WebView does when the page it was asked for has loaded. */
    private static void pageLoaded(WebView web) {
        // This pushes whatever URL was requested last, so it must follow each load request and
        // come before any getUrl check.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Runs any work the callbacks posted to the main thread before the next assertion reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
