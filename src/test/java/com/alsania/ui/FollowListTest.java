/*
 * Checks the follow list, and the card reached from it, against the test server's store that
 * AppStart runs. The first test adds the follow straight into the store's user record and opens
 * FriendActivity directly with the user's own uid. The second sends the follow request over HTTP,
 * then walks the app's own path from the me tab to the list and on to the card. Both keep running
 * the main looper, because the screens fill their views from server replies that come in later.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.fragments.card.CardOtherFragment;
import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends: the user's follow list, opened from the profile as the app does, lists whom they follow,
 * and a followed user's card, opened from that list, shows them followed.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    @Test
    public void followListShowsTheFollowedUser() throws Exception {
        // Each sign-in makes the store hold a user for that phone; the lookups below call get() on
        // the match, so a phone without a user fails the test there.
        AppStart.signIn("13800000601");
        AppStart.signIn("13800000602");
        new AppStart().launch(HomeActivity.class.getName());
        Store store = AppStart.server.store;
        Store.User followed = store.users.values().stream().filter(u -> "13800000601".equals(u.phone)).findFirst().get();
        Store.User me = store.users.values().stream().filter(u -> "13800000602".equals(u.phone)).findFirst().get();
        // The follow is written into the store's follows set with no request, so the list can only
        // show it through the server's reply when the screen loads.
        me.follows.add(followed.uid);

        // tab 1 and isMe true, with the user's own uid, are the extras that open this user's own
        // follow list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendActivity.class)
                .putExtra("fuid", me.uid).putExtra("tab", 1).putExtra("isMe", true);
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class, open).setup().get();
        String tree = "";
        // At most 40 rounds; each advances the looper's clock by 100 ms and sleeps 50 ms of real
        // time so replies from other threads can arrive, and the loop ends as soon as the nickname
        // is in the tree.
        for (int i = 0; i < 40 && !tree.contains(followed.nickname); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            tree = AppStart.viewTree(screen);
        }
        // The view tree is the assertion's message, so a failure prints what the screen held.
        assertTrue(tree, tree.contains(followed.nickname));
    }

    @Test
    public void followedUsersCardShowsThemFollowed() throws Exception {
        AppStart.signIn("13800000603");
        AppStart.signIn("13800000604");
        Store store = AppStart.server.store;
        Store.User followed = store.findPhone(86, "13800000603", false);
        Store.User me = store.findPhone(86, "13800000604", false);
        // A fixed nickname gives the later text search a known string to find.
        followed.nickname = "followed603";
        // the follow request that the app's follow buttons send
        AppStart.post(AppStart.server, "serv_updatefriendship.php", "sessionid=" + store.openSession(me) + "&fuid=" + followed.uid + "&type=1");

        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        ((CardOwnFragment) home.currentFragment).getView().findViewById(R.id.follow_layout).performClick();
        // The follow row starts FriendActivity for a result, so its Intent comes from the home's
        // for-result queue and the screen is built by hand.
        FriendActivity follows = Robolectric.buildActivity(FriendActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(follows).contains("followed603"));
        ListView list = follows.followFragment.getView().findViewById(R.id.lv_base);
        list.performItemClick(list.getChildAt(1), 1, 0); // row 0 is the list's header
        // The row click starts CardActivity from the follow list's screen, so that screen's queue
        // holds the Intent.
        CardActivity card = Robolectric.buildActivity(CardActivity.class, shadowOf(follows).getNextStartedActivity()).setup().get();
        CardOtherFragment page = (CardOtherFragment) card.cardFragment;
        // pageInfo stays null until the card's page data has arrived; the follow label is only
        // read after that.
        AppStart.waitFor(() -> page.pageInfo != null);
        // 已关注 is the followed label, since the follow was sent before the card opened.
        assertEquals("已关注", ((TextView) card.findViewById(R.id.follow_self_text)).getText().toString());
        AppStart.settle();
    }
}
