package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's web pages: the home screen's game hall tab opens the page named by the server's
 * constants in the web page screen, whose X5 web view hands it on to the system web view, and the
 * server serves that page, and the page's exit link closes the screen; a showself://webviewnotitle link opens its page in the store's web page
 * screen, without the title bar; the links that a page follows act in the app; a page's share button offers the share targets, and
 * the chosen one shares the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void sharedPageGoesToTheChosenTarget() throws Exception {
        AppStart.signIn("13828000001");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(home, HtmlDisplaySingleTopActivity.class)
                .putExtra("title", "Share me").putExtra("url", AppStart.server().url() + "/h5/share.html").putExtra("showShare", true);
        HtmlDisplaySingleTopActivity page = Robolectric.buildActivity(HtmlDisplaySingleTopActivity.class, intent).setup().get();
        page.findViewById(R.id.image_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the WeChat-moments target (1) goes to the QQ channel, whose SDK has no client here
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.TV_QQ_Friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.toastShown(page.getString(R.string.share_error)));
        AppStart.settle();
    }

    @Test
    public void gameHallTabOpensTheServersPageInTheWebView() throws Exception {
        AppStart.signIn("13800000061");
        openGameHall(AppStart.server().url() + "/h5/gamehall.html");
    }

    private static void openGameHall(String page) throws Exception {
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        home.findViewById(R.id.tab_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HtmlDisplayActivity.class.getName(), next.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(HtmlDisplayActivity.class, next).setup().get();

        android.webkit.WebView system = find(web.getWindow().getDecorView());
        String loaded = shadowOf(system).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(loaded).openConnection();
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("<title>游戏大厅</title>"));

        // the page's exit link closes the screen
        assertTrue(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, link("showself://webview/exit")));
        assertTrue(web.isFinishing());
    }

    @Test
    public void noTitleLinkOpensTheStorePageScreen() throws Exception {
        AppStart.signIn("13800000065");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        String page = AppStart.server().url() + "/h5/mall.html";
        Intent intent = app.util2.IntentRouter.resolveIntent("showself://webviewnotitle/" + page, home);
        assertEquals(StoreHtmlDisplayActivity.class.getName(), intent.getComponent().getClassName());
        Activity store = Robolectric.buildActivity(StoreHtmlDisplayActivity.class, intent).setup().get();

        String loaded = shadowOf(find(store.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page));
        assertEquals(View.GONE, store.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void pageLinksActInTheApp() throws Exception {
        AppStart.signIn("13800000069");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        String page = AppStart.server().url() + "/h5/bind.html";
        Intent intent = app.util2.IntentRouter.resolveIntent("showself://webview/bind/" + page, home);
        Activity web = Robolectric.buildActivity(HtmlDisplayActivity.class, intent).setup().get();
        android.webkit.WebView system = find(web.getWindow().getDecorView());
        android.webkit.WebViewClient client = shadowOf(system).getWebViewClient();

        // the page tells the phone number it bound
        assertTrue(client.shouldOverrideUrlLoading(system, link("showself://bindPhone/13900000001")));
        com.alsania.domain.LoginResultInfo info = app.util2.AppPrefs.loadLoginInfo(web);
        assertEquals("13900000001", info.getMobile());
        assertEquals(1, info.getMobilestatus());
        // an app link opens its screen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(client.shouldOverrideUrlLoading(system, link("showself://hotshow/all")));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.alsania.fragment.HotShowFragment.class.getName(), next.getStringExtra("className"));
        // a web link loads in the page
        String other = AppStart.server().url() + "/h5/next.html";
        client.shouldOverrideUrlLoading(system, link(other));
        assertEquals(other, shadowOf(system).getLastLoadedUrl());
    }

    /** A link that the page follows. */
    public static android.webkit.WebResourceRequest link(String url) {
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The system web view inside the screen's X5 web view. */
    public static android.webkit.WebView find(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
