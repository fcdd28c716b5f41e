/*
 * Checks the ways ShowselfService gets started under Robolectric: the home screen's launch and the
 * boot broadcast. nextStarted pops the application's started-service queue until that service's
 * intent turns up. The foreground test feeds that intent into a built service, gives the activity
 * manager a task with HomeActivity on top, and reads the scheduled alarm after the foreground
 * broadcast. The boot test sends boot before and after the home screen has run, expecting the
 * service only the second time.
 */
package com.alsania.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's background service: the home screen starts it for a signed-in user, and once running
 * it answers the app's foreground broadcast by scheduling its notification alarm; the boot
 * receiver starts it for a stored user and not without one.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    @Test
    public void homeStartsTheServiceWhichSchedulesItsAlarmInTheForeground() throws Exception {
        AppStart.signIn("13800000051");
        Context app = RuntimeEnvironment.getApplication();
        new AppStart().launch(HomeActivity.class.getName());
        Intent started = nextStarted(ShowselfService.class);
        assertNotNull(started);

        // The activity manager is handed a running task with HomeActivity on top, which is the
        // state the foreground broadcast is sent in.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // create and startCommand run the service's lifecycle with the intent the home screen
        // sent, after which the service is the one the app instance holds.
        ServiceController<ShowselfService> service = Robolectric.buildService(ShowselfService.class, started).create().startCommand(0, 1);
        assertSame(service.get(), ShowSelfApp.getInstance().showselfService);
        app.sendBroadcast(new Intent("com.valsatia.action_enter_foreground"));
        // Idling delivers the broadcast to the running service before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals("com.valsatia.ui.mid_notification", shadowOf(alarm.operation).getSavedIntent().getAction());
        service.destroy();
        AppStart.settle();
    }

    @Test
    public void bootStartsTheServiceOnlyForAStoredUser() throws Exception {
        AppStart.signIn("13800000052");
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Before the home screen has run, boot starts no ShowselfService.
        assertNull(nextStarted(ShowselfService.class));

        new AppStart().launch(HomeActivity.class.getName());
        // Drains what the home launch started, so the next lookup sees only what boot started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(ShowselfService.class));
        AppStart.settle();
    }

    /**
     * Pops started-service intents in order and returns the first one for the given class. Intents
     * for other services, and any without a component, are consumed on the way, and null means the
     * queue ran out.
     */
    private static Intent nextStarted(Class<?> service) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) return i;
        }
        return null;
    }
}
