/*
 * Signs a user in, sets their server balance and opens their own activity page from its showself
 * link. The owner bar there starts the vote-buying screen, whose items come from the server.
 * buyFlowers taps the first item and confirms it. With a balance of 50, the app offers a recharge
 * and nothing is debited. With 1000, 100 is debited and the server then reports 10 votes for the
 * user.
 */
package com.alsania.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import apiserver.Store;
import app.util2.IntentRouter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A person of an activity asks for votes from the own page's vote bar: the votes on sale come from
 * the server; buying them beyond the balance offers a recharge, within it debits the person and
 * adds the votes.
 */
@RunWith(RobolectricTestRunner.class)
public class AskForVoteTest {

    @Test
    public void thePersonBuysVotesWithinTheBalance() throws Exception {
        AppStart.signIn("13800000154");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        // The test holds the store's live user object, so setting money here changes what the
        // server charges against, and the server's debits show through it.
        Store.User me = api.store.findPhone(86, "13800000154", false);
        me.money = 50;

        Activity page = Robolectric.buildActivity(ActvyPersonActivity.class, IntentRouter.resolveIntent("showself://actperson/1/" + me.uid, home)).setup().get();
        TextView count = page.findViewById(R.id.voteNumView);
        // Waiting for the loaded vote count keeps the owner bar's click from running before the
        // page's server answer.
        waitFor(() -> count.getText().toString().equals("0人已投票"));
        page.findViewById(R.id.owner_bar).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        Activity ask = Robolectric.buildActivity(AskForVoteActivity.class, opened).setup().get();
        ListView list = ask.findViewById(R.id.activity_new_gift_product);
        // The list has a header row, so a count above two means the server's items have arrived.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // The label is the pocket_points string with the balance appended as a number.
        assertEquals(ask.getString(R.string.pocket_points) + 50, ((TextView) ask.findViewById(R.id.activity_new_gift_pocket_points_label)).getText().toString());

        buyFlowers(list);
        waitFor(() -> ask.getString(R.string.make_sure_recharge).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The recharge offer leaves the balance untouched, so a price above the balance debits
        // nothing.
        assertEquals(50, me.money);

        me.money = 1000;
        buyFlowers(list);
        waitFor(() -> ask.getString(R.string.buy_votes_success).equals(AppStart.toastText()));
        // From 1000 down to 900: the flowers cost 100.
        assertEquals(900, me.money);
        String answer = AppStart.post(api, "serv_getactuserinfo.php", "aid=1&fuid=" + me.uid);
        // The purchase shows up as 10 votes in the first entry of voteUsers for this activity and
        // user.
        assertEquals(10, new org.json.JSONObject(answer).getJSONObject("data").getJSONArray("voteUsers").getJSONObject(0).getInt("voteNum"));
        AppStart.settle();
    }

    /** Taps the flowers (the first votes on sale, after the list's header) and confirms. */
    private static void buyFlowers(ListView list) {
        // Runs pending main-thread work so the list's views are current before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the first item after the header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The latest dialog is the confirmation the item click opened; its positive button makes
        // the purchase.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the purchase's main-thread callbacks, which show the recharge dialog
        // or the success toast.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
