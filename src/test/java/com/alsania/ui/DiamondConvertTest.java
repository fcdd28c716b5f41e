/*
 * Two Robolectric tests cover the diamond-to-coin convert screen against the in-process test
 * server. The first test gives the user 100 diamonds on the server and reaches ConvertActivity
 * through the products screen's button. It converts 30 and waits until the screen's fields hold
 * the balances the server sent back. The second test opens the screen directly with an empty
 * "jsonArray" extra and checks that an amount too large for an int is refused with a toast.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import apiserver.MoneyEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * Diamonds into coins from the products screen: the convert screen opens with the server's
 * balances and rate, and an exchange the user confirms comes back with the server's new balances.
 */
@RunWith(RobolectricTestRunner.class)
public class DiamondConvertTest {

    @Test
    public void confirmedExchangeShowsTheServersNewBalances() throws Exception {
        AppStart.signIn("13800000023");
        // as in a new process: the API client and the login cache are built on first use
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The diamonds are added after home is launched but before the products screen opens, so
        // the convert screen's load reads 100.
        MoneyEndpoints.of(AppStart.server).addDiamonds(AppStart.server.store.findPhone(86, "13800000023", false).uid, 100);
        Activity products = Robolectric.buildActivity(ProductsActivity.class, new Intent(home, ProductsActivity.class)).setup().get();
        // Waiting for a filled product list makes sure the products screen's server load has
        // finished before its button is pressed.
        waitFor(() -> ((ListView) products.findViewById(R.id.gv_product_list)).getCount() > 0);

        products.findViewById(R.id.btn_send_message).performClick();
        // The start is read from the application's shadow, since the convert screen is started on
        // behalf of the products screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConvertActivity convert = Robolectric.buildActivity(ConvertActivity.class, intent).setup().get();
        assertEquals(100, convert.jewel);
        assertEquals(10, convert.rate);

        convert.amountInput.setText("30");
        convert.findViewById(R.id.btn_confirm).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100 − 30 leaves 70 diamonds, and waitFor polls until the server's reply has updated the
        // field.
        waitFor(() -> convert.jewel == 70);
        assertEquals(30, convert.money);
        assertEquals(convert.getString(R.string.my_stone) + ":30", convert.moneyText.getText().toString());
    }

    @Test
    public void anAmountTooLongForANumberIsRefusedWithAToast() throws Exception {
        AppStart.signIn("13833300053");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ConvertActivity convert = Robolectric.buildActivity(ConvertActivity.class, new Intent(home, ConvertActivity.class).putExtra("jsonArray", "[]")).setup().get();

        // The input has 11 digits, which is more than Integer.MAX_VALUE (2147483647), so it cannot
        // be read as an int.
        convert.amountInput.setText("99999999990");
        convert.findViewById(R.id.btn_confirm).performClick();
        // The toast is checked right after the click with no waiting, so the refusal happens on
        // the main thread within performClick.
        assertEquals(convert.getString(R.string.the_amount_you_input_over_your_diamond), AppStart.toastText());
    }
}
