package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvirex.SJPushHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import push.PushManager;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app is visible while one of its screens is started and not once the last one stops; a push
 * tapped then starts the app by its launch Intent with the link (PushNotificationOpenTest has the
 * foreground case).
 */
@RunWith(RobolectricTestRunner.class)
public class AppForegroundTest {

    @Test
    public void pushTappedWithTheAppInTheBackgroundStartsTheApp() throws Exception {
        AppStart.signIn("13800000081");
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoadingActivity.class);
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, main).setup();
        assertTrue(ShowSelfApp.isAppVisible());
        loading.pause().stop();
        assertFalse(ShowSelfApp.isAppVisible());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // the loading screen's own next screen, when its answers came early

        String link = "showself://webview/Notice/http://127.0.0.1/notice";
        Intent push = new Intent(app, SJPushHelperActivity.class).putExtra(PushManager.skipTypeKey, link);
        Activity helper = Robolectric.buildActivity(SJPushHelperActivity.class, push).setup().get();
        Intent opened = shadowOf(helper).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("PUSH_PROTOCOL"));
        AppStart.settle();
    }
}
