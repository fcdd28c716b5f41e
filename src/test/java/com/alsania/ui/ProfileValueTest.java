package com.alsania.ui;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * One's coins (ProfileValueActivity: nothing in the program opens it, so it is opened with the
 * extras it reads, flag 1 for the coins tab): the balance and the coins spent on gifts, from the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileValueTest {

    @Test
    public void coinsTabShowsBalanceAndCoinsSpent() throws Exception {
        AppStart.signIn("13711000111");
        AppStart.signIn("13711000112");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.findPhone(86, "13711000111", false);
        Store.User me = api.store.findPhone(86, "13711000112", false);
        me.money = 1500;
        AppStart.post(api, "serv_givegifts.php", "sessionid=" + api.store.openSession(me) + "&gids=3&fuid=" + anchor.uid);
        new AppStart().launch(HomeActivity.class.getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileValueActivity.class)
                .putExtra("id", me.uid).putExtra("flag", 1).putExtra("gender", 1);
        ProfileValueActivity screen = Robolectric.buildActivity(ProfileValueActivity.class, intent).setup().get();
        TextView balance = screen.findViewById(R.id.tv_money);
        AppStart.waitFor(() -> "500".equals(balance.getText().toString()));
        assertEquals("1000", ((TextView) screen.findViewById(R.id.tv_spend_money)).getText().toString());
        AppStart.settle();
    }

    /**
     * Another user's values (two tabs, opened on the score tab by flag 2): the score counts the
     * coins of the gifts the user received, the rank tab those the user sent.
     */
    @Test
    public void scoreAndRankTabsCountGiftsReceivedAndSent() throws Exception {
        ProfileValueActivity screen = openOthersValues("13794000401", "13794000403", "13794000402");
        String unit = screen.getString(R.string.profile_value_string);
        TextView score = screen.findViewById(R.id.tv_total_score);
        AppStart.waitFor(() -> ("1000" + unit).equals(score.getText().toString()));
        assertEquals("1000" + unit, ((TextView) screen.findViewById(R.id.tv_change_total)).getText().toString());

        android.view.ViewGroup tabs = screen.findViewById(R.id.tab);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        TextView rank = screen.findViewById(R.id.rank_total_text);
        AppStart.waitFor(() -> rank != null && ("2000" + unit).equals(rank.getText().toString()));
        AppStart.settle();
    }

    /** Back on the score tab before the rank tab's reply is in: each tab shows its own values. */
    @Test
    public void scoreTabPickedBeforeTheRankReplyKeepsBoth() throws Exception {
        ProfileValueActivity screen = openOthersValues("13794000404", "13794000405", "13794000406");
        String unit = screen.getString(R.string.profile_value_string);
        TextView score = screen.findViewById(R.id.tv_total_score);
        AppStart.waitFor(() -> ("1000" + unit).equals(score.getText().toString()));
        android.view.ViewGroup tabs = screen.findViewById(R.id.tab);
        tabs.getChildAt(1).performClick();
        TextView rank = screen.findViewById(R.id.rank_total_text);
        tabs.getChildAt(0).performClick();

        AppStart.waitFor(() -> ("2000" + unit).equals(rank.getText().toString()));
        assertEquals("1000" + unit, score.getText().toString());
        AppStart.settle();
    }

    /**
     * The values of another user (the second phone) opened on the score tab by flag 2: the third
     * gave them a gift of 1000 coins, and they gave the first two such gifts.
     */
    private static ProfileValueActivity openOthersValues(String anchorPhone, String otherPhone, String myPhone) throws Exception {
        AppStart.signIn(anchorPhone);
        AppStart.signIn(otherPhone);
        AppStart.signIn(myPhone);
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.findPhone(86, anchorPhone, false);
        Store.User other = api.store.findPhone(86, otherPhone, false);
        Store.User me = api.store.findPhone(86, myPhone, false);
        me.money = 1000;
        other.money = 2000;
        AppStart.post(api, "serv_givegifts.php", "sessionid=" + api.store.openSession(me) + "&gids=3&fuid=" + other.uid);
        for (int i = 0; i < 2; i++) {
            AppStart.post(api, "serv_givegifts.php", "sessionid=" + api.store.openSession(other) + "&gids=3&fuid=" + anchor.uid);
        }
        new AppStart().launch(HomeActivity.class.getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileValueActivity.class)
                .putExtra("id", other.uid).putExtra("flag", 2).putExtra("gender", 2);
        return Robolectric.buildActivity(ProfileValueActivity.class, intent).setup().get();
    }
}
