package com.alsania.show.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.R;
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
 * A gift sent in a room comes in as a banner on the viewers' screens: the room's chat announces it
 * (message 209) with the server's banner template (region FlipIn), which runs because the server's
 * constant flip.in.message.enabled is on; the banner names the sender, the gift and its count.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftBannerTest {

    @Test
    public void aGiftSentInTheRoomComesInAsABanner() throws Exception {
        AppStart.signIn("13770000001");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("banner-anchor", "pw", "横幅主播", false);
        Store.User giver = store.addUser("banner-giver", "pw", "送横幅的", false);
        giver.money = 5000;
        store.sessions.put("banner-giver-session", giver.uid);
        Store.Room room = store.addRoom(anchor, "gift banners");
        Connector giverChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13770000001");
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn());
            // the giver enters the room from its own connection (message 104), and the viewer sees it come
            WatchRoomTest.joinRoomChat(giverChat, screen, giver, "giver");
            AppStart.waitFor(giverChat::isLoggedIn);
            giverChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", giver.uid).put("roomid", room.roomid)));
            AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().stream()
                    .anyMatch(a -> a.getUid() == giver.uid));
            // the banners that come in (each leaves again within seconds)
            List<View> banners = new CopyOnWriteArrayList<>();
            ViewGroup bannerView = screen.pullStreamFragment.messageView;
            for (int i = 0; i < bannerView.getChildCount(); i++) {
                ((ViewGroup) bannerView.getChildAt(i)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        banners.add(child);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }

            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=3&giftNum=2&receiveUserList=["
                    + anchor.uid + "]&sessionid=banner-giver-session");
            AppStart.waitFor(() -> !banners.isEmpty());
            View banner = banners.get(0);
            assertEquals("送横幅的", ((TextView) banner.findViewById(R.id.nickname_item_systemmessage)).getText().toString());
            assertEquals("跑车", ((TextView) banner.findViewById(R.id.giftname_item_systemmessage)).getText().toString());
        } finally {
            giverChat.disconnect();
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
