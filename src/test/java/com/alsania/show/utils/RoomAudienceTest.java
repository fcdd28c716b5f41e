/*
 * Signs in, opens the home screen, adds a room with an anchor and puts a second user's uid in that
 * room's audience set, then enters the room through WatchRoomTest.watch and clicks the member
 * count. It polls the audience dialog's view tree until the second user's nickname shows, and
 * removes the room from the shared store in the finally block so later tests do not find it.
 */
package com.alsania.show.utils;

import android.os.Looper;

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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In a room, a click on its member count opens the audience dialog, which lists the room's viewers. */
@RunWith(RobolectricTestRunner.class)
public class RoomAudienceTest {

    @Test
    public void memberCountOpensTheViewerList() throws Exception {
        AppStart.signIn("13800000014");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser(null, null, "观众房主播", false), "audience");
        Store.User other = api.store.addUser(null, null, "另一位观众", false);
        room.audience.add(other.uid);
        try {
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000014");
            screen.pullStreamFragment.memberCountText.performClick();
            String tree = "";
            // Stops as soon as the name appears. Otherwise it runs at most 40 rounds: 300 ms of
            // main-looper time plus a 50 ms real sleep each, about 12 s of looper time in all.
            for (int i = 0; i < 40 && !tree.contains("另一位观众"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
                // Until the dialog fragment has a view, tree stays empty and the loop goes on.
                // After that, the dialog window's decor view is dumped as text.
                tree = screen.pullStreamFragment.audienceDialogController.audienceDialog.getView() == null ? ""
                        : AppStart.viewTree(screen.pullStreamFragment.audienceDialogController.audienceDialog.getDialog().getWindow().getDecorView());
            }
            // The dumped tree is the failure message, so a miss shows what the dialog did list.
            assertTrue(tree, tree.contains("另一位观众"));
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }
}
