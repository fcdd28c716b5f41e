package com.alsania.view;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.MoneyEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room function panel's three lists (AudioGiftController, codeKey 14, 15, 17): the other live
 * rooms (RoomListController), the rooms the viewer manages (RoomManagerPanel, whose cancel gives
 * the role up at the server) and the room's PKs (RoomPkListView), each from the server's store.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFunctionListsTest {

    @Test
    public void functionPanelListsRoomsManagedRoomsAndPks() throws Exception {
        String phone = "13799000001";
        AppStart.signIn(phone);
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User viewer = store.findPhone(86, phone, false);
        Store.Room room = store.addRoom(store.addUser("fn-anchor", "pw", "功能主播", false), "function room");
        Store.Room other = store.addRoom(store.addUser("fn-other", "pw", "对面的主播", false), "隔壁的房间");
        room.live = true;
        other.live = true;
        MoneyEndpoints.of(api).addManager(other.anchorUid, viewer.uid);
        // the other anchor invites this room to a PK and this room's anchor accepts
        String otherSession = store.openSession(store.users.get(other.anchorUid));
        AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + otherSession, "operateCode=1&pkTypeCode=3&time=5&toRoomId=" + room.roomid);
        AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + store.openSession(store.users.get(room.anchorUid)), "operateCode=2");
        List<Map<String, Object>> boxes = store.resources.computeIfAbsent("treasureBoxes", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> mine = List.of(box(9014, 14, "房间列表"), box(9015, 15, "我的场控"), box(9017, 17, "房间PK"));
        boxes.addAll(mine);
        store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, phone);

            Dialog rooms = tap(screen, "房间列表");
            // the live rooms (BaseHttpRequest.get sends no params, so the room's own id does not reach the server)
            AppStart.waitFor(() -> AppStart.viewTree(rooms.getWindow().getDecorView()).contains("对面的主播"));

            rooms.dismiss();
            Dialog managed = tap(screen, "我的场控");
            AppStart.waitFor(() -> AppStart.viewTree(managed.getWindow().getDecorView()).contains("对面的主播"));
            View cancel = managed.findViewById(R.id.btnCancel);
            cancel.performClick();
            AppStart.waitFor(() -> !AppStart.viewTree(managed.getWindow().getDecorView()).contains("对面的主播"));

            managed.dismiss();
            Dialog pks = tap(screen, "房间PK");
            AppStart.waitFor(() -> AppStart.viewTree(pks.getWindow().getDecorView()).contains("对面的主播"));
            pks.dismiss();
            WatchRoomTest.opening.pause().stop().destroy();
            AppStart.settle();
        } finally {
            AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + otherSession, "operateCode=4");
            store.rooms.remove(room.roomid);
            store.rooms.remove(other.roomid);
            boxes.removeAll(mine);
            store.resourceVersion++;
        }
    }

    /** A native function of the room's function panel, as the server's box list offers it. */
    private static Map<String, Object> box(int id, int codeKey, String text) {
        Map<String, Object> look = new HashMap<>();
        look.put("state", 1);
        look.put("text", text);
        Map<String, Object> box = new HashMap<>();
        box.put("id", id);
        box.put("category", 1);
        box.put("enabled", true);
        box.put("type", "NativeCode");
        box.put("codeKey", codeKey);
        box.put("displayState", 1);
        box.put("appearances", new ArrayList<>(List.of(look)));
        return box;
    }

    /** Opens the room's function panel and taps the function that shows the text; answers the dialog it opens. */
    private static Dialog tap(PullStreamActivity screen, String text) throws Exception {
        AppStart.forgetLastTap();
        // the panel stays open under the list a function opens
        Dialog panel = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.bottom_recycler) != null).findFirst().orElse(null);
        if (panel == null) {
            screen.findViewById(R.id.army_group_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            panel = ShadowDialog.getLatestDialog();
        }
        RecyclerView functions = panel.findViewById(R.id.bottom_recycler);
        // the user swipes the row of functions along until the one with the text is on screen
        View item = null;
        for (int p = 0; p < functions.getAdapter().getItemCount() && item == null; p++) {
            functions.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < functions.getChildCount() && item == null; i++) {
                if (AppStart.viewTree(functions.getChildAt(i)).contains(text)) item = functions.getChildAt(i);
            }
        }
        AppStart.tap(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog opened = ShadowDialog.getLatestDialog();
        assertTrue(opened != panel && opened.isShowing());
        return opened;
    }
}
