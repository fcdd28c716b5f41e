/*
 * Exercises the web pay page under a fake API server whose constants resource switches features
 * on. The first two tests append rows to the constants list and bump resourceVersion, then remove
 * the rows and bump it again in finally. One test clicks the me tab's recharge row and checks the
 * activity started for a result. Another routes a get-gold link from a web page to the pay page,
 * then follows its convert button to the convert screen with the balance. The last counts orders
 * reaching the alipay channel route for the same pay link sent from two different sites.
 */
package com.alsania.ui;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import app.util2.IntentRouter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With recharge by web page switched on, a page's "get gold" link opens the pay page
 * (HtmlProductsActivity, titled as a recharge) on the server's pay address; its convert button, once the server's
 * convert list has come, opens the convert screen with the user's coins; the me tab's recharge row
 * opens the same page.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargePageTest {

    /** The me tab's recharge row, with the app's own recharge switched on, opens the pay page for a result. */
    @Test
    public void meTabsRechargeRowOpensThePayPage() throws Exception {
        AppStart.signIn("13800000809");
        ApiServer server = AppStart.server();
        // computeIfAbsent creates a CopyOnWriteArrayList when the store has no constants yet;
        // iterating it never throws ConcurrentModificationException while rows are added or
        // removed.
        List<Map<String, Object>> constants = server.store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>());
        Map<String, Object> row = Map.of("key", "room.self.recharge.enable", "value", "1");
        constants.add(row);
        // The version is bumped with each change to the constants, here and again in finally after
        // the row is removed.
        server.store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            // Half a second of main-looper time lets the start-up work run before the tab is
            // clicked.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            home.findViewById(R.id.tab_me).performClick();
            com.alsania.ui.fragments.card.CardOwnFragment me = (com.alsania.ui.fragments.card.CardOwnFragment) home.currentFragment;
            // pageInfo being set means the me page's data has loaded, so its rows exist to click.
            AppStart.waitFor(() -> me.pageInfo != null);
            while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the app drops a second click within 400 ms
            // The recharge row is found by its raw resource id.
            me.getView().findViewById(2131298839).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(666, open.requestCode);
            assertEquals(HtmlProductsActivity.class.getName(), open.intent.getComponent().getClassName());
            assertTrue(open.intent.getBooleanExtra("product_page", false));
            AppStart.settle();
        } finally {
            constants.remove(row);
            server.store.resourceVersion++;
        }
    }

    @Test
    public void getGoldLinkOpensThePayPage() throws Exception {
        AppStart.signIn("13800000807");
        ApiServer server = AppStart.server();
        // A balance of 807, which the convert intent's money extra must echo.
        server.store.findPhone(86, "13800000807", false).money = 807;
        List<Map<String, Object>> constants = server.store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> rows = List.of(Map.of("key", "user.recharge.use.h5", "value", "1"),
                Map.of("key", "user.app.pay.h5", "value", server.url() + "/h5/pay.html"));
        constants.addAll(rows);
        server.store.resourceVersion++;
        try {
            Application app = RuntimeEnvironment.getApplication();
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            // IntentRouter turns the app-scheme link into the web display intent for a game page
            // on the fake server.
            Intent page = IntentRouter.resolveIntent("showself://webview/game/" + server.url() + "/h5/game.html", home);
            HtmlDisplayActivity web = Robolectric.buildActivity(HtmlDisplayActivity.class, page).setup().get();
            android.webkit.WebView system = WebPagesTest.find(web.getWindow().getDecorView());
            // Clearing the earlier starts makes the get-gold link's start the next one read.
            shadowOf(app).clearNextStartedActivities();
            // True means the client handled the app link itself instead of letting the WebView
            // load it.
            assertTrue(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, WebPagesTest.link("showself://getgold")));

            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(HtmlProductsActivity.class.getName(), next.getComponent().getClassName());
            HtmlProductsActivity pay = Robolectric.buildActivity(HtmlProductsActivity.class, next).setup().get();
            String loaded = shadowOf(WebPagesTest.find(pay.getWindow().getDecorView())).getLastLoadedUrl();
            assertTrue(loaded, loaded.contains("?half=0&activity="));
            assertEquals("充值", ((android.widget.TextView) pay.findViewById(R.id.title)).getText().toString());
            // convertArray is filled once the server's convert list arrives; the button is clicked
            // only after that.
            AppStart.waitFor(() -> pay.convertArray != null);
            pay.convertButton.performClick();
            Intent convert = shadowOf(pay).getNextStartedActivityForResult().intent;
            assertEquals(ConvertActivity.class.getName(), convert.getComponent().getClassName());
            assertEquals(807, convert.getIntExtra("money", 0));
            AppStart.settle();
        } finally {
            constants.removeAll(rows);
            server.store.resourceVersion++;
        }
    }

    /** The pay page's pay link (showself://appPay/) orders from the pay page's own site, not from another site's page. */
    @Test
    public void payLinkOrdersOnlyFromThePayPagesSite() throws Exception {
        AppStart.signIn("13800000819");
        ApiServer server = AppStart.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlProductsActivity.class)
                .putExtra("title", "充值").putExtra("url", server.url() + "/h5/pay.html?half=0");
        HtmlProductsActivity pay = Robolectric.buildActivity(HtmlProductsActivity.class, intent).setup().get();
        android.webkit.WebView system = WebPagesTest.find(pay.getWindow().getDecorView());
        // The pay link carries a Base64 JSON order (type 1, spend 6); NO_WRAP keeps the encoding
        // on one line inside the URL.
        String link = "showself://appPay/" + android.util.Base64.encodeToString("{\"type\":1,\"spend\":6}".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        // The original handler is kept so the counting route can pass requests on to it, and
        // finally can restore it.
        ApiServer.Handler alipay = server.handler("v2/pay/alipay/app/channel");
        java.util.concurrent.atomic.AtomicInteger orders = new java.util.concurrent.atomic.AtomicInteger();
        try {
            server.route("v2/pay/alipay/app/channel", r -> {
                orders.incrementAndGet();
                return alipay.handle(r);
            });
            // Sent from another site's page, the link must place no order; sent again after the
            // pay page's own url is loaded, it must place one.
            system.loadUrl("https://www.other.example/offer.html");
            shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, link);
            system.loadUrl(pay.url);
            shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, link);
            // Waits for the first order, then requires exactly one, so an order from the other
            // site's click would show up as a count of 2.
            AppStart.waitFor(() -> orders.get() > 0);
            AppStart.settle();
            assertEquals(1, orders.get());
        } finally {
            server.route("v2/pay/alipay/app/channel", alipay);
        }
    }
}
