package com.alsania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util2.IntentRouter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * Voting for a person of an activity: the person's page opened by the app's activity link shows
 * how many have voted; its vote bar opens the vote list, the day's free vote reaches the server
 * (a second one that day is refused) and the person's page shows one voter more.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityVoteTest {

    @Test
    public void aFreeVoteRaisesThePersonsCount() throws Exception {
        // A user newly added on the server is the person voted for, so the page's count starts at
        // zero.
        int person = AppStart.server().store.addUser("singer145", "", "歌手", false).uid;
        AppStart.signIn("13800000145");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        // the person's page, by the Intent that the app's link showself://actperson/{aid}/{uid} resolves to
        Intent intent = IntentRouter.resolveIntent("showself://actperson/1/" + person, home);
        ActivityController<ActvyPersonActivity> pageController = Robolectric.buildActivity(ActvyPersonActivity.class, intent).setup();
        TextView count = pageController.get().findViewById(R.id.voteNumView);
        waitFor(() -> count.getText().toString().equals("0人已投票"));
        // The vote bar starts the vote screen; the person page is paused and stopped as if
        // covered, so it can be restarted later.
        pageController.get().findViewById(R.id.owner_bar).performClick();
        pageController.pause().stop();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VoteActivity> voteController = Robolectric.buildActivity(VoteActivity.class, next).setup();
        Activity vote = voteController.get();
        ListView list = vote.findViewById(R.id.gift_list);
        // The products load from the server; the free vote is the first row.
        waitFor(() -> list.getAdapter().getCount() > 0);
        View free = list.getAdapter().getView(0, null, list);
        assertEquals("免费票", ((TextView) free.findViewById(R.id.product_name)).getText().toString());
        // Each toast check resets first, so shownToastCount counts only the answer to the tap that
        // follows.
        ShadowToast.reset();
        free.findViewById(R.id.action_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(vote.getString(R.string.send_ok), AppStart.toastText());
        // the day's free vote is used: a second is refused with the server's message
        ShadowToast.reset();
        // The row is rebuilt from the adapter so the second tap goes to the list's current view of
        // the free vote.
        list.getAdapter().getView(0, null, list).findViewById(R.id.action_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("今天的免费票已用完", AppStart.toastText());

        // back on the person's page, which reloads
        voteController.pause().stop().destroy();
        // Restart, start and resume bring the page back and make it reload its count: the single
        // free vote takes it from 0 to 1.
        pageController.restart().start().resume();
        waitFor(() -> count.getText().toString().equals("1人已投票"));
        pageController.pause().stop().destroy();
    }

    @Test
    public void paidVotesNeedTheBalance() throws Exception {
        int person = AppStart.server().store.addUser("singer151", "", "歌手", false).uid;
        AppStart.signIn("13800000151");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        apiserver.Store.User voter = AppStart.server().store.users.get(app.util2.AppPrefs.loadLoginInfo(home).getUserId());
        // 50 is under the flowers' 100 coins, so the first buy must be refused.
        voter.money = 50;
        // the Intent the person page's vote bar builds
        android.os.Bundle extras = new android.os.Bundle();
        // The person's uid as fuid and activity 1 as aid are the only extras the vote screen gets.
        extras.putInt("fuid", person);
        extras.putInt("aid", 1);
        ActivityController<VoteActivity> voteController = Robolectric.buildActivity(VoteActivity.class,
                new Intent(home, VoteActivity.class).putExtras(extras)).setup();
        Activity vote = voteController.get();
        ListView list = vote.findViewById(R.id.gift_list);
        // More than one row is needed because the flowers sit at index 1, after the free vote.
        waitFor(() -> list.getAdapter().getCount() > 1);

        buyFlowers(list);
        // The refusal is an alert carrying the app's recharge message, and the balance stays at
        // 50.
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && vote.getString(R.string.show_doller_recharge_status).equals(
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(50, voter.money);

        // 1000 covers the flowers: the server's debit of 100 leaves 900, which is what the wait
        // looks for.
        voter.money = 1000;
        buyFlowers(list);
        waitFor(() -> voter.money == 900);
        // The person page's server answer is read directly to confirm the votes reached the
        // server.
        String answer = AppStart.post(AppStart.server(), "serv_getactuserinfo.php", "aid=1&fuid=" + person);
        org.json.JSONObject page = new org.json.JSONObject(answer).getJSONObject("data");
        // One buy of flowers gives this voter 10 votes.
        assertEquals(10, page.getJSONArray("voteUsers").getJSONObject(0).getInt("voteNum"));
        assertEquals("1", page.getString("votenumdesc")); // one voter, whatever the votes
        voteController.pause().stop().destroy();
    }

    /** Taps the flowers (100 coins, 10 votes) and confirms. */
    private static void buyFlowers(ListView list) throws InterruptedException {
        // The name check fails early if the flowers are no longer the second product.
        View flowers = list.getAdapter().getView(1, null, list);
        assertEquals("鲜花", ((TextView) flowers.findViewById(R.id.product_name)).getText().toString());
        // Idling 500 ms spaces this tap from the previous one, as the guard test's renew helper
        // does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        flowers.findViewById(R.id.action_button).performClick();
        // The tap opens a confirmation alert; its positive button sends the purchase, and the idle
        // that follows runs what the click posted.
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
