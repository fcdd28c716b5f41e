/*
 * Drives a viewer into an audio room whose owner hid the day rank. The viewer, signed in by phone,
 * sends one gift to a newly added owner. A session opened for the owner posts the rank switch
 * update. The viewer then enters the room from the home screen and clicks the member count. The
 * audience dialog is laid out and its view tree polled until it shows the closed label. Whether
 * the wait succeeds or fails, the room is removed from the store and pending work is settled.
 */
package com.alsania.cylara;

import android.view.View;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

/**
 * The owner of an audio room hid its day charm rank: a viewer opening the rank from the member
 * count sees the day's list closed (the week's and month's still list the gift's receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenCharmRankTest {

    @Test
    public void aViewerSeesTheHiddenDayRankClosed() throws Exception {
        AppStart.signIn("13800001022");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800001022", false);
        Store.User owner = api.store.addUser("hidden-rank-owner", "pw", "藏榜厅主", false);
        Store.Room room = api.store.addRoom(owner, "voice hidden rank");
        // Set before any screen opens, so the room already carries this type when the viewer's
        // screen loads it.
        room.showType = 1;
        viewer.money = 100;
        PullStreamActivity screen = null;
        try {
            String session = api.store.openSession(viewer);
            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=2&giftNum=1&receiveUserList=["
                    + owner.uid + "]&sessionid=" + session);
            // Runs before the viewer's screen launches and under the owner's session, not the
            // viewer's, so the rank is already switched when the dialog first asks for it.
            AppStart.post(api, "v2/yrooms/audio/rank/switch/update", "roomId=" + room.roomid + "&type=3&status=1&sessionid="
                    + api.store.openSession(owner));
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800001022");
            AppStart.settle(); // the room's own requests, and a tap too soon after the room's is dropped
            screen.pullStreamFragment.memberCountText.performClick();
            // screen starts as null and is assigned later, so it is not effectively final and the
            // lambda can't capture it; this copy can.
            PullStreamActivity watching = screen;
            // A one-element array lets the lambda store the last dumped tree.
            String[] tree = {""};
            AppStart.waitFor(() -> {
                // Returns false until the controller has built the dialog and the dialog exists,
                // so the wait keeps polling instead of throwing on null.
                if (watching.pullStreamFragment.audienceDialogController.audienceDialog == null
                        || watching.pullStreamFragment.audienceDialogController.audienceDialog.getDialog() == null) return false;
                View decor = watching.pullStreamFragment.audienceDialogController.audienceDialog.getDialog().getWindow().getDecorView();
                // Measured and laid out at an exact 1080 by 1920 on every poll, so each dump
                // reflects the dialog's current content.
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
                tree[0] = AppStart.viewTree(decor);
                return tree[0].contains("\"已关闭\"");
            });
        } finally {
            // Runs only when watch returned a screen; the controller torn down is the one
            // WatchRoomTest.opening holds.
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy(); // its voice room is left
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
