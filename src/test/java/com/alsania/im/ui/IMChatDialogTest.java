/*
 * Adds an anchor, a viewer and a room to the test server's store, and has the signed-in user watch
 * the room. A second chat connection joins the room as the viewer. Once the viewer shows in the
 * audience row, the test taps that avatar, then the card's private-message item, finds the
 * IMChatDialog fragment on the room screen and sends text from it. It confirms delivery by
 * switching the IM login to the viewer and reading their history with the user. Cleanup
 * disconnects the viewer, removes the room and tears down the room screen held in
 * WatchRoomTest.opening.
 */
package com.alsania.im.ui;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * In a room, a viewer's card offers a private message: it opens the chat dialog over the room,
 * and what the user writes there reaches that viewer over IM.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatDialogTest {

    @Test
    public void cardsPrivateMessageOpensTheChatDialog() throws Exception {
        AppStart.signIn("13800001102");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("dialog-anchor", "pw", "私信主播", false);
        Store.User comer = api.store.addUser("dialog-comer", "pw", "私信观众", false);
        Store.Room room = api.store.addRoom(anchor, "dialog");
        Connector comerChat = new Connector();
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800001102");
            WatchRoomTest.joinRoomChat(comerChat, screen, comer, "comer");
            // Both must hold before the viewer's packet is sent: the fragment's timer is set and
            // the viewer's connection is logged in.
            AppStart.waitFor(() -> screen.pullStreamFragment.timer != null && comerChat.isLoggedIn());
            AppStart.waitFor(() -> screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().size() == 1); // the room's list: the viewer
            // Sent over the viewer's own connection. Afterwards the audience row is expected to
            // grow to two child views.
            comerChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", comer.uid)
                    .put("roomid", room.roomid).put("nickname", comer.nickname)));
            RecyclerView row = (RecyclerView) screen.pullStreamFragment.horizontalList;
            // On each poll the row is measured and laid out by hand at 1080×200, so the
            // RecyclerView creates its child views and the count can be read.
            AppStart.waitFor(() -> {
                row.measure(0, 0);
                row.layout(0, 0, 1080, 200);
                return row.getChildCount() == 2;
            });
            AppStart.settle();
            int at = 0;
            while (screen.pullStreamFragment.audienceHorizontalHelper.getAdapter().getData().get(at).getUid() != comer.uid) at++;
            row.getChildAt(at).performClick();
            // The card dialog appears after the tap, so the wait holds until the latest dialog
            // contains show_private_msg.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(com.alsania.R.id.show_private_msg) != null);
            ShadowDialog.getLatestDialog().findViewById(com.alsania.R.id.show_private_msg).performClick();

            // A one-element array lets the lambda hand out the fragment it found.
            IMChatDialog[] chat = new IMChatDialog[1];
            // The chat dialog is added to the room screen's fragment manager. Its view must exist
            // before its input can be filled.
            AppStart.waitFor(() -> (chat[0] = (IMChatDialog) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof IMChatDialog).findFirst().orElse(null)) != null && chat[0].getView() != null);
            ((EditText) chat[0].getView().findViewById(com.alsania.R.id.message_input)).setText("你好，私信");
            chat[0].getView().findViewById(com.alsania.R.id.btn_chat_send).performClick();
            AppStart.settle();

            // the viewer's own IM client finds it in their chat with the user
            String mine = V2TIMManager.getInstance().getLoginUser();
            // The viewer's side is read by logging the IM client in as the viewer. done() ignores
            // the outcome.
            V2TIMManager.getInstance().login(comer.uid + "", "comer-sig", done());
            V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
            option.setUserID(mine);
            // Up to 20 messages are fetched, and entries without a text element are skipped. The
            // single expected text shows that exactly one text message reached the viewer.
            option.setCount(20);
            List<String> texts = new ArrayList<>();
            V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
                public void onSuccess(List<V2TIMMessage> list) {
                    for (V2TIMMessage m : list) if (m.getTextElem() != null) texts.add(m.getTextElem().getText());
                }
                public void onError(int code, String desc) { }
            });
            // Restores the user's IM login before asserting, so a failure does not leave the
            // viewer logged in.
            V2TIMManager.getInstance().login(mine, "my-sig", done());
            assertEquals(List.of("你好，私信"), texts);
        } finally {
            // The viewer's connection is closed before the room is removed and the room screen is
            // destroyed.
            comerChat.disconnect();
            api.store.rooms.remove(room.roomid);
            WatchRoomTest.opening.pause().stop().destroy();
            AppStart.settle();
        }
    }

    /**
     * A callback that ignores both outcomes. ChatEmojiTest also uses it, and the tests check
     * results through the history they read rather than through this callback.
     */
    static V2TIMCallback done() {
        return new V2TIMCallback() {
            public void onSuccess() { }
            public void onError(int code, String desc) { }
        };
    }
}
