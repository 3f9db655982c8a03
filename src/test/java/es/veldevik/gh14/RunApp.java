package es.veldevik.gh14;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Plain main for stubs/run-app: runs AppLaunch once through JUnitCore, then exits the JVM
 * (Robolectric's main thread is not a daemon and would keep exec:java waiting).
 */
public final class RunApp {
    public static void main(String[] args) {
        // A value given with -D is kept; otherwise Robolectric instruments the Android jars itself
        // at run time.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AppLaunch.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
