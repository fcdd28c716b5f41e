/*
 * Opens an audio room's watch screen as a plain viewer and checks that a host-seat tap is refused.
 * The owner then sends a role change through the API server, and the test checks that the same
 * screen picks up the new role and that a second tap files an application. Order matters: the chat
 * connection must be authenticated and the room joined before the role change is sent, or the role
 * message has nowhere to arrive. The finally block closes the screen and removes the room from the
 * shared store.
 */
package app.cylara;

import android.Manifest;
import android.view.View;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner of an audio room makes a watching viewer its host: the role message reaches the
 * viewer's watch screen at once, and the host seat that refused the plain viewer now takes the
 * viewer's application, without re-entering the room.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerRoleChangeTest {

    @Test
    public void aViewerMadeHostMayTakeTheHostSeat() throws Exception {
        AppStart.signIn("13800001020");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800001020", false);
        Store.User owner = api.store.addUser("role-owner", "pw", "厅主", false);
        Store.Room room = api.store.addRoom(owner, "voice role live");
        room.showType = 1;
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800001020");
            // The seat view is looked up once and tapped twice, so both taps go to the same view.
            View hostSeat = screen.pullStreamFragment.micView.findViewById(R.id.layout_anchor_mic);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            hostSeat.performClick();
            AppStart.waitFor(() -> "仅厅主和主持可上主持麦".equals(AppStart.toastText()));

            app.openfire.Connector chat = screen.pullStreamFragment.cylaRaManager;
            // The role message travels over this chat connection, so it must be authenticated
            // before the owner acts.
            AppStart.waitFor(() -> chat.connection != null && chat.connection.isAuthenticated());
            AppStart.settle(); // the room's join request
            // The owner's own session is opened for the manage call, with type 1 naming the
            // target's new role.
            AppStart.post(api, "v2/yrooms/room/manage", "roomId=" + room.roomid + "&targetUid=" + viewer.uid
                    + "&type=1&sessionid=" + api.store.openSession(owner));
            PullStreamActivity watching = screen;
            // Waits until the screen's role reads 11, the value the pushed message sets.
            AppStart.waitFor(() -> watching.roomInfo.getRole() == 11);
            // The main looper's clock moves 450 ms past the first tap, so the second tap on the
            // same seat is not dropped as a repeat.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            hostSeat.performClick();
            AppStart.settle();
            String list = AppStart.post(api, "v2/yrooms/audio/apply/list", "roomId=" + room.roomid);
            // The whole list is the failure message; a substring match on the uid is enough to
            // find the application.
            assertTrue(list, list.contains("\"uid\":" + viewer.uid));
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy(); // its voice room is left
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
