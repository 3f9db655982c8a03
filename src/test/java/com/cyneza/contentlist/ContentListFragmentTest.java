/*
 * Drives the app through MainActivity with the backend variant "news-pages" and opens the menu
 * item for the news list layout. It checks the list's header, the order of the first titles, and
 * growth from 20 to 21 rows as the user scrolls to the end. It then checks that a tap on the first
 * row puts an HTMLContentDetailFragment in the main container, with that content's HTML handed to
 * its WebView. The titles helper reduces the harness's visible texts to the title rows, in order.
 */
package com.cyneza.contentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.contenthtml.HTMLContentDetailFragment;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 1000dp screen height decides how many rows get laid out, so the visible titles and the
 * scrolling below depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContentListFragmentTest {

    /** The news menu item lists its section newest first, loads page 2 at the end, and a tap opens the detail. */
    @Test
    public void newsListPagesAndOpensTheTappedContent() throws Exception {
        MainActivity activity = AppHarness.start("news-pages").get();
        ApplicationManager app = ApplicationManager.getInstance();
        app.navigate(app.getMenuItemForLayout(Constants.LAYOUT_ID_NEWS_LIST));
        // The screen is read only after settle, once the navigation and the first page's load have
        // been given time to run.
        AppHarness.settle(activity);

        List<String> texts = AppHarness.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("TextView #common_header_logo_text: NOTICIAS"));
        List<String> titles = titles(texts);
        assertEquals("Hugo gana la prueba semanal y se libra de la nominación", titles.get(0));
        assertEquals("Lucía y Marcos, nominados de la semana", titles.get(1));
        assertEquals("El diario de la casa: día 3", titles.get(2));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page fills 20 rows. The later count of 21 is those 20 plus the single item of
        // page 2.
        assertEquals(20, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) { // the user scrolls to the end of the list, twice after the next page arrived
            list.scrollBy(0, 100_000);
            AppHarness.settle(activity);
        }
        assertEquals(21, list.getAdapter().getItemCount());
        assertTrue(titles(AppHarness.visibleTexts(activity)).contains("Archivo GH 14: noticia 1"));

        // findViewHolderForAdapterPosition returns only holders that are laid out, so the list is
        // brought back to the top before row 0 is tapped.
        list.scrollToPosition(0);
        AppHarness.settle(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.settle(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof HTMLContentDetailFragment);
        WebView detail = activity.findViewById(R.id.contentDetailWebView);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so this reads
        // the HTML given to the WebView, not rendered output.
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("<h1>Hugo gana la prueba semanal"));
    }

    /**
     * Keeps the texts that start with the "TextView #titleTextView: " prefix and strips that
     * prefix, so "TextView #titleTextView: X" becomes "X"; every other text is dropped and the
     * order is kept.
     */
    private static List<String> titles(List<String> texts) {
        List<String> titles = new ArrayList<>();
        for (String text : texts) {
            if (text.startsWith("TextView #titleTextView: ")) {
                titles.add(text.substring("TextView #titleTextView: ".length()));
            }
        }
        return titles;
    }
}
