/*
 * Tests the family discussion end to end against the test server and its chat server. The first
 * test goes from the family's page to the discussion and refuses an empty send. Its typed message
 * must then reach another member's chat connection carrying the family id. The second test starts
 * the chat service as the home screen does and sends a message from another member to the family's
 * chat address. It checks that the message shows in the open discussion and that a receipt echoes
 * its sequence value back. The third test stores a message with a position and reads both
 * coordinates back from the app's database. user() finds a store user by phone and is shared with
 * the other family tests.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowselfService;
import com.alsania.model.ChatMessage;
import com.alsania.domain.RoomMessageInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import apiserver.ChatEndpoints;
import apiserver.FeaturesEndpoints;
import apiserver.Store;
import app.db.RoomMessageDbHelper;
import app.db.RoomMessageStore;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family discussion: a member opens the family's page, goes on to its discussion and sends a
 * message; it reaches another member's chat connection as the family's message, and shows in the
 * sender's list (an empty one is refused). A message of another member shows in the open
 * discussion, and the chat service confirms it to the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDiscussTest {

    /**
     * Test: a typed message reaches the other member's chat connection, and an empty one is
     * refused.
     */
    @Test
    public void aMessageReachesTheOtherMember() throws Exception {
        AppStart.signIn("13800000361");
        Store store = AppStart.server.store;
        // The other member signs in first to exist in the store; its password is set for the chat
        // login below.
        Store.User other = user(store, "13800000361");
        other.password = "other-password";
        AppStart.signIn("13800000362");
        Store.User me = user(store, "13800000362");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        String made = AppStart.post(AppStart.server, "serv_editfamily.php",
                "sessionid=" + store.openSession(me) + "&type=1&family_name=讨论家族");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        // Puts the other member into the family on the server, so family messages are meant for
        // them too.
        FeaturesEndpoints.membersOf(store, familyId).put(other.uid, 0);

        XMPPConnection otherSide = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ChatEndpoints.xmppOf(store).port()));
        otherSide.connect();
        otherSide.login(other.uid + "", "other-password");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Queues the body of every chat message the other member receives.
        otherSide.addPacketListener(p -> received.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));

        // the family's page, as a family found or ranked opens it
        MyFamilyActivity page = Robolectric.buildActivity(MyFamilyActivity.class,
                new Intent(home, MyFamilyActivity.class).putExtra("family_id", familyId)).setup().get();
        AppStart.waitFor(() -> "讨论家族".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        page.findViewById(R.id.family_discuss_layout).performClick();
        // The discussion row starts the discussion from the page itself, so its Intent is taken
        // from the page's started activities.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(FamilyDiscussActivity.class.getName(), open.getComponent().getClassName());
        FamilyDiscussActivity discuss = Robolectric.buildActivity(FamilyDiscussActivity.class, open).setup().get();

        // nothing typed: the app's own refusal, and nothing is sent
        discuss.sendButton.performClick();
        assertEquals(discuss.getString(R.string.send_empty), AppStart.toastText());
        // The refused send adds nothing to the message list.
        assertEquals(0, discuss.messages.size());
        discuss.messageInput.setText("今晚八点开播");
        discuss.sendButton.performClick();
        String body = null;
        // Polls until a body holding the typed text arrives, so other messages that reach the
        // other member are skipped.
        for (int i = 0; i < 200 && (body == null || !body.contains("今晚八点开播")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            body = received.poll(50, TimeUnit.MILLISECONDS);
        }
        // The body is the failure message, and it is null if nothing came in 200 rounds.
        assertTrue(body, body != null && body.contains("今晚八点开播"));
        assertEquals(familyId, new JSONObject(body).getInt("familyid"));
        // The sender's own list ends with the sent text.
        assertEquals("今晚八点开播", ((ChatMessage) discuss.messages.get(discuss.messages.size() - 1)).getMessage());
        otherSide.disconnect();
        AppStart.settle();
    }

    /**
     * Test: another member's message shows in the open discussion, and the chat service sends a
     * receipt.
     */
    @Test
    public void aMessageOfAnotherMemberShowsInTheOpenDiscussion() throws Exception {
        AppStart.signIn("13800000363");
        Store store = AppStart.server.store;
        Store.User other = user(store, "13800000363");
        other.password = "other-password";
        AppStart.signIn("13800000364");
        Store.User me = user(store, "13800000364");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // the chat service, as the home screen starts it
        Intent service = null;
        // Drains every service the launch started and keeps the last ShowselfService Intent, to
        // start the service as the home screen asked.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (ShowselfService.class.getName().equals(i.getComponent().getClassName())) service = i;
        }
        // Creates the service and delivers one start command with flags 0 and start id 1.
        ServiceController<ShowselfService> running = Robolectric.buildService(ShowselfService.class, service).create().startCommand(0, 1);
        String made = AppStart.post(AppStart.server, "serv_editfamily.php",
                "sessionid=" + store.openSession(me) + "&type=1&family_name=聊天家族");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        FeaturesEndpoints.membersOf(store, familyId).put(other.uid, 0);

        // the Intent the family's page opens its discussion with
        FamilyDiscussActivity discuss = Robolectric.buildActivity(FamilyDiscussActivity.class, new Intent(home, FamilyDiscussActivity.class)
                .putExtra("family_id", familyId).putExtra("family_name", "聊天家族")).setup().get();
        // The title shows the family name once the discussion has set itself up.
        AppStart.waitFor(() -> "聊天家族".equals(discuss.titleText.getText().toString()));

        XMPPConnection otherSide = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ChatEndpoints.xmppOf(store).port()));
        otherSide.connect();
        otherSide.login(other.uid + "", "other-password");
        BlockingQueue<String> receipts = new LinkedBlockingQueue<>();
        otherSide.addPacketListener(p -> receipts.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));
        // The message goes to the family's chat address, the family id plus 1000: family 7 would
        // be "1007@" plus the service name.
        Message sent = new Message((familyId + 1000) + "@" + otherSide.getServiceName(), Message.Type.chat);
        sent.setBody(new JSONObject().put("familyid", familyId).put("uid", other.uid).put("username", other.nickname)
                .put("type", 1).put("message", "大家好").put("_seq", "41").toString());
        otherSide.sendPacket(sent);

        // The discussion shows exactly this one message.
        AppStart.waitFor(() -> discuss.messages.size() == 1);
        ChatMessage shown = (ChatMessage) discuss.messages.get(0);
        assertEquals("大家好", shown.getMessage());
        assertEquals(other.nickname, shown.getUsername());
        String receipt = null;
        // Up to 100 rounds of running the main looper and polling for the service's reply.
        for (int i = 0; i < 100 && receipt == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            receipt = receipts.poll(50, TimeUnit.MILLISECONDS);
        }
        // The receipt carries the sent "_seq" back under "_res".
        assertEquals("41", new JSONObject(receipt).getString("_res"));
        otherSide.disconnect();
        // The service is destroyed so its work does not carry into later tests.
        running.destroy();
        AppStart.settle();
    }

    /** A family message that carries a position is stored with both its latitude and its longitude. */
    @Test
    public void aStoredMessageKeepsItsPosition() throws Exception {
        AppStart.signIn("13800000369");
        // The message is parsed from the same JSON form that arrives by chat, then inserted
        // through the app's store.
        new RoomMessageStore().insertMessage(RoomMessageInfo.jsonToRoomMessageInfo(new JSONObject().put("familyid", 7)
                .put("uid", 8).put("type", 1).put("message", "我在这").put("latitude", 31.25).put("longitude", 121.5).toString()));
        // The app's database helper opens the same database the store wrote, so the row can be
        // read back.
        SQLiteDatabase db = new RoomMessageDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The row is found by its text, since the test does not know its id.
        try (Cursor c = db.rawQuery("select latitude, longitude from R_message where message = ?", new String[]{"我在这"})) {
            assertTrue(c.moveToNext());
            // A delta of 0 works because 31.25 and 121.5 are exact in binary floating point.
            assertEquals(31.25, c.getDouble(0), 0);
            assertEquals(121.5, c.getDouble(1), 0);
        } finally {
            // The database is closed after the cursor, whether or not the checks passed.
            db.close();
        }
    }

    /**
     * Returns the first store user with this phone. get() throws NoSuchElementException if no user
     * has signed in with it.
     */
    static Store.User user(Store store, String phone) {
        return store.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get();
    }
}
