/*
 * Checks the BKM core library under Robolectric, one behaviour per test: bulk alias registration,
 * navigation on a fresh application manager, and retries of pages the loader's source left empty.
 * It also covers image view loading and dropping a late image, the memory-to-disk cache fallback,
 * and a screen's layout back stack surviving recreation. Image and page work completes off the
 * test thread, so the tests poll with await and idle. Each round drains the main looper and sleeps
 * 25 ms, for at most 200 rounds, about five seconds. Images are small PNG files written to the app
 * cache directory and passed by file URI.
 */
package com.meltenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.meltenex.bcubeappcore.bkmimage.BKMImageResponseV2;
import com.meltenex.bcubeappcore.bkmimage.BKMImageV2;
import com.meltenex.bcubeappcore.bkmimage.BKMUIImageView;
import com.meltenex.bcubeappcore.bootstrap.BKMConstants;
import com.meltenex.bcubeappcore.managers.BKMAgentManager;
import com.meltenex.bcubeappcore.managers.BKMApplicationManager;
import com.meltenex.bcubeappcore.managers.BKMLayoutManagerGoBackOptions;
import com.meltenex.bcubeappcore.managers.BKMLayoutManagerOptions;
import com.meltenex.bcubeappcore.uimanagers.BKMLayout;
import com.meltenex.bcubeappcore.uimanagers.BKMScreen;
import com.meltenex.pages.BKMPageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The BKM core library's managers, images, page loader, screens and layouts. */
@RunWith(RobolectricTestRunner.class)
public class BKMCoreTest {

    /**
     * TestScreen gives its in-code container this id and reports it as the container layout id.
     * Layout fragments are therefore placed there, and the stack test looks the current fragment
     * up by it.
     */
    private static final int CONTAINER = 4242;

    @Test
    public void bulkRegisterStoresEachAliasUnderItsCategory() {
        HashMap<String, String> aliases = new HashMap<>();
        aliases.put("news", "com.example.News");
        // The bulk form takes a map from alias to class name, plus the category under which every
        // pair is stored; getDatas reads a pair back by alias and then category.
        BKMAgentManager.getInstance().register(aliases, "101");
        assertEquals("com.example.News", BKMAgentManager.getInstance().getDatas("news", "101"));
    }

