package com.alsania.show.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsania.show.view.FlyingTextView;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A gift sent in a room flies across the viewers' screens: the room's chat announces it (message
 * 209) with the server's fly-screen template, which the room resolves from the resource tables it
 * loaded at the start (messageTemplates, styles) into one line: sender, receiver, gift and count.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftFlyScreenTest {

    @Test
    public void aGiftSentInTheRoomFliesAcrossTheViewersScreen() throws Exception {
        AppStart.signIn("13767000001");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("fly-anchor", "pw", "飘屏主播", false);
        Store.User giver = store.addUser("fly-giver", "pw", "大方的", false);
        giver.money = 5000;
        store.sessions.put("fly-giver-session", giver.uid);
        Store.Room room = store.addRoom(anchor, "gifts fly");
        Connector giverChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13767000001");
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn());
            // the giver enters the room from its own connection (message 104), and the viewer sees it come
            WatchRoomTest.joinRoomChat(giverChat, screen, giver, "giver");
            AppStart.waitFor(giverChat::isLoggedIn);
            giverChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", giver.uid).put("roomid", room.roomid)));
            AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().stream()
                    .anyMatch(a -> a.getUid() == giver.uid));
            // the lines that fly in the fly screen's channels (each leaves again within seconds)
            List<String> flown = new CopyOnWriteArrayList<>();
            ViewGroup flyScreen = screen.pullStreamFragment.rootLayout;
            for (int i = 0; i < flyScreen.getChildCount(); i++) {
                if (!(flyScreen.getChildAt(i) instanceof FrameLayout)) continue;
                ((ViewGroup) flyScreen.getChildAt(i)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof FlyingTextView) flown.add(((FlyingTextView) child).getText().toString());
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }

            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=3&giftNum=2&receiveUserList=["
                    + anchor.uid + "]&sessionid=fly-giver-session");
            AppStart.waitFor(() -> !flown.isEmpty());
            assertEquals(List.of("大方的送给飘屏主播跑车x2"), flown);
        } finally {
            giverChat.disconnect();
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
