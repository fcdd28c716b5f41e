/*
 * Signs in and launches HomeActivity so a user is stored, drains the services that launch started,
 * then sends the boot broadcast and expects the next started service to be ShowselfService.
 */
package com.alsania.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** After the phone starts, ShowSelfReceiver (the manifest's boot receiver) starts the chat service for the stored user. */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {

    @Test
    public void bootStartsTheChatServiceForTheStoredUser() throws Exception {
        AppStart.signIn("13800000804");
        new AppStart().launch(HomeActivity.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ; // what the start itself started

        // This broadcast carries no package, unlike the ones in BackgroundServiceTest.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the receiver before the service queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Because the queue was drained first, this start is the receiver's and not one left from
        // the launch.
        assertEquals(ShowselfService.class.getName(), started.getComponent().getClassName());
        AppStart.settle();
    }
}
