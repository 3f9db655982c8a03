package com.cyneza.contenthtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HTMLContentDetailFragmentTest {

    /** An audio content's detail shows its title and body, and its "listen" link plays it in the audio view. */
    @Test
    public void audioDetailShowsTheContentAndPlaysItsAudio() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager.getInstance().navigateUrl("bkm://navigation/content?cid=MDSAUD20240311_0001", true);
        AppHarness.settle(activity);

        assertTrue(AppHarness.visibleTexts(activity).contains("TextView #common_header_logo_text: Audios"));
        WebView web = activity.findViewById(R.id.contentDetailWebView);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Podcast GH 14: la semana en la casa</h1>"));
        assertTrue(html, html.contains("<p>Con los colaboradores del programa.</p>"));

        ViewGroup audio = activity.findViewById(R.id.common_content_audio_videoview);
        assertEquals(View.GONE, audio.getVisibility());
        // Robolectric's VideoView counts as playing after onResume's start() without a source, a device's doesn't
        VideoView player = (VideoView) audio.getChildAt(0);
        player.stopPlayback();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bkm://audioplayer?contentId=MDSAUD20240311_0001");
        AppHarness.settle(activity);
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertTrue(shadowOf(player).getVideoURIString().endsWith("/media/podcast.wav"));
    }

    /** The share button of a news detail starts a share chooser carrying the content's title and URL. */
    @Test
    public void shareButtonSharesTheTitleAndUrl() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager.getInstance().navigateContent("MDSNWS20240312_0003", true);
        AppHarness.settle(activity);

        activity.findViewById(R.id.common_header_share_icon_imageview).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hugo gana la prueba semanal y se libra de la nominación", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.example.org/gh14/MDSNWS20240312_0003.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** On a tablet, the detail's secondary feed lists the latest news of its section; a tap there shows that content. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletDetailOpensItsSecondaryFeed() throws Exception {
        // a tablet home whose countdown is over: a running one's finalize quits the main looper, which Android
        // refuses but Robolectric does for the rest of the run (see HomeCountdown.finalize)
        MainActivity activity = AppHarness.start("countdown-over").get();
        ApplicationManager.getInstance().navigateContent("MDSNWS20240312_0003", true);
        AppHarness.settle(activity);

        activity.findViewById(R.id.contentDetailOpenFeedImageView).performClick();
        AppHarness.settle(activity);
        assertTrue(AppHarness.visibleTexts(activity).contains("TextView #item_title: Lucía y Marcos, nominados de la semana"));

        ListView feed = activity.findViewById(R.id.list);
        feed.performItemClick(feed.getChildAt(1), 1, 0);
        AppHarness.settle(activity);
        WebView web = activity.findViewById(R.id.contentDetailWebView);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Lucía y Marcos, nominados de la semana</h1>"));
    }
}
