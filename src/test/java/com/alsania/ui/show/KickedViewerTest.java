/*
 * Drives two kick scenarios against the test server, whose store the test edits directly. In one
 * the viewer is put out before opening the room, and in the other while watching. Each test signs
 * the viewer in, then creates a fresh anchor and room in the store. It acts as the anchor by
 * posting an interact request signed with the anchor's own session, then checks what the room
 * screen does. The finally blocks remove the room and settle, so later tests in the same JVM do
 * not see it.
 */
package com.alsania.ui.show;

import android.content.DialogInterface;
import android.content.Intent;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A viewer the anchor put out of the room comes back: the room's screen opens, its entry is refused
 * with the server's reason, and the viewer's confirming it leaves the room. A viewer put out while
 * watching hears it from the room's chat (message 204): the room shows the notice and stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class KickedViewerTest {

    @Test
    public void kickedViewerIsRefusedAndLeaves() throws Exception {
        AppStart.signIn("13800000837");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800000837", false);
        Store.User anchor = api.store.addUser("kick-anchor", "pw", "踢人主播", false);
        Store.Room room = api.store.addRoom(anchor, "kick");
        try {
            // The kick is posted before the viewer opens the room, so the refusal must come at
            // entry. The response's status.statuscode must be 0. The raw response is the assertion
            // message, so a failure shows the server's whole answer.
            String kicked = AppStart.post(api, "v2/php/forward/interact", "roomid=" + room.roomid + "&fuid=" + viewer.uid
                    + "&action=5&sessionid=" + api.store.openSession(anchor));
            assertEquals(kicked, 0, new org.json.JSONObject(kicked).getJSONObject("status").getInt("statuscode"));

            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            // Drains every intent the home screen started on launch, so the next started activity
            // read below is the room screen and not one of those.
            while (shadowOf(home).getNextStartedActivity() != null) {
                // the home screen's own starts
            }
            RoomEnterHelper.enterRoom(home, room.roomid, 0);
            Intent[] opened = new Intent[1];
            // The one-element array lets the lambda keep the intent once found.
            // getNextStartedActivity hands each intent out once, so a later poll would return
            // null.
            AppStart.waitFor(() -> opened[0] != null || (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
            PullStreamActivity screen = Robolectric.buildActivity(PullStreamActivity.class, opened[0]).setup().get();
            AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "你已被踢出该房间".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            // The refused viewer must not have been added to the room's audience.
            assertFalse(room.audience.contains(viewer.uid));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppStart.waitFor(screen::isFinishing);
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    @Test
    public void watchingViewerIsToldOfTheKick() throws Exception {
        AppStart.signIn("13800000838");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800000838", false);
        Store.User anchor = api.store.addUser("kick-anchor2", "pw", "踢人主播二", false);
        Store.Room room = api.store.addRoom(anchor, "kick while watching");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000838");
            app.openfire.Connector chat = screen.pullStreamFragment.cylaRaManager;
            // The notice of this kick reaches the screen over the room's chat. The test therefore
            // waits for an authenticated connection before posting the kick.
            AppStart.waitFor(() -> chat.connection != null && chat.connection.isAuthenticated());
            AppStart.settle(); // the room's join request
            AppStart.post(api, "v2/php/forward/interact", "roomid=" + room.roomid + "&fuid=" + viewer.uid
                    + "&action=5&sessionid=" + api.store.openSession(anchor));
            AppStart.waitFor(() -> screen.getString(com.alsania.ui.R.string.room_manager_action_notice).equals(AppStart.toastText()));
            // Unlike the refused entry, this kick only shows a toast and the screen stays open.
            assertFalse(screen.isFinishing());
        } finally {
            // Closes the room screen that watch built, so it does not outlive the test.
            WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
