package com.alsania.show.fragment;

import android.view.View;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/**
 * A room message whose template shows in the public chat (region PublicMessage, the lucky-number
 * style that the watch screen keeps there) shows in the viewer's public chat: TalkManager's list,
 * a ShadowRecyclerView of PublicMsgView rows, with the message's values in the template's parts.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPublicChatListTest {

    private static boolean laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return true;
    }

    @Test
    public void luckyNumberMessageShowsInTheRoomChat() throws Exception {
        AppStart.signIn("13799000003");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("talk-anchor", "pw", "公屏主播", false);
        Store.Room room = store.addRoom(anchor, "public chat");
        // the operator's template of the public chat's lucky-number line, and its style
        Map<String, Object> template = Map.of("messageKey", "luckyNumberPublic", "region", "PublicMessage", "messageParts", List.of(
                Map.of("seq", 1, "type", "Text", "style", "luckyNumberStyle", "value", "$nickname"),
                Map.of("seq", 2, "type", "Text", "style", "luckyNumberStyle", "value", "抽中幸运数字$number")));
        Map<String, Object> style = Map.of("name", "luckyNumberStyle", "theme", "default", "fontColor", "#ffe14d", "fontSize", 13);
        List<Map<String, Object>> templates = store.resources.computeIfAbsent("messageTemplates", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> styles = store.resources.computeIfAbsent("styles", k -> new CopyOnWriteArrayList<>());
        templates.add(template);
        styles.add(style);
        store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13799000003");
            AppStart.waitFor(() -> ChatEndpoints.xmppOf(store).members(String.valueOf(room.roomid)) > 0);

            ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid), new JSONObject().put("type", 208).put("roomid", room.roomid)
                    .put("nickname", "幸运观众").put("number", 7777).put("templates", new JSONArray().put("luckyNumberPublic")).toString());
            View list = screen.findViewById(R.id.talk_list);
            // the room's screen is not laid out under the test: the list is, at a phone's width
            AppStart.waitFor(() -> laidOut(list) && AppStart.viewTree(list).contains("抽中幸运数字7777"));
            assertTrue(AppStart.viewTree(list).contains("幸运观众"));
            WatchRoomTest.opening.pause().stop().destroy();
            AppStart.settle();
        } finally {
            store.rooms.remove(room.roomid);
            templates.remove(template);
            styles.remove(style);
            store.resourceVersion++;
        }
    }
}
