/*
 * Two Robolectric tests run the watch screen against the in-process API server. Each signs a
 * viewer in by phone, adds an anchor and a room to the server's store, opens the room from the
 * home screen and checks the viewer's relation to the anchor. The first clicks the follow button
 * and waits until the store lists the anchor among the viewer's follows and the room's relation
 * reads 2. The second follows the anchor through the friendship endpoint before entering, then
 * checks that the room opens with relation 2 and the expected button background. Each removes its
 * room and settles the app in finally, so a failed assertion still undoes the setup.
 */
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch screen's follow button: the viewer follows the room's anchor on the server and the
 * room takes the viewer as a follower; a viewer who already follows the anchor enters the room
 * with the button as the guard's.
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
            // Both conditions are polled together, so the test passes only once the follow is
            // recorded on the server and the screen's relation has become 2.
            AppStart.waitFor(() -> viewer.follows.contains(anchor.uid) && screen.roomBaseInfo.getRelation() == 2);
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    @Test
    public void followedAnchorsRoomOpensWithTheGuardButton() throws Exception {
        AppStart.signIn("13800000825");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("followed-anchor", "pw", "已关注主播", false);
        Store.Room room = api.store.addRoom(anchor, "followed");
        Store.User viewer = api.store.findPhone(86, "13800000825", false);
        // the follow request that the app's follow buttons send
        AppStart.post(api, "serv_updatefriendship.php", "sessionid=" + api.store.openSession(viewer) + "&fuid=" + anchor.uid + "&type=1");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000825");
            // The follow was made before entering, so the room must already show relation 2 when
            // it opens, with no click.
            assertEquals(2, screen.roomBaseInfo.getRelation());
            assertEquals(2131232545, shadowOf(screen.pullStreamFragment.followButton.getBackground()).getCreatedFromResId());
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
