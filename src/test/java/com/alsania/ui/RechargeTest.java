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


import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * Recharge from the home screen: the products screen lists the server's pay channels with the
 * balance; a game-card channel opens the card form, whose amounts come from the server; a card
 * sent takes an order that stays unpaid, so the balance does not move.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void cardRechargeListsTheServersAmountsAndTakesAnUnpaidOrder() throws Exception {
        AppStart.signIn("13800009122");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Activity products = open(new Intent(home, ProductsActivity.class));
        waitFor(() -> ((ListView) products.findViewById(R.id.gv_product_list)).getCount() > 0);
        assertTrue(((TextView) products.findViewById(R.id.money_text)).getText().toString().endsWith(":0"));

        ListView channels = products.findViewById(R.id.gv_product_list);
        TextView gameCard = null;
        for (int i = 0; i < channels.getCount(); i++) {
            android.view.View row = channels.getAdapter().getView(i, null, channels);
            TextView go = row.findViewById(R.id.product_desc);
            if (Integer.valueOf(103).equals(go.getTag())) gameCard = go;
        }
        assertNotNull(gameCard);
        gameCard.performClick();
        Intent cardIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RechargeActivity card = (RechargeActivity) open(cardIntent);
        waitFor(() -> card.valueLabels != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("6元    可购买600秀币", picker.getListView().getAdapter().getItem(0));
        shadowOf(picker).clickOnItem(1);
        assertEquals("30元", card.moneyView.getText().toString());

        card.cardNumEdit.setText("12345678901234567");
        card.passwordEdit.setText("123456789012345678");
        card.confirmButton.performClick();
        // the order is taken; asked for after the server's wait, it is still unpaid
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker);
        assertEquals("订单未支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Type 126, which the channel list opens with the game card's hints, binds no card fields: a submit fails the check. */
    @Test
    public void cardTypeWithoutFieldsFailsTheCheckOnSubmit() throws Exception {
        AppStart.signIn("13800009126");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        RechargeActivity card = (RechargeActivity) open(new Intent(home, RechargeActivity.class).putExtra("type", 126).putExtra("category", 1));
        waitFor(() -> card.valueLabels != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        card.confirmButton.performClick();
        assertEquals(card.getString(R.string.recharge_validate_input_fail), AppStart.toastText());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