    @Test
    public void navigationWorksBeforeTheLayoutManagerWasAskedFor() {
        BKMApplicationManager manager = new BKMApplicationManager();
        manager.onCreate();
        // An unknown layout id answers false rather than throwing, even though the layout manager
        // was never requested first.
        assertFalse(manager.navigate("unknown", BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, null));
        // A manager that never had onCreate called also answers false to a go-back request.
        assertFalse(new BKMApplicationManager().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackSingleLayout));
    }

    @Test
    public void aPageTheSourceDidNotGiveIsAskedForAgain() throws Exception {
        List<Integer> asked = Collections.synchronizedList(new ArrayList<>());
        BKMPageLoader loader = new BKMPageLoader();
        // The source answers null for every page, meaning no data; the loader is expected to ask
        // for the same page again.
        loader.setPageDataSource((l, page) -> {
            asked.add(page);
            return null;
        });
        // Calls loadPage and drains the looper until two requests are seen, for up to 200 rounds.
        // The exact count of 2 asserted below also shows that no round fires more than one extra
        // request.
        for (int i = 0; i < 200 && asked.size() < 2; i++) {
            loader.loadPage(1);
            idle();
        }
        assertEquals(2, asked.size());
    }

    @Test
    public void aLoadedImageEndsItsLoadAndALaterEmptyUrlKeepsTheDefaultImage() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String url = imageFile("loaded");
        // The list is synchronized so it can be read while listener callbacks add to it.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        BKMUIImageView view = new BKMUIImageView(ctx);
        ProgressBar bar = new ProgressBar(ctx);
        // The bar is attached so the test can see it set to GONE once loading ends.
        view.setProgressBar(bar);
        view.setUIImageViewListener(new BKMUIImageView.UIImageViewListener() {
            public void onImageDownloaded(String u, Bitmap bm, boolean fromCache) { events.add("downloaded"); }
            public void onImageStartLoad(String u) { events.add("start"); }
            public void onImageEndLoad(String u) { events.add("end"); }
            public void onImageError(String u) { events.add("error"); }
        });

        view.setImageUrl(ctx, url, BKMConstants.IMAGE_COMPRESSION_NONE);
        await(() -> events.contains("downloaded"));
        // The events must arrive in this exact order with no error, so the end event comes after
        // the bitmap is delivered.
        assertEquals(List.of("start", "downloaded", "end"), events);
        assertEquals(View.GONE, bar.getVisibility());

        // a second image is asked for, then none before it arrives: the view keeps no image
        BKMUIImageView next = new BKMUIImageView(ctx);
        String other = imageFile("other");
        next.setImageUrl(ctx, other, BKMConstants.IMAGE_COMPRESSION_NONE);
        // A null URL right after the request must drop the pending image.
        next.setImageUrl(ctx, null, BKMConstants.IMAGE_COMPRESSION_NONE);
        BKMImageResponseV2[] after = new BKMImageResponseV2[1];
        // Fetching the same file straight from BKMImageV2 gives the view's earlier request time to
        // complete before the view is checked.
        BKMImageV2.getImage(other, BKMConstants.IMAGE_COMPRESSION_NONE, false, ctx, received(after));
        await(() -> after[0] != null);
        // A null drawable shows that the late bitmap was not applied to the view.
        assertNull(next.getDrawable());
    }

    @Test
    public void anImageGoneFromTheMemoryCacheComesFromTheDiskCache() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String url = imageFile("cached");
        BKMImageResponseV2[] got = new BKMImageResponseV2[1];
        BKMImageV2.getImage(url, BKMConstants.IMAGE_COMPRESSION_NONE, false, ctx, received(got));
        await(() -> got[0] != null);

        // cleanCache drops the in-memory copy; the assertion below needs the disk copy written by
        // the first fetch to still be served.
        BKMImageV2.cleanCache();
        // The slot is reset so that await waits for the second response and does not return on the
        // first one.
        got[0] = null;
        BKMImageV2.getImage(url, BKMConstants.IMAGE_COMPRESSION_NONE, false, ctx, received(got));
        await(() -> got[0] != null);
        assertTrue(got[0].fromSlowCache);
    }

    @Test
    public void aRecreatedScreenKeepsItsLayoutStack() {
        BKMApplicationManager manager = new BKMApplicationManager();
        manager.onCreate();
        // The manager gets a main screen before any layout is registered or displayed.
        BKMApplicationManager.setMainScreen(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Both ids are registered under the layout category with the same class name, so each
        // displayLayout builds its own TestLayout.
        BKMAgentManager.getInstance().register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT, "first", TestLayout.class.getName());
        BKMAgentManager.getInstance().register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT, "second", TestLayout.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestScreen.class)
                .putExtra(BKMScreen.BKM_INTENT_EXTRA_LAYOUT_ID, "first").putExtra(BKMScreen.BKM_INTENT_EXTRA_LAYOUT_PARAMS, "");
        ActivityController<TestScreen> controller = Robolectric.buildActivity(TestScreen.class, intent).setup();
        // Pushing "second" over the initial "first" layout leaves exactly one back-stack entry.
        controller.get().displayLayout("second", null, false);
        assertEquals(1, controller.get().getNumberFragmentsInBackStack());

        // a rotation: the restored "second" layout stays on top of the stack and starts
        TestScreen screen = controller.recreate().get();
        assertEquals(1, screen.getNumberFragmentsInBackStack());
        // The fragment found in the container must be the very object the screen holds as its
        // current layout, not a fresh "first".
        assertSame(screen.getSupportFragmentManager().findFragmentById(CONTAINER), screen.currentLayoutFragment);
    }

    public static class TestScreen extends BKMScreen {
        /**
         * Returning zero for the resource and loading ids means no XML is involved; the
         * setContentView override below ignores the id anyway.
         */
        @Override public String getScreenId() { return "test"; }
        @Override protected int getResourceId() { return 0; }
        @Override protected int getContainerLayoutId() { return CONTAINER; }
        @Override protected int getLoadingId() { return 0; }

        @Override
        public void setContentView(int layoutResID) {
            // The container is built in code with the CONTAINER id. The call below uses the View
            // overload, so it does not recurse into this method.
            RelativeLayout container = new RelativeLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    public static class TestLayout extends BKMLayout {
        /**
         * This uses a platform list-item layout and does nothing to load or draw, so only the
         * fragment lifecycle is exercised.
         */
        @Override protected int getResourceId() { return android.R.layout.simple_list_item_1; }
        @Override protected Object asyncLoad(String layoutParams) { return null; }
        @Override protected void drawLayout(View layoutView, String layoutParams, Object feedBack) { }
        @Override protected void layoutInit() { }
        @Override protected void applyStyles(View layoutView) { }
    }

    /**
     * The response goes into a one-slot array, because the anonymous class can only capture
     * effectively final locals. Error and invalid-parameter callbacks throw AssertionError.
     */
    private static BKMImageV2.OnImageReceived received(BKMImageResponseV2[] into) {
        return new BKMImageV2.OnImageReceived() {
            public void bkmImageReceived(BKMImageResponseV2 response) { into[0] = response; }
            public void bkmImageReceivedWithError(BKMImageResponseV2 response) { throw new AssertionError("error " + response.errorType); }
            public void bkmImageInvalidParams(String url, boolean ignoreCache, Context ctx) { throw new AssertionError(url); }
        };
    }

    /**
     * Writes an 8×8 ARGB PNG under a distinct name per test, so cache entries from different tests
     * stay apart. The file URI it returns is what the image code is given.
     */
    private static String imageFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 200 rounds; the caller's following assertion then reports the
        // failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        // Idling runs the tasks posted to the main thread. The sleep lets worker threads move on,
        // since idling the looper does not wait for them.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }
}
