package com.alsania.ui.show;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's gift pack screen, opened as the room's gift panel opens it (room and anchor extras):
 * its notice page lists the gifts sent in the room, from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPackTest {

    @Test
    public void noticePageListsTheGiftsSentInTheRoom() throws Exception {
        AppStart.signIn("13800000011");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("giftpack-anchor", "pw", "主播", false);
        Store.Room room = api.store.addRoom(anchor, "room");
        Store.User viewer = api.store.addUser("giftpack-viewer", "pw", "送花人", false);
        HttpURLConnection flower = (HttpURLConnection) new URL(api.url() + "/v2/yrooms/" + room.roomid
                + "/sendflower?sessionid=" + api.store.openSession(viewer) + "&fuid=" + anchor.uid).openConnection();
        assertEquals(200, flower.getResponseCode());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftPackActivity.class);
        intent.putExtra("roomid", room.roomid);
        intent.putExtra("anchor_uid", anchor.uid);
        GiftPackActivity screen = Robolectric.buildActivity(GiftPackActivity.class, intent).setup().get();
        String tree = "";
        for (int i = 0; i < 20 && !tree.contains("送花人"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
            tree = AppStart.viewTree(screen);
        }
        assertTrue(tree, tree.contains("礼物包"));
        assertTrue(tree, tree.contains("#tv_nickname \"送花人\""));
    }
}
