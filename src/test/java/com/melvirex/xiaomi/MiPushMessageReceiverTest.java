/*
 * Each test signs in, launches the home screen, then sends an explicit broadcast to
 * MiPushMessageReceiver and idles the main looper so the receiver runs before the assertions. The
 * first sends the payload as a content extra and reads notification id 1. It checks the title,
 * that the saved intent carries the link under skipTypeKey, and that this intent resolves to
 * SJPushHelperActivity. The second sends a regId extra and reads it back from the PushManager
 * singleton.
 */
package com.melvirex.xiaomi;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.melvirex.SJPushHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import push.PushManager;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xiaomi push: the SDK hands its events to the app's receiver as broadcasts. A pass-through message
 * with the app's JSON becomes a notification whose tap carries the link to the app's push helper;
 * a registration result gives PushManager its id.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    @Test
    public void passThroughMessageBecomesNotificationCarryingTheLink() throws Exception {
        AppStart.signIn("13791000001");
        new AppStart().launch(HomeActivity.class.getName());
        Application app = RuntimeEnvironment.getApplication();

        String link = "showself://webview/Notice/http://127.0.0.1/mi-notice";
        // The intent names the receiver class, so only that receiver gets this broadcast.
        app.sendBroadcast(new Intent(app, MiPushMessageReceiver.class).putExtra("content",
                "{\"title\":\"Live now\",\"body\":\"Anna started a show\",\"skipLink\":\"" + link + "\"}"));
        // Broadcasts are delivered on the main looper; without idling it the receiver would not
        // have run yet.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by id 1, so the receiver must post the notification under that id.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Live now", shadowOf(notification).getContentTitle().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(link, opened.getStringExtra(PushManager.skipTypeKey));
        // Resolving the saved intent against the manifest shows which activity a tap would open.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(opened, 0);
        assertEquals(SJPushHelperActivity.class.getName(), found.get(0).activityInfo.name);
        AppStart.settle();
    }

    @Test
    public void registrationResultGivesPushManagerItsId() throws Exception {
        AppStart.signIn("13791000002");
        new AppStart().launch(HomeActivity.class.getName());
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(app, MiPushMessageReceiver.class).putExtra("regId", "mi-reg-1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("mi-reg-1", PushManager.getInstance().regId);
        AppStart.settle();
    }
}
