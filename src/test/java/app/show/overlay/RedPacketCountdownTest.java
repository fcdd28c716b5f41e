/*
 * Checks a red packet announced with a countdown. A user watches a new anchor's room, and once the
 * server's chat room has a member it pushes message 239. That message's packet dateline is 60
 * seconds past its basetime. The test waits for a RedPacketCountdownView in the badge container
 * reading close to one minute. It advances the main looper's clock 5 seconds and checks the time
 * went down. It then advances 60 more and checks that the container is hidden and empty and that a
 * RedPacketDialog is showing.
 */
package app.show.overlay;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.alsania.view.RedPacketCountdownView;
import com.valsatia.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A red packet that the room's chat announces with time still to wait (dateline after basetime,
 * message 239) shows the room's packet badge counting down (RedPacketEnterManager.show,
 * RedPacketCountdownQueue, RedPacketCountdownView); when it has counted down the badge goes and
 * the packet opens to be grabbed.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketCountdownTest {

    @Test
    public void packetWithCountdownShowsTheBadgeUntilItOpens() throws Exception {
        String phone = "13799000002";
        AppStart.signIn(phone);
        ApiServer api = AppStart.server();
        Store.User sender = api.store.addUser("countdown-anchor", "pw", "倒数主播", false);
        Store.Room room = api.store.addRoom(sender, "countdown packets");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, phone);
            View badges = screen.findViewById(R.id.red_packet_container);
            // Hidden before the message, so the later VISIBLE can only come from message 239.
            assertEquals(View.GONE, badges.getVisibility());
            // Waits until someone is in the room's chat, so the message is not sent to an empty
            // room.
            AppStart.waitFor(() -> ChatEndpoints.xmppOf(api.store).members(String.valueOf(room.roomid)) > 0);

            // Seconds since the epoch, the same unit as basetime and dateline.
            long now = System.currentTimeMillis() / 1000;
            // With basetime now and dateline now + 60 the wait is 60 seconds; for example now =
            // 1000 gives dateline 1060, shown as 01:00.
            JSONObject entry = new JSONObject().put("avatar", sender.avatar).put("nickname", sender.nickname).put("uid", sender.uid)
                    .put("gameId", 1).put("dateline", now + 60);
            ChatEndpoints.xmppOf(api.store).toRoom(String.valueOf(room.roomid), new JSONObject().put("type", 239)
                    .put("roomid", room.roomid).put("productId", 7612).put("dataJson", new JSONObject().put("basetime", now).toString())
                    .put("packetList", new JSONArray().put(entry)).toString());
            AppStart.waitFor(() -> badges.getVisibility() == View.VISIBLE && ((android.view.ViewGroup) badges).getChildAt(0) instanceof RedPacketCountdownView);
            TextView time = badges.findViewById(R.id.redpacket_countdown_tv);
            // Accepts 01:00 down to 00:50, leaving room for time that passes before the first
            // read.
            AppStart.waitFor(() -> time.getText().toString().matches("00:5\\d|01:00"));
            String first = time.getText().toString();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Equal-length mm:ss strings compare in time order, so for example "00:59" then
            // "00:54" gives a negative compareTo.
            assertTrue(first + " then " + time.getText(), time.getText().toString().compareTo(first) < 0);

            // counted down: the badge goes and the packet opens
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(View.GONE, badges.getVisibility());
            assertEquals(0, ((android.view.ViewGroup) badges).getChildCount());
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.alsania.view.RedPacketDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            // Closes the watch activity through the controller that the watch helper kept.
            WatchRoomTest.opening.pause().stop().destroy();
            AppStart.settle();
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }
}
