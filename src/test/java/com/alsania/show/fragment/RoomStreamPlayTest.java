/*
 * Signs a viewer in, adds a room to the test server and opens its watch screen, then polls the
 * screen's view tree until a RoomPlayerView exists whose loading layout is no longer visible. It
 * then checks that the cover is gone and the picture is shown. The static find does the tree
 * search. The room is removed from the store in finally, so later tests on the shared server do
 * not list it.
 */
package com.alsania.show.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching plays the room's stream: the room's player (RoomPlayerView) hands the address that the
 * room names to the app's live engine, and once the stream starts the loading cover gives way to
 * the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomStreamPlayTest {

    @Test
    public void theRoomsStreamPlaysInItsPlayer() throws Exception {
        AppStart.signIn("13800000081");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser("play-anchor", "pw", "play anchor", false), "on air");
        try {
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000081");
            RoomPlayerView player = null;
            // At most 40 passes, each advancing the main looper by 250 ms of virtual time and
            // sleeping 50 ms of real time for background work. The player is searched for again on
            // each pass because it may be added after the screen opens. The loop stops once a
            // player exists and its loading layout is anything but VISIBLE.
            for (int i = 0; i < 40 && (player == null || player.loadingLayout.getVisibility() == View.VISIBLE); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
                player = find(screen.getWindow().getDecorView());
            }
            // The loop can also end by running out of passes with no player found, which this
            // catches before the visibility checks.
            assertNotNull(player);
            // The loop accepts any state but VISIBLE, so this pins the loading cover to GONE
            // rather than INVISIBLE.
            assertEquals(View.GONE, player.loadingLayout.getVisibility());
            assertEquals(View.VISIBLE, player.playerView.getVisibility());
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }

    /**
     * Depth-first search that visits children in index order and returns the first RoomPlayerView
     * it meets, or null if the tree holds none.
     */
    static RoomPlayerView find(View view) {
        if (view instanceof RoomPlayerView) return (RoomPlayerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RoomPlayerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
