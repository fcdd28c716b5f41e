package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The WeChat pay page (its openers start it only when WeChat is installed; the test gives it the
 * title, type and category extras they put): it offers the server's recharge amounts, the chosen
 * one is shown, and paying without WeChat asks to install it and credits nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayPageTest {

    @Test
    public void offersTheServersAmountsAndAsksForWeChat() throws Exception {
        AppStart.signIn("13733000008");
        Store.User me = AppStart.server().store.findPhone(86, "13733000008", false);
        int before = me.money;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(home, WXPayActivity.class).putExtra("title", "微信支付").putExtra("type", 131).putExtra("category", 1);
        WXPayActivity page = Robolectric.buildActivity(WXPayActivity.class, intent).setup().get();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog amounts = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, shadowOf(amounts).getItems().length);
        assertEquals("30" + page.getString(R.string.wx_dialog_item1) + "3000" + page.getString(R.string.dialog_count_infos),
                shadowOf(amounts).getItems()[1].toString());
        shadowOf(amounts).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30" + page.getString(R.string.global_rmb_infos), ((TextView) page.findViewById(R.id.wx_pay_amount_tv)).getText().toString());

        page.findViewById(R.id.commit_tv).performClick();
        assertEquals(page.getString(R.string.wx_install), AppStart.toastText());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(before, me.money);
        AppStart.settle();
    }
}
