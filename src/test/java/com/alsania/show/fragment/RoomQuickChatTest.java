package com.alsania.show.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The room input's quick chat: the room's phrases come from the server (a greeting to the anchor
 * by name first) and show above the input; tapping one sends it to the room as a public message,
 * which the room's other members hear.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomQuickChatTest {

    /** The input's strip is laid out as on a 1080 px wide screen (the closed input gives it no size). */
    private static boolean laidOut(View strip) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1080, strip.getMeasuredHeight());
        return true;
    }

    @Test
    public void aTappedPhraseGoesOutToTheRoom() throws Exception {
        AppStart.signIn("13755000004");
        ApiServer api = AppStart.server();
        Store store = api.store;
        // the server's chat limits, in its resource table of constants
        List<Map<String, Object>> constants = new ArrayList<>();
        constants.add(Map.of("key", "min.sendmsg.interval", "value", "1000"));
        constants.add(Map.of("key", "max.msglength.forlimitation", "value", "30"));
        store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>()).addAll(constants);
        store.resourceVersion++;
        Store.User anchor = store.addUser("quick-chat-anchor", "pw", "快聊主播", false);
        Store.Room room = store.addRoom(anchor, "quick chat");
        Connector anchorChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13755000004");
            List<String> heard = new CopyOnWriteArrayList<>();
            WatchRoomTest.joinRoomChat(anchorChat, screen, anchor, "anchor");
            anchorChat.addListener(packet -> heard.add(((Message) packet).getBody()));
            anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", anchor.uid).put("roomid", room.roomid)));
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn() && anchorChat.isLoggedIn());

            RoomInputQuickChatView phrases = screen.findViewById(R.id.quick_chat);
            AppStart.waitFor(() -> phrases.items.size() == 4);
            assertEquals(View.VISIBLE, phrases.getVisibility());
            assertEquals("快聊主播好", phrases.items.get(0));
            RecyclerView row = phrases.binding.quickChatRecycler;
            AppStart.waitFor(() -> laidOut(phrases) && row.getChildCount() > 0);
            View first = row.getChildAt(0);
            assertEquals("快聊主播好", ((TextView) first.findViewById(R.id.quick_chat_tv)).getText().toString());

            first.performClick();
            AppStart.waitFor(() -> heard.toString().contains("快聊主播好"));
            assertTrue(heard.toString(), heard.toString().contains("\"text\":\"快聊主播好\""));
        } finally {
            anchorChat.disconnect();
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            store.resources.get("constants").removeAll(constants);
            store.resourceVersion++; // changed again: a screen holding the test's version fetches the tables anew
            AppStart.settle();
        }
    }
}
