/*
 * Opens the watch screen for a viewer whose mic application is already pending, taps an empty
 * seat, and passes once the server's refusal text appears as a toast. The pending application is
 * filed directly through the in-process API server with the viewer's own session before the screen
 * opens. The room is written into the server's shared store, so the finally block closes the
 * screen and removes the room whatever the outcome.
 */
package app.cylara;

import android.Manifest;

import com.alsania.cylara.view.NorraLiaView;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A viewer of an audio room taps an empty mic seat while their earlier application is still
 * pending: the server refuses the seat and the watch screen shows the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class MicSeatRefusalTest {

    @Test
    public void refusedSeatShowsTheServersReason() throws Exception {
        AppStart.signIn("13800000834");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800000834", false);
        Store.Room room = api.store.addRoom(api.store.addUser("refuse-anchor", "pw", "拒绝主播", false), "voice refuse");
        room.showType = 1;
        String session = null;
        // The viewer's session id is taken from the store's session map by matching the uid; if
        // several sessions match, the last one iterated wins.
        for (Map.Entry<String, Integer> e : api.store.sessions.entrySet()) if (e.getValue() == viewer.uid) session = e.getKey();
        PullStreamActivity screen = null;
        try {
            // This request is sent before the screen opens, so the seat tap later resends an
            // application the server already holds.
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid=" + session);
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800000834");
            NorraLiaView seats = screen.pullStreamFragment.micView;
            AppStart.waitFor(() -> seats.findViewById(R.id.mic_item2) != null);
            // The permission is granted just before the tap, so the tap goes on to the seat
            // request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            seats.findViewById(R.id.mic_item2).performClick();
            AppStart.waitFor(() -> "你已在麦上或正在申请上麦".equals(AppStart.toastText()));
        } finally {
            // The screen is closed through the shared controller only if it opened.
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy(); // its voice room is left
            // Later tests share this server, so the room must not stay behind.
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
