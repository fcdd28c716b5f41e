package app.db;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages that reach the app's XMPP listener are kept in the app's databases: a family room's
 * message in the room messages database, announced once, a redelivery neither stored nor announced;
 * private messages in the chat database, where the message list finds the sender's conversation
 * with its unread count, a redelivery not counted again.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrivingMessageStoreTest {

    @Test
    public void aFamilyMessageIsStoredAndAnnouncedOnce() throws Exception {
        AppStart.signIn("13800000063");
        new AppStart().launch(HomeActivity.class.getName());
        // the listener that the service's onCreate makes and XmppManager registers on the chat
        // connection; onCreate's own chat log-in (one connection per app) is left out
        ShowselfService service = Robolectric.buildService(ShowselfService.class).get();
        service.initPacketListener();

        Message packet = new Message();
        packet.setFrom("10077@127.0.0.1/family");
        packet.setBody(new JSONObject().put("familyid", 5).put("type", 1).put("uid", 10077)
                .put("username", "tom").put("message", "hello family").put("_seq", "seq-1").toString());
        service.packetListener.processPacket(packet);
        service.packetListener.processPacket(packet);

        SQLiteDatabase db = new RoomMessageDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("select message, familyid, uid from R_message where _seq = ?", new String[] {"seq-1"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("hello family", c.getString(0));
            assertEquals(5, c.getInt(1));
        }
        int announced = 0;
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent) if ("com.valsatia.receive_openfireroommsg_success".equals(i.getAction())) announced++;
        assertEquals(1, announced);
    }

    @Test
    public void privateMessagesMakeAConversationWithItsUnreadCount() throws Exception {
        AppStart.signIn("13800000067");
        new AppStart().launch(HomeActivity.class.getName());
        // the listener that the service's onCreate makes and XmppManager registers on the chat
        // connection; onCreate's own chat log-in (one connection per app) is left out
        ShowselfService service = Robolectric.buildService(ShowselfService.class).get();
        service.initPacketListener();
        int me = app.util2.AppPrefs.loadLoginInfo(service).getUserId();

        for (String[] m : new String[][] {{"m-1", "hi"}, {"m-2", "are you there?"}, {"m-2", "are you there?"}}) {
            Message packet = new Message();
            packet.setType(Message.Type.chat);
            packet.setFrom("10088@127.0.0.1/app");
            packet.setBody(new JSONObject().put("type", 1).put("_seq", m[0]).put("message", m[1]).put("name", "amy")
                    .put("avatar", "http://127.0.0.1/amy.png").put("dateline", 1700000000).toString());
            service.packetListener.processPacket(packet);
        }

        MessageStore store = new MessageStore();
        assertEquals(2, store.getUnreadTotal(me));
        List<com.alsania.domain.MessageUserInfo> conversations = store.getUserList(me, 0, 20);
        assertEquals(1, conversations.size());
        assertEquals(10088, conversations.get(0).getFuid());
        assertEquals("are you there?", conversations.get(0).getMessage());
    }
}
