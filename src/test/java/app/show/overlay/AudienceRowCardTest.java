/*
 * Checks the watch screen's row of viewers. A viewer watches a new anchor's room while a second
 * user joins the room chat on a separate Connector. After the row's data holds only the viewer,
 * the second user sends enter message 104. The test lays the RecyclerView out by hand until it has
 * two children, then finds the newcomer's index in the adapter data. It taps that child and reads
 * the card dialog's view tree for the newcomer's nickname and ID. The second connection and the
 * room are cleaned up in finally.
 */
package app.show.overlay;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

/**
 * The watch screen's row of viewers: after the room's list (the viewer), a viewer who comes in
 * (the room chat's enter message) joins the row, and a tap on them shows their card in the room,
 * with their number.
 */
@RunWith(RobolectricTestRunner.class)
public class AudienceRowCardTest {

    @Test
    public void enteringViewerJoinsTheRowAndOpensTheirCard() throws Exception {
        AppStart.signIn("13800000825");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("row-anchor", "pw", "观众排主播", false);
        Store.User comer = api.store.addUser("row-comer", "pw", "新来的观众", false);
        Store.Room room = api.store.addRoom(anchor, "row");
        Connector comerChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000825");
            WatchRoomTest.joinRoomChat(comerChat, screen, comer, "comer");
            // The enter message is sent only once the screen's timer exists and the second user's
            // chat login has finished.
            AppStart.waitFor(() -> screen.pullStreamFragment.timer != null && comerChat.isLoggedIn());
            AudienceHorizontalHelper audience = screen.pullStreamFragment.audienceHorizontalHelper;
            AppStart.waitFor(() -> audience.getAdapter().getData().size() == 1); // the room's list: the viewer

            comerChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", comer.uid)
                    .put("roomid", room.roomid).put("nickname", comer.nickname)));
            RecyclerView row = (RecyclerView) screen.pullStreamFragment.horizontalList;
            AppStart.waitFor(() -> {
                // The row is not laid out by itself here, so each poll measures it and lays it out
                // 1080 wide to make its children.
                row.measure(0, 0);
                row.layout(0, 0, 1080, 200);
                return row.getChildCount() == 2;
            });
            AppStart.settle();
            // The newcomer's position in the data is searched for, since the test does not fix the
            // order; tapping the child at that index relies on the unscrolled row's children
            // following adapter order.
            int at = 0;
            while (audience.getAdapter().getData().get(at).getUid() != comer.uid) at++;
            row.getChildAt(at).performClick();
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && AppStart.viewTree(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新来的观众"));
            String card = AppStart.viewTree(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // The card's whole view tree is the failure message, so a mismatch shows what the card
            // did show.
            org.junit.Assert.assertTrue(card, card.contains("\"ID：" + comer.uid + "\""));
        } finally {
            comerChat.disconnect();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
