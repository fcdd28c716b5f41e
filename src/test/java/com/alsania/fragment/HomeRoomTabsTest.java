/*
 * Launches home and polls the main looper until the fragment tagged liveshow has a pager adapter.
 * Each round idles 250 ms of looper time and sleeps 50 ms, for at most 40 rounds. It then checks
 * the tab count and the first tag's name. It polls the same way until the view tree shows the
 * added room's anchor, clicks the first room item, and waits while RoomEntry.entering stays true.
 * The started intent must target PullStreamActivity with a roomid the store holds.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's live tab asks the server for its room tags, shows one pager page per tag and lists the server's rooms on the first;
 * a click on a room starts the room's entry, which opens the room's screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomTabsTest {

    @Test
    public void liveTabShowsTheServersTagsAndRooms() throws Exception {
        AppStart.signIn("13800000011");
        apiserver.Store store = AppStart.server().store;
        // The anchor user is added with null login and password, so only its nickname matters
        // here.
        apiserver.Store.Room room = store.addRoom(store.addUser(null, null, "Hall Anchor", false), "Hall show");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        assertEquals(HomeActivity.class, home.getClass());
        LiveShowsFragment live = null;
        // At most 40 rounds, about 10 s of looper time; if the fragment never gets an adapter,
        // live stays null and the assertion below throws. The real sleep gives time to threads
        // other than the main looper.
        for (int i = 0; i < 40 && (live == null || live.pagerAdapter == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            live = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("liveshow");
        }
        assertEquals(4, live.pagerAdapter.getCount()); // three room lists and the web page tag
        assertEquals("热门", live.tags.get(0).getTag_name());
        String tree = "";
        for (int i = 0; i < 40 && !tree.contains("Hall"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            tree = AppStart.viewTree(home);
        }
        assertTrue(tree, tree.contains("\"Hall Anchor\""));
        // Finds the first lv_room in the tree, then the first room_item1 inside it.
        home.findViewById(com.alsania.ui.R.id.lv_room).findViewById(com.alsania.ui.R.id.room_item1).performClick();
        // The click sets entering before returning, so this is checked before any idling.
        assertTrue(com.alsania.ui.show.RoomEntry.entering);
        for (int i = 0; i < 40 && com.alsania.ui.show.RoomEntry.entering; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        android.content.Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(com.alsania.ui.show.PullStreamActivity.class.getName(), opened.getComponent().getClassName());
        // A missing extra reads as 0, which fails unless the store holds a room under 0.
        assertTrue(store.rooms.containsKey(opened.getIntExtra("roomid", 0)));
        store.rooms.remove(room.roomid);
        AppStart.settle();
    }
}
