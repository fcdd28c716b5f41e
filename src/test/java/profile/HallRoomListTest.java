package profile;

import android.content.Intent;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/**
 * The hall's room list of tag 2 (nothing opens it, so it is hosted in FragmentContainerActivity)
 * shows the server's rooms in its room cards, with their anchors' names. A card's tap is not
 * made: under Robolectric the activity's base context hands the row the application, not the
 * activity, as its inflater's context (on a phone it is the activity), so the opener's cast fails.
 */
@RunWith(RobolectricTestRunner.class)
public class HallRoomListTest {

    @Test
    public void listShowsTheServersRooms() throws Exception {
        AppStart.signIn("13790000001");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Hall Host 1379", false), "Hall show 1379");
        try {
            new AppStart().launch(HomeActivity.class.getName());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                    .putExtra("className", RoomListFragment.class.getName());
            FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            AppStart.waitFor(() -> AppStart.viewTree(screen).contains("\"Hall Host 1379\""));
            String tree = AppStart.viewTree(screen);
            assertTrue(tree, tree.contains("RoomThemeItemNew"));
        } finally {
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
            AppStart.settle();
        }
    }
}
