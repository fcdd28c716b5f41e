/*
 * Two Robolectric tests open each dialog over a PullStreamActivity that WatchRoomTest.watch sets
 * up for a freshly added room, with a peer built from that room's anchor. A second, real Smack
 * connection logs in as the anchor on the test server's XMPP port and queues the body of every
 * message it receives. This lets send check both sides: the peer got the text, the dialog's list
 * shows it as the last row, and the input is cleared. Each test tears the watched screen down
 * through WatchRoomTest.opening and removes its room in finally, so later tests do not see it.
 */
package com.alsania.view;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import apiserver.ApiServer;
import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two older chat dialogs nothing opens, shown over a watched room as their code reads (the
 * host is a TelraFenActivity, the peer a MessageUserInfo): UserInfoDialogFragment with its
 * PrivateChatView and ChatViewDialog with app.cylara.ui.ChatView sign in to the chat server, show
 * the peer's name as their title, send a typed message to the peer's own chat connection and list
 * it, and their close button dismisses them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatDialogsTest {

    private static MessageUserInfo peer(Store.User user) {
        // Only the uid and the nickname are set; the title each dialog shows is compared against
        // that nickname.
        MessageUserInfo info = new MessageUserInfo();
        info.setFuid(user.uid);
        info.setNickname(user.nickname);
        return info;
    }

    /** The peer's own chat connection, collecting the bodies of the messages it is sent. */
    private static XMPPConnection peerSide(ApiServer api, Store.User peer, BlockingQueue<String> received) throws Exception {
        XMPPConnection side = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ChatEndpoints.xmppOf(api.store).port()));
        side.connect();
        // The username is the uid as text; pw matches the password each test gives its anchor in
        // addUser.
        side.login(peer.uid + "", "pw");
        // The filter lets only Message packets reach the listener, which makes the cast hold;
        // String.valueOf turns a null body into the text null instead of failing.
        side.addPacketListener(p -> received.add(String.valueOf(((Message) p).getBody())), new PacketTypeFilter(Message.class));
        return side;
    }

    /** Types the text, clicks send, and waits until the peer got it and the list's last row shows it. */
    private static void send(android.app.Dialog dialog, int input, int button, int list, String text,
                             BlockingQueue<String> received) throws InterruptedException {
        ((TextView) dialog.findViewById(input)).setText(text);
        dialog.findViewById(button).performClick();
        // Each poll idles the main looper first, so the dialog's posted work runs between checks.
        AppStart.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // contains rather than equals allows the delivered body to carry more than the typed
            // text.
            return received.stream().anyMatch(b -> b.contains(text));
        });
        ListView rows = dialog.findViewById(list);
        AppStart.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            int n = rows.getAdapter().getCount();
            // The last adapter item must be a MessageInfo whose message equals the text; an empty
            // list keeps the wait going.
            return n > 0 && text.equals(((MessageInfo) rows.getAdapter().getItem(n - 1)).getMessage());
        });
        // After a send, the input field is expected to be empty.
        assertEquals("", ((TextView) dialog.findViewById(input)).getText().toString());
    }

    @Test
    public void privateChatShowsThePeerSendsAndCloses() throws Exception {
        ApiServer api = AppStart.server();
        AppStart.signIn("13812000002");
        // The anchor gets password pw, so peerSide can log in as it.
        Store.User anchor = api.store.addUser(null, "pw", "私聊主播", false);
        Store.Room room = api.store.addRoom(anchor, "private chat");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            // watch opens the room from the home activity and returns its stream screen, whose
            // fragment manager hosts the dialog.
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13812000002");
            // This dialog takes the peer in its constructor, while ChatViewDialog in the other
            // test has it set on its user field.
            UserInfoDialogFragment dialog = new UserInfoDialogFragment(peer(anchor));
            dialog.show(screen.getSupportFragmentManager(), "chat");
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = dialog.getDialog().findViewById(R.id.private_content_title);
            // The title is filled in asynchronously, so the test polls until it has text.
            AppStart.waitFor(() -> { shadowOf(Looper.getMainLooper()).idle(); return title.length() > 0; });
            assertEquals("私聊主播", title.getText().toString());
            BlockingQueue<String> received = new LinkedBlockingQueue<>();
            XMPPConnection side = peerSide(api, anchor, received);
            send(dialog.getDialog(), R.id.input_edit_text, R.id.send_button, R.id.message_list, "私聊你好", received);
            // The peer's connection is closed once the message has arrived and before the dialog
            // is closed.
            side.disconnect();

            dialog.getDialog().findViewById(R.id.private_chat_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // isDialogShowing is the fragment's own check; the other test checks getDialog
            // instead.
            assertFalse(dialog.isDialogShowing());
            // opening is the activity controller from watch; pausing, stopping and destroying it
            // closes the stream screen.
            WatchRoomTest.opening.pause().stop().destroy();
        } finally {
            // The room is removed from the shared store in finally, so it goes even when an
            // assertion fails.
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    @Test
    public void chatViewDialogShowsThePeerSendsAndCloses() throws Exception {
        ApiServer api = AppStart.server();
        AppStart.signIn("13812000003");
        Store.User anchor = api.store.addUser(null, "pw", "聊天主播", false);
        Store.Room room = api.store.addRoom(anchor, "chat view");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13812000003");
            ChatViewDialog dialog = new ChatViewDialog();
            dialog.user = peer(anchor);
            dialog.show(screen.getSupportFragmentManager(), "chat");
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = dialog.getDialog().findViewById(R.id.tv_area_code_title);
            AppStart.waitFor(() -> { shadowOf(Looper.getMainLooper()).idle(); return title.length() > 0; });
            assertEquals("聊天主播", title.getText().toString());
            BlockingQueue<String> received = new LinkedBlockingQueue<>();
            XMPPConnection side = peerSide(api, anchor, received);
            send(dialog.getDialog(), R.id.chat_view_input, R.id.chat_view_send_button, R.id.chat_view_message_list, "聊天你好", received);
            side.disconnect();
            android.view.View more = dialog.getDialog().findViewById(R.id.iv_top_right);
            // The close click waits until the top-right view is shown, so the dialog has finished
            // loading before it is dismissed.
            AppStart.waitFor(() -> { shadowOf(Looper.getMainLooper()).idle(); return more.isShown(); }); // after the first page

            dialog.getDialog().findViewById(R.id.chat_view_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A dismissed DialogFragment drops its dialog, so a null getDialog shows the close
            // button dismissed it.
            assertNull(dialog.getDialog());
            WatchRoomTest.opening.pause().stop().destroy();
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
