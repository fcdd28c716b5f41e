/*
 * Drives the push entry points directly. HwSJPushService is started with an Intent carrying either
 * a JSON data payload or only a token, and OppoPushHelperActivity is created with a link extra.
 * PushPrefs.setAction comes first in the link tests because the notification's content intent and
 * the helper's started intent are expected to carry that saved action. Their skipTypeKey extra
 * must hold the link given as skipLink or under skipLinkKey. A payload whose icon cannot be
 * fetched must still give a notification, so that test waits instead of asserting at once.
 */
package com.melvirex;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melvirex.hw.HwSJPushService;
import com.melvirex.oppo.OppoPushHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import push.PushManager;
import push2.PushPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A vendor push reaches the app: it becomes a notification, and opening it hands the link on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageTest {

    @Test
    public void dataPushBecomesNotificationCarryingTheLink() {
        Context context = RuntimeEnvironment.getApplication();
        // Saved before the push arrives, since the assertions below expect the opened intent to
        // use exactly this action.
        PushPrefs.setAction(context, "com.valsatia.ui.PUSH");
        Intent push = new Intent(context, HwSJPushService.class)
                .putExtra("from", "hms")
                .putExtra("data", "{\"title\":\"Live now\",\"body\":\"Anna started a show\",\"skipLink\":\"room://42\"}");
        // The controller calls create and then the command handler directly on the test thread,
        // with flags 0 and start id 1.
        Robolectric.buildService(HwSJPushService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so the payload neither failed to post nor posted twice.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Live now", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent gives the Intent the PendingIntent was built from, so its action and
        // extras are checked without sending it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.valsatia.ui.PUSH", opened.getAction());
        assertEquals("room://42", opened.getStringExtra(PushManager.skipTypeKey));
    }

    @Test
    public void pushWhoseImageCannotBeLoadedStillBecomesNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PushPrefs.setAction(context, "com.valsatia.ui.PUSH");
        // The icon URL points at a local address the test expects to be unreachable, while the
        // rest of the payload is valid.
        Intent push = new Intent(context, HwSJPushService.class)
                .putExtra("from", "hms")
                .putExtra("data", "{\"title\":\"Live now\",\"body\":\"Anna started a show\",\"iconUrl\":\"http://127.0.0.1:9/gone.png\",\"skipLink\":\"room://42\"}");
        Robolectric.buildService(HwSJPushService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits rather than asserting at once, because the notification may be posted only after
        // the image attempt ends.
        AppStart.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Live now", shadowOf(notification).getContentTitle().toString());
        assertEquals("room://42", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(PushManager.skipTypeKey));
    }

    @Test
    public void helperActivityHandsTheLinkToTheSavedAction() {
        Context context = RuntimeEnvironment.getApplication();
        PushPrefs.setAction(context, "com.valsatia.ui.PUSH");
        Intent clicked = new Intent(context, OppoPushHelperActivity.class).putExtra(PushManager.skipLinkKey, "room://7");
        // Only create runs; the helper must start the next activity within it for the read below
        // to find one.
        OppoPushHelperActivity activity = Robolectric.buildActivity(OppoPushHelperActivity.class, clicked).create().get();

        // The link goes in under skipLinkKey and must come out under skipTypeKey, together with
        // the saved action.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsatia.ui.PUSH", next.getAction());
        assertEquals("room://7", next.getStringExtra(PushManager.skipTypeKey));
    }

    @Test
    public void tokenOnlyPushRegistersAndPostsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // The start intent carries only a token extra and no data payload.
        Robolectric.buildService(HwSJPushService.class, new Intent(context, HwSJPushService.class).putExtra("token", "t1"))
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // The token is read back from the PushManager singleton.
        assertEquals("t1", PushManager.getInstance().regId);
    }
}
