/*
 * Checks caching at two levels. Through the running app, ApplicationManager navigations clean the
 * data caches once the configured interval has passed, and the backend's request counts show
 * whether an answer came from the cache. Directly on BKMCache, it checks the ttl policy, the size
 * limit, exact-id storage and per-category cleaning. The app tests rewind the private last-clean
 * time with lastCleanSecondsAgo instead of waiting, then navigate so that the clean check runs.
 * Each direct test takes a cache of its own category from BKMCacheFactory.
 */
package com.cyneza.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.cyneza.beans.MenuItem;
import com.cyneza.mainlib.MainActivity;
import com.meltenex.bcubeappcore.bkmcache.BKMCache;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheConstants;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheFactory;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheItem;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheStorage;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.backend.BackendServer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {

    /**
     * Backend path of the news list search, counted to see whether opening the list hit the
     * network.
     */
    private static final String SEARCH = "/mdswebservice/content/search/last.json";
    /**
     * Backend path of the one content the tests open; its count shows how often that content was
     * fetched.
     */
    private static final String NEWS = "/mdswebservice/content/MDSNWS20240312_0003.json";

    /** A second open of a list or content is answered from the cache; after the clean interval a navigation empties it. */
    @Test
    public void secondOpenComesFromTheCacheUntilANavigationCleansIt() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager app = ApplicationManager.getInstance();
        BackendServer backend = AppHarness.backend();
        MenuItem news = app.getMenuItemForLayout(Constants.LAYOUT_ID_NEWS_LIST);

        open(activity, news);
        // A first open of the list may issue more than one search, so the count is recorded rather
        // than assumed.
        int searches = backend.requestCount(SEARCH);
        openContent(activity);
        assertEquals(1, backend.requestCount(NEWS));

        // The second round of opens is served from the cache: the search count is unchanged and
        // the content is still fetched only once.
        open(activity, news);
        openContent(activity);
        assertEquals(searches, backend.requestCount(SEARCH));
        assertEquals(1, backend.requestCount(NEWS));

        lastCleanSecondsAgo(app, 301); // the config's maxCache is 300 s
        // 301 s since the last clean is over 300, so this navigation empties the caches: the list
        // searches again and the content is fetched a second time.
        open(activity, news);
        assertTrue(backend.requestCount(SEARCH) > searches);
        openContent(activity);
        assertEquals(2, backend.requestCount(NEWS));
    }

    @Test
    public void cleanIntervalIsTheConfigMaxCacheButNeverUnder300Seconds() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager app = ApplicationManager.getInstance();
        DataManager dataManager = app.getDataManager();
        MenuItem web = app.getMenuItemForLayout(Constants.LAYOUT_ID_WEBVIEW_WITH_NAVIGATION); // a layout that reads no cache
        // Opening this layout runs the clean check without touching the news content, so the
        // content request count changes only through getContent.
        open(activity, web);
        // The first getContent fills the cache; later calls reach the backend only if a clean came
        // in between.
        dataManager.getContent("MDSNWS20240312_0003");

        // With maxCache 600, 301 s is under the interval, so no clean happens and the count stays
        // at 1.
        dataManager.getMicroSite(false).maxCache = "600";
        lastCleanSecondsAgo(app, 301);
        open(activity, web);
        dataManager.getContent("MDSNWS20240312_0003");
        assertEquals(1, AppHarness.backend().requestCount(NEWS));

        // At 601 s the 600 s interval has passed, so the navigation cleans and the content is
        // fetched again, making the count 2.
        lastCleanSecondsAgo(app, 601);
        open(activity, web);
        dataManager.getContent("MDSNWS20240312_0003");
        assertEquals(2, AppHarness.backend().requestCount(NEWS));

        // maxCache 60 is raised to the 300 s floor, so 200 s is still too soon and the count stays
        // at 2.
        dataManager.getMicroSite(false).maxCache = "60";
        lastCleanSecondsAgo(app, 200);
        open(activity, web);
        dataManager.getContent("MDSNWS20240312_0003");
        assertEquals(2, AppHarness.backend().requestCount(NEWS));
    }

    @Test
    public void anAnswerIsServedUntilItsTtlHasPassed() {
        BKMCache cache = BKMCacheFactory.getCacheForCategory(RuntimeEnvironment.getApplication(), "ttl-rule");
        cache.addItemWithString("fresh", "a");
        // A ttl of 0 makes the item stale at once, so it is never served, while the two-argument
        // add stays readable.
        cache.addItemWithString("stale", "b", 0);
        assertEquals("fresh", cache.getItemStringWithId("a"));
        assertNull(cache.getItemStringWithId("b"));

        BKMCacheItem item = new BKMCacheItem();
        item.ttl = 300;
        // An item is valid only while its age is below its ttl: created 299 s ago with a ttl of
        // 300 it is valid, and at 300 s it is not.
        item.creationDate = BKMCacheConstants.getCurrentDate() - 299;
        assertTrue(cache.policy.isValidCacheItem(item));
        item.creationDate = BKMCacheConstants.getCurrentDate() - 300;
        assertFalse(cache.policy.isValidCacheItem(item));
        // The infinite constant skips the age check, even at 300 s of age.
        item.ttl = BKMCacheConstants.BKMCACHE_TTL_INFINITE;
        assertTrue(cache.policy.isValidCacheItem(item));

        // clean removes every item, fresh or not.
        cache.clean();
        assertNull(cache.getItemStringWithId("a"));
        assertEquals(0, cache.getNumItems());
    }

    @Test
    public void aFullCacheDropsOnlyEnoughItemsToGetBackUnderItsMaximum() {
        BKMCache cache = BKMCacheFactory.getCacheForCategory(RuntimeEnvironment.getApplication(), "eviction");
        // The limit is in bytes, counted from the stored item sizes.
        cache.setMaxCacheSize(100);
        cache.addItemWithBytes(new byte[30], "a");
        cache.addItemWithBytes(new byte[30], "b");
        cache.addItemWithBytes(new byte[30], "c");
        // Eviction goes oldest first: dropping a leaves 120, still over 100; dropping b leaves 90
        // and stops, so c and d stay.
        cache.addItemWithBytes(new byte[60], "d"); // 150 bytes, 50 over: the two oldest go
        assertEquals(90, cache.getBytesSize());
        assertEquals(2, cache.getNumItems());
        assertEquals(60, cache.getItemBytesWithId("d").length);
    }

    @Test
    public void itemsAreStoredReadAndRemovedByTheirExactId() {
        BKMCache cache = BKMCacheFactory.getCacheForCategory(RuntimeEnvironment.getApplication(), "exact-ids");
        // Ids that differ by one character or only by case are separate entries; none of them
        // matches another as a pattern or case-insensitively.
        cache.addItemWithString("other", "axb");
        cache.addItemWithString("mine", "a_b");
        cache.addItemWithString("upper", "A_B");
        assertEquals(3, cache.getNumItems());
        assertEquals("mine", cache.getItemStringWithId("a_b"));

        cache.removeItemWithId("a_b");
        assertEquals("other", cache.getItemStringWithId("axb"));
        assertEquals("upper", cache.getItemStringWithId("A_B"));
        assertEquals(2, cache.getNumItems());
        // The byte size is the sum of the stored string lengths, 5 + 5 = 10 for the two entries
        // left.
        assertEquals("otherupper".length(), cache.getBytesSize());
    }

    @Test
    public void bytesComeBackAsStored() {
        BKMCache cache = BKMCacheFactory.getCacheForCategory(RuntimeEnvironment.getApplication(), "bytes");
        // Bytes that are not text, including a zero and values above 0x7f, must come back
        // unchanged.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, (byte) 0xc3};
        cache.addItemWithBytes(image, "image");
        assertArrayEquals(image, cache.getItemBytesWithId("image"));
    }

    @Test
    public void cleaningACacheKeepsTheFilesOfOtherCategories() {
        BKMCache news = BKMCacheFactory.getCacheForCategory(RuntimeEnvironment.getApplication(), "news");
        // The second category name begins with the first, so cleaning news must not match files by
        // prefix alone.
        BKMCache newsImages = BKMCacheFactory.getCacheForCategory(RuntimeEnvironment.getApplication(), "news-images");
        news.addItemWithString("n", "1");
        newsImages.addItemWithString("i", "2");
        news.clean();
        new BKMCacheStorage(null, RuntimeEnvironment.getApplication()).clean(); // no category: its "default." files
        assertNull(news.getItemStringWithId("1"));
        assertEquals("i", newsImages.getItemStringWithId("2"));
    }

    private static void open(MainActivity activity, MenuItem item) {
        // navigate both opens the screen and runs the clean check.
        ApplicationManager.getInstance().navigate(item);
        AppHarness.settle(activity);
    }

    private static void openContent(MainActivity activity) {
        // Always uses the same content id, so the NEWS count tells how often it was fetched.
        ApplicationManager.getInstance().navigateContent("MDSNWS20240312_0003", true);
        AppHarness.settle(activity);
    }

    /** Moves the last clean back on the clock cleanCaches reads (Calendar, in seconds). */
    private static void lastCleanSecondsAgo(ApplicationManager app, int seconds) throws Exception {
        // setInt requires the field to be a primitive int; seconds since the epoch are cast to int
        // before the offset is subtracted.
        Field lastClean = ApplicationManager.class.getDeclaredField("lastTimeCleanCaches");
        lastClean.setAccessible(true);
        lastClean.setInt(app, (int) (Calendar.getInstance().getTimeInMillis() / 1000) - seconds);
    }

    /** A parameter value reaches the server as given (a date with its offset keeps its plus). */
    @Test
    public void aParameterValueIsSentAsGiven() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("minDate", "2024-03-01T00:00:00+01:00");
        // getUrl builds the full request URL, and Uri.getQueryParameter decodes it again, so the
        // value must survive encoding and decoding unchanged.
        String url = new DataManager().getUrl(SEARCH, params, null, false);
        assertEquals("2024-03-01T00:00:00+01:00", Uri.parse(url).getQueryParameter("minDate"));
    }
}
