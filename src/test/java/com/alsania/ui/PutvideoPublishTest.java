/*
 * Drives the video publish page under Robolectric against a fake API server and checks two paths.
 * In the first, the test writes a 3072-byte video and an 8x8 JPEG cover to the cache and opens the
 * page with the extras it reads. It confirms the upload, then runs the started upload service's
 * intent on a thread of its own while pumping the main looper. Last, it reads the media the server
 * stored for the signed-in user. In the second, a back press on the page must raise a confirmation
 * dialog instead of finishing it.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alsania.service.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import apiserver.Store;
import apiserver.VideoEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recorded video published without an activity (the recorder's preview passes aid 0; nothing
 * opens the recorder, so the test gives the upload page the extras it reads): publishing, confirmed,
 * goes through uploadMedia to the upload service, which sends the video with its cover, first tag
 * and description to the server and tells the user's pages of the new media.
 */
@RunWith(RobolectricTestRunner.class)
public class PutvideoPublishTest {

    @Test
    public void aVideoWithoutAnActivityIsSentAndAnnounced() throws Exception {
        // Signing in gives the server a user for this phone number; findPhone below looks up that
        // same user so its uid can key the media query.
        AppStart.signIn("13797000001");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server().store.findPhone(86, "13797000001", false);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "mine.mp4");
        // A zero-filled file of 3072 bytes; that length is what the server's entry must report as
        // its size.
        Files.write(video.toPath(), new byte[3072]);
        File cover = new File(dir, "mine.jpg");
        // ImageIO writes a real JPEG, so the cover is a decodable image; the entry's imageurl is
        // later checked to end in .jpg.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", cover);
        Intent open = new Intent(home, PutvideoActivity.class).putExtra("path", video.getPath())
                .putExtra("bigmap", cover.getPath()).putExtra("duration", 9).putExtra("aid", 0);
        // setup() takes the page through create, start and resume, so the tag grid's adapter and
        // the views exist before they are read.
        PutvideoActivity page = Robolectric.buildActivity(PutvideoActivity.class, open).setup().get();
        // The first tag of the page's grid starts selected.
        String firstTag = ((app.adapter.TagAdapter) ((android.widget.GridView) page.findViewById(R.id.tag_grid)).getAdapter()).getItem(0).name;
        ((EditText) page.findViewById(R.id.description_edt)).setText("my song");
        // Publishing asks first: ShadowAlertDialog returns the dialog this click just showed, and
        // its positive button is the confirmation.
        page.findViewById(R.id.upload_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the confirmation run; only after that is
        // the page expected to be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // Started services are drained in order until the upload service's intent turns up,
        // skipping any other service the app started; the loop ends with null if it never started,
        // which the assert then reports.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (start != null && !start.getComponent().getClassName().equals(UploadService.class.getName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(start);
        // As an IntentService runs: created on the main thread, the intent handled on its worker.
        UploadService uploader = Robolectric.buildIntentService(UploadService.class, start).create().get();
        Intent upload = start;
        // onHandleIntent runs on a separate thread, as on an IntentService's worker, so this
        // thread stays free to pump main-looper work the upload posts.
        Thread service = new Thread(() -> uploader.onHandleIntent(upload));
        Throwable[] failed = new Throwable[1];
        // An exception on the worker would not fail the test by itself, so it is kept in the array
        // and rethrown as an AssertionError after the wait.
        service.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
        service.start();
        // At most 60 rounds of 250 ms looper time plus 50 ms real sleep, about 3 s of sleeping in
        // all, stopping early once the worker ends.
        for (int i = 0; i < 60 && service.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        if (failed[0] != null) throw new AssertionError(failed[0]);

        // A single entry for the user shows exactly one upload; the fields below match what the
        // test supplied: aid 0 and duration 9 from the extras, the grid's first tag, the typed
        // note and the file's 3072 bytes.
        List<JSONObject> sent = VideoEndpoints.of(AppStart.server()).media(me.uid);
        assertEquals(1, sent.size());
        JSONObject entry = sent.get(0);
        assertEquals(0, entry.getInt("aid"));
        assertEquals(2, entry.getInt("type"));
        assertEquals(firstTag, entry.getString("tags"));
        assertEquals("my song", entry.getString("note"));
        assertEquals(9, entry.getInt("duration"));
        assertEquals(3072, entry.getInt("size"));
        assertTrue(entry.getString("imageurl").endsWith(".jpg"));
        boolean announced = false;
        // The flag is ORed over every broadcast sent, so one broadcast with the update action
        // anywhere in the list is enough, whatever its position.
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            announced |= "com.valsatia.updata".equals(b.getAction());
        }
        assertTrue(announced);
        AppStart.settle();
    }

    @Test
    public void backAsksBeforeTheVideoIsDiscarded() throws Exception {
        AppStart.signIn("13797000061");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Intent open = new Intent(home, PutvideoActivity.class).putExtra("path", "/none.mp4")
                .putExtra("bigmap", "/none.jpg").putExtra("duration", 9).putExtra("aid", 0);
        PutvideoActivity page = Robolectric.buildActivity(PutvideoActivity.class, open).setup().get();
        // Down then up, as a real back key sends, so a handler acting on either event sees the
        // press.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The page stays open and a dialog is showing: back only asks, it does not discard the
        // video.
        assertFalse(page.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AppStart.settle();
    }
}
