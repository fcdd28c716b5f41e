package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The store from the profile's store entry: the props for sale and the balance come from the server; buying
 * one with too little balance gets the server's message and an offer to recharge, which opens the
 * products screen; with enough balance it is debited and the store shows the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBuyTest {

    @Test
    public void buyingWithTooLittleBalanceOffersRecharge() throws Exception {
        AppStart.signIn("13800000022");
        Activity store = openStore();
        waitFor(() -> ((TextView) store.findViewById(R.id.text_stor_money)).getText().toString().endsWith(":0"));
        ListView list = store.findViewById(R.id.lv_stor);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("进场通知卡", ((TextView) row.findViewById(R.id.item_name_1)).getText().toString());
        AlertDialog confirm = buy(row);

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("秀币不足，请先充值", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void buyingWithEnoughBalanceDebitsItAndTheStoreShowsTheNewBalance() throws Exception {
        AppStart.signIn("13800000040");
        AppStart.server().store.findPhone(86, "13800000040", false).money = 150;
        Activity store = openStore();
        TextView money = store.findViewById(R.id.text_stor_money);
        waitFor(() -> money.getText().toString().endsWith(":150"));
        ListView list = store.findViewById(R.id.lv_stor);
        buy(list.getAdapter().getView(0, null, list));

        waitFor(() -> money.getText().toString().endsWith(":50"));
        assertEquals(50, AppStart.server.store.findPhone(86, "13800000040", false).money);
    }

    /** The store from the profile's store entry, laid out, with the server's props listed. */
    private static Activity openStore() throws Exception {
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // the Intent the profile's store entry builds
        Intent intent = new Intent(home, FragmentContainerActivity.class)
                .putExtra("className", com.alsania.fragment.StoreShowFragment.class.getName());
        Activity store = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // the pager puts the store's tab in at its first layout
        View decor = store.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        waitFor(() -> store.findViewById(R.id.lv_stor) != null && ((ListView) store.findViewById(R.id.lv_stor)).getCount() > 0);
        return store;
    }

    /** The prop's cell, its detail's buy button and the confirmation; the confirmation is returned. */
    private static AlertDialog buy(View row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        row.findViewById(R.id.item_layout_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a tap within 400 ms is a double click
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return confirm;
    }
}
