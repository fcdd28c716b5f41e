/*
 * Checks two effects of leaving or re-entering the app's screens, each set up by editing the test
 * server's constants resource and raising its resourceVersion. Afterwards the change is reverted
 * in a finally block. The home() helper reaches the home screen through the loading screen.
 * Stopping home must switch the launcher aliases to the one named by app.icon. Resuming with an
 * invitation code on the clipboard must show the invitation page, opened with the code and the
 * user's uid.
 */
package com.alsania.ui;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alsania.h5notice.H5NotificationDialog;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen callbacks that ShowSelfApp registers: leaving the home screen switches the launcher
 * icon to the one the server names; a screen coming to the front with an invitation code on the
 * clipboard opens the server's invitation page for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleCallbacksTest {

    @Test
    public void leavingTheHomeScreenSwitchesToTheServersIcon() throws Exception {
        AppStart.signIn("13807000001");
        ApiServer server = AppStart.server();
        // The shipped app.icon row with value default must be in the list: indexOf finds it by
        // equality, and set would fail on -1.
        List<Map<String, Object>> constants = server.store.resources.get("constants");
        Map<String, Object> shipped = Map.of("key", "app.icon", "value", "default");
        int at = constants.indexOf(shipped);
        constants.set(at, Map.of("key", "app.icon", "value", "ndsd"));
        // Raising resourceVersion makes the resources count as changed, so the app sees the new
        // app.icon value.
        server.store.resourceVersion++;
        try {
            ActivityController<HomeActivity> home = home();
            // Pausing and stopping the home screen is the leaving that triggers the icon switch.
            home.pause().stop();

            Application app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            // The NDSD alias is enabled while the other three, the default LoadingActivity among
            // them, are disabled; the chosen name is also stored under curIcon.
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    pm.getComponentEnabledSetting(new ComponentName(app, "com.alsania.ui.LoadingActivityNDSD")));
            for (String off : new String[]{"com.alsania.ui.LoadingActivity", "com.alsania.ui.LoadingActivityHJSP", "com.alsania.ui.LoadingActivityYXC"}) {
                assertEquals(off, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, off)));
            }
            assertEquals("ndsd", SPUtils.getInstance().getString("curIcon"));
            // the launcher now shows the one icon, which still opens the loading screen
            List<ResolveInfo> icons = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
            assertEquals(1, icons.size());
            assertEquals("com.alsania.ui.LoadingActivityNDSD", icons.get(0).activityInfo.name);
            assertEquals(LoadingActivity.class.getName(), icons.get(0).activityInfo.targetActivity);
            AppStart.settle();
        } finally {
            // Restoring the row and bumping the version again puts the default icon back for the
            // tests that follow.
            constants.set(at, shipped);
            server.store.resourceVersion++;
            SPUtils.getInstance().remove("curIcon", true); // kept by utilcode for the JVM's later tests
        }
    }

    @Test
    public void invitationCodeOnTheClipboardOpensTheInvitationPage() throws Exception {
        AppStart.signIn("13807000002");
        ApiServer server = AppStart.server();
        // The list is created when missing; a CopyOnWriteArrayList allows rows to be added and
        // removed while the app may be iterating over it.
        List<Map<String, Object>> constants = server.store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>());
        String page = server.url() + "/h5/invite.html";
        List<Map<String, Object>> rows = List.of(Map.of("key", "invite.code.redirection.enable", "value", "1"),
                Map.of("key", "invite.code.redirection.url", "value", page));
        // Two rows switch invitation redirection on and point it at a page on the test server.
        constants.addAll(rows);
        server.store.resourceVersion++;
        try {
            ActivityController<HomeActivity> home = home();
            // Two seconds of looper time let the home screen's start-up run. With no code on the
            // clipboard yet, the invitation dialog must still be closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            H5NotificationDialog invite = H5NotificationDialog.getInstance();
            assertTrue(!invite.dialogIsShowing());

            ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
            // The code follows the x$$ marker in the clip text, so K7Q2 is expected as code=K7Q2
            // in the page's URL.
            clipboard.setPrimaryClip(ClipData.newPlainText("", "join me x$$K7Q2"));
            home.pause().resume(); // the user comes back to the app
            // 1100 ms of looper time lets the delayed work run that the resume starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

            assertTrue(invite.dialogIsShowing());
            android.webkit.WebView web = WebPagesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            String loaded = shadowOf(web).getLastLoadedUrl();
            int showId = server.store.findPhone(86, "13807000002", false).uid;
            // The loaded URL is the configured page with the code, then the user's uid as showId,
            // then more parameters after a trailing ampersand.
            assertTrue(loaded, loaded.startsWith(page + "?code=K7Q2&showId=" + showId + "&"));
            assertEquals("", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText())); // used once
            ShadowDialog.getLatestDialog().dismiss();
            AppStart.settle();
        } finally {
            constants.removeAll(rows);
            server.store.resourceVersion++;
        }
    }

    /** The home screen that the loading screen opens for the signed-in user, to be paused and stopped. */
    private static ActivityController<HomeActivity> home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity loading = new AppStart().launch(LoadingActivity.class.getName());
        // Polls up to 40 times, each with 500 ms of looper time and 50 ms of real sleep, because
        // the loading screen waits for server answers. The next screen may be recorded on the
        // application or on the loading activity, so both queues are checked.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(loading).getNextStartedActivity();
            if (next != null) {
                // The first screen the loading screen starts must be the home screen; if none
                // starts, the helper fails with an error.
                assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(HomeActivity.class, next).setup();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the loading screen opened no screen");
    }
}
