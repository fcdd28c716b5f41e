package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.alsania.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The old recorder (nothing in the app opens it), opened with the extras it reads on a phone with
 * its storage mounted: a tap starts recording into the media folder, the timer counts, and a tap
 * after the first seconds stops it and hands the clip to the preview; back once a clip is being
 * recorded asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRecordTest {

    @Test
    public void aRecordingStoppedAfterItsFirstSecondsGoesToThePreview() throws Exception {
        ActivityController<MediaActivity> controller = startRecording("13788000031");
        MediaActivity screen = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        String root = Utils.getStorageRoot();
        waitFor(() -> screen.seconds > 2);
        Thread.sleep(500);
        screen.findViewById(R.id.start_recording).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaActivityDemo.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("path").startsWith(new File(root, "media").getPath()));
        assertTrue(next.getIntExtra("duration", 0) > 2);
        assertEquals(15, next.getIntExtra("max_video", 0));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        AppStart.settle();
    }

    @Test
    public void backAfterARecordingStartedAsksBeforeLeaving() throws Exception {
        ActivityController<MediaActivity> controller = startRecording("13788000032");
        MediaActivity screen = controller.get();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(screen.isFinishing());
        controller.pause().stop().destroy();
        AppStart.settle();
    }

    /** The recorder opened with its extras on a phone with its storage mounted, a recording started. */
    private static ActivityController<MediaActivity> startRecording(String phone) throws Exception {
        AppStart.signIn(phone);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = Utils.getStorageRoot();
        new File(root).mkdirs();
        ShadowStatFs.registerStats(root, 100_000, 50_000, 50_000);

        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class,
                new Intent(home, MediaActivity.class).putExtra("max_video", 15).putExtra("aid", 0)).setup();
        Thread.sleep(500);
        controller.get().findViewById(R.id.start_recording).performClick();
        return controller;
    }
}
