/*
 * Checks the room's gift pack screen. The first test sends one flower over HTTP, then swaps the
 * server's treasureBoxes resource for a single NativeCode item with code 11 and raises
 * resourceVersion. It enters the room through WatchRoomTest.watch, opens the "more" panel and taps
 * its first item, which must start GiftPackActivity. The notice page must then show the item's
 * text and the sender's nickname. The second test sends two gifts by POST, opens GiftPackActivity
 * directly with roomid and anchor_uid, and reads the per-gift counts on page 1. Both tests remove
 * their room in finally, and the first also restores the resource list.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's gift pack screen, opened by the room's "more" panel (its gift pack item, code 11):
 * its notice page lists the gifts sent in the room, from the server; its pack page counts them by
 * gift.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPackTest {

    @Test
    public void noticePageListsTheGiftsSentInTheRoom() throws Exception {
        AppStart.signIn("13792000002");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("giftpack-anchor", "pw", "主播", false);
        Store.Room room = store.addRoom(anchor, "room");
        Store.User viewer = store.addUser("giftpack-viewer", "pw", "送花人", false);
        // Sends one flower from the viewer's own session to the anchor, giving the notice page one
        // gift to list.
        HttpURLConnection flower = (HttpURLConnection) new URL(api.url() + "/v2/yrooms/" + room.roomid
                + "/sendflower?sessionid=" + store.openSession(viewer) + "&fuid=" + anchor.uid).openConnection();
        assertEquals(200, flower.getResponseCode());
        // Saved so finally can put the server's own list back after the replacement below.
        List<Map<String, Object>> boxes = store.resources.get("treasureBoxes"); // the server's own items, back after the test
        store.resources.put("treasureBoxes", List.of(Map.of("id", 11, "codeKey", 11, "type", "NativeCode",
                "category", 1, "enabled", true, "seq", 1,
                "appearances", List.of(Map.of("state", 1, "text", "礼物包", "icon", "")))));
        // The version is raised with each change of the resources, here and again when finally
        // restores them.
        store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity watching = WatchRoomTest.watch(home, api, room, "13792000002");
            watching.findViewById(2131297140).performClick(); // the room's "more" panel
            // 450 ms of main-looper time runs the delayed work that opens the panel.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_recycler);
            // Measuring and laying out by hand gives the list a 1000×200 area, so it has child
            // views for getChildAt(0).
            items.measure(0, 0);
            items.layout(0, 0, 1000, 200);
            items.getChildAt(0).performClick();
            Intent opened = shadowOf(watching).getNextStartedActivity();
            assertEquals(GiftPackActivity.class.getName(), opened.getComponent().getClassName());

            GiftPackActivity screen = Robolectric.buildActivity(GiftPackActivity.class, opened).setup().get();
            String tree = "";
            // Up to 20 rounds of 300 ms looper idling plus a 50 ms real sleep for the server
            // thread, stopping early once the nickname shows.
            for (int i = 0; i < 20 && !tree.contains("送花人"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
                tree = AppStart.viewTree(screen);
            }
            assertTrue(tree, tree.contains("礼物包"));
            // Matches the view tree's `#id "text"` form, so the nickname must be in tv_nickname
            // and not just anywhere.
            assertTrue(tree, tree.contains("#tv_nickname \"送花人\""));
        } finally {
            store.rooms.remove(room.roomid);
            store.resources.put("treasureBoxes", boxes);
            store.resourceVersion++;
            AppStart.settle();
        }
    }

    @Test
    public void packPageCountsTheRoomsGiftsByKind() throws Exception {
        AppStart.signIn("13800000841");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("giftpack-anchor2", "pw", "主播二", false);
        Store.Room room = api.store.addRoom(anchor, "pack room");
        Store.User viewer = api.store.addUser("giftpack-viewer2", "pw", "送礼人", false);
        viewer.money = 1000;
        String session = api.store.openSession(viewer);
        try {
            // Sends 5 of gift 1 and 3 of gift 2 to the anchor, giving the pack page two distinct
            // counts.
            for (String gift : new String[]{"giftId=1&giftNum=5", "giftId=2&giftNum=3"}) {
                String sent = AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", gift
                        + "&receiveUserList=[" + anchor.uid + "]&sessionid=" + session);
                // A statuscode of 0 is what the test accepts as sent, and the raw reply is the
                // failure message.
                assertEquals(sent, 0, new org.json.JSONObject(sent).getJSONObject("status").getInt("statuscode"));
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftPackActivity.class);
            intent.putExtra("roomid", room.roomid);
            intent.putExtra("anchor_uid", anchor.uid);
            GiftPackActivity screen = Robolectric.buildActivity(GiftPackActivity.class, intent).setup().get();
            // Index 1 is the second page, the pack page with the per-gift counts.
            screen.viewPager.setCurrentItem(1);
            AppStart.waitFor(() -> AppStart.viewTree(screen).contains("#tv_count \"3\""));
            assertTrue(AppStart.viewTree(screen).contains("#tv_count \"5\""));
        } finally {
            // Removes the room so later tests do not see it in the server store.
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
