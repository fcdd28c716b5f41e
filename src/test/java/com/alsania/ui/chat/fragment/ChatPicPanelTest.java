/*
 * Adds an emoji category and one [wave] emoji to the server's resources and bumps resourceVersion.
 * A viewer then watches a new room while an anchor joins its chat. The test opens the emoji panel,
 * moves its pager to the second page, finds the picture fragment's grid and taps its first cell.
 * With no send tap, the anchor must receive a JSON body whose imageEmojiUrl is the picture's URL.
 * The finally block removes the room, the category and the emoji, and bumps the version again.
 */
package com.alsania.ui.chat.fragment;

import android.os.Looper;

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
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room input's emoji panel has a page of picture emoji for each category the room unlocks; a
 * picked picture goes out on the room's chat as an image emoji message and reaches the anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPicPanelTest {

    @Test
    public void pickedPictureReachesTheRoom() throws Exception {
        AppStart.signIn("13800001101");
        ApiServer api = AppStart.server();
        Store store = api.store;
        // The picture is served by the test server. The same string is used as both staticUrl and
        // url, and it is what the sent body must carry.
        String picture = api.url() + "/v2/emoji/wave.png";
        // computeIfAbsent keeps any categories and emojis already stored; finally removes from
        // these same lists.
        List<Map<String, Object>> categories = store.resources.computeIfAbsent("emojiCategories", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> emojis = store.resources.computeIfAbsent("emojis", k -> new CopyOnWriteArrayList<>());
        Map<String, Object> category = Map.of("id", 7, "name", "贴图", "displayOrder", 2, "category", 2, "status", 1);
        // The emoji's category field holds the category's id, 7, as a string.
        Map<String, Object> emoji = Map.of("id", 71, "category", "7", "code", "[wave]", "staticUrl", picture, "url", picture);
        categories.add(category);
        emojis.add(emoji);
        // The version bump goes with the two additions; finally bumps it again after removing
        // them.
        store.resourceVersion++;
        Store.User anchor = store.addUser("pic-anchor", "pw", "贴图主播", false);
        Store.Room room = store.addRoom(anchor, "pictures");
        // Created before the try so finally can always disconnect it.
        Connector anchorChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800001101");
            List<String> heard = new CopyOnWriteArrayList<>();
            WatchRoomTest.joinRoomChat(anchorChat, screen, anchor, "anchor");
            anchorChat.addListener(packet -> heard.add(((Message) packet).getBody()));
            anchorChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", anchor.uid).put("roomid", room.roomid)));
            // The picture is picked only once both the viewer's chat manager and the anchor's
            // connection are logged in.
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn() && anchorChat.isLoggedIn());

            screen.findViewById(R.id.iv_emoji).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.emoji_view).findViewById(R.id.viewpager);
            // Moves the pager to its second page; the idle after it lets the switch and any page
            // it creates run.
            pages.setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            RecyclerView[] grid = new RecyclerView[1];
            // The grid is looked up again on each pass until the picture fragment has a view with
            // laid-out cells.
            AppStart.waitFor(() -> (grid[0] = pictureGrid(screen)) != null && grid[0].getChildCount() > 0);
            // If the grid is null, the failure message is the screen's whole view tree.
            assertNotNull(AppStart.viewTree(screen), grid[0]);
            // Taps the first cell. No send tap follows, because picking the picture is what sends
            // it.
            grid[0].getChildAt(0).performClick();
            AppStart.waitFor(() -> heard.toString().contains("wave.png"));
            // Parses the first body that mentions wave.png. With none, "{}" makes optString return
            // an empty string, and the assert fails with every heard body as its message.
            JSONObject sent = new JSONObject(heard.stream().filter(b -> b.contains("wave.png")).findFirst().orElse("{}"));
            assertEquals(heard.toString(), picture, sent.optString("imageEmojiUrl"));
        } finally {
            anchorChat.disconnect();
            store.rooms.remove(room.roomid);
            // Removes the very map objects this test added, then bumps the version.
            categories.remove(category);
            emojis.remove(emoji);
            store.resourceVersion++;
            AppStart.settle();
        }
    }

    /** The list of the picture page the pager shows. */
    private static RecyclerView pictureGrid(PullStreamActivity screen) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The picture fragment's root view is the grid itself, so it is cast straight to
            // RecyclerView.
            if (f instanceof NewChatPicFragment && f.getView() != null) return (RecyclerView) f.getView();
        }
        return null;
    }
}

