/*
 * Uses PkExtrasTest to put a viewer in a room whose anchor is on the room chat, sends two gifts to
 * that anchor through the server, and then sends multi-PK messages as the anchor. The viewer
 * screen's MultiPkRoomPanel is checked after each message. One JSONObject is reused with only its
 * status changed, so the start and end messages describe the same PK.
 */
package pk;

import android.view.View;
import android.widget.TextView;

import com.alsania.pk.view.PkRegalsDialogView;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A multi-room PK as a viewer of one of its rooms sees it, from the room chat's PK messages (234,
 * status 202 to 205): the panel shows the other rooms with their names, money and ranks; tapping
 * the watched room's rank opens its contribution list, loaded from the server (the senders of the
 * room's gifts, most first); the PK's end takes the panel away.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPkTest {

    @Test
    public void theMultiPkPanelShowsTheRoomsAndTheirContributors() throws Exception {
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13755000001");
        try {
            ApiServer api = AppStart.server();
            int self = pk.room.roomid;
            // Three lollipops and one lollipop give 30 and 10, which puts 大方 before 小方 in the
            // contribution list.
            give(api, self, "13755000001", "大方", 3);
            give(api, self, "13755000001", "小方", 1);
            JSONArray rooms = new JSONArray()
                    .put(new JSONObject().put("roomId", self + 2).put("nickName", "乙房").put("money", 300))
                    .put(new JSONObject().put("roomId", self).put("nickName", "PK主播").put("money", 300))
                    .put(new JSONObject().put("roomId", self + 1).put("nickName", "甲房").put("money", 500));
            // The three rooms are the watched one and two others at self+1 and self+2. The seat
            // views show the two other rooms, with the 500 room in the first seat, and the self
            // views show the watched room.
            JSONObject multi = new JSONObject().put("pkId", 51).put("pkType", 5).put("pkSeconds", 90)
                    .put("fromRoomIds", new JSONArray().put(self)).put("pkRooms", rooms);
            pk.tell(new JSONObject().put("type", 234).put("dataJson", multi.put("status", 202).toString()));

            MultiPkRoomPanel panel = screen.pullStreamFragment.multiPkRoomPanel;
            AppStart.waitFor(() -> panel.binding != null && "甲房".contentEquals(panel.binding.tvNameSeat1.getText()));
            assertEquals(View.VISIBLE, panel.container.getVisibility());
            assertEquals("表演中", panel.binding.tvPkStatus.getText().toString());
            assertEquals("乙房", panel.binding.tvNameSeat2.getText().toString());
            assertEquals("500", panel.binding.tvMoneySeat1.getText().toString());
            assertEquals("300", panel.binding.tvMoneySelf.getText().toString());
            assertEquals(1, panel.displayRooms.get(1).rank); // 500 first, the two 300s share second
            assertEquals(2, panel.displayRooms.get(0).rank);
            assertEquals(2, panel.displayRooms.get(2).rank);

            panel.binding.layoutRankSelf.performClick();
            AppStart.waitFor(() -> panel.regalsDialog != null);
            // The dialog's content view is a private field and is read by reflection; its list
            // fills once the server's answer arrives.
            PkRegalsDialogView list = ReflectionHelpers.getField(panel.regalsDialog, "contentView");
            AppStart.waitFor(() -> list.dataManager.getRegals().size() == 2);
            assertEquals("我方本场贡献榜", list.binding.tvTitle.getText().toString());
            assertEquals("大方", list.dataManager.getRegals().get(0).getNickname());
            // The adapter builds row 1 directly, without any layout, to read the second sender and
            // its 10-point total.
            View row = list.adapter.getView(1, null, list.binding.listView);
            assertEquals("小方", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
            assertEquals("10贡献值", ((TextView) row.findViewById(R.id.tv_contribute)).getText().toString());
            panel.regalsDialog.dismiss();

            // Status 205 ends the PK: the panel hides and drops all its child views.
            pk.tell(new JSONObject().put("type", 234).put("dataJson", multi.put("status", 205).toString()));
            AppStart.waitFor(() -> panel.container.getVisibility() == View.GONE);
            assertEquals(0, panel.container.getChildCount());
        } finally {
            pk.leave();
        }
    }

    /** A viewer of the room sends the anchor count lollipops (10 coins each) there. */
    static void give(ApiServer api, int roomId, String phone, String name, int count) throws Exception {
        // Each giver is a new user whose username comes from the name and the phone. It gets 100
        // coins and a session id put straight into the store, so the post below needs no sign-in.
        Store.User giver = api.store.addUser("multi-pk-" + name + phone, "pw", name, false);
        giver.money = 100;
        api.store.sessions.put("multi-pk-session-" + giver.uid, giver.uid);
        // The room's anchor is the gift's only receiver.
        int anchor = api.store.rooms.get(roomId).anchorUid;
        AppStart.post(api, "v2/yrooms/" + roomId + "/userSendGift", "giftId=2&giftNum=" + count + "&receiveUserList=["
                + anchor + "]&sessionid=multi-pk-session-" + giver.uid);
    }
}
