/*
 * Publishes a picked clip through the newer upload page, NewUploadVideoActivity, and checks that
 * the server then lists it as the user's single video work. pickedClip builds the fake gallery
 * pick that this test and others in the package use. works(uid) reads the user's works back
 * through the app's client. idle moves the main looper and the network threads along while the
 * test polls.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.luck.picture.lib.entity.LocalMedia;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.AppPrefs;
import files.TempFiles;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picked video, described and published on the upload page, goes up through the VOD upload to the server and is then among my works. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {

    @Test
    public void publishedVideoAppearsInMyWorks() throws Exception {
        AppStart.signIn("13800000803");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        ArrayList<LocalMedia> list = pickedClip(home, "clip.mp4");

        NewUploadVideoActivity upload = Robolectric.buildActivity(NewUploadVideoActivity.class,
                new Intent(home, NewUploadVideoActivity.class).putParcelableArrayListExtra("photoList", list)).setup().get();
        // The page writes a cover image to TempFiles.coverImagePath, and publishing waits until
        // that file exists.
        for (int i = 0; i < 40 && !new File(TempFiles.coverImagePath).exists(); i++) idle();
        ((EditText) upload.findViewById(R.id.edt_new_upload_video)).setText("myclip");
        // The click on rl_bottom starts publishing, and the page finishing is taken as the sign
        // that it is done.
        upload.findViewById(R.id.rl_bottom).performClick();
        for (int i = 0; i < 60 && !upload.isFinishing(); i++) idle();

        assertTrue(upload.isFinishing());
        List<WorkInfo> works = works(uid);
        assertEquals(1, works.size());
        // The text has no spaces, so it comes back unchanged.
        assertEquals("myclip", works.get(0).getText());
        assertEquals(1, works.get(0).getResourceType());
    }

    /**
     * A count of 60 is far above the single work expected, so one page holds all of them. If no
     * answer comes within 40 idles, answer[0] is null and parseData throws.
     */
    private static List<WorkInfo> works(int uid) throws Exception {
        Map<String, Object> page = new HashMap<>();
        page.put("start", 0);
        page.put("count", 60);
        BaseResponse[] answer = new BaseResponse[1];
        HttpClient2.get(String.format("v2/users/video/users/%d/works", uid), page).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                answer[0] = response;
            }
        });
        for (int i = 0; i < 40 && answer[0] == null; i++) idle();
        return answer[0].parseData(WorkData.class).getWorks();
    }

    /**
     * Each call moves the main looper's clock on by 100 ms and sleeps 50 ms of real time for the
     * background HTTP threads.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    /** A video the user picked from the gallery: a small file in the cache, as the picker hands it on. */
    static ArrayList<LocalMedia> pickedClip(Activity home, String name) throws Exception {
        // The file holds a 90 by 160 JPEG, not video data. The mime type set below is what marks
        // it as a video.
        File clip = new File(home.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalMedia picked = new LocalMedia();
        // The path and the real path both point at the cache file. MyWorksTest checks that the
        // real path survives the upload intent.
        picked.setPath(clip.getAbsolutePath());
        picked.setRealPath(clip.getAbsolutePath());
        picked.setMimeType("video/mp4");
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(picked);
        return list;
    }
}
