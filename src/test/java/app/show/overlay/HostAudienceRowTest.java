package app.show.overlay;

import android.app.Activity;
import android.content.Intent;

import com.alsania.show.view.HorizontalListView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's row of viewers: a viewer who comes into the live room (the room chat's enter message,
 * 104) joins the host's row, and leaves it again with the leave message (103).
 */
@RunWith(RobolectricTestRunner.class)
public class HostAudienceRowTest {

    @Test
    public void viewerComingInJoinsTheHostsRowAndLeavesIt() throws Exception {
        AppStart.signIn("13800000842");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.findPhone(86, "13800000842", false), "host row");
        room.live = false;
        Store.User comer = store.addUser("host-row-comer", "pw", "来看主播的人", false);
        Connector comerChat = new Connector();
        ActivityController<PushStreamActivity> opening = null;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 2);
            Intent[] next = new Intent[1];
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            opening = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = opening.get();
            AppStart.waitFor(() -> push.streamerInitDone);
            push.findViewById(R.id.enter_room).performClick();
            AppStart.waitFor(() -> room.pushing);
            AppStart.settle();

            comerChat.setHost(push.roomInfo.getShall_serv_ip());
            comerChat.setPort(push.roomInfo.getShall_serv_port());
            comerChat.setResource("comer");
            comerChat.connect(comer.uid, "pw");
            AppStart.waitFor(comerChat::isLoggedIn);
            HorizontalListView row = push.roomUiFragment.audienceListView;
            comerChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", comer.uid)
                    .put("roomid", room.roomid).put("nickname", comer.nickname)));
            AppStart.waitFor(() -> shown(row) == 1);
            comerChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 103).put("uid", comer.uid)
                    .put("roomid", room.roomid)));
            AppStart.waitFor(() -> shown(row) == 0);
        } finally {
            comerChat.disconnect();
            if (opening != null) opening.pause().stop().destroy();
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
