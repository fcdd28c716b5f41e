/*
 * Checks the whole video entry path for activity 1, from the entry page to my own person page. A
 * 2048-byte video and a small JPEG cover are written to the cache. My person page for that
 * activity is kept open throughout. The entry page is then published and confirmed. The started
 * UploadService is run by hand on a worker thread while the main looper is pumped. The server's
 * media record, the update broadcast and my reloaded page must all show the same new entry.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alsania.domain.MediaInfo;
import com.alsania.service.UploadService;
import com.alsania.ui.activity.ActvyPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import apiserver.Store;
import apiserver.VideoEndpoints;
import start.AppStart;
import app.util2.IntentRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The video entry page of an activity (only the recorder's preview MediaActivityDemo opens it, and
 * nothing opens the recorder; the test gives it the path, bigmap, duration and aid extras it
 * reads): publishing, confirmed, starts the upload
 * service, which sends the video with its cover, tag and description to the server and tells the
 * activity's pages of the new media; my page of that activity reloads and lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityVideoUploadTest {

    @Test
    public void publishedEntryIsSentWithItsCoverAndAnnounced() throws Exception {
        AppStart.signIn("13733000004");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server().store.findPhone(86, "13733000004", false);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "entry.mp4");
        // 2048 zero bytes give a known size that both the confirmation text and the server's
        // record report.
        Files.write(video.toPath(), new byte[2048]);
        File cover = new File(dir, "entry.jpg");
        // The cover is a real 8x8 JPEG written with ImageIO; the server's record is later checked
        // for an imageurl ending in .jpg.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", cover);
        ActivityController<ActvyPersonActivity> mine = Robolectric.buildActivity(ActvyPersonActivity.class,
                IntentRouter.resolveIntent("showself://actperson/1/" + me.uid, home)).setup();
        // The vote count text shows that the page has loaded. Its adapter then holds no media, so
        // the later count of 1 can only be the new upload.
        waitFor(() -> mine.get().voteNumView.getText().toString().equals("0人已投票"));
        assertEquals(0, mine.get().mediaAdapter.getCount());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PutvideoActivity.class).putExtra("path", video.getPath())
                .putExtra("bigmap", cover.getPath()).putExtra("duration", 12).putExtra("aid", 1);
        PutvideoActivity page = Robolectric.buildActivity(PutvideoActivity.class, open).setup().get();
        ((EditText) page.findViewById(R.id.description_edt)).setText("my dance");
        page.findViewById(R.id.upload_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // the size in whole KB: 2048 bytes are 2
        assertEquals(page.getString(R.string.warningMSG_51) + 2 + page.getString(R.string.warningMSG_52),
                shadowOf(confirm).getMessage().toString());
        // Confirming finishes the page and starts the service. The looper is idled so the posted
        // work runs before isFinishing is checked, and the latest toast serves as the failure
        // message.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.toastText(), page.isFinishing());

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Services started earlier may come first, so starts are skipped until the upload
        // service's own.
        while (start != null && !start.getComponent().getClassName().equals(UploadService.class.getName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(start);
        assertEquals("com.alsania.upload.VIDEO", start.getAction());
        // As an IntentService runs: created on the main thread, the intent handled on its worker.
        UploadService uploader = Robolectric.buildIntentService(UploadService.class, start).create().get();
        Intent upload = start;
        // onHandleIntent runs on a plain thread. An exception there is stored in failed and
        // rethrown on the test thread, because otherwise it would not fail the test.
        Thread service = new Thread(() -> uploader.onHandleIntent(upload));
        Throwable[] failed = new Throwable[1];
        service.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
        service.start();
        // Up to 60 rounds, each giving the main looper 250 ms of time and sleeping 50 ms in real
        // time, so main-thread work posted by the worker runs while the test waits for the worker
        // to end.
        for (int i = 0; i < 60 && service.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        if (failed[0] != null) throw new AssertionError(failed[0]);

        // The server must hold exactly this one media entry for my uid, carrying the aid, type 2,
        // the note, the duration and the byte size that were given to the page.
        List<JSONObject> sent = VideoEndpoints.of(AppStart.server()).media(me.uid);
        assertEquals(1, sent.size());
        JSONObject entry = sent.get(0);
        assertEquals(1, entry.getInt("aid"));
        assertEquals(2, entry.getInt("type"));
        assertEquals("my dance", entry.getString("note"));
        assertEquals(12, entry.getInt("duration"));
        assertEquals(2048, entry.getInt("size"));
        assertTrue(entry.getString("imageurl").endsWith(".jpg"));
        MediaInfo announced = null;
        // The last broadcast with the activity-update action is kept; its MediaInfo must carry the
        // mid that the server assigned.
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.valsatia.updata.activity".equals(b.getAction())) announced = (MediaInfo) b.getSerializableExtra("MediaInfo");
        }
        assertNotNull(announced);
        assertEquals(entry.getInt("mid"), announced.getMid());
        // My open page reloads on that broadcast, and its only item must carry the same mid.
        waitFor(() -> mine.get().mediaAdapter.getCount() == 1);
        assertEquals(entry.getInt("mid"), mine.get().mediaAdapter.getItem(0).getMid());
        // The page kept alive for the broadcast is taken down here before settling.
        mine.pause().stop().destroy();
        AppStart.settle();
    }
}
