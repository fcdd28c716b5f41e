package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The gift screen as a chat message's gift link opens it: the gifts and the balance come from the
 * server; sending one debits the sender there, and the screen shows the new balance when opened
 * again; a gift the balance can't pay gets the server's message and an offer to buy.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {

    @Test
    public void sendingAGiftDebitsTheBalance() throws Exception {
        Store.User sender = signInWithMoney("13800000031", 5);
        Activity gifts = open(receiver());
        assertTrue(((TextView) gifts.findViewById(R.id.textview_money)).getText().toString().endsWith("5"));

        send(gifts, R.id.cell1); // 玫瑰, 1
        waitFor(gifts::isFinishing);
        assertEquals(4, sender.money);
        close();
        Activity again = open(receiver());
        assertTrue(((TextView) again.findViewById(R.id.textview_money)).getText().toString().endsWith("4"));
        close();
    }

    @Test
    public void tooLittleBalanceOffersToBuy() throws Exception {
        Store.User sender = signInWithMoney("13800000032", 5);
        Activity gifts = open(receiver());
        send(gifts, R.id.cell3); // 跑车, 1000
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("余额不足，请充值", shadowOf(offer).getMessage().toString());
        assertEquals(5, sender.money);
        close();
    }

    private static Store.User signInWithMoney(String phone, int money) throws Exception {
        AppStart.signIn(phone);
        new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server().store.findPhone(86, phone, false);
        user.money = money;
        return user;
    }

    private static int receiver() throws Exception {
        return AppStart.server().store.findPhone(86, "13800000030", true).uid;
    }

    private ActivityController<GiftActivity> screen;

    /** The Intent a chat message's gift link builds. */
    private Activity open(int fuid) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("fuid", fuid);
        screen = Robolectric.buildActivity(GiftActivity.class, intent).setup();
        Activity gifts = screen.get();
        ListView list = gifts.findViewById(R.id.swither_item_gift);
        waitFor(() -> list.getCount() > 0 && list.getAdapter().getView(0, null, list).findViewById(R.id.cell3).getVisibility() == View.VISIBLE);
        return gifts;
    }

    /** Ends the screen as the phone does after it finishes (it answers the server's replies until then). */
    private void close() {
        screen.pause().stop().destroy();
    }

    private static void send(Activity gifts, int cell) throws Exception {
        ListView list = gifts.findViewById(R.id.swither_item_gift);
        list.getAdapter().getView(0, null, list).findViewById(cell).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.password_btn_buy).performClick();
    }
}
