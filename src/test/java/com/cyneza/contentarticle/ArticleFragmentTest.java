package com.cyneza.contentarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    /** An article tapped in the articles list shows title, author, opening, summary, body and related; a related item opens. */
    @Test
    public void articleShowsItsPartsAndOpensARelatedContent() throws Exception {
        MainActivity activity = AppHarness.start().get();
        AppHarness.tapFirstItemOf(activity, Constants.LAYOUT_ID_ART_LIST);
        AppHarness.settle(activity);

        WebView article = activity.findViewById(R.id.contentView);
        assertEquals(View.VISIBLE, article.getVisibility());
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.matches("(?s).*<div class=\"title\">\\s*Así es por dentro la casa de GH 14\\s*</div>.*"));
        assertTrue(html, html.matches("(?s).*<div class=\"author\">.*Ana Martín<br>.*"));
        assertTrue(html, html.contains("bkm://videoplayer/play?contentId=MDSVID20240312_0002"));
        assertTrue(html, html.contains("<div class=\"summary\"><ul><li>Una casa de 800 metros cuadrados</li><li>Nueva sala secreta</li>"));
        assertTrue(html, html.contains("<p class=\"subHeader-text\">La sala secreta</p>"));
        assertTrue(html, html.contains("<a href=\"bkm://navigate/content/MDSNWS20240310_0001\">Arranca GH 14: así son los concursantes</a>"));

        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "bkm://navigate/content/MDSNWS20240310_0001");
        AppHarness.settle(activity);
        WebView detail = activity.findViewById(R.id.contentDetailWebView);
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("<h1>Arranca GH 14: así son los concursantes</h1>"));
    }

    /** A content id the backend doesn't have: the article and the HTML detail end in their empty state. */
    @Test
    public void unknownContentsEndEmpty() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager app = ApplicationManager.getInstance();
        app.navigateUrl("bkm://navigation/panel?lid=19&datas=MDSART20990101_0001", true);
        AppHarness.settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.contentView).getVisibility());

        app.navigateContent("MDSNWS20990101_0001", true);
        AppHarness.settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.contentDetailLoadingLayer).getVisibility());
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.contentDetailWebView)).getLastLoadDataWithBaseURL());
    }
}
