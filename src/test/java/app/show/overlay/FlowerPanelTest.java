package app.show.overlay;

import android.view.View;
import android.widget.TextView;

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
 * The watch screen's free flowers: once the room is entered the panel asks for its flower settings,
 * the flowers grow (up to the server's limit) and a tap sends one to the anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowerPanelTest {

    @Test
    public void grownFlowerIsSentToTheAnchor() throws Exception {
        AppStart.signIn("13836000001");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("flower-anchor", "pw", "鲜花主播", false);
        Store.Room room = api.store.addRoom(anchor, "flowers");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13836000001");
            View flower = screen.findViewById(R.id.gift_view_layout);
            TextView count = ((View) flower.getParent()).findViewById(R.id.count_text);
            // the flowers grow as soon as the room is entered and the panel has its settings
            AppStart.waitFor(() -> "10".contentEquals(count.getText()));
            AppStart.settle();
            flower.performClick();
            AppStart.waitFor(() -> api.store.gifts.stream().anyMatch(g -> g.toUid == anchor.uid && g.coins == 0));
            screen.pullStreamFragment.flowerPanel.stopAnimation();
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
