/*
 * Plays a customer-service exchange end to end. A service message is fed straight into the app's
 * chat packet listener, and a second chat connection logs in as the service account. The user then
 * opens that conversation from the chat menu and replies. The test checks three outcomes: the
 * server got a report of the user's device, the service connection received the reply, and the
 * chat rows use the right layouts. The row helper finds a conversation by uid in the menu's list,
 * and the test polls it until the menu has loaded.
 */
package com.alsania.ui.notificationbox;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service: the service account wrote to the user; the user opens its conversation in the
 * chat menu, which asks the server for the service account that serves the user and opens the
 * service chat with it, and answers; the answer reaches the service account.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceCenterTest {

    @Test
    public void userAnswersCustomerServiceFromTheChatMenu() throws Exception {
        AppStart.signIn("13800000901");
        Store store = AppStart.server.store;
        // The first uid of the server's service range is taken as the service account.
        Store.User service = store.users.get(ChatEndpoints.serviceRange(store)[0]);
        Store.User user = store.users.values().stream().filter(u -> "13800000901".equals(u.phone)).findFirst().get();
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // the service's message, as the app's chat listener receives it
        ShowselfService listener = Robolectric.buildService(ShowselfService.class).get();
        listener.initPacketListener();
        Message packet = new Message();
        packet.setType(Message.Type.chat);
        packet.setFrom(service.uid + "@127.0.0.1/app");
        // The body is JSON with type 1, a sequence id, the text, the service's name and avatar,
        // and a dateline in seconds (current milliseconds divided by 1000).
        packet.setBody(new JSONObject().put("type", 1).put("_seq", "cs-1").put("message", "有什么可以帮您?")
                .put("name", service.nickname).put("avatar", AppStart.server.url() + "/cs.png").put("dateline", System.currentTimeMillis() / 1000).toString());
        listener.packetListener.processPacket(packet);

        // A separate Smack connection logs in as the service account on the port of the server's
        // chat endpoint, so what the user sends can be read on the service side.
        XMPPConnection serviceSide = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ChatEndpoints.xmppOf(store).port()));
        serviceSide.connect();
        serviceSide.login(service.uid + "", service.password);
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Every Message packet's body is queued; the test drains the queue after sending.
        serviceSide.addPacketListener(p -> received.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));

        ChatMenuActivity menu = Robolectric.buildActivity(ChatMenuActivity.class, new Intent(home, ChatMenuActivity.class)).setup().get();
        AppStart.waitFor(() -> row(menu, service.uid) >= 0);
        ListView list = menu.findViewById(com.alsania.ui.R.id.listview);
        list.performItemClick(null, row(menu, service.uid), 0);
        Intent[] next = new Intent[1];
        // peekNextStartedActivity leaves the intent in place, and the one-slot array lets the
        // lambda hand it out. The wait covers the server round trip that picks the service account
        // before the chat opens.
        AppStart.waitFor(() -> (next[0] = shadowOf(menu).peekNextStartedActivity()) != null);
        assertEquals(ChatServiceCenterActivity.class.getName(), next[0].getComponent().getClassName());
        ChatServiceCenterActivity chat = Robolectric.buildActivity(ChatServiceCenterActivity.class, next[0]).setup().get();
        // sendButton can still be null, and the title unset, until the service account's details
        // have arrived.
        AppStart.waitFor(() -> chat.sendButton != null && service.nickname.equals(chat.titleView.getText().toString()));

        // opening it reported the user's device to the service
        AppStart.waitFor(() -> ChatEndpoints.SERVICE_REPORTS.containsKey(user.uid));
        // phoneType in the stored report must equal the device model that Robolectric reports.
        assertEquals(android.os.Build.MODEL, ChatEndpoints.SERVICE_REPORTS.get(user.uid).optString("phoneType"));
        chat.inputEdit.setText("我的礼物没有到账");
        chat.sendButton.performClick();
        StringBuilder bodies = new StringBuilder();
        // Bodies are appended across polls, so the reply is found even when other packets arrive
        // with it or before it.
        AppStart.waitFor(() -> {
            for (String b; (b = received.poll()) != null; ) bodies.append(b);
            return bodies.toString().contains("我的礼物没有到账");
        });
        assertEquals("我的礼物没有到账", chat.messages.get(chat.messages.size() - 1).getMessage());
        // the rows show the service's name and words and the user's answer, and no other block
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        String rows = AppStart.viewTree(chat.listView);
        // The numbered ids tell the service's row apart from the user's own row. The gift label
        // and the card layout must both be absent.
        assertTrue(rows, rows.contains("#name_text_3 \"" + service.nickname + "\"") && rows.contains("#content_text_2 \"有什么可以帮您?\"")
                && rows.contains("#tv_task_desc_2 \"我的礼物没有到账\"") && !rows.contains("#gift_label \"礼物\"") && !rows.contains("#card_layout"));
        serviceSide.disconnect();
        AppStart.settle();
    }

    /**
     * Same lookup as the official test's helper, but for any uid; returns -1 while the
     * conversation is not listed.
     */
    private static int row(ChatMenuActivity menu, int uid) {
        for (int i = 0; i < menu.messages.size(); i++) {
            if (((com.alsania.domain.MessageUserInfo) menu.messages.get(i)).getFuid() == uid) return i;
        }
        return -1;
    }
}
