package pk;

import android.view.View;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A running PK as a viewer of the room sees it: the PK's messages reach the room's chat and the
 * watch screen shows the bounty PK's money on both sides, and the anchor's PK rank and win streak.
 */
@RunWith(RobolectricTestRunner.class)
public class PkExtrasTest {

    @Test
    public void bountyShowsBothSidesMoney() throws Exception {
        PullStreamActivity screen = watch("13800000073");
        try {
            String bounty = new JSONObject().put("status", 1).put("selfMoney", 12.5).put("toMoney", 3)
                    .put("addSelfValue", 2.5).put("selfInDanger", 0).put("oppInDanger", 1).toString();
            tell(new JSONObject().put("type", 234).put("productId", 76051).put("dataJson", bounty));
            BountyPkView view = screen.pullStreamFragment.bountyPkView;
            AppStart.waitFor(() -> view.container.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, view.container.getVisibility());
            assertEquals("12.50", view.binding.selfMoneyText.getText().toString());
            assertEquals("3.00", view.binding.oppDangerMoneyText.getText().toString());
            assertEquals("+2.50", view.binding.selfAddValueText.getText().toString());
        } finally {
            leave();
        }
    }

    @Test
    public void winStreakShowsTheAnchorsRank() throws Exception {
        PullStreamActivity screen = watch("13800000074");
        try {
            tell(new JSONObject().put("type", 202).put("totalCount", 2)
                    .put("anchorPower", new JSONObject().put("pkGrade", 2).put("pkPower", 350).put("winTimes", 7)));
            WinStreakView view = screen.pullStreamFragment.sideWinStreakView;
            AppStart.waitFor(() -> "7连胜".contentEquals(view.streakText.getText()));
            assertEquals("7连胜", view.streakText.getText().toString());
            assertEquals("350", view.scoreText.getText().toString());
        } finally {
            leave();
        }
    }

    public Store.Room room;
    private Store.User anchor;
    private final Connector anchorChat = new Connector();

    /** A viewer watches a room whose anchor is on the room's chat (the PK's messages come from there). */
    public PullStreamActivity watch(String phone) throws Exception {
        AppStart.signIn(phone);
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        anchor = api.store.addUser(null, "pw", "PK主播", false);
        room = api.store.addRoom(anchor, "pk");
        PullStreamActivity screen = WatchRoomTest.watch(home, api, room, phone);
        WatchRoomTest.joinRoomChat(anchorChat, screen, anchor, "anchor");
        // both in the room's chat: whichever entered later was heard by the other
        java.util.concurrent.atomic.AtomicBoolean met = new java.util.concurrent.atomic.AtomicBoolean();
        anchorChat.addListener(packet -> met.set(true));
        AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn() && anchorChat.isLoggedIn());
        screen.pullStreamFragment.cylaRaManager.addListener(packet -> met.set(true));
        anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", anchor.uid).put("roomid", room.roomid)));
        AppStart.waitFor(met::get);
        return screen;
    }

    /** A PK message to the room (about the anchor unless it names another user). */
    public void tell(JSONObject message) throws Exception {
        anchorChat.sendRequest(new ShowIqTask(message.put("roomid", room.roomid).put("uid", message.optInt("uid", anchor.uid))));
    }

    public void leave() throws Exception {
        // the viewer closes the room, as the back key does: the PK's clocks stop with it
        WatchRoomTest.opening.pause().stop().destroy();
        anchorChat.disconnect();
        AppStart.server().store.rooms.remove(room.roomid);
        AppStart.settle();
    }
}
