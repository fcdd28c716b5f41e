/*
 * Tests comments on a work's detail page against the test server. Each test signs in its own phone
 * number and posts a photo work through the operate endpoint. It then reads the work list back
 * with works(uid) and starts WorksDetailActivity with the extras the works grid would send, and
 * drives the comment UI from there. Results are judged by the server's commentCount for the first
 * listed work. Because answers arrive only while the test keeps pumping the main looper, that
 * count is polled with idle() or AppStart.waitFor. layout() forces a measure and layout pass, so
 * RecyclerView rows exist before getChildAt is called.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util2.AppPrefs;
import http.HttpClient2;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A work's detail page: the comment button opens the comment panel, whose send button posts the comment to the server and shows it;
 * a long press on my own comment offers to delete it, and deleting takes it off the server; so does the delete control of my own reply.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkCommentTest {

    @Test
    public void sentCommentReachesTheServerAndShows() throws Exception {
        AppStart.signIn("13800000801");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/b.jpg");
        work.put("text", "a photo to comment");
        work.put("resourceType", 2);
        VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/operate", work));

        // putParcelableArrayListExtra takes an ArrayList, so the returned list is copied into one.
        ArrayList<WorkInfo> works = new ArrayList<>(works(uid));
        // These are the extras the page reads: the work list, start index 0, the owner's uid, and
        // hasMore false.
        Intent intent = new Intent(home, WorksDetailActivity.class).putParcelableArrayListExtra("workList", works)
                .putExtra("initialPosition", 0).putExtra("uid", uid).putExtra("hasMore", false);
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
        // Five rounds advance the main looper by 500 ms and sleep 250 ms of real time. That is
        // longer than the delay before the page binds its buttons.
        for (int i = 0; i < 5; i++) idle();
        // Clicking shoushizan_tv opens the comment panel.
        detail.findViewById(R.id.shoushizan_tv).performClick();
        for (int i = 0; i < 5; i++) idle();
        ((android.widget.EditText) detail.findViewById(2131296869)).setText("niceshot");
        View send = detail.findViewById(2131301163);
        send.performClick();
        // Polls up to 40 rounds until the server's count leaves 0, refetching the list each round.
        // The extra idle lets the page apply the answer before the checks.
        for (int i = 0; i < 40 && works(uid).get(0).getCommentCount() == 0; i++) idle();
        idle();

        assertEquals(1, works(uid).get(0).getCommentCount());
        // viewTree renders the hierarchy as text, and the quoted string matches a view whose text
        // is exactly the comment. The tree is also the failure message, so a miss prints what was
        // on screen.
        assertTrue(AppStart.viewTree(detail), AppStart.viewTree(detail).contains("\"niceshot\""));
    }

    @Test
    public void ownCommentIsDeleted() throws Exception {
        AppStart.signIn("13827000003");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/d.jpg");
        work.put("text", "a photo to comment on and regret");
        work.put("resourceType", 2);
        VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/operate", work));
        Intent intent = new Intent(home, WorksDetailActivity.class).putParcelableArrayListExtra("workList", new ArrayList<>(works(uid)))
                .putExtra("initialPosition", 0).putExtra("uid", uid).putExtra("hasMore", false);
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++) idle();
        detail.findViewById(R.id.shoushizan_tv).performClick();
        for (int i = 0; i < 5; i++) idle();
        ((android.widget.EditText) detail.findViewById(2131296869)).setText("regretted");
        detail.findViewById(2131301163).performClick();
        // The row must exist before it can be long-pressed, so the wait covers both the server
        // count and the on-screen text. works() throws checked exceptions, which the condition
        // rethrows unchecked.
        AppStart.waitFor(() -> {
            try {
                return works(uid).get(0).getCommentCount() == 1 && AppStart.viewTree(detail).contains("\"regretted\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // The comment list must be laid out before its first row can be reached.
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(2131298744);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The only comment sits in row 0; a long press on its top area opens the delete menu.
        list.getChildAt(0).findViewById(R.id.v_short_video_comment_top).performLongClick();
        // The menu dialog has to appear before getLatestDialog can find it.
        AppStart.settle();
        ShadowDialog.getLatestDialog().findViewById(2131300317).performClick(); // delete
        ShadowDialog.getLatestDialog().findViewById(2131296574).performClick(); // delete, confirmed
        // A count back at 0 shows the server dropped the comment.
        AppStart.waitFor(() -> {
            try {
                return works(uid).get(0).getCommentCount() == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        AppStart.settle();
    }

    @Test
    public void ownReplyIsDeletedFromItsDeleteControl() throws Exception {
        AppStart.signIn("13827000004");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/e.jpg");
        work.put("text", "a photo to reply under");
        work.put("resourceType", 2);
        VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/operate", work));
        // The comment and its reply are made through the API, not the UI. The first post, with
        // videoId, makes a top-level comment. Its id, read from the answer's entities, goes back
        // into the same map as commentId, so the second post becomes a reply to it.
        Map<String, Object> comment = new HashMap<>();
        comment.put("operateCode", 1);
        comment.put("videoId", works(uid).get(0).getRid());
        comment.put("text", "a comment");
        comment.put("commentId", VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/comment/operate", comment))
                .parseList(RecommendCommentInfo.class, "entities").get(0).getId());
        comment.put("text", "a reply to regret");
        VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/comment/operate", comment));
        // commentCount counts the reply too: one comment plus one reply is 2.
        assertEquals(2, works(uid).get(0).getCommentCount());
        Intent intent = new Intent(home, WorksDetailActivity.class).putParcelableArrayListExtra("workList", new ArrayList<>(works(uid)))
                .putExtra("initialPosition", 0).putExtra("uid", uid).putExtra("hasMore", false);
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++) idle();
        detail.findViewById(R.id.shoushizan_tv).performClick();
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(2131298744);
        // Rows appear only after a layout pass and the list fills asynchronously, so each poll
        // lays the list out again.
        AppStart.waitFor(() -> layout(list).getChildCount() > 0);
        // Show-more expands the first comment's replies into its nested reply list.
        list.getChildAt(0).findViewById(R.id.ll_short_video_comment_show_more).performClick();
        // The nested reply list also needs its own layout pass before it has rows.
        AppStart.waitFor(() -> layout(layout(list).getChildAt(0).findViewById(R.id.rv_short_video_comment_reply_list)).getChildCount() > 0);

        androidx.recyclerview.widget.RecyclerView replies = list.getChildAt(0).findViewById(R.id.rv_short_video_comment_reply_list);
        View delete = replies.getChildAt(0).findViewById(R.id.ib_short_video_comment_sub_delete);
        // The delete control is visible here because the reply belongs to the signed-in user.
        assertEquals(View.VISIBLE, delete.getVisibility());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        delete.performClick();
        AppStart.settle();
        // The delete control must not open another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(2131300317).performClick(); // delete
        ShadowDialog.getLatestDialog().findViewById(2131296574).performClick(); // delete, confirmed
        AppStart.waitFor(() -> {
            try {
                // Going from 2 to 1 shows the reply was removed and its parent comment kept.
                return works(uid).get(0).getCommentCount() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        AppStart.settle();
    }

    /**
     * Lays the list out at an exact 1080x1920 so its rows are created, and returns the same list
     * so calls can be chained.
     */
    private static androidx.recyclerview.widget.RecyclerView layout(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Fetches the first page, up to 60, of the user's works from the server. The tests each post
     * one work, so get(0) is that work.
     */
    private static java.util.List<WorkInfo> works(int uid) throws Exception {
        Map<String, Object> page = new HashMap<>();
        page.put("start", 0);
        page.put("count", 60);
        return VideoWorkPlayTest.call(HttpClient2.get(String.format("v2/users/video/users/%d/works", uid), page)).parseData(WorkData.class).getWorks();
    }

    /**
     * Advances the main looper's clock by 100 ms, running tasks that fall due, then sleeps 50 ms
     * of real time so request work off the test thread can progress and post back.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
