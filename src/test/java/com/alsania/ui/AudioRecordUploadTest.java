/*
 * Drives AudioActivity against the server that AppStart.server() returns, signed in through
 * AppStart with a different number in each test. One test records, stops, writes bytes into the
 * recorder's file through reflection and submits, then reads back what VideoEndpoints holds for
 * that user. The other leaves with an unsent take and confirms the dialog. Both tests mark
 * external storage as mounted before building the page and end with AppStart.settle().
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import apiserver.Store;
import apiserver.VideoEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

/**
 * The voice recording page (nothing in the program opens it): submitting before recording is
 * refused; a recording, stopped and submitted with its type and description, is sent to the server
 * as an audio media and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordUploadTest {

    @Test
    public void recordedVoiceIsSentWithItsTypeAndDescription() throws Exception {
        // Each test signs in its own number, so the user found next and the media listed for that
        // user belong to this test's run.
        AppStart.signIn("13733000005");
        Store.User me = AppStart.server().store.findPhone(86, "13733000005", false);
        // Storage is marked mounted before the page is built, so the page sees it that way from
        // its first lifecycle callbacks on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        AudioActivity page = Robolectric.buildActivity(AudioActivity.class, new Intent(home, AudioActivity.class)).setup().get();

        // Submitting before any take exists gets the upload-warning toast back.
        page.findViewById(R.id.acceptBtn).performClick();
        assertEquals(page.getString(R.string.audio_upload_warning), AppStart.toastText());

        // Opening the type picker and choosing the drama button puts that type's label into the
        // type field, and the same label is later expected as the media's tags.
        page.findViewById(R.id.typeTextView).performClick();
        page.findViewById(R.id.rbDrama).performClick();
        assertEquals("广播剧", ((TextView) page.findViewById(R.id.typeTextView)).getText().toString());
        page.findViewById(R.id.desEdit).performClick();
        ((EditText) page.findViewById(R.id.desEdit)).setText("a short story");
        page.findViewById(R.id.audioBtn).performClick(); // record
        page.findViewById(R.id.audioBtn).performClick(); // stop
        // what the microphone gave: the recorder's file holds the take
        Field path = AudioActivity.class.getDeclaredField("filePath");
        // filePath is private, so reflection opens it; the 4096 zero bytes written there are what
        // the server must report as the media's size.
        path.setAccessible(true);
        Files.write(new File((String) path.get(page)).toPath(), new byte[4096]);
        page.findViewById(R.id.acceptBtn).performClick();
        // waitFor polls until the page has finished, which the test takes as the end of the
        // upload.
        waitFor(page::isFinishing);

        // Exactly one entry proves a single upload, and type 1 is what the server records for this
        // audio upload.
        List<JSONObject> sent = VideoEndpoints.of(AppStart.server()).media(me.uid);
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getInt("type"));
        assertEquals("广播剧", sent.get(0).getString("tags"));
        assertEquals("a short story", sent.get(0).getString("note"));
        assertEquals(4096, sent.get(0).getInt("size"));
        assertEquals(page.getString(R.string.audio_upload_success), AppStart.toastText());
        AppStart.settle();
    }

    @Test
    public void leavingWithAnUnsentRecordingAsksAndDeletesIt() throws Exception {
        AppStart.signIn("13733000012");
        Store.User me = AppStart.server().store.findPhone(86, "13733000012", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        AudioActivity page = Robolectric.buildActivity(AudioActivity.class, new Intent(home, AudioActivity.class)).setup().get();
        page.findViewById(R.id.audioBtn).performClick(); // record
        page.findViewById(R.id.audioBtn).performClick(); // stop
        Field path = AudioActivity.class.getDeclaredField("filePath");
        path.setAccessible(true);
        // The File is kept so its deletion can be checked after leaving.
        File take = new File((String) path.get(page));
        Files.write(take.toPath(), new byte[1024]);

        // Back with an unsent take shows a confirm dialog instead of closing at once.
        page.findViewById(R.id.backBtn).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.audio_upload_not_submit_message),
                org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, so finishing and the file's
        // deletion are visible to the asserts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertFalse(take.exists());
        // Nothing was sent to the server for this user.
        assertTrue(VideoEndpoints.of(AppStart.server()).media(me.uid).isEmpty());
        AppStart.settle();
    }
}
