/*
 * Sets up three signed-in users in the server's store: one follows the signed-in user, and the
 * signed-in user follows another. It then opens the fans list from the me tab. The list must show
 * the follower's nickname and not the followed user's, which checks the direction of following and
 * not just any relation.
 */
package com.alsania.ui.fragments;

import android.os.Looper;

import com.alsania.ui.FriendActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Relations: the me tab's fans count opens the signed-in user's fans, the users who follow them, from the server. */
@RunWith(RobolectricTestRunner.class)
public class FansListTest {

    @Test
    public void fansOfTheMeTabListWhoFollowsTheUser() throws Exception {
        AppStart.signIn("13800000721");
        AppStart.signIn("13800000722");
        AppStart.signIn("13800000723");
        Store store = AppStart.server.store;
        Store.User fan = store.findPhone(86, "13800000721", false);
        Store.User followed = store.findPhone(86, "13800000722", false);
        Store.User me = store.findPhone(86, "13800000723", false);
        fan.nickname = "fan721";
        followed.nickname = "followed722";
        // Only fan follows me, and me follows followed, the one user who must not show up as a
        // fan.
        fan.follows.add(me.uid);
        me.follows.add(followed.uid);

        // The last phone signed in above is the app's user.
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        ((CardOwnFragment) home.currentFragment).getView().findViewById(R.id.fans_layout).performClick();
        // The fans screen is started for a result, so it is read from the for-result queue that
        // was emptied just before.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FriendActivity.class.getName(), open.intent.getComponent().getClassName());

        FriendActivity fans = Robolectric.buildActivity(FriendActivity.class, open.intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(fans).contains("fan721"));
        assertFalse(AppStart.viewTree(fans).contains("followed722"));
        AppStart.settle();
    }
}
