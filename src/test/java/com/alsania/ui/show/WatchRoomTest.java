package com.alsania.ui.show;

import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;
import app.openfire.Connector;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a live room from the home screen: RoomEnterHelper asks the server for the room's info
 * and opens PullStreamActivity with it, whose RoomUIPullStreamFragment enters the room (the viewer
 * joins its audience) and shows its anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest {

    @Test
    public void roomClickOpensTheLiveRoom() throws Exception {
        AppStart.signIn("13800000013");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("watch-anchor", "pw", "直播主播", false);
        Store.Room room = api.store.addRoom(anchor, "live now");
        try {
            PullStreamActivity screen = watch(home, api, room, "13800000013");
            assertEquals("直播主播", screen.pullStreamFragment.anchorNameText.getText().toString());
        } finally {
            api.store.rooms.remove(room.roomid); // the home lists of later tests don't show it
        }
    }

    @Test
    public void roomPlaysOnWhenTheViewerComesBack() throws Exception {
        AppStart.signIn("13800009101");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("resume-anchor", "pw", "回来主播", false);
        Store.Room room = api.store.addRoom(anchor, "live now");
        try {
            watch(home, api, room, "13800009101");
            opening.pause().resume(); // another screen came over the room and went
            AppStart.settle();
            java.util.Map<String, ?> playing = org.robolectric.util.ReflectionHelpers.getField(app.zego.live.ZegoLiveService.getInstance().engine, "playing");
            assertTrue(playing.toString(), playing.containsKey(String.valueOf(room.roomid)));
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }

    /** The last room screen that watch opened, for a test that closes it. */
    public static org.robolectric.android.controller.ActivityController<PullStreamActivity> opening;

    /** Clicks the room as the home list does and waits until its screen has entered it. */
    public static PullStreamActivity watch(HomeActivity home, ApiServer api, Store.Room room, String phone) throws Exception {
        RoomEnterHelper.enterRoom(home, room.roomid, 0);
        Intent opened = null;
        long deadline = System.nanoTime() + 20_000_000_000L; // a loaded machine answers slower
        for (int i = 0; (i < 40 || System.nanoTime() < deadline) && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
            opened = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(PullStreamActivity.class.getName(), opened.getComponent().getClassName());

        opening = Robolectric.buildActivity(PullStreamActivity.class, opened).setup();
        PullStreamActivity screen = opening.get();
        Store.User viewer = api.store.findPhone(86, phone, false);
        deadline = System.nanoTime() + 20_000_000_000L;
        for (int i = 0; (i < 40 || System.nanoTime() < deadline) && !room.audience.contains(viewer.uid); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        assertTrue(AppStart.viewTree(screen), room.audience.contains(viewer.uid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen;
    }

    /** Signs another user in to the room's chat server on a connection of the test's own, as that user's app would. */
    public static void joinRoomChat(Connector chat, PullStreamActivity screen, Store.User user, String resource) {
        chat.setHost(screen.roomInfo.getShall_serv_ip());
        chat.setPort(screen.roomInfo.getShall_serv_port());
        chat.setResource(resource);
        chat.connect(user.uid, "pw");
    }
}
