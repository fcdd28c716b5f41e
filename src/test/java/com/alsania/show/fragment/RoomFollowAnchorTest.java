package com.alsania.show.fragment;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

/**
 * The watch screen's follow button: the viewer follows the room's anchor on the server and the
 * room takes the viewer as a follower.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFollowAnchorTest {

    @Test
    public void followButtonFollowsTheAnchor() throws Exception {
        AppStart.signIn("13800000824");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("follow-anchor", "pw", "关注主播", false);
        Store.Room room = api.store.addRoom(anchor, "follow me");
        Store.User viewer = api.store.findPhone(86, "13800000824", false);
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000824");
            screen.findViewById(2131298945).performClick();
            AppStart.waitFor(() -> viewer.follows.contains(anchor.uid) && screen.roomBaseInfo.getRelation() == 2);
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
