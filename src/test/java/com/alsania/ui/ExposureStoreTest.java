package com.alsania.ui;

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
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The exposure store (nothing opens it, so it is opened as its code reads it, for the user's own
 * account): it lists the server's exposure packages (category BAO) with their prices under the
 * share rows, and the user's balance; a package bought is paid from the balance on the server and
 * the screen shows the new balance; with too little the app offers the recharge store instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ExposureStoreTest {

    @Test
    public void aBoughtPackageIsPaidFromTheBalance() throws Exception {
        Store.User me = open("13796000002", 420);
        Store store = AppStart.server().store;
        ExposureActivity screen = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.exposure_list);
        TextView balance = screen.findViewById(R.id.exposure_balance);
        waitFor(() -> list.getCount() > 1 && (screen.getString(R.string.exposure_balance) + 420).equals(balance.getText().toString()));
        View row = list.getAdapter().getView(1, null, list); // the first package, under the share rows
        assertEquals("100", ((TextView) row.findViewById(R.id.txt_product_money)).getText().toString());
        assertEquals("曝光1次," + screen.getString(R.string.coin), ((TextView) row.findViewById(R.id.txt_product_name)).getText().toString());

        list.performItemClick(row, 1, 1);
        waitFor(() -> (screen.getString(R.string.exposure_balance) + 320).equals(balance.getText().toString()));
        assertEquals(screen.getString(R.string.exposure_buy_succced), AppStart.toastText());
        assertEquals(320, me.money);
        assertEquals(1, FeaturesEndpoints.exposuresOf(store, me.uid));
        AppStart.settle();
    }

    @Test
    public void tooLittleMoneyOffersTheRechargeStore() throws Exception {
        Store.User me = open("13796000003", 50);
        Store store = AppStart.server().store;
        ExposureActivity screen = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.exposure_list);
        waitFor(() -> list.getCount() > 1);

        ShadowAlertDialog.reset();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.exposure_show_recharge), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50, me.money);
        assertEquals(0, FeaturesEndpoints.exposuresOf(store, me.uid));
        AppStart.settle();
    }

    private static Store.User open(String phone, int money) throws Exception {
        AppStart.signIn(phone);
        new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server().store.findPhone(86, phone, false);
        me.money = money;
        return me;
    }
}
