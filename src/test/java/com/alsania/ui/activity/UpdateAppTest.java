package com.alsania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;

import app.show.overlay.UpdateFilePaths;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forced update: the update screen, opened as the update dialog opens it, downloads the published
 * version's package from the server into the app's update file and says it is done; a download
 * that fails closes the screen with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {

    @Test
    public void downloadsThePublishedPackage() throws Exception {
        AppStart.signIn("13800000142");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        AppStart.server().store.androidVersion = "9.9.9";
        UpdateAppActivity.startActivity(home, AppStart.server().url() + "/download/app-9.9.9.apk", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity update = Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();
        TextView status = update.findViewById(R.id.status_text);
        for (int i = 0; i < 60 && !"下载完成".contentEquals(status.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertEquals("下载完成", status.getText().toString());
        assertEquals("package 9.9.9", new String(Files.readAllBytes(UpdateFilePaths.updateFile.toPath()), "UTF-8"));
        // the app's update file (UpdateFilePaths fixes its folder once, when the JVM's first test loads it)
        assertEquals(UpdateFilePaths.updateApkPath, UpdateFilePaths.updateFile.getPath());
    }

    @Test
    public void aPackageTheServerLacksFailsTheUpdate() throws Exception {
        AppStart.signIn("13800000149");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        AppStart.server().store.androidVersion = "9.9.9";
        UpdateAppActivity.startActivity(home, AppStart.server().url() + "/download/app-9.9.8.apk", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity update = Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();
        for (int i = 0; i < 60 && !update.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertTrue(update.isFinishing());
        assertEquals("网络不给力，请稍后再试", AppStart.toastText());
    }
}
