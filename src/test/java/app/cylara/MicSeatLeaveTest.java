package app.cylara;

import android.Manifest;
import android.app.Dialog;

import app.cylara.dialog.MicEmptyDialog;
import com.alsania.cylara.view.NorraLiaView;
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

import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A guest seated in an audio room leaves the seat from the watch screen: a tap on their own seat
 * opens the seat's menu, whose leave entry frees the seat on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MicSeatLeaveTest {

    @Test
    public void guestLeavesTheirSeat() throws Exception {
        AppStart.signIn("13800000822");
        ApiServer api = AppStart.server();
        Store.User guest = api.store.findPhone(86, "13800000822", false);
        Store.User anchor = api.store.addUser("seat-anchor", "pw", "麦位主播", false);
        Store.Room room = api.store.addRoom(anchor, "voice seats");
        room.showType = 1;
        api.store.sessions.put("seat-anchor-session", anchor.uid);
        String guestSession = null;
        for (Map.Entry<String, Integer> e : api.store.sessions.entrySet()) if (e.getValue() == guest.uid) guestSession = e.getKey();
        PullStreamActivity screen = null;
        try {
            // the guest applied and the anchor accepted: the guest holds seat 1
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid=" + guestSession);
            String accepted = AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid
                    + "&seatNum=1&actionType=4&applyId=1&sessionid=seat-anchor-session");
            assertEquals(accepted, 0, new JSONObject(accepted).getJSONObject("status").getInt("statuscode"));

            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800000822");
            NorraLiaView seats = screen.pullStreamFragment.micView;
            AppStart.waitFor(() -> seats.getMicSeatNum() == 1);

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            seats.findViewById(R.id.mic_item1).performClick();
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MicEmptyDialog);
            Dialog menu = ShadowDialog.getLatestDialog();
            AppStart.settle(); // a tap right after the seat's is taken as a double click
            menu.findViewById(R.id.text_three).performClick();

            AppStart.waitFor(() -> {
                try {
                    return !MicSeatApplyTest.get(api, "v2/yrooms/audio/seat/info?roomId=" + room.roomid)
                            .contains("\"userId\":" + guest.uid);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            // the screen closes: it stops hearing the room's events and leaves its voice room
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
