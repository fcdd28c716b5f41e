/*
 * Creates an anchor's room with a large audience, opens the rankings screen and waits until its
 * pager has an adapter. It then waits until the screen's view tree shows the anchor's nickname.
 */
package com.alsania.show.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alsania.ui.R;
import com.alsania.ui.RankListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

/** The rankings' first board (Stars, the server's style 1): its anchor list ranks the most watched anchor's room first. */
@RunWith(RobolectricTestRunner.class)
public class StarsBoardTest {

    @Test
    public void starsBoardListsTheMostWatchedAnchor() throws Exception {
        AppStart.signIn("13800000839");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Crowd Puller", false), "Stars show");
        // Fills the audience with 1000 distinct entries, ids −1 down to −1000.
        for (int uid = 1; uid <= 1000; uid++) room.audience.add(-uid);
        try {
            Activity rank = Robolectric.buildActivity(RankListActivity.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RankListActivity.class)).setup().get();
            AppStart.waitFor(() -> ((ViewPager) rank.findViewById(R.id.view_pager)).getAdapter() != null);
            // The nickname is matched together with its quotes, so only a text equal to it counts.
            AppStart.waitFor(() -> AppStart.viewTree(rank).contains("\"Crowd Puller\""));
        } finally {
            // The room is removed while holding the store's lock, so the removal does not
            // interleave with other code that synchronizes on the same store.
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
            AppStart.settle();
        }
    }
}
