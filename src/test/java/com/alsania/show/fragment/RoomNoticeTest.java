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
 * A notice sent on a room's chat (type 279) shows on the watch screen of the room's viewers, in
 * the notice component that the room's fragment creates with its views; a banner (347) comes out
 * of its stub.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNoticeTest {

    @Test
    public void noticeOnTheRoomChatShowsOnTheWatchScreen() throws Exception {
        AppStart.signIn("13800000821");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("notice-anchor", "pw", "公告主播", false);
        Store.Room room = api.store.addRoom(anchor, "notice");
        Connector anchorChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000821");
            WatchRoomTest.joinRoomChat(anchorChat, screen, anchor, "anchor");
            // the viewer's enter message (104) was answered: the room's chat relays to it now
            AppStart.waitFor(() -> screen.pullStreamFragment.timer != null && anchorChat.isLoggedIn());

            anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 279).put("roomid", room.roomid)
                    .put("content", "今晚八点抽奖")));
            TextView notice = screen.findViewById(R.id.room_notice_text);
            AppStart.waitFor(() -> notice.getVisibility() == View.VISIBLE);
            assertEquals("今晚八点抽奖", notice.getText().toString());

            // a banner message (347) inflates the room's banner from its stub
            anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 347).put("roomid", room.roomid)
                    .put("content", "新人礼包")));
            AppStart.waitFor(() -> AppStart.viewTree(screen).contains("\"新人礼包\""));
        } finally {
            anchorChat.disconnect();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
