/*
 * Sends one typed message from the signed-in user to a friend and follows it to three places: the
 * friend's own chat connection, the sender's chat list and the chat menu's conversation row. The
 * friend is signed in first only to create the account. Its password is then set so a separate
 * Smack connection can log in as the friend. The sender signs in second, and the home screen
 * launches after that. The title, the sent packet and the menu row all arrive from background
 * work, so the two bounded loops idle the main looper between checks and the last check uses
 * waitFor.
 */
package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.HomeActivity;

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
 * message and sends it; it reaches the friend's own chat connection and shows in the sender's list,
 * and the conversation shows in the chat menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @Test
    public void typedMessageReachesTheFriendAndShows() throws Exception {
        AppStart.signIn("13800000201");
        Store store = AppStart.server.store;
        Store.User friend = store.users.values().stream().filter(u -> "13800000201".equals(u.phone)).findFirst().get();
        // The password is set in the store so the test knows it for the friend's login below.
        friend.password = "friend-password";
        AppStart.signIn("13800000202");
        new AppStart().launch(HomeActivity.class.getName());

        // The friend connects on the local host, on the port of the server's chat endpoint.
        XMPPConnection friendSide = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ChatEndpoints.xmppOf(store).port()));
        friendSide.connect();
        friendSide.login(friend.uid + "", "friend-password");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        friendSide.addPacketListener(p -> received.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));

        // The chat screen is opened with fuid, fnickname and favatar extras, as the app's lists
        // open it; favatar is left empty.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("fuid", friend.uid).putExtra("fnickname", friend.nickname).putExtra("favatar", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // Up to 200 rounds of 100 ms looper idle and 50 ms sleep wait for the title to show the
        // friend's name.
        for (int i = 0; i < 200 && !friend.nickname.equals(chat.titleView.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(friend.nickname, chat.titleView.getText().toString());

        chat.inputEdit.setText("hello from the other side");
        chat.sendButton.performClick();
        String body = null;
        // Each round idles the looper and waits up to 50 ms for a packet. body keeps only the last
        // poll, so a round with no packet sets it back to null and the loop goes on.
        for (int i = 0; i < 200 && (body == null || !body.contains("hello from the other side")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            body = received.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(body, body != null && body.contains("hello from the other side"));
        // The sent text must also be the last entry in the chat's own message list.
        assertEquals("hello from the other side", chat.messages.get(chat.messages.size() - 1).getMessage());

        // the conversation in the chat menu, as the own card's chat button opens it
        ChatMenuActivity menu = Robolectric.buildActivity(ChatMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatMenuActivity.class)).setup().get();
        // found by name: the server's store, shared by the tests in this JVM, may name others too
        java.util.function.Supplier<com.alsania.domain.MessageUserInfo> row = () -> {
            for (Object m : menu.messages) {
                com.alsania.domain.MessageUserInfo info = (com.alsania.domain.MessageUserInfo) m;
                if (friend.nickname.equals(info.getNickname())) return info;
            }
            return null;
        };
        // Polls until the menu lists the friend's conversation, whose latest message must be the
        // one just sent.
        AppStart.waitFor(() -> row.get() != null);
        assertEquals("hello from the other side", row.get().getMessage());
        friendSide.disconnect();
        AppStart.settle();
    }
}
