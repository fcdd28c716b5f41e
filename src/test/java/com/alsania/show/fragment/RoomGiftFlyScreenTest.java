package com.alsania.show.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsania.show.view.FlyingTextView;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import apiserver.ApiServer;
import apiserver.ChatEndpoints;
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
        // the lines that fly in the fly screen's channels
        List<View> flown = viewsOnGift("13767000001", "fly", "飘屏主播", "大方的", screen -> {
            List<ViewGroup> channels = new ArrayList<>();
            ViewGroup flyScreen = screen.pullStreamFragment.rootLayout;
            for (int i = 0; i < flyScreen.getChildCount(); i++) {
                if (flyScreen.getChildAt(i) instanceof FrameLayout) channels.add((ViewGroup) flyScreen.getChildAt(i));
            }
            return channels;
        }, child -> child instanceof FlyingTextView);
        assertEquals(List.of("大方的送给飘屏主播跑车x2"),
                flown.stream().map(line -> ((FlyingTextView) line).getText().toString()).collect(Collectors.toList()));
    }

    /**
     * A fly-screen line whose template begins with an army badge that has no badge file still
     * flies, without the badge: the operator's template (armyFlying) and its style added to the
     * resource tables, announced to the room by its chat.
     */
    @Test
    public void aLineWithAnArmyBadgeWithoutItsFileStillFlies() throws Exception {
        AppStart.signIn("13767000011");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("fly-army-anchor", "pw", "军团主播", false);
        Store.Room room = store.addRoom(anchor, "fly army");
        Map<String, Object> template = Map.of("messageKey", "armyFlying", "region", "FlyingMessage", "messageParts", List.of(
                Map.of("seq", 1, "type", "Image", "style", "armyStyle", "value", "$army"),
                Map.of("seq", 2, "type", "Text", "style", "flyTextStyle", "value", "$nickname加入了军团")));
        Map<String, Object> armyStyle = Map.of("name", "armyStyle", "theme", "default");
        List<Map<String, Object>> templates = store.resources.get("messageTemplates");
        List<Map<String, Object>> styles = store.resources.get("styles");
        templates.add(template);
        styles.add(armyStyle);
        store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13767000011");
            AppStart.waitFor(() -> ChatEndpoints.xmppOf(store).members(String.valueOf(room.roomid)) > 0); // the viewer is in the room's chat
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

            ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid), new JSONObject().put("type", 208).put("roomid", room.roomid)
                    .put("nickname", "新兵").put("army", new JSONObject().put("armyLevel", 3).put("armyName", "先锋").put("badgUrl", "").toString())
                    .put("templates", new JSONArray().put("armyFlying")).toString());
            AppStart.waitFor(() -> !flown.isEmpty());
            assertEquals(List.of("新兵加入了军团"), new ArrayList<>(flown));
        } finally {
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            templates.remove(template);
            styles.remove(armyStyle);
            store.resourceVersion++;
            AppStart.settle();
        }
    }

    /**
     * A viewer (phone) watches a room (its anchor and a giver named with the prefix) that the giver
     * comes into; while the giver sends the anchor 2 of gift 3, the views that shows adds to the
     * containers that pick chooses are collected (each leaves again within seconds). Returns those
     * come by the time the first has come; the room is then closed.
     */
    static List<View> viewsOnGift(String phone, String prefix, String anchorName, String giverName,
            Function<PullStreamActivity, List<ViewGroup>> pick, Predicate<View> shows) throws Exception {
        AppStart.signIn(phone);
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser(prefix + "-anchor", "pw", anchorName, false);
        Store.User giver = store.addUser(prefix + "-giver", "pw", giverName, false);
        giver.money = 5000;
        store.sessions.put(prefix + "-giver-session", giver.uid);
        Store.Room room = store.addRoom(anchor, prefix + " gifts");
        Connector giverChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, phone);
            AppStart.waitFor(() -> screen.pullStreamFragment.cylaRaManager.isLoggedIn());
            AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().size() == 1); // the room's list: the viewer
            // the giver enters the room from its own connection (message 104), and the viewer sees it come
            WatchRoomTest.joinRoomChat(giverChat, screen, giver, "giver");
            AppStart.waitFor(giverChat::isLoggedIn);
            giverChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", giver.uid).put("roomid", room.roomid)));
            AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().stream()
                    .anyMatch(a -> a.getUid() == giver.uid));
            List<View> shown = new CopyOnWriteArrayList<>();
            for (ViewGroup container : pick.apply(screen)) {
                container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (shows.test(child)) shown.add(child);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }

            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=3&giftNum=2&receiveUserList=["
                    + anchor.uid + "]&sessionid=" + prefix + "-giver-session");
            AppStart.waitFor(() -> !shown.isEmpty());
            return new ArrayList<>(shown);
        } finally {
            giverChat.disconnect();
            WatchRoomTest.opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
