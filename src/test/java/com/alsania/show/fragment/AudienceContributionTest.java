/*
 * Runs a real watch screen against the in-process API server, with extra members joining the
 * room's chat from their own connections. The first test seeds one member with a day's
 * contribution of 5 and another with 0. The second member's gift then has to lift it to the front
 * of the row. The second test sends the gift before the screen opens, so the order and the member
 * count must come from the room's audience list.
 */
package com.alsania.show.fragment;

import com.alsania.show.bean.RoomAudienceBean;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import app.show.overlay.AudienceHorizontalHelper;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A viewer's audience row orders the members by what they gave in the room today: when a member
 * sends a gift, the room's chat carries its new day's contribution (message 291) and the member
 * moves ahead of one who gave less, with its contribution on its avatar. On entering, the row and
 * the member count come from the room's audience list (v2/yrooms/{id}/displayusers).
 */
@RunWith(RobolectricTestRunner.class)
public class AudienceContributionTest {

    @Test
    public void aGiftMovesItsSenderToTheFrontOfTheAudienceRow() throws Exception {
        AppStart.signIn("13755000003");
        ApiServer api = AppStart.server();
        Store store = api.store;
        // The anchor owns the room. The early member enters first with a contribution, and the
        // giver enters later with none.
        Store.User anchor = store.addUser("contrib-anchor", "pw", "贡献主播", false);
        Store.User early = store.addUser("contrib-early", "pw", "先来的", false);
        Store.User giver = store.addUser("contrib-giver", "pw", "送礼的", false);
        // Gives the giver money, so the server can charge it for the gift.
        giver.money = 100;
        // Registers a session id, so the gift request below is made as the giver.
        store.sessions.put("contrib-giver-session", giver.uid);
        Store.Room room = store.addRoom(anchor, "contributions");
        // Each extra member needs its own chat connection. The connections are made before the try
        // block so the finally block can disconnect them.
        Connector earlyChat = new Connector();
        Connector giverChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13755000003");
            AudienceHorizontalHelper row = screen.pullStreamFragment.audienceHorizontalHelper;
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn());
            // Right after entering, the room's list holds only the signed-in viewer.
            AppStart.waitFor(() -> row.getAdapter().getData().size() == 1); // the room's list: the viewer
            // The early member enters with 5 given today and the giver with 0, so the early member
            // must lead the row before any gift.
            enter(earlyChat, screen, early, room, 5);
            enter(giverChat, screen, giver, room, 0);
            AppStart.waitFor(() -> row.getAdapter().getData().size() == 3);
            assertEquals(early.uid, row.getAdapter().getData().get(0).getUid());

            // Two gifts from the giver to the anchor. After them the giver's day's contribution
            // must reach 20, ahead of the early member's 5.
            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=2&giftNum=2&receiveUserList=["
                    + anchor.uid + "]&sessionid=contrib-giver-session");
            // Waits for the reorder, which arrives through the room chat and not at once.
            AppStart.waitFor(() -> row.getAdapter().getData().get(0).getUid() == giver.uid);
            List<RoomAudienceBean> members = row.getAdapter().getData();
            assertEquals(20, members.get(0).getDayContribute());
            // The early member, with 5, moves down to second place behind the giver's 20.
            assertEquals(early.uid, members.get(1).getUid());
        } finally {
            earlyChat.disconnect();
            giverChat.disconnect();
            // Closes the watch screen that WatchRoomTest.watch opened, so its chat and player do
            // not outlive the test.
            WatchRoomTest.opening.pause().stop().destroy();
            // Removes the room from the shared store, so later tests in the same JVM do not list
            // it.
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    @Test
    public void aViewerWhoGaveTodayLeadsTheRowOnEntering() throws Exception {
        AppStart.signIn("13822000001");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("display-anchor", "pw", "展示主播", false);
        Store.User giver = store.addUser("display-giver", "pw", "早送礼的", false);
        giver.money = 100;
        store.sessions.put("display-giver-session", giver.uid);
        Store.Room room = store.addRoom(anchor, "display row");
        // Puts the giver in the room's audience before the screen opens, so it appears in the list
        // fetched on entering.
        room.audience.add(giver.uid);
        try {
            // The gift is sent before the viewer enters, so the 20 can only come from the audience
            // list and not from a chat message.
            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=2&giftNum=2&receiveUserList=["
                    + anchor.uid + "]&sessionid=display-giver-session");
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13822000001");
            AudienceHorizontalHelper row = screen.pullStreamFragment.audienceHorizontalHelper;
            AppStart.waitFor(() -> !row.getAdapter().getData().isEmpty() && row.getAdapter().getData().get(0).getUid() == giver.uid);
            assertEquals(20, row.getAdapter().getData().get(0).getDayContribute());
            // The count is 2: the signed-in viewer plus the giver.
            AppStart.waitFor(() -> "2".contentEquals(screen.pullStreamFragment.memberCountText.getText()));
        } finally {
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** A member enters the room from its own connection (message 104, with what it gave today). */
    private static void enter(Connector chat, PullStreamActivity screen, Store.User user, Store.Room room, int given) throws Exception {
        // Joins the room's chat on the member's own connection, under a resource name that is
        // different for each member.
        WatchRoomTest.joinRoomChat(chat, screen, user, "member" + user.uid);
        AppStart.waitFor(chat::isLoggedIn);
        // Announces the entry with the contribution given today, which the row uses to place the
        // member.
        chat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", user.uid).put("roomid", room.roomid)
                .put("day_contribute", given)));
        // Returns only once the member shows in the row, so the caller can depend on the order of
        // entries.
        AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().stream()
                .anyMatch(a -> a.getUid() == user.uid));
    }
}
