/*
 * Replaces the server's treasure-box resources with a single native share item and bumps the
 * resource version so the app picks them up. It then watches a room, opens the more panel, taps
 * that item and then a share target. It reads the share SDK's log to find the room's link. The
 * finally block puts the saved resources back and bumps the version again.
 */
package com.alsania.ui.show;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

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
 * Room share from the watch screen: the "more" panel's share item opens the share panel, and a
 * share target hands the room's link on to its share SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomShareTest {

    @Test
    public void shareItemHandsOnTheRoomLink() throws Exception {
        AppStart.signIn("13800000831");
        ApiServer api = AppStart.server();
        Store store = api.store;
        List<Map<String, Object>> boxes = store.resources.get("treasureBoxes"); // the server's own items, back after the test
        store.resources.put("treasureBoxes", List.of(Map.of("id", 20, "codeKey", 20, "type", "NativeCode",
                "category", 1, "enabled", true, "seq", 1,
                "appearances", List.of(Map.of("state", 1, "text", "分享", "icon", "")))));
        // Without a new version number the app could keep the resources it already has and never
        // show the injected item.
        store.resourceVersion++;
        Store.User anchor = store.addUser("share-anchor", "pw", "分享主播", false);
        Store.Room room = store.addRoom(anchor, "share me");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000831");
            screen.findViewById(2131297140).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_recycler);
            // The dialog's list is measured and laid out by hand, so its first child, the injected
            // share item, exists to be clicked.
            items.measure(0, 0);
            items.layout(0, 0, 1000, 200);
            items.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            // the panel's first target (its channel 1 is QQ's SDK, whose client is not here)
            ShadowDialog.getLatestDialog().findViewById(R.id.TV_WeChat).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            // The link is read from the first log line under the SDK's tag. The toast must show
            // the share error, because the SDK's client is not present in the test.
            String shared = ShadowLog.getLogsForTag("Tencent").get(0).msg;
            assertTrue(shared, shared.contains(api.url() + "/share/room/" + room.roomid));
            assertEquals(screen.getString(R.string.share_error), AppStart.toastText());
        } finally {
            store.rooms.remove(room.roomid);
            // Restoring the saved list and bumping the version again lets later tests see the
            // server's own items.
            store.resources.put("treasureBoxes", boxes);
            store.resourceVersion++;
            AppStart.settle();
        }
    }
}
