/*
 * Drives the VIP list of a user's own card through buying a VIP month against the server's
 * balance. Each test signs in its own phone and sets that user's balance directly in the server's
 * store. It then fetches the VIP props the card would get from serv_getprop_shall.php and starts
 * the screen with them as "list" and the uid as "id". The first test buys with enough balance and
 * waits for the reloaded row to show the days; the second buys with too little and follows the
 * refusal to the recharge screen.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.GetPropShallParser;
import com.alsania.show.bean.PropShallBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The VIP list of my card (nothing in the program opens it; the test gives it the "list" of VIPs
 * that my card's props answer holds and my own uid as "id"): a VIP's button opens its detail, whose
 * buy, confirmed, opens it against my balance on the server, and the reloaded list shows its days.
 */
@RunWith(RobolectricTestRunner.class)
public class VipMoreBuyTest {

    @Test
    public void boughtVipShowsItsDays() throws Exception {
        AppStart.signIn("13733000003");
        Store.User me = AppStart.server().store.findPhone(86, "13733000003", false);
        // 1500 covers one month: the debit checked at the end takes it to 500, so the month costs
        // 1000.
        me.money = 1500;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The parser's map holds the VIP props under vipPropsBean, and as an ArrayList they can go
        // into the Intent as a Serializable extra.
        ArrayList<PropShallBean> vips = (ArrayList<PropShallBean>) GetPropShallParser.parseEmoji(
                AppStart.post(AppStart.server(), "serv_getprop_shall.php", "uid=" + me.uid)).get("vipPropsBean");

        Activity screen = Robolectric.buildActivity(VipMoreActivity.class, new Intent(home, VipMoreActivity.class)
                .putExtra("list", vips).putExtra("id", me.uid)).setup().get();
        ListView list = screen.findViewById(R.id.lv_vip_more);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("铜牌VIP一个月", ((TextView) row.findViewById(R.id.prop_name)).getText().toString());
        // A VIP not yet bought hides its validity; the wait after the buy needs that view shown
        // with the days.
        assertEquals(View.GONE, row.findViewById(R.id.validity).getVisibility());
        // Advancing the main looper 500 ms spaces the tap from earlier clicks, as the guard test's
        // renew helper does between its taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second button opens the VIP's detail dialog, whose buy button asks for confirmation;
        // only the positive button sends the buy.
        row.findViewById(R.id.prop_botton_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The buy is answered asynchronously, so each poll rebuilds row 0 from the adapter and
        // reads the list as reloaded after the purchase.
        waitFor(() -> {
            View first = list.getAdapter().getView(0, null, list);
            return "有效期：30天".equals(((TextView) first.findViewById(R.id.validity)).getText().toString());
        });
        // 1500 less the 1000 month leaves 500, read from the server's own copy of the user.
        assertEquals(500, me.money);
        AppStart.settle();
    }

    @Test
    public void tooLittleBalanceGetsTheServersReasonAndTheOfferToRecharge() throws Exception {
        AppStart.signIn("13733000010");
        Store.User me = AppStart.server().store.findPhone(86, "13733000010", false);
        // 500 is below the 1000 the month costs, so the server refuses and nothing is debited.
        me.money = 500;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ArrayList<PropShallBean> vips = (ArrayList<PropShallBean>) GetPropShallParser.parseEmoji(
                AppStart.post(AppStart.server(), "serv_getprop_shall.php", "uid=" + me.uid)).get("vipPropsBean");
        Activity screen = Robolectric.buildActivity(VipMoreActivity.class, new Intent(home, VipMoreActivity.class)
                .putExtra("list", vips).putExtra("id", me.uid)).setup().get();
        ListView list = screen.findViewById(R.id.lv_vip_more);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.getAdapter().getView(0, null, list).findViewById(R.id.prop_botton_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The refusal arrives as a new alert dialog, so the wait compares against the
        // confirmation; a null check would pass at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("秀币不足，请先充值", shadowOf(offer).getMessage().toString());
        // Accepting the offer starts the recharge screen; idling the main looper runs whatever the
        // click posted before the started activity is read.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProductsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The refused buy leaves the balance at 500.
        assertEquals(500, me.money);
        AppStart.settle();
    }
}
