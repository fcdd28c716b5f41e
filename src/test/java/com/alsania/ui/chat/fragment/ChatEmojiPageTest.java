/*
 * Puts an emoji.json.url constant on the server and bumps resourceVersion. The wait after launch
 * checks that the app has cached the emoji list from that URL. A viewer then watches a new room,
 * and an anchor joins its chat over a connection of its own. The emoji page fragment is found
 * among the screen's fragments, its [smile] cell is tapped and sent, and the anchor's listener
 * must hear the code. The finally block disconnects, closes the watch screen, removes the room and
 * the constant, and bumps the version again.
 */
package com.alsania.ui.chat.fragment;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import emoji.EmojiCache;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room input's emoji panel opens on its built-in page (category 1): a grid of the server's
 * emoji; a picked one goes into the input as its code, and sent it reaches the anchor on the
 * room's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEmojiPageTest {

    @Test
    public void pickedEmojiIsSentToTheRoom() throws Exception {
        AppStart.signIn("13744000021");
        ApiServer api = AppStart.server();
        Store store = api.store;
        // the server's constant that names its emoji list
        List<Map<String, Object>> constants = List.of(Map.of("key", "emoji.json.url", "value", api.url() + "/v2/emoji/list"));
        // computeIfAbsent creates the constants list on first use, and addAll keeps any constants
        // already there. The finally block removes exactly these entries from the same list.
        store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>()).addAll(constants);
        // Each change to resources is paired with a version bump, here and again in finally.
        store.resourceVersion++;
        Store.User anchor = store.addUser("emoji-page-anchor", "pw", "表情主播", false);
        Store.Room room = store.addRoom(anchor, "emoji page");
        // Created before the try so finally can always disconnect it.
        Connector anchorChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            // The watch starts only after [smile] is in the app's emoji cache, loaded from the
            // constant's URL.
            AppStart.waitFor(() -> EmojiCache.emojisByCode.containsKey("[smile]"));
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13744000021");
            List<String> heard = new CopyOnWriteArrayList<>();
            WatchRoomTest.joinRoomChat(anchorChat, screen, anchor, "anchor");
            // Every packet is cast to Message and its body kept. heard is a copy-on-write list, so
            // the waits can read it while the listener adds to it.
            anchorChat.addListener(packet -> heard.add(((Message) packet).getBody()));
            anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", anchor.uid).put("roomid", room.roomid)));
            // Nothing is picked until both the viewer's chat manager and the anchor's connection
            // are logged in, so the sent message has a room to reach.
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn() && anchorChat.isLoggedIn());

            screen.findViewById(R.id.iv_emoji).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            NewChatEmojiFragment[] page = new NewChatEmojiFragment[1];
            // The one-element array lets the lambda keep the fragment it found. The wait ends only
            // when a page with a view exists and its grid has laid out cells.
            AppStart.waitFor(() -> (page[0] = emojiPage(screen)) != null && page[0].emojiList.getChildCount() > 0);
            RecyclerView grid = page[0].emojiList;
            int smile = -1;
            // Finds [smile]'s index in the page's data; it stays −1 if the code is absent.
            for (int i = 0; i < page[0].emojis.size(); i++) if ("[smile]".equals(page[0].emojis.get(i).getCode())) smile = i;
            // The cell is taken with getChildAt, so the index must also fall within the grid's
            // laid-out children.
            assertTrue(smile >= 0 && smile < grid.getChildCount());
            grid.getChildAt(smile).performClick();
            EditText input = screen.findViewById(R.id.et_message);
            // The pick puts the code as text into the input.
            assertEquals("[smile]", input.getText().toString());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a user's next tap, not a double tap
            screen.findViewById(R.id.tv_send).performClick();
            // heard.toString() joins all bodies, so contains finds the code inside any of them.
            AppStart.waitFor(() -> heard.toString().contains("[smile]"));
        } finally {
            anchorChat.disconnect();
            // Closes the watch screen's controller if WatchRoomTest opened one.
            if (WatchRoomTest.opening != null) WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            // Removes only the constant this test added, then bumps the version as after the
            // addition.
            store.resources.get("constants").removeAll(constants);
            store.resourceVersion++;
            AppStart.settle();
        }
    }

    /** The emoji page the panel's pager shows. */
    private static NewChatEmojiFragment emojiPage(PullStreamActivity screen) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only a fragment with a view counts. The first match is returned, and null makes
            // waitFor try again.
            if (f instanceof NewChatEmojiFragment && f.getView() != null) return (NewChatEmojiFragment) f;
        }
        return null;
    }
}
