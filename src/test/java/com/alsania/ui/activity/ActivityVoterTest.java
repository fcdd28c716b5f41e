/*
 * Runs the voter list of an activity person against the in-process API server. Two fans vote for a
 * new user through the server's order and interact endpoints, and then a separate phone signs in
 * and launches the app. The first test goes from the person's page, opened from its showself link,
 * to the voter screen through the avatar strip, and checks both tabs. The second opens the voter
 * screen directly and taps the second tab during a pull refresh. Both tests use waitFor to pump
 * the main looper until the server's answers land.
 */
package com.alsania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import app.util2.IntentRouter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The voters of a person in an activity: the person's page shows their avatars, which open the
 * voter list; its first tab has the latest voter first, its second the one with the most votes.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityVoterTest {

    @Test
    public void votersListedLatestAndMostVotesFirst() throws Exception {
        ApiServer api = AppStart.server();
        // The person exists only on the server and never signs in; its uid goes into every vote
        // form and link below.
        int person = api.store.addUser("singer153", "", "歌手153", false).uid;
        // The first fan places a paid order and the second casts an interact vote after it. That
        // order of calls is what the latest-first tab shows.
        vote(api, api.store.addUser("fan153a", "", "送花的", false), "serv_order.php", "actid=1&productid=101&fuid=" + person);
        vote(api, api.store.addUser("fan153b", "", "免费的", false), "serv_interact.php", "type=vote&objectid=1&productid=100&fuid=" + person);
        AppStart.signIn("13800000153");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        // The page is built from the Intent the app's router makes from the link, carrying
        // activity 1 and the person's uid in its path.
        ActvyPersonActivity page = Robolectric.buildActivity(ActvyPersonActivity.class, IntentRouter.resolveIntent("showself://actperson/1/" + person, home)).setup().get();
        android.widget.LinearLayout avatars = page.voteAvatarContainer;
        // Waiting on the loaded avatars keeps the click below from landing before the page's
        // server answer.
        waitFor(() -> avatars.getChildCount() == 3);
        avatars.performClick();
        // The click only asks to start the voter screen: Robolectric records the Intent, and the
        // next line builds that screen from it.
        Intent opened = shadowOf(page).getNextStartedActivity();
        Activity voters = Robolectric.buildActivity(ActivityVoterActivity.class, opened).setup().get();
        ListView list = voters.findViewById(R.id.user_vote_record_listview);
        // The adapter holds three rows for these two votes; only the first two are checked by
        // name.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("免费的", name(list, 0));
        assertEquals("送花的", name(list, 1));

        // The row count stays 3 across the tab switch, so the wait also checks the first name to
        // know the second tab's rows have replaced the first's.
        voters.findViewById(R.id.header_tabs_second_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3 && "送花的".equals(name(list, 0)));
        // The paid order for product 101 gives its voter 10 votes, which puts them first on the
        // most-votes tab.
        assertEquals("10票",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.voteNum_vote_person_item)).getText().toString());
        AppStart.settle();
    }

    /** The second tab tapped while a pull's page of the first tab is still loading lists the second tab's voters. */
    @Test
    public void tabTappedWhileLoadingListsThatTab() throws Exception {
        ApiServer api = AppStart.server();
        int person = api.store.addUser("singer1153", "", "歌手1153", false).uid;
        vote(api, api.store.addUser("fan1153a", "", "送花的", false), "serv_order.php", "actid=1&productid=101&fuid=" + person);
        vote(api, api.store.addUser("fan1153b", "", "免费的", false), "serv_interact.php", "type=vote&objectid=1&productid=100&fuid=" + person);
        AppStart.signIn("13800001153");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        // The same two extras, fuid and aid, that the voter screen reads, without going through
        // the person's page.
        Intent intent = new Intent(home, ActivityVoterActivity.class).putExtra("fuid", person).putExtra("aid", 1);
        ActivityVoterActivity voters = Robolectric.buildActivity(ActivityVoterActivity.class, intent).setup().get();
        ListView list = voters.findViewById(R.id.user_vote_record_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The header refresh starts a first-tab reload, and the tab tap follows before it answers.
        // The wait passes only if that late first-tab page does not overwrite the second tab's
        // rows.
        voters.refreshView.startHeaderRefresh();
        voters.findViewById(R.id.header_tabs_second_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3 && "送花的".equals(name(list, 0)));
        AppStart.settle();
    }

    private static String name(ListView list, int row) {
        // A fresh row view is built from the adapter at that position, so this reads the adapter's
        // data rather than what is laid out on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.username_vote_person_item)).getText().toString();
    }

    /** A vote of this user, on a session of its own. */
    private static void vote(ApiServer api, Store.User voter, String path, String form) throws Exception {
        // A balance of 1000 keeps the paid order from being refused. The session id goes straight
        // into the store, so the voter needs no sign-in, and the uid keeps each voter's session
        // distinct.
        voter.money = 1000;
        api.store.sessions.put("voter-" + voter.uid, voter.uid);
        String answer = AppStart.post(api, path, form + "&sessionid=voter-" + voter.uid);
        // A nonzero statuscode fails the test with the server's whole answer as the message.
        assertEquals(answer, 0, new org.json.JSONObject(answer).getJSONObject("status").getInt("statuscode"));
    }
}
