/*
 * Opens a watch screen, then has a second member join the room's chat on its own connection and
 * announce itself with message 104. The member's avatar must appear in the viewer's audience row.
 * The server then sends message 103 for that member to the room, and the row must drop it. Cleanup
 * always disconnects the second connection, closes the screen and removes the room.
 */
package com.alsania.show.fragment;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.ChatEndpoints;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import app.show.overlay.AudienceHorizontalHelper;
import start.AppStart;

/**
 * A viewer's audience row follows the room's chat: another member's entry (message 104, sent from
 * that member's own connection) adds its avatar, and the room's word that the member left
 * (message 103) takes it out again, as on the anchor's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomAudienceLeaveTest {

    @Test
    public void aMemberWhoLeavesDropsOutOfTheAudienceRow() throws Exception {
        AppStart.signIn("13800000931");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("leave-anchor", "pw", "离场主播", false);
        Store.User other = store.addUser("leave-viewer", "pw", "先走的观众", false);
        Store.Room room = store.addRoom(anchor, "comings and goings");
        // The member's own connection is made before the try block, so the finally block can
        // always disconnect it.
        Connector otherChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000931");
            AudienceHorizontalHelper row = screen.pullStreamFragment.audienceHorizontalHelper;
            // The viewer's own chat login has to finish first, or the room's messages would be
            // missed.
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn());
            // Before anyone else joins, the row holds only the signed-in viewer.
            AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().size() == 1); // the room's list: the viewer
            WatchRoomTest.joinRoomChat(otherChat, screen, other, "other");
            AppStart.waitFor(otherChat::isLoggedIn);
            // Message 104 from the member's own connection announces its entry to the room.
            otherChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", other.uid).put("roomid", room.roomid)));
            AppStart.waitFor(() -> row.getAdapter().getData().stream().anyMatch(a -> a.getUid() == other.uid));

            // The leave notice comes from the server to the whole room, not from the member's
            // connection.
            ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid),
                    new JSONObject().put("type", 103).put("uid", other.uid).put("roomid", room.roomid).toString());
            // The member's avatar must be gone, while the viewer's stays.
            AppStart.waitFor(() -> row.getAdapter().getData().stream().noneMatch(a -> a.getUid() == other.uid));
        } finally {
            otherChat.disconnect();
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
