package com.alsania.ui;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

/**
 * The exposure store (nothing opens it, so it is opened as its code reads it, for the user's own
 * account): it lists the server's products under the share rows with the user's balance; the
 * server has no exposure packages to sell (category BAO), so buying a row is refused with the
 * server's message and the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ExposureStoreTest {

    @Test
    public void theProductsAndBalanceShowAndARefusedBuyKeepsTheBalance() throws Exception {
        AppStart.signIn("13789000003");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server().store.findPhone(86, "13789000003", false);
        me.money = 420;
        ExposureActivity store = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        ListView list = store.findViewById(R.id.exposure_list);
        TextView balance = store.findViewById(R.id.exposure_balance);
        String shown = store.getString(R.string.exposure_balance) + 420;
        waitFor(() -> list.getCount() > 1 && shown.equals(balance.getText().toString()));

        ShadowToast.reset();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(AppStart.toastText().length() > 0);
        assertEquals(shown, balance.getText().toString());
        assertEquals(420, me.money);
        AppStart.settle();
    }
}
