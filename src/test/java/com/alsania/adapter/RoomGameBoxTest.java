/*
 * Drives the whole app against the test ApiServer. It seeds a room, a two-file game pack, and one
 * box, one game and one category resource, then raises the resource version. The signed-in user
 * watches the room, opens the more dialog, finds the seeded game as the first entry of the first
 * section and taps it. The test then waits for the unpacked files and compares their bytes with
 * the pack. The finally block removes each seed and raises the version again, so tests that later
 * use the same store don't see them.
 */
package com.alsania.adapter;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import app.download3.ResourceFileUtils;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's game box (its more button): a game not yet on the phone, tapped, is downloaded from
 * its resource address (the server zips the game's pack) and unpacked under the app's files.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGameBoxTest {

    @Test
    public void tappedGameIsDownloadedAndUnpacked() throws Exception {
        AppStart.signIn("13800009142");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.Room room = store.addRoom(store.addUser("gamebox-anchor", "pw", "游戏房主播", false), "games");
        // One entry of the pack sits in a subfolder (res/), so unpacking has to recreate that
        // directory as well as the top-level file.
        store.gamePacks.put("dicegame", Map.of("main.js", "startDice();".getBytes(StandardCharsets.UTF_8),
                "res/config.json", "{\"faces\":6}".getBytes(StandardCharsets.UTF_8)));
        // The values tie the three records together: playCategory 91 matches the category's id,
        // and the codeKey/gameCode value 9142 matches the game's code and gameId.
        Map<String, Object> box = new HashMap<>(Map.of("id", 9142, "codeKey", 9142, "gameCode", 9142, "type", "Interaction",
                "category", 4, "playCategory", 91, "enabled", true, "seq", 1, "displayState", 1,
                "appearances", List.of(Map.of("state", 1, "text", "掷骰子", "icon", ""))));
        Map<String, Object> game = Map.of("code", 9142, "gameId", 9142, "gameName", "掷骰子", "gameVersion", 1,
                "au", api.url() + "/game/dicegame.zip");
        Map<String, Object> category = Map.of("id", 91, "name", "休闲", "displayOrder", 1, "icon", "");
        // computeIfAbsent keeps entries the store already has and creates a list only when the key
        // is missing; a CopyOnWriteArrayList can be iterated while it is being changed.
        List<Map<String, Object>> boxes = store.resources.computeIfAbsent("treasureBoxes", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> games = store.resources.computeIfAbsent("gameResources", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> categories = store.resources.computeIfAbsent("treasureBoxPlayCategories", k -> new CopyOnWriteArrayList<>());
        boxes.add(box);
        games.add(game);
        categories.add(category);
        // Raised only after all three lists hold the new records, so a reload keyed on the version
        // sees them together.
        store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800009142");
            screen.findViewById(2131297137).performClick(); // the room's more button: the game box
            // Advances the main looper by 450 ms of scheduled time, so the dialog opened by the
            // click is showing before it is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            RecyclerView sections = ShadowDialog.getLatestDialog().findViewById(R.id.game_full_list);
            // An explicit measure and layout makes the RecyclerView create its child rows; without
            // it getChildAt(0) would have nothing to return. The same is done for the inner
            // section list.
            sections.measure(1080, 1920);
            sections.layout(0, 0, 1080, 1920);
            RecyclerView section = sections.getChildAt(0).findViewById(R.id.section_item_list);
            section.measure(1080, 1920);
            section.layout(0, 0, 1080, 1920);
            View dice = section.getChildAt(0);
            // The appearance text seeded above confirms that the first entry is the seeded game.
            assertEquals("掷骰子", ((android.widget.TextView) dice.findViewById(R.id.gift_name)).getText().toString());
            dice.performClick();
            // where the program unpacks it: under the files folder of its first use in this JVM (an earlier test's)
            File unpacked = ResourceFileUtils.getUnzipDir(api.url() + "/game/dicegame.zip");
            // Waits on the file inside the subfolder, which exists only after the directory has
            // been created, and then reads both files.
            AppStart.waitFor(() -> new File(unpacked, "res/config.json").exists());
            assertEquals("startDice();", new String(Files.readAllBytes(new File(unpacked, "main.js").toPath()), StandardCharsets.UTF_8));
            assertEquals("{\"faces\":6}", new String(Files.readAllBytes(new File(unpacked, "res/config.json").toPath()), StandardCharsets.UTF_8));
        } finally {
            // Undoes the seeds in finally, so a failed assertion still leaves the store without
            // them.
            store.rooms.remove(room.roomid);
            store.gamePacks.remove("dicegame");
            boxes.remove(box);
            games.remove(game);
            categories.remove(category);
            store.resourceVersion++;
            AppStart.settle();
        }
    }
}
