package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer service centre page (nothing opens it; opened with the title and url it reads):
 * it loads the page with the activity parameter added; the page's phone link dials the number
 * when a SIM card is ready, and its exit link closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterPageTest {

    @Test
    public void thePageDialsAndExits() throws Exception {
        AppStart.signIn("13722000091");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        String page = "http://127.0.0.1/help/center";
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class, new Intent(home, ServiceCenterActivity.class)
                .putExtra("title", "%E5%AE%A2%E6%9C%8D").putExtra("url", page)).setup().get();
        assertEquals("客服", ((TextView) center.findViewById(R.id.top_text)).getText().toString());
        ShadowWebView web = shadowOf(center.webView);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(page + "?activity="));

        shadowOf((TelephonyManager) center.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        center.new JsBridge(center).startTel(" 10086 ");
        Intent dial = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        WebView view = center.webView;
        web.getWebViewClient().shouldOverrideUrlLoading(view, "yujia://webview/exit");
        assertTrue(center.isFinishing());
        AppStart.settle();
    }
}
