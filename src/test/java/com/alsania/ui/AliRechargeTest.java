/*
 * Checks the Alipay recharge form against the test server. In the first test it is reached through
 * the products screen's channel list; in the second it is opened directly. The form shows the
 * server's amounts in a picker by itself. Paying a chosen amount takes an order that ends in the
 * pay_fail toast, and the first test then checks that the server balance is unchanged. The second
 * test checks that tapping again while an order is being taken only shows the recharging toast.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The products screen's Alipay channel opens its recharge form with the server's amounts, each
 * named with the 秀币 it buys; a chosen amount paid takes an order that Alipay leaves unpaid: the
 * app says the payment failed and the balance does not move.
 */
@RunWith(RobolectricTestRunner.class)
public class AliRechargeTest {

    @Test
    public void unpaidAlipayOrderSaysSoAndCreditsNothing() throws Exception {
        AppStart.signIn("13800000022");
        Store.User me = AppStart.server().store.findPhone(86, "13800000022", false);
        int before = me.money;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Activity products = Robolectric.buildActivity(ProductsActivity.class, new Intent(home, ProductsActivity.class)).setup().get();
        // The channel list fills from the server, so a non-empty count is awaited before any rows
        // are built.
        waitFor(() -> ((ListView) products.findViewById(R.id.gv_product_list)).getCount() > 0);
        ListView channels = products.findViewById(R.id.gv_product_list);
        TextView alipay = null;
        for (int i = 0; i < channels.getCount(); i++) {
            TextView go = channels.getAdapter().getView(i, null, channels).findViewById(R.id.product_desc);
            // The Alipay channel is the row whose product_desc view carries tag 116. Rows are
            // built through getView, so the found view has the click that opens the form.
            if (Integer.valueOf(116).equals(go.getTag())) alipay = go;
        }
        assertNotNull(alipay);
        alipay.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AliRechargeActivity ali = Robolectric.buildActivity(AliRechargeActivity.class, opened).setup().get();
        // The form shows the amount picker by itself once the amounts arrive; each item is named
        // with the 秀币 it buys.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        String first = shadowOf(picker).getItems()[0].toString();
        assertTrue(first, first.endsWith("秀币"));
        shadowOf(picker).clickOnItem(0);
        ali.findViewById(R.id.right_btn).performClick();
        // The order is left unpaid, so the form reports pay_fail, and money on the server user
        // must equal the value read before.
        waitFor(() -> ali.getString(R.string.pay_fail).equals(AppStart.toastText()));
        assertEquals(before, me.money);
        AppStart.settle();
    }

    @Test
    public void aSecondTapWhileAnOrderIsTakenStartsNoOtherOrder() throws Exception {
        AppStart.signIn("13833300051");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The form is opened here straight from the home screen, without the products screen.
        AliRechargeActivity ali = Robolectric.buildActivity(AliRechargeActivity.class, new Intent(home, AliRechargeActivity.class)).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // Two taps with no looper run between them: the second finds the first order still being
        // taken, so the latest toast is the recharging one. The single order still ends in
        // pay_fail.
        ali.findViewById(R.id.right_btn).performClick();
        ali.findViewById(R.id.right_btn).performClick();
        assertEquals(ali.getString(R.string.recharging), AppStart.toastText());
        waitFor(() -> ali.getString(R.string.pay_fail).equals(AppStart.toastText()));
        AppStart.settle();
    }
}
