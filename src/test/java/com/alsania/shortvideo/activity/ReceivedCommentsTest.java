/*
 * Checks the comments tab of the interactions screen against the test server. A comment from
 * another user must appear with that user's nickname. When three comments are deleted two in a
 * row, the right one must remain. The fan is the first phone signed in, and the app's own
 * requests, including myWork, run as the second. The fan's requests go over a raw connection or
 * AppStart.post, using a session opened in the server's store. Waits are polled with idle or
 * AppStart.waitFor.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import http.HttpClient2;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interactions screen's comments tab lists another user's comments on my work and deletes them from their swipe menus. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedCommentsTest {

    @Test
    public void listsTheCommentsOthersLeftOnMyWorks() throws Exception {
        AppStart.signIn("13800000097");
        AppStart.signIn("13800000098");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int rid = myWork();

        // the other user comments on it
        ApiServer api = AppStart.server();
        // The fan is looked up by phone in the server's user store, and get() throws if sign-in
        // created no such user.
        Store.User fan = api.store.users.values().stream().filter(u -> "13800000097".equals(u.phone)).findFirst().get();
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/v2/users/video/comment/operate").openConnection();
        c.setDoOutput(true);
        // The form body carries the fan's own session id, so the comment comes from the fan and
        // not from the app's user. videoId ties it to my work.
        c.getOutputStream().write(("sessionid=" + api.store.openSession(fan) + "&operateCode=1&text=nice&videoId=" + rid)
                .getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request and blocks until the server answers.
        assertEquals(200, c.getResponseCode());

        InteractiveMessageActivity screen = Robolectric.buildActivity(InteractiveMessageActivity.class,
                new Intent(home, InteractiveMessageActivity.class)).setup().get();
        // The click switches to the comments tab, whose items are then polled for up to 40 idles.
        screen.findViewById(com.alsania.ui.R.id.layout_comment).performClick();
        for (int i = 0; i < 40 && screen.commentFragment.items.isEmpty(); i++) idle();

        assertEquals(1, screen.commentFragment.items.size());
        assertEquals(fan.nickname, screen.commentFragment.items.get(0).nickName);
        assertEquals("nice", screen.commentFragment.items.get(0).text);
        AppStart.settle();
    }

    /** The first two of three comments, deleted from their swipe menus one right after the other, are the two that go. */
    @Test
    public void deletingTwoCommentsInARowLeavesTheThird() throws Exception {
        AppStart.signIn("13800000099");
        AppStart.signIn("13800000100");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int rid = myWork();
        ApiServer api = AppStart.server();
        String fan = "sessionid=" + api.store.openSession(api.store.findPhone(86, "13800000099", false));
        // The comments are posted in the order third, second, first. With the newest on top the
        // list reads first, second, third, as the assert below checks.
        for (String text : new String[]{"third", "second", "first"}) {
            AppStart.post(api, "v2/users/video/comment/operate", fan + "&operateCode=1&text=" + text + "&videoId=" + rid);
        }

        InteractiveMessageActivity screen = Robolectric.buildActivity(InteractiveMessageActivity.class,
                new Intent(home, InteractiveMessageActivity.class)).setup().get();
        screen.findViewById(com.alsania.ui.R.id.layout_comment).performClick();
        AppStart.waitFor(() -> screen.commentFragment.items.size() == 3);
        assertEquals("first", screen.commentFragment.items.get(0).text);
        RecyclerView list = screen.commentFragment.recyclerView;
        // Rows exist only after layout, and binding may still be pending, so measure and layout
        // repeat until position 1 has a view holder.
        AppStart.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        // Both deletes are clicked back to back with no idle between them, so the second click
        // comes before the first delete is answered. Positions 0 and 1 hold "first" and "second".
        for (int position = 0; position < 2; position++) {
            // In each row, child 1 is the swipe menu. performClick returns true only when a click
            // listener ran.
            ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
            assertTrue(((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick()); // the row's 删除
        }
        // The count is checked again after settle, so a late extra removal would still fail the
        // test.
        AppStart.waitFor(() -> screen.commentFragment.items.size() == 1);
        AppStart.settle();
        assertEquals(1, screen.commentFragment.items.size());
        assertEquals("third", screen.commentFragment.items.get(0).text);
    }

    /** A photo work of the signed-in user's, posted as the app posts one; its id. */
    private static int myWork() throws Exception {
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/b.jpg");
        work.put("text", "a photo");
        work.put("resourceType", 2);
        // call blocks until the app's client answers, and rid in that answer is the new work's id.
        return VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/operate", work)).getInt("rid");
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
