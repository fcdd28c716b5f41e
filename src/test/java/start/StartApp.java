/*
 * Reads the app class and the launcher activity from the manifest and checks that they and HOME
 * can be loaded. If any is missing it exits with status 1. Otherwise it runs Body through
 * Robolectric and exits with status 1 on any test failure, else 0. Body signs in, launches HOME,
 * advances the main looper one second, then prints each opened screen and the view tree and writes
 * the PNG.
 */
package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): starts the program under Robolectric from the manifest's launcher
 * activity, follows it to the home screen, prints that screen's view tree and writes
 * target/start-screen.png. While the start's classes are not in the build, it says which are
 * missing and stops.
 */
public class StartApp {
    static final String HOME = "com.alsania.ui.HomeActivity";

    public static void main(String[] args) throws Exception {
        String manifest = Files.readString(Path.of("src/main/AndroidManifest.xml"));
        // Takes the first android:name inside the <application> tag; with no match, "?" is checked
        // instead and reported as not in the build.
        Matcher app = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        // Matches only an activity whose first intent-filter element is the MAIN action.
        Matcher launcher = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*"
                + "<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        boolean ready = true;
        for (String name : new String[] {app.find() ? app.group(1) : "?", launcher.find() ? launcher.group(1) : "?", HOME}) {
            boolean in = inBuild(name);
            System.out.println("start: " + name + (in ? " is in the build" : " is not in the build yet (left-out.txt)"));
            // Stays false after any missing name, but the loop still reports all three.
            ready &= in;
        }
        if (!ready) {
            System.out.println("start: stopped before launching: the start's classes don't compile yet");
            System.exit(1);
        }
        // Runs Body directly with a Robolectric runner and no JUnit launcher; the notifier's only
        // listener reports failures.
        RobolectricTestRunner runner = new RobolectricTestRunner(Body.class);
        RunNotifier notifier = new RunNotifier();
        // A one-element array, so the anonymous listener can set it.
        final boolean[] failed = {false};
        notifier.addListener(new RunListener() {
            @Override
            public void testFailure(Failure failure) {
                failed[0] = true;
                System.out.println("start: failed: " + failure.getTrace());
            }
        });
        runner.run(notifier);
        System.exit(failed[0] ? 1 : 0);
    }

    static boolean inBuild(String name) {
        try {
            // Loads the class without running its static initializers; a LinkageError counts as
            // absent too.
            Class.forName(name, false, StartApp.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Body {
        @Test
        public void start() throws Exception {
            AppStart.signIn("13800000001");
            AppStart start = new AppStart();
            Activity screen = start.launch(HOME);
            // the home screen's first second: its bottom bar shows 180 ms after it opens
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            for (Activity a : start.chain) System.out.println("start: opened " + a.getClass().getName());
            System.out.println(AppStart.viewTree(screen));
            File png = new File("target/start-screen.png");
            AppStart.writePng(screen, png);
            System.out.println("start: wrote " + png);
        }
    }
}
