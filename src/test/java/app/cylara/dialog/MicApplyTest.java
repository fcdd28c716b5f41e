package app.cylara.dialog;

import android.Manifest;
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

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A viewer of an audio room opens the mic applications from the watch screen's apply icon and
 * applies there; the application reaches the server and the dialog offers to withdraw it.
 */
@RunWith(RobolectricTestRunner.class)
public class MicApplyTest {

    @Test
    public void aViewerAppliesFromTheApplyList() throws Exception {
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
        } finally {
            if (screen != null) screen.pullStreamFragment.dataTracker.onDestroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
