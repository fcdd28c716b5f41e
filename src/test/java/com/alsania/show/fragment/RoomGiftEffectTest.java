package com.alsania.show.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import flying.FlyingView;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A gift with an effect sent in a room: the room's chat names the effect template (region
 * Animation) with the gift's effect archive, which the watch screen loads and unpacks and hands to
 * the effect layer (with no GL surface under test it waits in the screen's queue), and the super
 * fly template (region FlyingSuperMessage), whose line flies across the viewer's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftEffectTest {

    @Test
    public void aGiftWithAnEffectPlaysItAndFliesAcrossTheScreen() throws Exception {
        AppStart.signIn("13802000001");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("effect-anchor", "pw", "特效主播", false);
        Store.User giver = store.addUser("effect-giver", "pw", "土豪", false);
        giver.money = 20000;
        store.sessions.put("effect-giver-session", giver.uid);
        Store.Room room = store.addRoom(anchor, "effect gifts");
        Connector giverChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13802000001");
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn());
            AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().size() == 1); // the room's list: the viewer
            // the giver comes into the room from its own chat connection, and the viewer sees it come (message 104)
            WatchRoomTest.joinRoomChat(giverChat, screen, giver, "giver");
            AppStart.waitFor(giverChat::isLoggedIn);
            giverChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", giver.uid).put("roomid", room.roomid)));
            AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().stream()
                    .anyMatch(a -> a.getUid() == giver.uid));
            List<View> flown = new CopyOnWriteArrayList<>();
            ViewGroup root = screen.pullStreamFragment.rootLayout;
            for (int i = 0; i < root.getChildCount(); i++) {
                if (!(root.getChildAt(i) instanceof FrameLayout)) continue;
                ((ViewGroup) root.getChildAt(i)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof FlyingView) flown.add(child);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }

            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=4&giftNum=1&receiveUserList=["
                    + anchor.uid + "]&sessionid=effect-giver-session");
            AppStart.waitFor(() -> !screen.pendingJsonList.isEmpty() && !flown.isEmpty());

            JSONObject effect = screen.pendingJsonList.get(0);
            assertEquals("Gift", effect.optString("playTemplate"));
            assertEquals(room.roomid, effect.optInt("roomId"));
            String scene = new String(java.nio.file.Files.readAllBytes(new File(effect.getString("json")).toPath()), "UTF-8");
            assertEquals("城堡", new JSONObject(scene).getString("nm"));
            assertEquals("土豪送给特效主播城堡", ((TextView) flown.get(0).findViewById(R.id.txt_content)).getText().toString());
        } finally {
            giverChat.disconnect();
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
