/*
 * Checks that entering a room the server no longer knows shows the server's text and opens no
 * watch screen. A room is created and removed from the store at once, so its id is valid in form
 * but unknown. The test drains the intents started earlier, calls RoomEnterHelper.enterRoom and
 * waits for the toast. It then requires that no further activity was started.
 */
package com.alsania.ui.show;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Entering a room that has been closed: the server's reason shows and no watch screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ClosedRoomEnterTest {

    @Test
    public void closedRoomShowsTheServersReason() throws Exception {
        AppStart.signIn("13800000835");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        // addRoom needs an anchor, so one is created only to own this room, and the removal below
        // leaves its id unknown to the server.
        Store.Room room = api.store.addRoom(api.store.addUser("closed-anchor", "pw", "关播主播", false), "closed");
        api.store.rooms.remove(room.roomid);
        // Drains the intents started so far, so the final null check sees only what enterRoom
        // started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // earlier starts of the home screen
        }
        RoomEnterHelper.enterRoom(home, room.roomid, 0);
        AppStart.waitFor(() -> "房间不存在".equals(AppStart.toastText()));
        // null means the closed room started no screen after the toast.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
