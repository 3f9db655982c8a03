package com.cyneza.contenthtml;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;

import com.cyneza.managers.DataManagerContent;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tablet detail's secondary feed: its pages and its query. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryFeedTest {

    @Test
    public void lastRowDrawnAgainWhileTheNextPageLoadsGetsThatPageOnce() throws Exception {
        AppHarness.startBackend("news-pages"); // 21 news and posts in section 1100
        Bundle params = new Bundle();
        params.putString(DataManagerContent.SEARCH_PARAM_SECTION_ID, "1100");
        params.putString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, "NWS,POS");
        SecondaryFeed feed = new SecondaryFeed(params);
        SecondaryFeed.ContentListAdapter adapter =
                feed.new ContentListAdapter(RuntimeEnvironment.getApplication(), feed.getQueryBundle());
        AppHarness.idleUntil(() -> adapter.getCount() >= 20, 10_000);

        adapter.getItem(19);
        adapter.getItem(19);
        AppHarness.idleUntil(() -> adapter.getCount() >= 22, 3_000);
        assertEquals(21, adapter.getCount());
    }

    @Test
    public void feedWithoutQueryListsTheLatestContents() throws Exception {
        AppHarness.startBackend();
        ListView list = new SecondaryFeed((String) null).getView().findViewById(R.id.list);
        SecondaryFeed.ContentListAdapter adapter = (SecondaryFeed.ContentListAdapter) list.getAdapter();
        AppHarness.idleUntil(() -> adapter.getCount() >= 1, 10_000);
        assertEquals(true, adapter.getCount() > 0);
    }
}
