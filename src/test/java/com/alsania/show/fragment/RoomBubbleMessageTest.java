package com.alsania.show.fragment;

import android.view.View;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A bubble message (type 240) on the room's chat: a bubble that starts (subtype 1) shows on the
 * watch screen with its countdown; one that ends (subtype 4) is hidden again.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBubbleMessageTest {

    @Test
    public void bubbleOnTheRoomChatShowsOnTheWatchScreen() throws Exception {
        AppStart.signIn("13800000832");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("bubble-anchor", "pw", "气泡主播", false);
        Store.Room room = api.store.addRoom(anchor, "bubble");
        Connector anchorChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000832");
            WatchRoomTest.joinRoomChat(anchorChat, screen, anchor, "anchor");
            AppStart.waitFor(() -> screen.pullStreamFragment.timer != null && anchorChat.isLoggedIn());
            View bubble = screen.findViewById(R.id.bubble_image);
            TextView countdown = screen.findViewById(R.id.room_bubble_timer);
            bubble.setVisibility(View.GONE);

            anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 240).put("subtype", 1).put("roomid", room.roomid)
                    .put("dataJson", new JSONObject().put("id", 7).put("expire", 30).toString())));
            AppStart.waitFor(() -> bubble.getVisibility() == View.VISIBLE && countdown.getText().toString().endsWith("s"));
            assertEquals(View.VISIBLE, countdown.getVisibility());

            anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 240).put("subtype", 4).put("roomid", room.roomid)
                    .put("dataJson", new JSONObject().put("id", 7).toString())));
            AppStart.waitFor(() -> bubble.getVisibility() == View.GONE);
            assertEquals(View.GONE, countdown.getVisibility());
        } finally {
            anchorChat.disconnect();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
