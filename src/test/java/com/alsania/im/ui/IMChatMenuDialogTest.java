/*
 * Puts the friend's message in place before any room opens: the IM login switches to the friend, a
 * text is sent to the user's uid, and the login switches back. The user then watches a new room,
 * taps the chat menu button and waits for the IMChatMenuDialog whose view shows the text. Tapping
 * the text's nearest clickable ancestor should add a fragment tagged "chatDialog" to the menu's
 * child fragment manager. That fragment must show the text as the other side's line. The room and
 * the room screen are removed in finally.
 */
package com.alsania.im.ui;

import android.view.View;

import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The private chats in a live room: a viewer taps the room's chat button; the chat menu lists the
 * friend's conversation, and tapping it opens the chat with the friend's message over the room.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatMenuDialogTest {

    @Test
    public void roomChatMenuOpensTheFriendsChat() throws Exception {
        AppStart.signIn("13800000931");
        // user() reads the store after each sign-in. Signing the friend in first leaves the user
        // as the signed-in phone.
        Store.User friend = user("13800000931");
        AppStart.signIn("13800000932");
        Store.User me = user("13800000932");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // the friend's client, signed in to IM, writes to the user
        String mine = V2TIMManager.getInstance().getLoginUser();
        V2TIMManager.getInstance().login(friend.uid + "", "friend-sig", done());
        V2TIMMessage text = V2TIMManager.getMessageManager().createTextMessage("在看直播吗");
        // Addressed to the user by uid as a string, from the friend's IM login.
        V2TIMManager.getMessageManager().sendMessage(text, me.uid + "", null, new V2TIMSendCallback<V2TIMMessage>() {
            public void onProgress(int progress) { }
            public void onSuccess(V2TIMMessage m) { }
            public void onError(int code, String desc) { }
        });
        // With the user's login restored, the message is on the user's side when the room's chat
        // menu loads conversations.
        V2TIMManager.getInstance().login(mine, "my-sig", done());

        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("im-menu-anchor", "pw", "私聊主播", false);
        Store.Room room = api.store.addRoom(anchor, "im menu");
        try {
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000932");
            screen.findViewById(com.alsania.R.id.chat_menu_button).performClick();
            IMChatMenuDialog[] menu = new IMChatMenuDialog[1];
            View[] row = new View[1];
            // One wait covers three steps: the menu fragment added, its view created, and a row
            // showing the text. The arrays carry what was found out of the lambda.
            AppStart.waitFor(() -> (menu[0] = (IMChatMenuDialog) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof IMChatMenuDialog).findFirst().orElse(null)) != null
                    && menu[0].getView() != null && (row[0] = AppStart.findText(menu[0].getView(), "在看直播吗")) != null);
            // The click listener sits on a container above the text view, so the walk goes up
            // through parents until one has it.
            View clickable = row[0];
            while (!clickable.hasOnClickListeners()) clickable = (View) clickable.getParent();
            clickable.performClick();
            // The chat dialog is looked up by tag on every poll because it is added after the tap,
            // and its messages load later still.
            AppStart.waitFor(() -> menu[0].getChildFragmentManager().findFragmentByTag("chatDialog") != null
                    && menu[0].getChildFragmentManager().findFragmentByTag("chatDialog").getView() != null
                    && AppStart.viewTree(menu[0].getChildFragmentManager().findFragmentByTag("chatDialog").getView()).contains("在看直播吗"));
            String tree = AppStart.viewTree(menu[0].getChildFragmentManager().findFragmentByTag("chatDialog").getView());
            // "#tv_chat_you_context" marks the line as the other side's, not the user's own.
            assertTrue(tree, tree.contains("#tv_chat_you_context \"在看直播吗\""));
        } finally {
            api.store.rooms.remove(room.roomid);
            WatchRoomTest.opening.pause().stop().destroy();
            AppStart.settle();
        }
    }

    /**
     * Ignores both outcomes. The test checks results through the views instead.
     */
    private static V2TIMCallback done() {
        return new V2TIMCallback() {
            public void onSuccess() { }
            public void onError(int code, String desc) { }
        };
    }

    private static Store.User user(String phone) {
        // The first store user with this phone. get() throws if that phone was never signed in.
        return AppStart.server.store.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get();
    }
}
