package app.cylara.dialog;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.valsatia.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import app.cylara.VoiceRoomMediaTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A viewer of an audio room opens the mic applications from the watch screen's apply icon and
 * applies there; the application reaches the server and the dialog offers to withdraw it. Once the
 * anchor accepts it, the viewer is seated on the screen and speaks in the room's voice room, until
 * the viewer's mic switch leaves the seat.
 */
@RunWith(RobolectricTestRunner.class)
public class MicApplyTest {

    @Test
    public void aViewerAppliesIsSeatedAndLeaves() throws Exception {
        AppStart.signIn("13800000079");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800000079", false);
        Store.Room room = api.store.addRoom(api.store.addUser(null, "pw", "连麦主播", false), "voice apply");
        room.showType = 1;
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800000079");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            screen.findViewById(2131297128).performClick(); // the apply icon
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MicApplyDialog);
            TextView header = ShadowDialog.getLatestDialog().findViewById(2131300063);
            AppStart.waitFor(() -> "+申请连麦".contentEquals(header.getText()));
            AppStart.settle(); // a tap right after the icon's is taken as a double click
            header.performClick();
            AppStart.waitFor(() -> "撤销申请".contentEquals(header.getText()));
            assertEquals("撤销申请", header.getText().toString());
            String list = AppStart.post(api, "v2/yrooms/audio/apply/list", "roomId=" + room.roomid);
            assertEquals(list, true, list.contains("\"uid\":" + viewer.uid));

            // the anchor accepts it (what its apply list's accept sends): the viewer's seats show the
            // viewer, its mic switch shows and its voice goes to the room's voice room
            String applyId = new JSONObject(list).getJSONObject("data").getJSONArray("applyList").getJSONObject(0).getString("applyId");
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=1&actionType=4&applyId=" + applyId
                    + "&sessionid=" + api.store.openSession(api.store.users.get(room.anchorUid)));
            PullStreamActivity watching = screen;
            AppStart.waitFor(() -> watching.pullStreamFragment.micView.getMicSeatNum() == 1);
            View micSwitch = screen.findViewById(2131297129);
            AppStart.waitFor(() -> micSwitch.getVisibility() == View.VISIBLE);
            AppStart.waitFor(() -> VoiceRoomMediaTest.streamsIn(room).contains("valsatia_" + viewer.uid));

            // the viewer leaves by the mic switch: the seat is free at the server
            AppStart.settle();
            micSwitch.performClick();
            AppStart.waitFor(() -> {
                try {
                    return !AppStart.post(api, "v2/yrooms/audio/seat/info", "roomId=" + room.roomid).contains("\"userId\":" + viewer.uid);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy(); // its voice room is left
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
