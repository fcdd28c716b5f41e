/*
 * Adds an anchor with a room, has the signed-in user follow that anchor, opens the rankings and
 * switches to the third page. It then checks that the view tree shows the anchor's name and both
 * period tab labels. The follow and the room are removed in finally, so later tests using the same
 * store do not see them.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/** The rankings' fans board (the server's style 2) shows its own period tabs, whose page ranks the anchors by their fans. */
@RunWith(RobolectricTestRunner.class)
public class RankBoardTabsTest {

    @Test
    public void fansBoardRanksTheFollowedAnchor() throws Exception {
        AppStart.signIn("13800000073");
        Store store = AppStart.server().store;
        Store.User me = store.findPhone(86, "13800000073", false);
        // A new user becomes the anchor of a new room; the follow added below gives that anchor a
        // fan, so the fans board has them to rank.
        Store.Room room = store.addRoom(store.addUser(null, null, "Fan Favourite", false), "Fans show");
        me.follows.add(room.anchorUid);
        try {
            Activity rank = Robolectric.buildActivity(RankListActivity.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RankListActivity.class)).setup().get();
            AppStart.waitFor(() -> ((ViewPager) rank.findViewById(R.id.view_pager)).getAdapter() != null);
            ((ViewPager) rank.findViewById(R.id.view_pager)).setCurrentItem(2);
            // Only once the anchor's quoted name is in the tree has the board's list loaded, so
            // the tab labels are read after that.
            AppStart.waitFor(() -> AppStart.viewTree(rank).contains("\"Fan Favourite\""));
            String tree = AppStart.viewTree(rank);
            assertTrue(tree, tree.contains("\"日榜\"") && tree.contains("\"月榜\""));
        } finally {
            // Undoing the follow and dropping the room restores the shared store for the tests
            // that run after this one in the JVM.
            me.follows.remove(room.anchorUid);
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
            AppStart.settle();
        }
    }
}
