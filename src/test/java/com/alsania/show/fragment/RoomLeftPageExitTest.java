/*
 * One Robolectric test signs a viewer in, adds an anchor's room to the in-process server's store,
 * opens it from the home screen and swipes the watch screen's pager to page 0. Clicking the left
 * fragment's exit icon must then finish the activity. The finally block removes the room and
 * settles the app whether or not the test passes.
 */
package com.alsania.show.fragment;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

/** The watch screen's left page (RoomUILeftFragment), swiped to: its exit button leaves the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomLeftPageExitTest {

    @Test
    public void leftPageExitLeavesTheRoom() throws Exception {
        AppStart.signIn("13800000838");
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser("left-anchor", "pw", "左页主播", false), "left page");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000838");
            screen.viewPager.setCurrentItem(0);
            // The fragment's view may not exist right after the page switch, so the test polls for
            // it before looking up the exit button.
            AppStart.waitFor(() -> screen.leftFragment.getView() != null);
            screen.leftFragment.getView().findViewById(R.id.iv_exit).performClick();
            AppStart.waitFor(screen::isFinishing);
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
