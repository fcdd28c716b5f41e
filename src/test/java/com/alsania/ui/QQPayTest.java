package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The QQ recharge screen (nothing in the program opens it: opened with the extras it reads) lists
 * the server's amounts; the picked amount ordered and paid through Unipay, which leaves it unpaid,
 * is reported back, the screen closes and the balance does not move.
 */
@RunWith(RobolectricTestRunner.class)
public class QQPayTest {

    @Test
    public void pickedAmountOrderedStaysUnpaidAndCreditsNothing() throws Exception {
        AppStart.signIn("13764000001");
        Store.User me = AppStart.server().store.findPhone(86, "13764000001", false);
        int before = me.money;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(home, QQPayActivity.class)
                .putExtra("title", "QQ").putExtra("type", 119).putExtra("category", 1);
        QQPayActivity pay = Robolectric.buildActivity(QQPayActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        String second = picker.getListView().getAdapter().getItem(1).toString();
        assertEquals("30" + pay.getString(R.string.money) + "3000" + pay.getString(R.string.hebi), second);
        shadowOf(picker).clickOnItem(1);
        assertEquals(second, ((TextView) pay.findViewById(R.id.action_tip)).getText().toString());
        pay.findViewById(R.id.action_btn).performClick();
        waitFor(pay::isFinishing);
        assertEquals(before, me.money);
        AppStart.settle();
    }
}
