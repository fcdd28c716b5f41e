package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.alsania.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The old recorder (nothing in the app opens it), opened with the extras it reads on a phone with
 * its storage mounted: a tap starts recording into the media folder, the timer counts, and a tap
 * after the first seconds stops it and hands the clip to the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRecordTest {

    @Test
    public void aRecordingStoppedAfterItsFirstSecondsGoesToThePreview() throws Exception {
        AppStart.signIn("13788000031");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = Utils.getStorageRoot();
        new File(root).mkdirs();
        ShadowStatFs.registerStats(root, 100_000, 50_000, 50_000);

        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class,
                new Intent(home, MediaActivity.class).putExtra("max_video", 15).putExtra("aid", 0)).setup();
        MediaActivity screen = controller.get();
        Thread.sleep(500);
        screen.findViewById(R.id.start_recording).performClick();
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
}
