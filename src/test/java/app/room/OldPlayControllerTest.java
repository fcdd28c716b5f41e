package app.room;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

/**
 * TelraFenFragment, an older play controller of the watch screen (nothing adds it; the test adds
 * it to a watched room's screen, the host it casts to): its exit button closes the room.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPlayControllerTest {

    @Test
    public void exitButtonClosesTheRoom() throws Exception {
        AppStart.signIn("13804000003");
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser("oldctl-anchor", "pw", "旧控件主播", false), "old controller");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13804000003");
            TelraFenFragment controller = new TelraFenFragment();
            screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, controller).commitNow();
            controller.getView().findViewById(R.id.btn_exit).performClick();
            AppStart.waitFor(screen::isFinishing);
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
