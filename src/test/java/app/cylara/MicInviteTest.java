package app.cylara;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner of an audio room invites a watching viewer to a seat: the invitation reaches the
 * viewer's watch screen (NorraLiaManager's voice-room message), which asks the viewer; the viewer
 * takes it and sits on the first free seat, on the server. The room's hat game being off hides its
 * rule; made a host, the viewer's screen takes the role and reloads the room's function panel items.
 */
@RunWith(RobolectricTestRunner.class)
public class MicInviteTest {

    @Test
    public void anInvitedViewerTakesASeat() throws Exception {
        AppStart.signIn("13800001025");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800001025", false);
        Store.User owner = api.store.addUser("invite-owner", "pw", "邀请厅主", false);
        Store.Room room = api.store.addRoom(owner, "voice invite");
        room.showType = 1;
        java.util.Map<String, Object> box = new java.util.HashMap<>(java.util.Map.of("id", 9151, "category", 1, "enabled", true,
                "type", "NativeCode", "codeKey", 1502, "displayState", 1));
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800001025");
            app.openfire.Connector chat = screen.pullStreamFragment.cylaRaManager;
            AppStart.waitFor(() -> chat.connection != null && chat.connection.isAuthenticated());
            AppStart.settle(); // the room's join request
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=13&targetUid="
                    + viewer.uid + "&sessionid=" + api.store.openSession(owner));
            // an earlier test's last dialog may also have these buttons: wait for the invitation's
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null
                    && "房间主持邀请您上麦，上麦一起玩~".contentEquals(((TextView) ShadowDialog.getLatestDialog()
                            .findViewById(R.id.dialog_message)).getText()));
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(R.id.dialog_positive).performClick();
            AppStart.waitFor(() -> seatInfo(api, room).contains("\"userId\":" + viewer.uid));
            // the room's hat game is off: its entry hid the hat game's rule
            assertEquals(android.view.View.GONE, screen.findViewById(R.id.group_hat_rule).getVisibility());

            // the owner makes the viewer a host: its screen takes the role and reloads the room's
            // function panel items, with the one the server offers since
            api.store.resources.computeIfAbsent("treasureBoxes", k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(box);
            api.store.resourceVersion++;
            AppStart.post(api, "v2/yrooms/room/manage", "roomId=" + room.roomid + "&type=1&targetUid=" + viewer.uid
                    + "&sessionid=" + api.store.openSession(owner));
            PullStreamActivity watching = screen;
            AppStart.waitFor(() -> String.valueOf(watching.roomInfo.getTreasureBoxes()).contains("9151"));
            assertEquals(11, watching.roomInfo.getRole());
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy(); // its voice room is left
            api.store.resources.computeIfAbsent("treasureBoxes", k -> new java.util.concurrent.CopyOnWriteArrayList<>()).remove(box);
            api.store.resourceVersion++;
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    private static String seatInfo(ApiServer api, Store.Room room) {
        try (java.io.InputStream in = new URL(api.url() + "/v2/yrooms/audio/seat/info?roomId=" + room.roomid).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
