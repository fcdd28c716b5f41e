/*
 * Exercises YBWebviewRecharge directly with an Intent carrying the page address and title, on a
 * plain Application so no app start runs. The test object registers itself on the default EventBus
 * to collect NewsEvent results, and @After unregisters it. One test follows the web client's URL
 * handling to the paid result; the other covers the leave dialog and a load error.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import event.NewsEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank-card pay page that YBDepositPayActivity opens with the order's page address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardRechargePageTest {
    /**
     * The address the page is opened with; both the first load check and the error callback use
     * it.
     */
    static final String PAGE = "https://pay.example/order?orderid=7";

    /**
     * Filled by onResult while the test is registered; only the first test registers.
     */
    final List<NewsEvent> results = new ArrayList<>();

    @Subscribe
    public void onResult(NewsEvent event) {
        results.add(event);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * setup() takes the page through create, start and resume, so its WebView has loaded the
     * address by the time it returns.
     */
    private YBWebviewRecharge open() {
        // the Intent YBDepositPayActivity builds from the order reply
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YBWebviewRecharge.class);
        intent.putExtra("url", PAGE);
        intent.putExtra("title", "充值");
        return Robolectric.buildActivity(YBWebviewRecharge.class, intent).setup().get();
    }

    @Test
    public void showsThePayPageAndReportsPaidAtTheReturnAddress() {
        EventBus.getDefault().register(this);
        YBWebviewRecharge page = open();
        assertEquals("充值", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The Tencent view wraps a platform WebView, reached through getView() so Robolectric's
        // WebView shadow can be read.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webView)).getView();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // a link inside the pay page stays in the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/bank"));
        // Returning true and loading the link itself, the client keeps it in this WebView.
        assertEquals("https://pay.example/bank", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // The return address finishes the page and posts one successful NewsEvent, which reaches
        // onResult before the next assert.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.recharge-return.example/done");
        assertTrue(page.isFinishing());
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
    }

    @Test
    public void leavingAsksFirstAndALoadErrorCloses() {
        YBWebviewRecharge page = open();
        page.findViewById(R.id.button_back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.give_up_pay), shadowOf(ask).getMessage().toString());
        // The negative button dismisses the dialog and leaves the page open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webView)).getView();
        // The error callback shows the webview_error dialog, whose positive button closes the
        // page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", PAGE);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.webview_error), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
