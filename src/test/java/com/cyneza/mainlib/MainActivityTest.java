/*
 * Drives MainActivity end to end under Robolectric through AppHarness, which starts the activity
 * against a local backend scenario. The tests assert on what the screen shows rather than on
 * internal state. Most tests start from AppHarness.start and then act through clicks,
 * ApplicationManager navigation calls, deep links or pushes. They call AppHarness.settle after
 * each action so that pending work has run before anything is read. The private helpers do most of
 * the checking: assertShows searches the harness text dump, assertShowsLayout reads the fragment
 * in the main container, and menuItem looks entries up in the loaded microsite menu, so menuItem
 * works only after a start has loaded that menu.
 */
package com.cyneza.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.app.AppService;
import com.cyneza.app.AppServiceCallback;
import com.cyneza.beans.MenuItem;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.LVMenuHelper;
import com.cyneza.managers.layout.BasicLayoutFragment;
import com.cyneza.navigationbar.di.NavBarInjector;
import com.cyneza.settings.Configuration;
import com.cyneza.settings.SettingsActivity;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, its error and version-block branches, menu, navigation bar, links, push, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Visible text in the form AppHarness.visibleTexts reports it, a view's type and id followed
     * by its text; finding it in the dump is how the tests tell that the home is on screen.
     */
    private static final String HIGHLIGHT = "TextView #title_high_simple: Hugo gana la prueba semanal y se libra de la nominación";
    /**
     * Text of one entry of the news list, used as the sign that the news list layout is showing.
     */
    private static final String NEWS_IN_LIST = "Lucía y Marcos, nominados de la semana";

    @Test
    public void startShowsTheHomeWithThePhoneMenuAndTheNavigationBar() throws Exception {
        // start() with no scenario name serves the default backend answers, under which the home,
        // the menu and the four-item bar are all present.
        MainActivity activity = AppHarness.start().get();
        assertShows(activity, HIGHLIGHT);

        // The menu panel opens on this tap; settling first lets the recycler bind its rows before
        // menuTitles reads them.
        activity.findViewById(R.id.menu_clickable_area).performClick();
        AppHarness.settle(activity);
        List<String> menu = menuTitles(activity);
        assertTrue(menu.contains("Noticias"));
        // The phone menu must leave this entry out while still holding the news entry.
        assertFalse(menu.contains("Equipos"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_navigation_bar).getVisibility());
        // Counts the item views inside the bar's first child, as navigationItems returns them.
        assertEquals(4, navigationItems(activity).getChildCount());
    }

    @Test
    public void aConfigWithoutMenuShowsTheErrorScreenAndRefreshRetries() throws Exception {
        // The named scenario serves a configuration without a menu, so loading stops at the error
        // screen.
        MainActivity activity = AppHarness.start("config-error").get();
        // The label is compared in the same "TextView #id: text" form that the harness dump uses.
        assertTrue(AppHarness.visibleTexts(activity).contains(
                "TextView #mobile_app_message_label: " + activity.getString(R.string.error_message_microsite)));

        assertRefreshBringsBackTheHome(activity);
    }

    @Test
    public void aNewerMandatoryVersionBlocksTheApp() throws Exception {
        MainActivity activity = AppHarness.start("version-block").get();
        // getLatestAlertDialog returns the last dialog shown, and its title must be the block
        // message.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.version_block_alert), dialog.getTitle().toString());
        // The home highlight must be absent, so the block stops the start before the home is
        // built.
        assertFalse(AppHarness.visibleTexts(activity).contains(HIGHLIGHT));
    }

    @Test
    public void aMenuTapNavigatesToTheItemsLayout() throws Exception {
        MainActivity activity = AppHarness.start().get();
        activity.findViewById(R.id.menu_clickable_area).performClick();
        AppHarness.settle(activity);
        RecyclerView recycler = activity.findViewById(R.id.recycler_menu);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, and
        // menuTitles leaves the recycler scrolled to its last row, so the row is scrolled back
        // into view and settled before its holder is used.
        int news = menuTitles(activity).indexOf("Noticias");
        recycler.scrollToPosition(news);
        AppHarness.settle(activity);
        recycler.findViewHolderForAdapterPosition(news).itemView.performClick();
        AppHarness.settle(activity);
        assertShows(activity, NEWS_IN_LIST);
    }

    @Test
    public void aNavigationBarTapNavigates() throws Exception {
        MainActivity activity = AppHarness.start().get();
        // Index 1 is the second bar item, which the default backend points at the news list.
        navigationItems(activity).getChildAt(1).performClick();
        AppHarness.settle(activity);
        assertShows(activity, NEWS_IN_LIST);
    }

    @Test
    public void aMenuItemWithAMessageShowsTheApplicationMessage() throws Exception {
        MainActivity activity = AppHarness.start().get();
        // Navigates directly with the menu entry whose id is 64915; that entry carries an
        // application message instead of a layout.
        ApplicationManager.getInstance().navigate(menuItem("64915"));
        AppHarness.settle(activity);
        assertShows(activity, "Las encuestas abrirán durante la próxima gala.");
    }

    @Test
    public void theSettingsItemOpensSettingsActivity() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager.getInstance().navigate(menuItem("64918"));
        // The settings entry starts an activity rather than swapping a fragment, so the test reads
        // it from the shadow's queue of started intents; LayoutFactoryTest pins that the settings
        // layout id has no fragment.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void deepLinksLeadWhereTheirPathSays() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager app = ApplicationManager.getInstance();

        app.navigateUrl("bkm://navigation/nav?navid=64915", true);
        AppHarness.settle(activity);
        assertShows(activity, "Las encuestas abrirán");

        // The %20 in datas is decoded, so the panel shows the words separated by a space.
        app.navigateUrl("bkm://navigation/panel?lid=777&datas=Vuelve%20pronto", true);
        AppHarness.settle(activity);
        assertShows(activity, "Vuelve pronto");

        app.navigateUrl("bkm://navigation/content?cid=MDSNWS20240311_0002", true);
        AppHarness.settle(activity);
        // A content link opens layout "6" with the content id as the fragment's datas.
        assertShowsLayout(activity, "6", "MDSNWS20240311_0002");

        // A link with a web scheme leaves the app as an ACTION_VIEW intent that carries the same
        // address.
        app.navigateUrl("https://www.example.org/gh14", true);
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.org/gh14", outside.getDataString());
    }

    @Test
    public void aPushNotificationNavigatesToItsContent() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.start();
        // AppHarness.push delivers a notification payload to the running activity; its contentId
        // key leads to the same layout as a content link.
        AppHarness.push(controller, Collections.singletonMap("contentId", "MDSNWS20240311_0002"));
        assertShowsLayout(controller.get(), "6", "MDSNWS20240311_0002");
    }

    @Test
    public void backGoesThroughTheStackThenHomeThenLeaves() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager app = ApplicationManager.getInstance();
        // Entry 64902 opens the news list, the first screen pushed on top of the home.
        app.navigate(menuItem("64902"));
        AppHarness.settle(activity);
        app.navigateContent("MDSNWS20240310_0001", false);
        AppHarness.settle(activity);
        assertShowsLayout(activity, "6", "MDSNWS20240310_0001");

        // Each back press pops one level: content to list, then list to home, and from the home
        // the activity finishes.
        activity.onBackPressed();
        AppHarness.settle(activity);
        assertShows(activity, NEWS_IN_LIST);

        activity.onBackPressed();
        AppHarness.settle(activity);
        assertShows(activity, HIGHLIGHT);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The backend is back: the error screen's refresh button loads the app again, up to the home. */
    private static void assertRefreshBringsBackTheHome(MainActivity activity) throws Exception {
        // Starting the backend first is what lets the retried load succeed; the click then reruns
        // the load from the error screen.
        AppHarness.startBackend();
        activity.findViewById(R.id.mobile_app_message_refresh_button).performClick();
        AppHarness.settle(activity);
        assertShows(activity, HIGHLIGHT);
    }

    private static void assertShows(MainActivity activity, String text) {
        // The whole dump is passed as the assertion message so that a failure shows everything
        // that was visible. Matching is by substring, so a prefix of a text is enough, as the
        // deep-link test relies on.
        String texts = AppHarness.visibleTexts(activity).toString();
        assertTrue(texts, texts.contains(text));
    }

    private static void assertShowsLayout(MainActivity activity, String layoutId, String datas) {
        // Only the fragment currently in main_fragment_container is read; a fragment of another
        // type there throws ClassCastException instead of failing the assert.
        BasicLayoutFragment shown = (BasicLayoutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertEquals(layoutId, shown.layoutId);
        assertEquals(datas, shown.datas);
    }

    @Test
    public void aMenuItemWithoutImageHasNoImageUrl() throws Exception {
        // The start is still needed, because menuItem reads the menu that the start loads.
        AppHarness.start();
        assertNull(menuItem("64903").getImageUrl());
    }

    private static ViewGroup navigationItems(MainActivity activity) {
        // The bar's item views are children of its first child, not of the bar itself.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_navigation_bar)).getChildAt(0);
    }

    private static MenuItem menuItem(String navigationId) {
        // Only the top-level navigationChilds are searched, so entries nested deeper are not
        // found. An entry with a null navigationId throws NullPointerException here.
        for (MenuItem item : ApplicationManager.getInstance().getDataManager().getMicroSite(false).menu.navigationChilds) {
            if (item.navigationId.equals(navigationId)) {
                return item;
            }
        }
        // Fails the test with the missing id instead of returning null to the caller.
        throw new AssertionError("no menu item " + navigationId);
    }

    private static List<String> menuTitles(MainActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_menu);
        List<String> titles = new java.util.ArrayList<>();
        // Titles come back in adapter order, so indexOf gives an adapter position that
        // scrollToPosition accepts.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                // Rows outside the laid-out window have no holder, and scrolling then settling
                // binds the row. The recycler is left scrolled to the last row.
                recycler.scrollToPosition(i);
                AppHarness.settle(activity);
                holder = recycler.findViewHolderForAdapterPosition(i);
            }
            assertNotNull(holder);
            // Reads the title view of each row; a row without title_menu_holder throws
            // NullPointerException.
            titles.add(((TextView) holder.itemView.findViewById(R.id.title_menu_holder)).getText().toString());
        }
        return titles;
    }

    @Test
    public void noNetworkAtLoadShowsTheErrorScreenAndRefreshRetries() throws Exception {
        MainActivity activity = AppHarness.start().get();
        // Stops the backend after a successful start and forces a reload, so the error screen
        // comes from a failed network load rather than from a bad configuration as in the
        // config-error test.
        AppHarness.backend().stop();
        ApplicationManager.getInstance().reloadMicrosite();
        AppHarness.settle(activity);
        assertShows(activity, "TextView #mobile_app_message_label: " + activity.getString(R.string.error_message_microsite));

        assertRefreshBringsBackTheHome(activity);
    }

    @Test
    public void aVersionBlockLinkWithoutStoreUrlShowsItsMessage() throws Exception {
        MainActivity activity = AppHarness.start().get();
        // lid 50 opens the version-block panel; with no store address the dialog shows the decoded
        // datas as its message.
        ApplicationManager.getInstance().navigateUrl("bkm://navigation/panel?lid=50&datas=Actualiza%20la%20app", true);
        AppHarness.settle(activity);
        assertEquals("Actualiza la app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aMenuItemWithAnInternalGhLinkFollowsIt() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager.getInstance().navigate(new MenuItem("Encuestas#mobile", "1", "gh://navigation/nav?navid=64915"));
        AppHarness.settle(activity);
        assertShows(activity, "Las encuestas abrirán");
    }

    @Test
    public void theMenuShowsNoTestEntryAndAReloadedNavigationBarNoDuplicates() throws Exception {
        MainActivity activity = AppHarness.start().get();
        activity.findViewById(R.id.menu_clickable_area).performClick();
        AppHarness.settle(activity);
        assertFalse(menuTitles(activity).contains("Directo Pruebas"));

        // Binds the bar presenter a second time; the count must stay 4, so a rebind replaces the
        // items instead of appending to them.
        NavBarInjector.getInstance(activity).provideNavBarPresenter().bind(activity);
        AppHarness.settle(activity);
        assertEquals(4, navigationItems(activity).getChildCount());
    }

    @Test
    public void theMenuItemOfALayoutIsTheOneOfTheDevice() {
        MenuItem menu = new MenuItem();
        // Both children share the looked-up value "1" and differ only in their #mobile and #tablet
        // name suffix.
        menu.navigationChilds = Arrays.asList(new MenuItem("Inicio#mobile", "1", null), new MenuItem("Inicio#tablet", "1", null));
        // The boolean chooses the device: true returns the #mobile entry and false returns the
        // #tablet one.
        assertEquals("Inicio#mobile", LVMenuHelper.getMenuItemForLayoutContentsFromMenu("1", null, true, menu).name);
        assertEquals("Inicio#tablet", LVMenuHelper.getMenuItemForLayoutContentsFromMenu("1", null, false, menu).name);
    }

    @Test
    public void anAppConfigAnsweredWithAnErrorStatusIsAnError() throws Exception {
        AppHarness.startBackend();
        Configuration.getInstance().defaultUrl += "/gone"; // nothing is stored there
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The callback may run on another thread, so results go into a blocking queue that the
        // test thread waits on.
        new AppService(new OkHttpClient()).getApp(new AppServiceCallback() {
            @Override public void onSuccess(String jsonData) { results.add("onSuccess"); }
            @Override public void onError(String error) { results.add("onError"); }
        });
        // poll returns null after 10 seconds with no callback, which fails the assert just as an
        // onSuccess would.
        assertEquals("onError", results.poll(10, TimeUnit.SECONDS));
    }
}
