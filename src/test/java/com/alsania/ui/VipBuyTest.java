package com.alsania.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import apiserver.Store;
import app.util2.LoginPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The VIP screen lists the server's VIP levels with their products; a product bought with enough
 * balance is debited and the screen and the log-in show the new VIP level; one that costs more than
 * the balance gets the refusal with the offer to recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class VipBuyTest {

    @Test
    public void buyingVipDebitsTheBalanceOrOffersRecharge() throws Exception {
        AppStart.signIn("13800000031");
        android.app.Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, "13800000031", false);
        user.money = 1500;
        // the Intent the store's prop detail builds for a VIP prop
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class, new Intent(home, VIPActivity.class)).setup().get();
        waitFor(() -> vip.adapter.getCount() == 3);
        assertEquals("您还不是VIP", vip.currentDescView.getText().toString());

        View bronze = vip.adapter.getView(0, null, vip.listView);
        TextView month = bronze.findViewById(R.id.tv_buy_name1);
        assertEquals("铜牌VIP一个月", month.getText().toString());
        month.performClick();
        waitFor(() -> vip.currentDescView.getText().toString().equals("当前等级：铜牌VIP"));
        assertEquals(500, user.money);
        assertEquals(1, LoginPrefs.getInstance().getVip());
        assertEquals(1, vip.ownsContainer.getChildCount());

        ((TextView) vip.adapter.getView(0, null, vip.listView).findViewById(R.id.tv_buy_name2)).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("秀币不足，请先充值", shadowOf(offer).getMessage().toString());
        assertEquals(500, user.money);
    }
}
