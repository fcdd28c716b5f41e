/*
 * Three Robolectric tests drive a signed-in user into an expired session and watch what the app
 * does about it. Each one signs in, launches the home screen, then deletes that user's sessions
 * from the in-process server's store, so the session id the app still keeps is unknown to the
 * server. A request is then triggered. The main looper is polled until an activity start shows up,
 * or for a fixed time when none is expected. The two foreground tests put home at the top of the
 * ActivityManager task list. The background test sets ShowSelfApp's background flag and resets it
 * in a finally block.
 */
package com.alsania.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.login.LoginListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A session that the server no longer knows: the next request (the recharge screen's products)
 * gets the server's "session expired" answer, the app broadcasts it, and SessionExpiredReceiver
 * toasts the server's message, clears the stored log-in and opens the log-in list; while the app
 * is in the background it leaves the log-in as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {

    @Test
    public void expiredSessionLeadsToTheLoginList() throws Exception {
        AppStart.signIn("13800000062");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The app holds a session id before expiry, so the later null check proves it was cleared
        // and was not just missing.
        assertNotNull(home.getSharedPreferences("login_info", 0).getString("sessionId", null));
        ApiServer server = AppStart.server();
        int uid = server.store.findPhone(86, "13800000062", false).uid;
        // Every session entry mapped to this uid goes, however many the sign-in and launch opened;
        // the app's stored copy is left alone.
        server.store.sessions.values().removeIf(u -> u == uid);
        // Drops the starts queued by the launch, so the polling below only sees an activity
        // started because of the expiry.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the app is in front, as the phone's task list tells
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // setup() runs the products screen through create, start and resume, which is what sends
        // the request that now meets the expired session.
        Robolectric.buildActivity(ProductsActivity.class, new Intent(home, ProductsActivity.class)).setup();
        Intent next = null;
        // At most 60 rounds, each moving the main looper 250 ms and sleeping 50 ms of real time so
        // the network thread can answer; that is at most 15 s of looper time, and the loop ends at
        // the first started activity.
        for (int i = 0; i < 60 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginListActivity.class.getName(), next.getComponent().getClassName());
        // The toast carries the server's own text for this answer.
        assertEquals("登录已过期，请重新登录", AppStart.toastText());
        assertNull(home.getSharedPreferences("login_info", 0).getString("sessionId", null));
    }

    /**
     * An HttpClient2 request (the video tab's feed) answered "session expired" goes through
     * AppSettings' callback, which ShowSelfApp set: it broadcasts (message "请稍后重试"), and the log-in list opens.
     */
    @Test
    public void expiredSessionOnAnHttpClient2RequestLeadsToTheLoginList() throws Exception {
        AppStart.signIn("13800009141");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer server = AppStart.server();
        int uid = server.store.findPhone(86, "13800009141", false).uid;
        server.store.sessions.values().removeIf(u -> u == uid);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // Opening the video tab loads its feed through HttpClient2, which takes a different route
        // from the products request above.
        home.findViewById(com.alsania.ui.R.id.tab_video).performClick();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginListActivity.class.getName(), next.getComponent().getClassName());
        boolean told = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // `told` ends true if any broadcast sent during the test has both the action and this
            // message; other broadcasts do not reset it.
            told |= "VALSATIA_SESSION_EXPIRED_ACTION".equals(sent.getAction()) && "请稍后重试".equals(sent.getStringExtra("message"));
        }
        assertTrue(told);
        assertNull(home.getSharedPreferences("login_info", 0).getString("sessionId", null));
        AppStart.settle();
    }

    @Test
    public void inTheBackgroundTheLoginStays() throws Exception {
        AppStart.signIn("13800000071");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ApiServer server = AppStart.server();
        int uid = server.store.findPhone(86, "13800000071", false).uid;
        server.store.sessions.values().removeIf(u -> u == uid);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The products request is sent here, before the background flag is set, so the answer
        // arrives while the app counts as in the background.
        Robolectric.buildActivity(ProductsActivity.class, new Intent(home, ProductsActivity.class)).setup();
        // the user leaves the app before the answer comes
        com.alsania.ui.ShowSelfApp.setAppInBackground(true);
        try {
            // There is no early exit, because success means nothing happens: all 20 rounds (5 s of
            // looper time) run before the checks.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
            }
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertNotNull(home.getSharedPreferences("login_info", 0).getString("sessionId", null));
        } finally {
            // The flag is static, so resetting it stops later tests in the same JVM from starting
            // in the background.
            com.alsania.ui.ShowSelfApp.setAppInBackground(false);
        }
    }
}
