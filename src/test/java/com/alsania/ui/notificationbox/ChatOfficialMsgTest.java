/*
 * Drives official-account messages through three places in the app under Robolectric: the home
 * screen's message tab, the chat menu, and a watched room's chat dialog. Every test signs a phone
 * number in, launches the home screen and has the chat server send an official message to that
 * user. The test then waits for the text to reach a view tree, clicks the row that leads on, and
 * reads the next activity from the intents Robolectric recorded. Two helpers keep the order the
 * menu tests need: chatService starts the chat service the home screen asked for and waits for its
 * chat login, and row finds the official conversation in the menu's list.
 */
package com.alsania.ui.notificationbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alsania.domain.MessageUserInfo;
import com.alsania.im.ui.IMChatActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.alsania.view.ChatViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import apiserver.ApiServer;
import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Official messages: the stand-in's official account (uid 3000092) sends the user a message, over
 * the chat server and in IM. The 消息 tab lists its conversation, which opens as an official chat
 * listing it; the chat menu marks its row, which opens the official messages screen listing them,
 * oldest first; over a watched room, the chat dialog with the official account lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOfficialMsgTest {

    /**
     * The tab must first show the message text before the row with the official title is looked
     * up, so the row is already in the tree when the test climbs from it to its clickable parent.
     */
    @Test
    public void theMessageTabListsTheOfficialMessageAndOpensIt() throws Exception {
        AppStart.signIn("13800000912");
        Store store = AppStart.server().store;
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // The receiving uid comes from the store by the same phone number that was signed in, so
        // the message goes to the user the home screen runs as.
        ChatEndpoints.official(AppStart.server, store.findPhone(86, "13800000912", false).uid, "周末活动开始啦");

        AppStart.tap(home.findViewById(com.valsatia.ui.R.id.tab_message));
        // waitFor keeps checking, because the message has to cross the chat server before the tab
        // can list it.
        AppStart.waitFor(() -> AppStart.findText(home.getWindow().getDecorView(), "周末活动开始啦") != null);
        View row = AppStart.findText(home.getWindow().getDecorView(), "官方消息");
        // The whole view tree is the assertion message, so a failure prints what the screen did
        // show. The text view itself need not be clickable, so the loop below climbs parents until
        // one holds a click listener.
        assertNotNull(AppStart.viewTree(home), row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The empty loop above drained every intent started earlier, so the intent read next is
        // the one this click started.
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the chat activity is built from it by
        // hand and taken through setup().
        Activity chat = Robolectric.buildActivity(IMChatActivity.class, next).setup().get();
        // Matches the view id and quoted text in the form viewTree prints them.
        AppStart.waitFor(() -> AppStart.viewTree(chat).contains("#tv_chat_you_context \"周末活动开始啦\""));
        // an official chat takes no reply
        assertFalse(chat.findViewById(com.alsania.R.id.message_input).isShown());
        AppStart.settle();
    }

    /**
     * The two messages are sent with a wait between them, so the menu row first appears and is
     * then updated to the second text. The official screen it opens must list both, the earlier
     * one printed first.
     */
    @Test
    public void officialMessagesAreListed() throws Exception {
        AppStart.signIn("13800000911");
        Store store = AppStart.server().store;
        Store.User me = store.findPhone(86, "13800000911", false);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The service is started and its chat login awaited before the menu is built, so the menu
        // is created with the chat already connected.
        ServiceController<ShowselfService> running = chatService();
        ChatMenuActivity menu = Robolectric.buildActivity(ChatMenuActivity.class, new Intent(home, ChatMenuActivity.class)).setup().get();
        String[] texts = {"活动开始啦", "您的奖励已发放"};
        ChatEndpoints.official(AppStart.server, me.uid, texts[0]);
        // Waiting for the row before the second send means the second message updates a row that
        // already exists.
        AppStart.waitFor(() -> row(menu) >= 0);
        ChatEndpoints.official(AppStart.server, me.uid, texts[1]);
        // row(menu) is computed again inside the lambda on every check, because the official row's
        // index is not fixed while the list updates.
        AppStart.waitFor(() -> row(menu) >= 0 && texts[1].equals(((MessageUserInfo) menu.messages.get(row(menu))).getMessage()));
        ((ListView) menu.findViewById(com.alsania.ui.R.id.listview)).performItemClick(null, row(menu), 0);
        // performItemClick above passes the row index as the position; the intent it started is
        // read from the menu's own shadow.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChatOfficialMsgActivity.class.getName(), next.getComponent().getClassName());
        ChatOfficialMsgActivity official = Robolectric.buildActivity(ChatOfficialMsgActivity.class, next).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(official).contains(texts[1]));
        String tree = AppStart.viewTree(official);
        assertTrue(tree, tree.contains("#tv_title \"官方消息\""));
        // The earlier text's index in the printed tree must be smaller than the later one's, which
        // is the oldest-first order.
        assertTrue(tree, tree.indexOf(texts[0]) < tree.indexOf(texts[1]));
        // Ends the service that chatService started for this test.
        running.destroy();
        AppStart.settle();
    }

    /**
     * Watches a room as a viewer and opens the room's chat dialog aimed at the official account. A
     * message sent while the dialog is open must show in it, and the dialog's back button must
     * dismiss it.
     */
    @Test
    public void theRoomsChatDialogWithTheOfficialAccountListsIt() throws Exception {
        ApiServer api = AppStart.server();
        AppStart.signIn("13800000913");
        Store.User me = api.store.findPhone(86, "13800000913", false);
        // An anchor and a room are added to the shared store for this test; the finally block
        // removes the room again even when an assertion fails.
        Store.User anchor = api.store.addUser(null, "pw", "公告主播", false);
        Store.Room room = api.store.addRoom(anchor, "official");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            ServiceController<ShowselfService> running = chatService();
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000913");
            // The dialog's peer is set by hand to the official uid and title before it is shown.
            ChatViewDialog dialog = new ChatViewDialog();
            dialog.user = new MessageUserInfo();
            dialog.user.setFuid(ChatEndpoints.OFFICIAL_UID);
            dialog.user.setNickname("官方消息");
            dialog.show(screen.getSupportFragmentManager(), "chat");
            // Idling the main looper runs the fragment transaction, so getDialog() below returns
            // the shown dialog.
            shadowOf(Looper.getMainLooper()).idle();
            View window = dialog.getDialog().getWindow().getDecorView();
            // Sent only after the dialog is up, so the text has to arrive through the open dialog.
            ChatEndpoints.official(api, me.uid, "今晚八点开播");
            AppStart.waitFor(() -> AppStart.viewTree(window).contains("\"今晚八点开播\""));
            assertTrue(AppStart.viewTree(window).contains("#peer_name \"官方消息\""));

            dialog.getDialog().findViewById(com.alsania.R.id.back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the back click and an idle, getDialog() returns null, which shows the fragment
            // was dismissed.
            assertEquals(null, dialog.getDialog());
            // opening is the room activity's controller kept by WatchRoomTest; it is taken through
            // pause, stop and destroy in that order.
            WatchRoomTest.opening.pause().stop().destroy();
            running.destroy();
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The chat service, as the home screen starts it, once logged in to the chat server. */
    private static ServiceController<ShowselfService> chatService() throws Exception {
        // Drains every started-service intent and keeps the last one that names ShowselfService;
        // if none matches, service stays null.
        Intent service = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (ShowselfService.class.getName().equals(i.getComponent().getClassName())) service = i;
        }
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<ShowselfService> running = Robolectric.buildService(ShowselfService.class, service).create().startCommand(0, 1);
        // Returns only once XmppManager reports a login, so callers can rely on a connected chat.
        AppStart.waitFor(() -> app.common.XmppManager.getInstance().isLoggedIn());
        return running;
    }

    /**
     * Returns the index in menu.messages of the first conversation whose fuid is the official uid,
     * or -1 when none is listed yet. Callers poll it until it is at least 0.
     */
    private static int row(ChatMenuActivity menu) {
        for (int i = 0; i < menu.messages.size(); i++) {
            if (((MessageUserInfo) menu.messages.get(i)).getFuid() == ChatEndpoints.OFFICIAL_UID) return i;
        }
        return -1;
    }
}
