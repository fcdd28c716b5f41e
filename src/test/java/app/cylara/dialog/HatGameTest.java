/*
 * Hosts an audio room as its owner and toggles the hat game through a function-panel item that the
 * test injects into the server's resource list. The panel item is tapped by its visible text; the
 * first tap turns the game on and the second turns it off. Each step is checked three ways: on the
 * screen by the rule group's visibility, in the room info's status, and at the server in
 * PkGiftEndpoints' hat-game set. The rule link must open the server's hat game page in a web view.
 * The injected box and the room are removed in the finally block, and the resource version is
 * bumped again so the list counts as changed.
 */
package app.cylara.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.PkGiftEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio room's hat game, from its hosting owner's function panel (item 1502): the owner turns
 * it on, and the room's mic view shows the hat rule, whose tap shows the server's rule page; the
 * same item then turns it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class HatGameTest {

    @Test
    public void ownerTurnsTheHatGameOnAndOffFromTheFunctionPanel() throws Exception {
        AppStart.signIn("13803000001");
        ApiServer api = AppStart.server();
        Store.User owner = api.store.findPhone(86, "13803000001", false);
        Store.Room room = api.store.addRoom(owner, "hat game");
        room.live = false;
        // The box list is created if absent, and it is shared with other tests on the same server.
        List<Map<String, Object>> boxes = api.store.resources.computeIfAbsent("treasureBoxes", k -> new CopyOnWriteArrayList<>());
        Map<String, Object> box = hatBox();
        boxes.add(box);
        // The version is raised so the changed box list counts as new.
        api.store.resourceVersion++;
        ActivityController<PushStreamActivity> hosting = null;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
            Intent[] next = new Intent[1];
            // The intent is cached in next[0] because getNextStartedActivity removes it from the
            // queue, so a later poll would return null.
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            // The hosting activity is built by hand from the captured intent; setup runs it
            // through create, start and resume.
            hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = hosting.get();
            AppStart.settle();
            // This button's id comes from the other R class, com.alsania.ui.R.
            push.findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
            AppStart.waitFor(() -> push.roomBaseInfo != null);
            AppStart.settle();
            View hatRule = push.findViewById(R.id.group_hat_rule);
            // The hat rule must be hidden before the game is turned on, so that the later VISIBLE
            // check means something.
            assertEquals(View.GONE, hatRule.getVisibility());

            tapHatItem(push, "帽子游戏");
            AppStart.waitFor(() -> hatRule.getVisibility() == View.VISIBLE);
            assertEquals(1, push.roomInfo.getCylaRaHatGameStatus());
            // The server side must record the room as well, not only the screen.
            assertTrue(PkGiftEndpoints.of(api).hatGames.contains(room.roomid));
            // its rule shows the server's page over the room
            AppStart.tap(push.findViewById(R.id.tv_hat_rule));
            android.app.Dialog rule = ShadowDialog.getLatestDialog();
            // WebPagesTest.find locates the web view inside the dialog's view tree.
            String page = shadowOf(com.alsania.ui.WebPagesTest.find(rule.getWindow().getDecorView())).getLastLoadedUrl();
            // The URL is checked only by its prefix, so any query string after the page path still
            // passes.
            assertTrue(page, page.startsWith(api.url() + "/h5/hatgame.html"));
            // The rule dialog is dismissed so it does not cover the room while the panel is
            // reopened.
            rule.dismiss();

            // The same panel item now shows its state-2 text.
            tapHatItem(push, "关闭帽子游戏");
            AppStart.waitFor(() -> hatRule.getVisibility() == View.GONE);
            assertEquals(0, push.roomInfo.getCylaRaHatGameStatus());
            // The room must be gone from the server's hat-game set.
            assertTrue(!PkGiftEndpoints.of(api).hatGames.contains(room.roomid));
            AppStart.settle();
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            boxes.remove(box);
            // The version is raised again so the app sees the box removed.
            api.store.resourceVersion++;
            AppStart.settle();
        }
    }

    /** The hat game as the server's box list offers it in the audio room's function panel: on (state 1), off (state 2). */
    private static Map<String, Object> hatBox() {
        // The two appearances are keyed by state: 1 shows the "on" text and 2 shows the "off"
        // text.
        Map<String, Object> on = new HashMap<>(Map.of("state", 1, "text", "帽子游戏"));
        Map<String, Object> off = new HashMap<>(Map.of("state", 2, "text", "关闭帽子游戏"));
        Map<String, Object> box = new HashMap<>();
        box.put("id", 9152);
        box.put("category", 1);
        box.put("enabled", true);
        box.put("type", "NativeCode");
        // codeKey 1502 matches the panel item named in the class comment.
        box.put("codeKey", 1502);
        box.put("displayState", 1);
        box.put("appearances", new ArrayList<>(List.of(on, off)));
        return box;
    }

    /** Opens the room's function panel and taps its hat game item, which must read the given text. */
    private static void tapHatItem(PushStreamActivity push, String text) throws Exception {
        AppStart.tap(push.findViewById(R.id.army_group_button));
        // The main looper is advanced 500 ms so the panel dialog has time to show before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView functions = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_recycler);
        for (int i = 0; i < functions.getAdapter().getItemCount(); i++) {
            functions.scrollToPosition(i); // the panel's items one by one, as a swipe brings them
            shadowOf(Looper.getMainLooper()).idle();
            // findViewByPosition returns null for a position that is not laid out, so each item is
            // scrolled into view first.
            View item = functions.getLayoutManager().findViewByPosition(i);
            // The text is matched with its quotes, so "帽子游戏" does not also match inside "关闭帽子游戏".
            if (AppStart.viewTree(item).contains("\"" + text + "\"")) {
                AppStart.tap(item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // If no item matches, the failure message carries the whole panel tree.
        throw new AssertionError("no item " + text + ": " + AppStart.viewTree(functions));
    }
}
