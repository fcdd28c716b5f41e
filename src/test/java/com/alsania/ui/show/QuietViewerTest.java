/*
 * Puts a watching viewer under a speaking ban through the server and checks the room screen's
 * reaction. The test waits for the chat connection and confirms the room's silent flag starts at
 * 0. It then posts the anchor's request and waits for the flag to become 1. Last it taps the chat
 * input, expecting the ban toast.
 */
package com.alsania.ui.show;

import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A watching viewer whom the anchor keeps quiet for ten minutes hears it from the room's chat
 * (message 203): the room's speak entry then refuses to open the input.
 */
@RunWith(RobolectricTestRunner.class)
public class QuietViewerTest {

    @Test
    public void quietViewerMayNotSpeak() throws Exception {
        AppStart.signIn("13744000051");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13744000051", false);
        Store.User anchor = api.store.addUser("quiet-anchor", "pw", "禁言主播", false);
        Store.Room room = api.store.addRoom(anchor, "quiet while watching");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13744000051");
            app.openfire.Connector chat = screen.pullStreamFragment.cylaRaManager;
            // The ban reaches the screen over this chat channel, so it must be connected and
            // authenticated before the request is posted.
            AppStart.waitFor(() -> chat.connection != null && chat.connection.isAuthenticated());
            AppStart.settle(); // the room's join request
            // A starting value of 0 shows that the later 1 comes from the posted request.
            assertEquals(0, screen.roomBaseInfo.getSilent());
            AppStart.post(api, "v2/php/forward/interact", "roomid=" + room.roomid + "&fuid=" + viewer.uid
                    + "&action=6&sessionid=" + api.store.openSession(anchor));
            AppStart.waitFor(() -> screen.roomBaseInfo.getSilent() == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a user's next tap, not a double tap
            screen.findViewById(R.id.chat_input_text).performClick();
            assertEquals("您已经被禁言，请稍后再试", AppStart.toastText());
        } finally {
            // Closes the room screen that watch left open, so it does not carry into later tests.
            WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
