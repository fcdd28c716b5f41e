package com.alsania.show.fragment;

import android.os.Looper;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a room, the input bar sends a public message: it goes out on the room's chat and reaches the
 * room's other members (here its anchor, joined from another connection).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPublicMessageTest {

    @Test
    public void inputBarSendsAPublicMessageToTheRoom() throws Exception {
        inRoomChat("13800000015", "chat-anchor", "聊天主播", "chat", (screen, heard) -> {
            ((EditText) screen.findViewById(R.id.et_message)).setText("大家好");
            screen.findViewById(R.id.tv_send).performClick();
            idleUntil(() -> heard.toString().contains("大家好"));
            assertTrue(heard.toString(), heard.toString().contains("\"text\":\"大家好\""));
        });
    }

    /** What a test does in the room: the viewer's room screen, and what the anchor heard on the room's chat. */
    interface InRoom {
        void run(PullStreamActivity screen, List<String> heard) throws Exception;
    }

    /**
     * With the server's chat limits in its table of constants, the viewer (phone) watches a new
     * anchor's room (WatchRoomTest.watch) and the anchor is on the room's chat from a connection of
     * its own, listening; then the test's steps; then the connection, the room screen, the room and
     * the constants are undone.
     */
    static void inRoomChat(String phone, String anchorName, String nickname, String title, InRoom steps) throws Exception {
        AppStart.signIn(phone);
        ApiServer api = AppStart.server();
        Store store = api.store;
        // the server's chat limits, in its resource table of constants
        List<Map<String, Object>> constants = new ArrayList<>();
        constants.add(Map.of("key", "min.sendmsg.interval", "value", "1000"));
        constants.add(Map.of("key", "max.msglength.forlimitation", "value", "30"));
        store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>()).addAll(constants);
        store.resourceVersion++;
        Store.User anchor = store.addUser(anchorName, "pw", nickname, false);
        Store.Room room = store.addRoom(anchor, title);
        Connector anchorChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, phone);
            List<String> heard = new CopyOnWriteArrayList<>();
            WatchRoomTest.joinRoomChat(anchorChat, screen, anchor, "anchor");
            anchorChat.addListener(packet -> heard.add(((Message) packet).getBody()));
            anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", anchor.uid).put("roomid", room.roomid)));
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn() && anchorChat.isLoggedIn());
            steps.run(screen, heard);
        } finally {
            anchorChat.disconnect();
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            store.resources.get("constants").removeAll(constants);
            store.resourceVersion++; // changed again: a screen holding the test's version fetches the tables anew
            AppStart.settle();
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
    }
}
