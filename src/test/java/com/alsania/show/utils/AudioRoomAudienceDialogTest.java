package com.alsania.show.utils;

import android.view.View;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/**
 * In an audio room, the member count opens the audience dialog once the server has given the
 * room's rank switches; its first page is the room's charm rank, from the gifts received in it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomAudienceDialogTest {

    @Test
    public void audioRoomDialogOpensOnTheCharmRank() throws Exception {
        AppStart.signIn("13800000836");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800000836", false);
        Store.User anchor = api.store.addUser("charm-anchor", "pw", "魅力主播", false);
        Store.Room room = api.store.addRoom(anchor, "voice charm");
        room.showType = 1;
        viewer.money = 100;
        String session = null;
        for (Map.Entry<String, Integer> e : api.store.sessions.entrySet()) if (e.getValue() == viewer.uid) session = e.getKey();
        PullStreamActivity screen = null;
        try {
            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=2&giftNum=1&receiveUserList=["
                    + anchor.uid + "]&sessionid=" + session);
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800000836");
            AppStart.settle(); // the room's own requests, and a tap too soon after the room's is dropped
            screen.pullStreamFragment.memberCountText.performClick();
            PullStreamActivity watching = screen;
            // shown once the server's rank switches have come
            AppStart.waitFor(() -> watching.pullStreamFragment.audienceDialogController.audienceDialog != null
                    && watching.pullStreamFragment.audienceDialogController.audienceDialog.getDialog() != null);
            String[] tree = {""};
            AppStart.waitFor(() -> {
                View decor = watching.pullStreamFragment.audienceDialogController.audienceDialog.getDialog().getWindow().getDecorView();
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
                tree[0] = AppStart.viewTree(decor);
                return tree[0].contains("魅力主播");
            });
            assertTrue(tree[0], tree[0].contains("\"魅力值\"") && tree[0].contains("\"10魅力值\""));
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy(); // its voice room is left
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
