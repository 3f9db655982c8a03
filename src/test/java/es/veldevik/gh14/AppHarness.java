package es.veldevik.gh14;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.settings.Configuration;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

import es.veldevik.gh14.backend.BackendServer;

import java.io.File;
import java.nio.file.Paths;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test-side host: starts the backend stand-in on a free port, points the app's Configuration at it and starts
 * MainActivity as Android does (ApplicationManager is the Application of the manifest); then lets the main looper
 * and the app's background work run until the screen settles. No app logic here.
 */
public final class AppHarness {

    /**
     * Only one backend runs at a time, shared by all tests in the JVM.
     */
    private static BackendServer backend;

    private AppHarness() {
    }

    /** Starts the backend stand-in on stubs/backend/data (with the named data variants) and points the app at it. */
    public static String startBackend(String... variants) throws Exception {
        // The previous backend is stopped first, so its server doesn't stay up beside the new one.
        if (backend != null) {
            backend.stop();
        }
        backend = new BackendServer();
        // Port 0 lets the server pick a free port. The returned base URL carries it.
        String baseUrl = backend.start(Paths.get("stubs/backend/data"), 0, variants);
        Configuration.getInstance().defaultUrl = baseUrl;
        return baseUrl;
    }

    /** The running backend stand-in (its request counts). */
    public static BackendServer backend() {
        return backend;
    }

    /** Starts the backend (with the named data variants) and MainActivity; returns once its first screen has settled. */
    public static ActivityController<MainActivity> start(String... variants) throws Exception {
        startBackend(variants);
        // a device has an id (the ad requests hash it); Robolectric's has none. No Google Play services here:
        // the advertising-id service can't be bound
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5c7e2f1a9b3d4e60");
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // visible() attaches the window. Without it, collect() finds no shown views and settle()
        // sees no texts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        settle(controller.get());
        return controller;
    }

    /** As start, then signs a Gigya user in through the stand-in's test call (the Cerbero token asks for one). */
    public static ActivityController<MainActivity> startSignedIn(String... variants) throws Exception {
        ActivityController<MainActivity> controller = start(variants);
        GSAPI.signInForTest(new GSObject("{\"UID\":\"gh14-user\",\"UIDSignature\":\"sig\",\"signatureTimestamp\":\"1709942340\"}"));
        settle(controller.get());
        return controller;
    }

    /** The error IMA reports for an ad request when no ad server answers (none does here). */
    public static AdErrorEvent noAdServer() {
        return new AdErrorEvent() {
            @Override
            public AdError getError() {
                // A load timeout is what IMA reports when no ad server answers.
                return new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_LOAD_TIMEOUT, "no ad server");
            }

            @Override
            public Object getUserRequestContext() {
                return null;
            }
        };
    }

    /** Delivers a push notification payload to the running MainActivity, as Accengage does, and lets it settle. */
    public static void push(ActivityController<MainActivity> controller, Map<String, String> payload) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : payload.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        // The payload bundle goes under Accengage's extra. newIntent delivers it to the running
        // activity.
        controller.newIntent(new Intent().putExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD", bundle));
        settle(controller.get());
    }

    /** Opens the menu item of a layout, as a tap in the menu does, and taps the first item of its list. */
    public static void tapFirstItemOf(MainActivity activity, String layoutId) {
        ApplicationManager app = ApplicationManager.getInstance();
        app.navigate(app.getMenuItemForLayout(layoutId));
        settle(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null if position 0 isn't laid out, and this line
        // then throws NullPointerException.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Runs the main looper (and the app's own threads, in real time) until the visible texts stop changing. */
    public static void settle(Activity activity) {
        // Each round advances looper time by 100 ms and then sleeps 50 ms of real time. Texts
        // unchanged for over 2 s of real time count as settled, with an overall cap of 30 s.
        long start = System.currentTimeMillis();
        long stableSince = start;
        String last = null;
        while (System.currentTimeMillis() - start < 30_000) {
            // idleFor moves the looper clock forward, so delayed posts run too, not just those
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = visibleTexts(activity).toString();
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 2_000) {
                return;
            }
            try {
                // The real-time sleep lets the app's background threads make progress.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller before giving up.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // This only prints and does not throw. The caller's assertions are what fail.
        System.out.println("AppHarness: the screen did not settle in 30 s; last: " + last);
    }

    /** Runs the main looper (and the app's own threads, in real time) until the condition holds or millis are over. */
    public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The loop runs at most millis / 20 rounds, e.g. 1000 → 50, checking the condition before
        // each one. Below 20 ms it runs none. Real time can exceed millis, since idle() takes time
        // too.
        for (long i = 0; i < millis / 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The texts the screen shows, view by view in tree order: "Class #id: text". */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The visible texts of the views whose id starts with one of the prefixes, as "id: text". */
    public static List<String> shown(Activity activity, String... idPrefixes) {
        List<String> found = new ArrayList<>();
        for (String text : visibleTexts(activity)) {
            // With no '#', indexOf gives -1 and the whole entry is kept. A '#' inside the text
            // itself also cuts there. A text matching several prefixes is added once per prefix.
            String idAndText = text.substring(text.indexOf('#') + 1);
            for (String prefix : idPrefixes) {
                if (idAndText.startsWith(prefix)) {
                    found.add(idAndText);
                }
            }
        }
        return found;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or off-screen views are skipped together with their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only positive ids get a name. View.NO_ID is -1.
            String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            texts.add(view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the activity's window. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1×1, because createBitmap throws on a zero size, as happens before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under target/ relative to the working directory.
        File out = new File("target/screenshots", name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
