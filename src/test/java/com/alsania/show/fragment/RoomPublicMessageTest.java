package com.alsania.show.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alsania.show.view.FlyingTextView;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a room, the viewer's chat entry opens the input bar, and what it sends is a public message:
 * while the viewer has free fly-screen messages it flies across the room's screen and reaches the
 * room's other members (here its anchor, joined from another connection); an empty one is refused
 * with the app's own words.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPublicMessageTest {

    @Test
    public void inputBarSendsAPublicMessageToTheRoom() throws Exception {
        inRoomChat("13800000015", "chat-anchor", "聊天主播", "chat", (screen, heard) -> {
            // the lines that fly across the room's screen (the fly screen's channels)
            List<String> flown = new CopyOnWriteArrayList<>();
            ViewGroup root = screen.pullStreamFragment.rootLayout;
            for (int i = 0; i < root.getChildCount(); i++) {
                if (!(root.getChildAt(i) instanceof FrameLayout)) continue;
                ((ViewGroup) root.getChildAt(i)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof FlyingTextView) flown.add(((FlyingTextView) child).getText().toString());
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }
            Store.User viewer = AppStart.server().store.findPhone(86, "13800000015", false);
            screen.findViewById(R.id.chat_input_text).performClick();
            idleUntil(() -> screen.findViewById(R.id.fly_screen).isSelected()); // the free fly-screen messages
            EditText input = screen.findViewById(R.id.et_message);
            for (String text : new String[] {"大家好", "主播唱首歌吧"}) {
                input.setText(text);
                AppStart.tap(screen.findViewById(R.id.tv_send));
                idleUntil(() -> heard.toString().contains(text) && flown.toString().contains(text));
                assertTrue(heard.toString(), heard.toString().contains("\"text\":\"" + text + "\""));
                assertTrue(flown.toString(), flown.contains(viewer.nickname + "：" + text));
            }
            input.setText("");
            AppStart.tap(screen.findViewById(R.id.tv_send));
            assertEquals(screen.getString(R.string.all_not_null), AppStart.toastText());
        });
    }

    /** What a test does in the room: the viewer's room screen, and what the anchor heard on the room's chat. */
    interface InRoom {
        void run(PullStreamActivity screen, List<String> heard) throws Exception;
    }

    /**
     * The viewer (phone) watches a new anchor's room (WatchRoomTest.watch) and the anchor is on the
     * room's chat from a connection of its own, listening; then the test's steps; then the
     * connection, the room screen and the room are undone.
     */
    static void inRoomChat(String phone, String anchorName, String nickname, String title, InRoom steps) throws Exception {
        AppStart.signIn(phone);
        ApiServer api = AppStart.server();
        Store store = api.store;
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
