/*
 * Drives the works grid and its hand-offs under Robolectric. The first test posts two photo works
 * through the app's own client, opens the grid for the signed-in uid and waits for the add tile
 * plus both works. It then taps the first work and checks the detail intent's extras. The second
 * test passes a fake picked clip straight to launchUploadActivity and checks the upload intent.
 * Both tests rely on idle so that network answers can reach the main thread.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.shortvideo.bean.WorkInfo;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util2.AppPrefs;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My works page (opened from my card with my uid) lists my works from the server after its add tile; a tap on one opens its detail; a video picked from the gallery opens the upload screen with it. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

    @Test
    public void worksGridListsTheServersWorksAndOpensOne() throws Exception {
        AppStart.signIn("13800000802");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        // The user id comes from the saved login info, and the grid is opened for that uid.
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        for (String text : new String[]{"first work", "second work"}) {
            Map<String, Object> work = new HashMap<>();
            // operateCode 1 with resourceType 2 posts a photo work from a thumbnail URL. The first
            // letter of the text keeps the two URLs apart, giving f.jpg and s.jpg.
            work.put("operateCode", 1);
            work.put("thumbUrl", "https://img.example/" + text.charAt(0) + ".jpg");
            work.put("text", text);
            work.put("resourceType", 2);
            // The subscriber is called back on the main looper, so it reports through a one-slot
            // array. The loop below waits at most 40 idles for it.
            boolean[] done = new boolean[1];
            HttpClient2.post("v2/users/video/operate", work).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                    done[0] = true;
                }
            });
            for (int i = 0; i < 40 && !done[0]; i++) idle();
        }

        // setup() runs create, start and resume, so the page starts its load here.
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class,
                new Intent(home, WorksActivity.class).putExtra("uid", uid)).setup().get();
        RecyclerView grid = works.findViewById(com.valsatia.ui.R.id.recycler_view);
        // A count of 3 is the add tile plus the two posted works. The load is asynchronous, so the
        // count is polled.
        for (int i = 0; i < 40 && grid.getAdapter().getItemCount() < 3; i++) idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        // Under Robolectric the RecyclerView has no child views until it is measured and laid out
        // at a fixed size.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Child 0 is the add tile, so child 1 is the first work.
        grid.getChildAt(1).performClick();

        Intent detail = shadowOf(works).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The list carries only the works and not the add tile. Three tiles give two works, and a
        // tap on child 1 gives position 0.
        ArrayList<WorkInfo> list = detail.getParcelableArrayListExtra("workList");
        assertEquals(2, list.size());
        assertEquals(0, detail.getIntExtra("initialPosition", -1));
    }

    @Test
    public void pickedVideoOpensTheUploadScreen() throws Exception {
        AppStart.signIn("13800000898");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        // The picked clip is a cache file built by VideoUploadTest.pickedClip, and no gallery is
        // opened.
        ArrayList<LocalMedia> picked = VideoUploadTest.pickedClip(home, "works-clip.mp4");

        WorksActivity works = Robolectric.buildActivity(WorksActivity.class,
                new Intent(home, WorksActivity.class).putExtra("uid", uid)).setup().get();
        // The page's handler is called directly, standing in for the picker's result.
        works.launchUploadActivity(picked);

        Intent upload = shadowOf(works).getNextStartedActivity();
        assertEquals(NewUploadVideoActivity.class.getName(), upload.getComponent().getClassName());
        ArrayList<LocalMedia> sent = upload.getParcelableArrayListExtra("photoList");
        assertEquals(1, sent.size());
        // The real path must survive the trip through the intent's parcel.
        assertEquals(picked.get(0).getRealPath(), sent.get(0).getRealPath());
    }

    /**
     * Moves the main looper's clock on by 100 ms so due callbacks run, then sleeps 50 ms of real
     * time so the HTTP threads can answer. Callers loop on it 40 or 60 times as a time limit.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
