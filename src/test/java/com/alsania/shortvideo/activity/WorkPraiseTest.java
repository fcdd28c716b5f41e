/*
 * Tests the praise and share buttons of WorksDetailActivity against the test server. call()
 * subscribes to an HttpClient2 request and pumps the main looper until onResponseFinish fills an
 * Answer; works() uses it to read the user's works. The second test reaches ViewPager pages
 * through page(), which matches each child's Tiktok2Adapter.ViewHolder tag by its position. This
 * way a check hits the page of a given work, not whatever child index that page holds.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.Tiktok2Adapter;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work's detail page, opened from the works grid: the praise button praises it on the server, and its answer lands on that work even after a swipe; share offers it to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WorkPraiseTest {

    @Test
    public void praiseButtonPraisesTheWorkOnTheServer() throws Exception {
        AppStart.signIn("13800000011");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/a.jpg");
        work.put("text", "a photo");
        work.put("resourceType", 2);
        // The post is checked for status code 0 before any screen uses the work.
        assertEquals(0, call(HttpClient2.post("v2/users/video/operate", work)).statusCode);

        // the works grid's page, and its tap on the first work
        ArrayList<WorkInfo> works = new ArrayList<>(works(uid));
        Intent intent = new Intent(home, WorksDetailActivity.class).putParcelableArrayListExtra("workList", works)
                .putExtra("initialPosition", 0).putExtra("uid", uid).putExtra("hasMore", false);
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++) idle(); // the page binds its buttons 200 ms after the start
        // dianzan_bt is the praise button.
        detail.findViewById(R.id.dianzan_bt).performClick();
        // Polls up to 40 rounds until the server's praise count leaves 0.
        for (int i = 0; i < 40 && works(uid).get(0).getPraiseCount() == 0; i++) idle();
        idle();

        // hasPraised is 1 for the signed-in viewer after the praise.
        assertEquals(1, works(uid).get(0).getHasPraised());
        assertEquals(1, works(uid).get(0).getPraiseCount());

        // its share button opens the two-target panel, whose target hands the work to WeChat's SDK (not installed here)
        detail.findViewById(R.id.l_danmu).performClick();
        // The share panel dialog has to appear before getLatestDialog can find it.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_WeChat_Circle).performClick();
        assertTrue(AppStart.toastShown(detail.getString(R.string.no_have_wechat_tip)));
    }

    @Test
    public void aPraiseAnsweredAfterASwipeStaysOnThePraisedWork() throws Exception {
        AppStart.signIn("13800000815");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        for (String text : new String[] {"older", "newer"}) {
            Map<String, Object> work = new HashMap<>();
            work.put("operateCode", 1);
            work.put("thumbUrl", "https://img.example/a.jpg");
            work.put("text", text);
            work.put("resourceType", 2);
            // Two works are posted in turn, so the pager has a second page to swipe to.
            assertEquals(0, call(HttpClient2.post("v2/users/video/operate", work)).statusCode);
        }
        Intent intent = new Intent(home, WorksDetailActivity.class).putParcelableArrayListExtra("workList", new ArrayList<>(works(uid)))
                .putExtra("initialPosition", 0).putExtra("uid", uid).putExtra("hasMore", false);
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++) idle();
        ViewPager pager = detail.findViewById(R.id.vpVideos);

        // praise the first work, and swipe to the second before the answer comes
        page(pager, 0).praiseButton.performClick();
        // Switching with smoothScroll false moves to page 1 at once, before the praise answer has
        // been pumped in.
        pager.setCurrentItem(1, false);
        for (int i = 0; i < 40 && works(uid).get(0).getPraiseCount() == 0; i++) idle();
        idle();
        // Going back to page 0 lets its holder show the count the answer delivered.
        pager.setCurrentItem(0, false);
        idle();

        // Only page 0 shows a count of 1; page 1, never praised, keeps its label with no count.
        assertEquals("1", page(pager, 0).praiseCountText.getText().toString());
        assertEquals("赞", page(pager, 1).praiseCountText.getText().toString());
    }

    /**
     * Looks only at the pager's attached children and throws if none of their holders has the
     * given position.
     */
    private static Tiktok2Adapter.ViewHolder page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag();
            if (holder.position == position) return holder;
        }
        throw new AssertionError("no page " + position);
    }

    private static java.util.List<WorkInfo> works(int uid) throws Exception {
        Map<String, Object> page = new HashMap<>();
        page.put("start", 0);
        page.put("count", 60);
        // The works list is parsed from the BaseResponse that call() stored.
        return call(HttpClient2.get(String.format("v2/users/video/users/%d/works", uid), page))
                .response.parseData(WorkData.class).getWorks();
    }

    /**
     * statusCode starts at Integer.MIN_VALUE to mean no answer yet, and response stays null until
     * the callback sets it.
     */
    static final class Answer {
        int statusCode = Integer.MIN_VALUE;
        BaseResponse response;
    }

    /**
     * Waits at most 40 rounds, 4 s of looper time plus 2 s of sleep, then returns whatever
     * arrived. A request that never answers leaves the sentinel code and a null response, so
     * callers must check them.
     */
    private static Answer call(HttpClient2 request) throws Exception {
        Answer a = new Answer();
        request.subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                a.response = response;
                a.statusCode = statusCode;
            }
        });
        for (int i = 0; i < 40 && a.statusCode == Integer.MIN_VALUE; i++) idle();
        return a;
    }

    /**
     * Advances the main looper by 100 ms, then sleeps 50 ms of real time so the request can
     * answer.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
