package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Private chat: a signed-in user opens the chat with a friend as the app's lists do, types a
 * message and sends it; it reaches the friend's own chat connection and shows in the sender's list.
 * The friend's answer arrives through the app's chat service and shows in the same list.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @Test
    public void typedMessageReachesTheFriendAndShows() throws Exception {
        AppStart.signIn("13800000201");
        Store store = AppStart.server.store;
        Store.User friend = store.users.values().stream().filter(u -> "13800000201".equals(u.phone)).findFirst().get();
        friend.password = "friend-password";
        AppStart.signIn("13800000202");
        // The user logged in with account and password (log-in type 0), as the chat log-in reads them.
        Store.User me = store.users.values().stream().filter(u -> "13800000202".equals(u.phone)).findFirst().get();
        me.password = "my-password";
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit()
                .putString("common_account", "13800000202").putString("common_pass", "my-password").commit();
        new AppStart().launch(HomeActivity.class.getName());
        // the chat service that the start started (it takes the messages that arrive)
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (ShowselfService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(ShowselfService.class, started).create().startCommand(0, 1);
            }
        }

        XMPPConnection friendSide = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ChatEndpoints.xmppOf(store).port()));
        friendSide.connect();
        friendSide.login(friend.uid + "", "friend-password");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        friendSide.addPacketListener(p -> received.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("fuid", friend.uid).putExtra("fnickname", friend.nickname).putExtra("favatar", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        for (int i = 0; i < 40 && !friend.nickname.equals(chat.titleView.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(friend.nickname, chat.titleView.getText().toString());

        chat.inputEdit.setText("hello from the other side");
        chat.sendButton.performClick();
        String body = null;
        for (int i = 0; i < 40 && (body == null || !body.contains("hello from the other side")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            body = received.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(body, body != null && body.contains("hello from the other side"));
        assertEquals("hello from the other side", chat.messages.get(chat.messages.size() - 1).getMessage());

        // the friend answers: the message arrives and shows in the list
        Message reply = new Message(me.uid + "@" + friendSide.getServiceName(), Message.Type.chat);
        reply.setBody(new org.json.JSONObject().put("type", 1).put("message", "hi back").put("_seq", "reply-1")
                .put("name", friend.nickname).put("avatar", "a.png").put("dateline", System.currentTimeMillis() / 1000).toString());
        friendSide.sendPacket(reply);
        for (int i = 0; i < 40 && !"hi back".equals(chat.messages.get(chat.messages.size() - 1).getMessage()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("hi back", chat.messages.get(chat.messages.size() - 1).getMessage());
        friendSide.disconnect();
    }
}
