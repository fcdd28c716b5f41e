package com.alsania.service;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With a newer version published, the settings page's update row asks to update; agreeing starts
 * UpdateService with the package's address, which downloads it and opens the package installer;
 * without one the row only says that the version is the newest; a package that the server no
 * longer has gets the app's message.
 * Its own sandbox (native graphics): UpdateFilePaths fixes the package's path in the cache folder
 * of the first app of a process, and each test of a shared sandbox has another cache folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdateTest {

    @Test
    public void updateRowDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
        AppStart.signIn("13800000061");
        apiserver.Store store = AppStart.server().store;
        String published = store.androidVersion;
        store.androidVersion = "99.0.0";
        try {
            versionRow().performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            withText(confirm.getWindow().getDecorView(), "更新").performClick();

            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (start != null && !start.getComponent().getClassName().equals(UpdateService.class.getName())) {
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            assertNotNull(start);
            assertTrue(start.getStringExtra("Key_Down_Url").endsWith("/download/android/99.0.0"));
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            Intent install = null;
            for (int i = 0; i < 40 && (install == null || !Intent.ACTION_VIEW.equals(install.getAction())); i++) {
                idle(250);
                install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            AppStart.settle();
        } finally {
            store.androidVersion = published;
        }
    }

    /** The server withdraws the version before its package is fetched: the download fails with the app's message. */
    @Test
    public void aPackageTheServerNoLongerHasGetsTheAppsMessage() throws Exception {
        AppStart.signIn("13800000063");
        apiserver.Store store = AppStart.server().store;
        String published = store.androidVersion;
        store.androidVersion = "99.0.0";
        try {
            versionRow().performClick();
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新").performClick();
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (!start.getComponent().getClassName().equals(UpdateService.class.getName())) {
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            store.androidVersion = "99.0.1";
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            for (int i = 0; i < 40 && !"网络不给力，请稍后再试".equals(AppStart.toastText()); i++) idle(250);
            assertEquals("网络不给力，请稍后再试", AppStart.toastText());
            AppStart.settle();
        } finally {
            store.androidVersion = published;
        }
    }

    @Test
    public void withoutANewerVersionTheUpdateRowSaysSo() throws Exception {
        AppStart.signIn("13800000062");
        String published = AppStart.server().store.androidVersion;
        AppStart.server().store.androidVersion = null;
        try {
            versionRow().performClick();
            idle(250);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_none_update), AppStart.toastText());
            AppStart.settle();
        } finally {
            AppStart.server().store.androidVersion = published;
        }
    }

    /** The settings page as the me tab's settings button opens it, once its version check has answered. */
    private static View versionRow() throws Exception {
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        idle(500);
        home.findViewById(R.id.tab_me).performClick();
        idle(500);
        home.findViewById(R.id.iv_more).performClick();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, settings).setup().get();
        View row = page.findViewById(R.id.setting_version_update);
        for (int i = 0; i < 40 && !row.isClickable(); i++) idle(250);
        idle(500);
        return row;
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(50);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
