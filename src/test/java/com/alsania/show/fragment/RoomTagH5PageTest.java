package com.alsania.show.fragment;

import android.app.Activity;
import android.content.Intent;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tag's web page (RoomTagH5Fragment; nothing opens it, so it is opened in the app's fragment
 * container with the "URL" it reads): it loads the page with the app's activity and version added,
 * and an app link on the page (showself://getgold/free) opens the app's screen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTagH5PageTest {

    @Test
    public void pageLoadsAndItsAppLinkOpensTheScreen() throws Exception {
        AppStart.signIn("13744000031");
        ApiServer api = AppStart.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", RoomTagH5Fragment.class.getName())
                .putExtra("URL", api.url() + "/h5/tag4");
        Activity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        X5WebView web = find(screen.getWindow().getDecorView());
        String loaded = web.getUrl();
        assertTrue(loaded, loaded.startsWith(api.url() + "/h5/tag4?activity=") && loaded.contains("&version="));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "showself://getgold/free"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskAwardActivity.class.getName(), opened.getComponent().getClassName());
        AppStart.settle();
    }

    private static X5WebView find(android.view.View v) {
        if (v instanceof X5WebView) return (X5WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                X5WebView found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
