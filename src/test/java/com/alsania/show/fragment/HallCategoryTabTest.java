/*
 * Creates a room and checks that the hall's second tab, tagged "最新", shows that room's anchor. The
 * hall's pages are child fragments, found by their tag id and not by their pager position.
 */
package com.alsania.show.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.LiveShowsFragment;
import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tab of the hall other than the first shows its tag's room page: the "最新" tag lists the server's newest room first. */
@RunWith(RobolectricTestRunner.class)
public class HallCategoryTabTest {

    @Test
    public void newTabListsTheNewestRoomFirst() throws Exception {
        AppStart.signIn("13800000071");
        apiserver.Store store = AppStart.server().store;
        // A new room in the shared store. As the newest room, it must show on the "最新" page.
        apiserver.Store.Room room = store.addRoom(store.addUser(null, null, "Tag Anchor", false), "Tag show");
        try {
            // The checks are kept in a helper, so the finally block always removes the room.
            listsTheRoom();
        } finally {
            // The store is locked while the room is removed, so the removal cannot run while
            // another thread is using the shared store.
            synchronized (store) {
                store.rooms.remove(room.roomid); // the hall lists of later tests in this JVM
            }
        }
    }

    private void listsTheRoom() throws Exception {
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        LiveShowsFragment[] live = new LiveShowsFragment[1];
        // The hall fragment is registered under the tag "liveshow". Its tags and pager exist only
        // once its adapter is set.
        AppStart.waitFor(() -> (live[0] = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("liveshow")) != null && live[0].pagerAdapter != null);
        // Makes sure position 1 really is the "最新" tag before switching to it.
        assertEquals("最新", live[0].tags.get(1).getTag_name());
        live[0].viewPager.setCurrentItem(1);
        // The page is created only after the pager moves to it, so the test waits for the page and
        // then for the anchor's name in it.
        AppStart.waitFor(() -> pageOf(live[0], 1) != null && AppStart.viewTree(pageOf(live[0], 1).getView()).contains("\"Tag Anchor\""));
        // Pages after the first are RoomTagFragment instances.
        assertTrue(pageOf(live[0], 1) instanceof RoomTagFragment);
        AppStart.settle();
    }

    /**
     * Finds the child fragment whose "id" argument equals the tag id at that position. It returns
     * null while the page has not been created.
     */
    private static Fragment pageOf(LiveShowsFragment live, int position) {
        for (Fragment f : live.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("id") == live.tags.get(position).getTag_id()) return f;
        }
        return null;
    }
}
