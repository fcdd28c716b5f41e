package com.alsania.shortvideo.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.alsania.shortvideo.activity.NewUploadVideoActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.StartEndpoints;
import files.TempFiles;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picked photo, described and published on the works upload page, goes up through UploadPhotoService:
 * the server keeps it under me with its description, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotoWorkTest {

    @Test
    public void publishedPhotoIsKeptByTheServer() throws Exception {
        AppStart.signIn("13800009604");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        File photo = new File(home.getCacheDir(), "work.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getAbsolutePath());
        picked.setRealPath(photo.getAbsolutePath());
        picked.setMimeType("image/jpeg");
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(picked);

        NewUploadVideoActivity upload = Robolectric.buildActivity(NewUploadVideoActivity.class,
                new Intent(home, NewUploadVideoActivity.class).putParcelableArrayListExtra("photoList", list)).setup().get();
        for (int i = 0; i < 40 && !new File(TempFiles.tempPath).exists(); i++) idle();
        ((EditText) upload.findViewById(R.id.edt_new_upload_video)).setText("myphoto");
        upload.findViewById(R.id.rl_bottom).performClick();
        Intent start = null;
        for (int i = 0; i < 40 && start == null; i++) {
            idle();
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (start != null && !start.getComponent().getClassName().equals(UploadPhotoService.class.getName())) start = null;
        }
        // As an IntentService runs: created on the main thread, the intent handled on its worker.
        UploadPhotoService uploader = Robolectric.buildIntentService(UploadPhotoService.class, start).create().get();
        Intent sent = start;
        Thread service = new Thread(() -> uploader.onHandleIntent(sent));
        service.start();
        for (int i = 0; i < 60 && (service.isAlive() || !upload.isFinishing()); i++) idle();

        assertTrue(upload.isFinishing());
        List<org.json.JSONObject> photos = StartEndpoints.of(AppStart.server()).photos
                .get(AppStart.server().store.findPhone(86, "13800009604", false).uid);
        assertEquals("myphoto", photos.get(0).getString("note"));
        AppStart.settle();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
