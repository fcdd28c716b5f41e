package app.show.overlay;

import com.alsania.show.view.HorizontalListView;
import com.alsania.ui.show.PushStreamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import pk.PkInviteTest;
import start.AppStart;

/**
 * The host's row of viewers: a viewer who comes into the live room (the room chat's enter message,
 * 104) joins the host's row, and leaves it again with the leave message (103).
 */
@RunWith(RobolectricTestRunner.class)
public class HostAudienceRowTest {

    @Test
    public void viewerComingInJoinsTheHostsRowAndLeavesIt() throws Exception {
        Store store = AppStart.server().store;
        Store.User comer = store.addUser("host-row-comer", "pw", "来看主播的人", false);
        liveWithChat("13800000842", "host row", comer, "comer", (push, room, comerChat) -> {
            HorizontalListView row = push.roomUiFragment.audienceListView;
            comerChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", comer.uid)
                    .put("roomid", room.roomid).put("nickname", comer.nickname)));
            AppStart.waitFor(() -> shown(row) == 1);
            comerChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 103).put("uid", comer.uid)
                    .put("roomid", room.roomid)));
            AppStart.waitFor(() -> shown(row) == 0);
        });
    }

    /** What a test does once its host is live and the other user is on the room's chat. */
    public interface OnAir {
        void run(PushStreamActivity push, Store.Room room, Connector chat) throws Exception;
    }

    /**
     * The host (signed in by PkInviteTest.startLive) goes live in a new room of its own, and the
     * other user joins the room's chat from a connection of its own; then the test's steps; then
     * the connection, the push screen and the room are closed.
     */
    public static void liveWithChat(String phone, String title, Store.User user, String resource, OnAir steps) throws Exception {
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.findPhone(86, phone, true), title);
        room.live = false;
        Connector chat = new Connector();
        PkInviteTest.opening = null;
        try {
            PushStreamActivity push = PkInviteTest.startLive(phone);
            AppStart.settle();

            chat.setHost(push.roomInfo.getShall_serv_ip());
            chat.setPort(push.roomInfo.getShall_serv_port());
            chat.setResource(resource);
            chat.connect(user.uid, "pw");
            AppStart.waitFor(chat::isLoggedIn);
            steps.run(push, room, chat);
        } finally {
            chat.disconnect();
            if (PkInviteTest.opening != null) PkInviteTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    private static int shown(HorizontalListView row) {
        row.measure(0, 0);
        row.layout(0, 0, 1080, 200);
        return row.getChildCount();
    }
}
