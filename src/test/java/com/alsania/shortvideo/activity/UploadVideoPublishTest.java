/*
 * Tests the older description page, UploadVideoActivity, with a fake picked clip. A
 * three-character description is refused with a toast. A longer one is published, after which the
 * page finishes into MyVideoActivity and the work is on the server. If the clip is deleted before
 * publishing, the page refuses it, stays open and sends nothing to the server. Both tests wait for
 * the page's cover directory before acting. They then read the server's works list through
 * works(uid) to see what was published.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.luck.picture.lib.entity.LocalMedia;
import com.alsania.ui.R;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older video description page (nothing in the program opens it; the test gives it the picked
 * video as "photoList", as the newer page gets it): a description under four characters is refused;
 * a longer one is published through the VOD upload to the server, and the page goes on to my videos.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoPublishTest {

    @Test
    public void describedVideoIsPublishedAndListedInMyWorks() throws Exception {
        AppStart.signIn("13733000001");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        ArrayList<LocalMedia> list = VideoUploadTest.pickedClip(home, "older-clip.mp4");

        UploadVideoActivity page = Robolectric.buildActivity(UploadVideoActivity.class,
                new Intent(home, UploadVideoActivity.class).putParcelableArrayListExtra("photoList", list)).setup().get();
        // The page prepares cover files after setup, and the test waits up to 40 idles for the
        // cover directory to appear.
        for (int i = 0; i < 40 && !new File(TempFiles.coverDir).exists(); i++) idle();
        EditText description = page.findViewById(R.id.edt_publish_description);
        // The counter leaves out spaces, so "ab c" is four characters but shows 3/30. Three is
        // under the minimum of 4, so publishing is refused.
        description.setText("ab c");
        assertEquals("3/30", ((TextView) page.findViewById(R.id.tv_length)).getText().toString());
        page.findViewById(R.id.rl_publish).performClick();
        assertEquals("请填写4-30字的视频描述", AppStart.toastText());

        // This text has 13 characters, or 11 without spaces, which is within 4 to 30.
        description.setText("my older clip");
        page.findViewById(R.id.rl_publish).performClick();
        // Publishing runs the VOD upload and then the server call, so it gets up to 60 idles.
        for (int i = 0; i < 60 && !page.isFinishing(); i++) idle();

        assertTrue(page.isFinishing());
        assertEquals(MyVideoActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        List<WorkInfo> works = works(uid);
        assertEquals(1, works.size());
        // The stored text has its spaces removed, so "my older clip" comes back as "myolderclip".
        assertEquals("myolderclip", works.get(0).getText());
        // resourceType 1 marks a video work, while the photo works posted in other tests use 2.
        assertEquals(1, works.get(0).getResourceType());
        AppStart.settle();
    }

    @Test
    public void aVideoGoneBeforePublishingIsRefusedAndThePageStaysUsable() throws Exception {
        AppStart.signIn("13733000013");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        ArrayList<LocalMedia> list = VideoUploadTest.pickedClip(home, "gone-clip.mp4");
        // This is the same cache file that pickedClip wrote, kept so it can be deleted after the
        // page has read the pick.
        File clip = new File(home.getCacheDir(), "gone-clip.mp4");
        UploadVideoActivity page = Robolectric.buildActivity(UploadVideoActivity.class,
                new Intent(home, UploadVideoActivity.class).putParcelableArrayListExtra("photoList", list)).setup().get();
        for (int i = 0; i < 40 && !new File(TempFiles.coverDir).exists(); i++) idle();
        // The file is deleted only after the cover directory exists, so the page opens normally
        // and the failure shows at publish.
        assertTrue(clip.delete());

        ((EditText) page.findViewById(R.id.edt_publish_description)).setText("gone clip");
        page.findViewById(R.id.rl_publish).performClick();
        for (int i = 0; i < 40 && !"视频路径出错".equals(AppStart.toastText()); i++) idle();

        assertEquals("视频路径出错", AppStart.toastText());
        // No progress dialog may be left showing and the page must not finish, so it stays usable
        // for another try.
        assertFalse(page.dialog != null && page.dialog.isShowing());
        assertFalse(page.isFinishing());
        assertTrue(works(uid).isEmpty());
        AppStart.settle();
    }

    /**
     * Asks for the first page of up to 60 of the user's works through the app's client and waits
     * up to 40 idles. If no answer comes, answer[0] stays null and the parseData call throws.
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

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
