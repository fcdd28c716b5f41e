/*
 * Adds a user followed by the signed-in user to the shared store, opens the follow tab and clicks
 * that user's row. A live anchor's row must begin room entry, which is seen through
 * RoomEntry.entering. A followed user with no room must start CardActivity with their uid as the
 * id extra. Each test undoes its store changes in finally, because later tests in the same JVM
 * read the same store.
 */
package com.alsania.ui.fragments;

import android.content.Intent;
import android.widget.ListView;

import com.alsania.ui.CardActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's follow tab lists the users that the user follows, from the server; a click on a
 * live anchor enters the room, on anyone else opens their card.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTabRoomsTest {

    @Test
    public void followTabListsTheFollowedLiveAnchor() throws Exception {
        AppStart.signIn("13800000072");
        Store store = AppStart.server().store;
        Store.User me = store.findPhone(86, "13800000072", false);
        // Adding a room for a new anchor user is what makes the followed user live.
        Store.Room room = store.addRoom(store.addUser(null, null, "Followed Anchor", false), "Followed show");
        me.follows.add(room.anchorUid);
        // The try keeps the follow, and in this test also the room, from leaking into later tests
        // even when an assertion fails.
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            home.findViewById(R.id.tab_follow).performClick();
            AppStart.waitFor(() -> home.getFollowFragment() != null && home.getFollowFragment().getView() != null
                    && AppStart.viewTree(home.getFollowFragment().getView()).contains("\"Followed Anchor\""));
            ListView list = home.getFollowFragment().getView().findViewById(R.id.lv_base);
            list.performItemClick(list.getChildAt(1), 1, 1);
            // Entering begins as soon as the click is handled and ends later, so the flag is
            // checked at once and then waited on to clear before the cleanup runs.
            assertTrue(RoomEntry.entering);
            AppStart.waitFor(() -> !RoomEntry.entering);
        } finally {
            me.follows.remove(room.anchorUid);
            synchronized (store) {
                store.rooms.remove(room.roomid); // the hall lists of later tests in this JVM
            }
            AppStart.settle();
        }
    }

    @Test
    public void followedUserWhoIsNotLiveOpensTheirCard() throws Exception {
        AppStart.signIn("13800000075");
        Store store = AppStart.server().store;
        Store.User me = store.findPhone(86, "13800000075", false);
        Store.User friend = store.addUser(null, null, "Offline Friend", false);
        me.follows.add(friend.uid);
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            home.findViewById(R.id.tab_follow).performClick();
            AppStart.waitFor(() -> home.getFollowFragment() != null && home.getFollowFragment().getView() != null
                    && AppStart.viewTree(home.getFollowFragment().getView()).contains("\"Offline Friend\""));
            ListView list = home.getFollowFragment().getView().findViewById(R.id.lv_base);
            // Same click as in the first test, but this user has no room, so a card screen starts
            // instead.
            list.performItemClick(list.getChildAt(1), 1, 1);
            Intent card = shadowOf(home).getNextStartedActivity();
            assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
            assertEquals(friend.uid, card.getIntExtra("id", 0));
        } finally {
            me.follows.remove(friend.uid);
            AppStart.settle();
        }
    }
}
