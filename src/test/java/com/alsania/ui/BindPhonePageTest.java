/*
 * Runs the me tab's bind row through to its web page: sign in, open HomeActivity, switch to the me
 * fragment, wait for its page info, then build the started HtmlDisplaySingleTopActivity and check
 * its loaded address and the bindPhone link. WebPagesTest supplies the WebView lookup and the link
 * helper.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab's bind-phone row opens the server's bind page in HtmlDisplaySingleTopActivity; the
 * page's bindPhone link keeps the bound number in the app's log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhonePageTest {

    @Test
    public void bindRowOpensTheBindPageWhichKeepsTheNumber() throws Exception {
        AppStart.signIn("13800000808");
        ApiServer server = AppStart.server();
        String page = server.url() + "/h5/bindphone.html"; // the server's bind page
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        // pageInfo comes from the server, and the row is clicked only after it has arrived.
        AppStart.waitFor(() -> me.pageInfo != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        // Earlier starts are cleared so the next started activity is the row's.
        shadowOf(home).clearNextStartedActivities();
        // The row is found by its numeric resource id.
        me.getView().findViewById(2131298831).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HtmlDisplaySingleTopActivity.class.getName(), next.getComponent().getClassName());
        HtmlDisplaySingleTopActivity bind = Robolectric.buildActivity(HtmlDisplaySingleTopActivity.class, next).setup().get();
        android.webkit.WebView web = WebPagesTest.find(bind.getWindow().getDecorView());
        // The loaded address must begin with the server's bind page; anything after that is not
        // checked.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));
        // The client handles the showself link itself and the number in its path ends up in the
        // saved log-in.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebPagesTest.link("showself://bindPhone/13900000808")));
        assertEquals("13900000808", app.util2.AppPrefs.loadLoginInfo(bind).getMobile());
        AppStart.settle();
    }
}
