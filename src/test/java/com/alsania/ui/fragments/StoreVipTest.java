/*
 * Sets a user's balance to 1500, opens the store fragment in FragmentContainerActivity, lays its
 * window out at 1080x1920 and waits for the first VIP cell to show zero days. Buying the first
 * product must leave 500 and show 30 days. The second product then costs more than the 500 left,
 * so the server's refusal dialog appears and the balance stays at 500. buy() walks the product
 * cell, its detail dialog and the confirmation dialog in order.
 */
package com.alsania.ui.fragments;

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

import apiserver.Store;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The store's VIP tab: the server's VIP products are offered; one bought with enough balance is
 * debited and its days show on the tab; one that costs more than the balance gets the server's
 * refusal with the offer to recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreVipTest {

    @Test
    public void vipBoughtInTheStoreShowsItsDaysOrOffersRecharge() throws Exception {
        AppStart.signIn("13800000045");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, "13800000045", false);
        // After the first purchase 500 remains, so that product costs 1000. The refusal below
        // shows the second costs more than 500.
        user.money = 1500;
        // the Intent the profile's store entry builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", com.alsania.fragment.StoreShowFragment.class.getName());
        Activity store = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        View decor = store.getWindow().getDecorView();
        // Measuring and laying out the window gives the list a size, so it creates the rows whose
        // views are waited for next.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        waitFor(() -> store.findViewById(R.id.vip_holdDays_vip1) != null
                && "剩余0天".equals(((TextView) store.findViewById(R.id.vip_holdDays_vip1)).getText().toString()));
        // Kept so the lambda below can poll the same view's text after the purchase.
        TextView bronzeDays = store.findViewById(R.id.vip_holdDays_vip1);

        buy(store, R.id.vip_product_cell1);
        waitFor(() -> bronzeDays.getText().toString().equals("剩余30天"));
        assertEquals(500, user.money);

        buy(store, R.id.vip_product_cell2);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "秀币不足，请先充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(500, user.money);
    }

    /** A product's cell in the first row, its dialog's exchange button and the confirmation, a double-click apart. */
    private static void buy(Activity store, int cell) {
        ListView list = store.findViewById(R.id.vip_list);
        // Takes row 0 from the adapter's getView with no recycled view and clicks the product cell
        // inside it.
        list.getAdapter().getView(0, null, list).findViewById(cell).performClick();
        // Advances the main looper 500 ms so the product dialog is shown and the next tap comes a
        // full interval later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_btn).performClick();
        // Read before idling, so this is the dialog the exchange button just opened.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cleared so the waitFor after the second purchase sees only a dialog opened after this
        // point.
        ShadowAlertDialog.reset();
    }
}
