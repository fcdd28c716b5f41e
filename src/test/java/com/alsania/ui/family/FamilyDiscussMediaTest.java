/*
 * Tests image and voice messages in a family discussion, each ending with the bytes the server
 * stored. open() creates the family with two members and logs the other member into the test chat
 * server, queuing the body of each message it receives. It then opens the discussion screen as the
 * signed-in user. Each test feeds the app a media file, either through the picker's result or by
 * writing the recorder's output. nextMessage() waits for the JSON body that reaches the other
 * member; its URL must match the last shown message and key the file kept in
 * ChatEndpoints.CHAT_FILES. finish() closes the connection.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alsania.model.ChatMessage;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import apiserver.ChatEndpoints;
import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image and voice messages in a family discussion: a picture that the picker hands back, or a
 * recording that the recorder wrote, is uploaded to the server, which keeps the file; its address
 * reaches the other member as the family's image or voice message.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDiscussMediaTest {
    /**
     * The discussion screen that open() builds, shared with each test's steps.
     */
    private FamilyDiscussActivity discuss;
    /**
     * The other member's chat connection; finish() disconnects it.
     */
    private XMPPConnection otherSide;
    /**
     * Bodies of every chat message the other member receives, added by the listener on the
     * connection's thread and polled by nextMessage().
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * The family that open() created; the image test checks it against the message's familyid.
     */
    private int familyId;

    @Test
    public void aPickedImageReachesTheOtherMember() throws Exception {
        open("13800000371", "13800000372", "图片家族");
        // The picked file sits in the app's own files directory, so the app can read it through a
        // file Uri.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40×30 JPEG gives the upload non-empty image bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        discuss.findViewById(R.id.image_icon).performClick();
        // The image icon starts the picker for a result, so the test takes that request to answer
        // it.
        Intent pick = shadowOf(discuss).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Handing back the file Uri with RESULT_OK stands in for the user's choice, and the app
        // uploads that file.
        shadowOf(discuss).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        JSONObject body = nextMessage();
        // Type 2 marks an image message here, while the voice test expects 3 and the text messages
        // in FamilyDiscussTest use 1.
        assertEquals(2, body.getInt("type"));
        assertEquals(familyId, body.getInt("familyid"));
        // The address sent to the other member is the same one the sender's own last message
        // shows.
        assertEquals(((ChatMessage) discuss.messages.get(discuss.messages.size() - 1)).getUrl(), body.getString("url"));
        // The server kept the uploaded file under that address, with at least one byte.
        assertTrue(ChatEndpoints.CHAT_FILES.get(body.getString("url")).length > 0);
        finish();
    }

    @Test
    public void aRecordedVoiceReachesTheOtherMember() throws Exception {
        open("13800000373", "13800000374", "语音家族");
        // The voice test first clicks the toggle button, then presses the voice button.
        discuss.findViewById(R.id.toggle_button).performClick();
        long down = SystemClock.uptimeMillis();
        // ACTION_DOWN on the voice button starts recording.
        discuss.voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the recorder counts a second, then writes its file
        AppStart.waitFor(() -> discuss.voiceDuration > 0);
        // The VoiceRecorder's MediaRecorder sits in a private field named "recorder", reached by
        // reflection to find where the recorder writes.
        java.lang.reflect.Field device = app.media.VoiceRecorder.class.getDeclaredField("recorder");
        device.setAccessible(true);
        byte[] sound = "#!AMR\n voice".getBytes("UTF-8");
        // Fixed bytes are written to the recorder's output path, so the upload carries content the
        // test can compare exactly.
        Files.write(new File(shadowOf((android.media.MediaRecorder) device.get(discuss.recorder)).getOutputPath()).toPath(), sound);
        // ACTION_UP 1500 ms after the press ends the recording, and the app uploads and sends it.
        discuss.voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 10, 0));

        JSONObject body = nextMessage();
        assertEquals(3, body.getInt("type"));
        assertEquals(((ChatMessage) discuss.messages.get(discuss.messages.size() - 1)).getUrl(), body.getString("url"));
        // The server stored exactly the bytes written to the recorder's file.
        assertArrayEquals(sound, ChatEndpoints.CHAT_FILES.get(body.getString("url")));
        finish();
    }

    /** Two members of a new family: the other one on the chat server, this one in the discussion. */
    private void open(String otherPhone, String myPhone, String familyName) throws Exception {
        // The other member signs in first, so the user exists in the store.
        AppStart.signIn(otherPhone);
        Store store = AppStart.server.store;
        Store.User other = FamilyDiscussTest.user(store, otherPhone);
        // A known password lets the test's own chat connection log in as this member.
        other.password = "other-password";
        // The discussion's user signs in last, so the app runs as that user.
        AppStart.signIn(myPhone);
        Store.User me = FamilyDiscussTest.user(store, myPhone);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        String made = AppStart.post(AppStart.server, "serv_editfamily.php",
                "sessionid=" + store.openSession(me) + "&type=1&family_name=" + familyName);
        familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        // Adds the other member to the family on the server with value 0, the value an ordinary
        // member has in FamilyMemberTest.
        FeaturesEndpoints.membersOf(store, familyId).put(other.uid, 0);
        // Connects to the chat server that the test server runs, on the port it reports.
        otherSide = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ChatEndpoints.xmppOf(store).port()));
        otherSide.connect();
        // The chat login name is the user's uid as text.
        otherSide.login(other.uid + "", "other-password");
        otherSide.addPacketListener(p -> received.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));
        // the Intent the family's page opens its discussion with
        discuss = Robolectric.buildActivity(FamilyDiscussActivity.class, new Intent(home, FamilyDiscussActivity.class)
                .putExtra("family_id", familyId).putExtra("family_name", familyName)).setup().get();
    }

    /**
     * Runs up to 200 rounds, each letting the main looper run 100 ms of queued work and then
     * waiting up to 50 ms for a received body.
     */
    private JSONObject nextMessage() throws Exception {
        String body = null;
        for (int i = 0; i < 200 && body == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            body = received.poll(50, TimeUnit.MILLISECONDS);
        }
        // Fails the test if no message reached the other member in all those rounds.
        assertTrue(body != null);
        return new JSONObject(body);
    }

    private void finish() throws Exception {
        otherSide.disconnect();
        AppStart.settle();
    }
}
