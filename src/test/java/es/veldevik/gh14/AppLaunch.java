package es.veldevik.gh14;

import com.cyneza.mainlib.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a unit test (its name matches no Surefire pattern): the start command's body (stubs/run-app, through RunApp).
 * Starts the app against the backend stand-in, prints the texts of its first screen and writes
 * target/screenshots/start.png; with -Dapp.push=key=value,... it then delivers that push payload and prints and
 * shoots the screen it leads to (push.png). -Dapp.tablet=true starts it with tablet resources (sw600dp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        // The qualifiers are set before AppHarness.start() so that the activity is created with
        // them. sw800dp also matches the sw600dp resource folders.
        if (Boolean.getBoolean("app.tablet")) {
            RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        }
        ActivityController<MainActivity> controller = AppHarness.start();
        show(controller.get(), "start");

        String push = System.getProperty("app.push", "");
        if (!push.isEmpty()) {
            Map<String, String> payload = new LinkedHashMap<>();
            // Each pair splits at its first '=', so "a=b=c" gives key "a" and value "b=c". Values
            // cannot hold commas, a pair without '=' throws StringIndexOutOfBoundsException, and a
            // repeated key keeps its last value.
            for (String pair : push.split(",")) {
                int eq = pair.indexOf('=');
                payload.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            AppHarness.push(controller, payload);
            show(controller.get(), "push");
        }
    }

    private static void show(MainActivity activity, String name) throws Exception {
        System.out.println("---- screen: " + name);
        for (String text : AppHarness.visibleTexts(activity)) {
            System.out.println(text);
        }
        System.out.println("---- screenshot: " + AppHarness.screenshot(activity, name).getAbsolutePath());
    }
}
