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
 * A family room's message that reaches the app's XMPP listener is stored in the room messages
 * database and announced once; the same message delivered again is neither stored nor announced.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMessageStoreTest {

    @Test
    public void aFamilyMessageIsStoredAndAnnouncedOnce() throws Exception {
        AppStart.signIn("13800000063");
        new AppStart().launch(HomeActivity.class.getName());
        ShowselfService service = Robolectric.buildService(ShowselfService.class).create().get();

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
}
