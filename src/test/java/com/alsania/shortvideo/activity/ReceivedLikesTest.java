/*
 * Checks the likes tab of the interactions screen. A like given through the server with another
 * user's session must show that user's nickname and the liked work's id. A second load-more made
 * while the first is in flight must not add rows twice. likedWork posts a photo work as the app's
 * user through HttpClient2 and waits for its id. It then likes that work as the fan over a raw
 * connection. The likes list is read without clicking a tab.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import network.BaseResponse;
import network.ResponseSubscriber;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The interactions screen, opened from the chat menu: another user's like of my work is listed. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedLikesTest {

    @Test
    public void listsTheLikesOthersGaveMyWorks() throws Exception {
        AppStart.signIn("13800000031");
        AppStart.signIn("13800000032");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        // The fan is the first phone signed in, and the app runs as the second, which owns the
        // works.
        Store.User fan = api.store.users.values().stream().filter(u -> "13800000031".equals(u.phone)).findFirst().get();
        int rid = likedWork(api, fan, "a photo");

        InteractiveMessageActivity screen = Robolectric.buildActivity(InteractiveMessageActivity.class,
                new Intent(home, InteractiveMessageActivity.class)).setup().get();
        // No tab click is needed here, because the likes list fills after setup alone.
        for (int i = 0; i < 40 && screen.likeFragment.items.isEmpty(); i++) idle();

        assertEquals(1, screen.likeFragment.items.size());
        assertEquals(fan.nickname, screen.likeFragment.items.get(0).nickName);
        assertEquals(rid, screen.likeFragment.items.get(0).videoId);
    }

    @Test
    public void aSecondScrollToTheBottomDuringALoadAddsNoRowsTwice() throws Exception {
        AppStart.signIn("13800000033");
        AppStart.signIn("13800000034");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        Store.User fan = api.store.users.values().stream().filter(u -> "13800000033".equals(u.phone)).findFirst().get();
        // Eleven likes are one more than the first page shows, so the eleventh needs a second
        // load.
        for (int n = 0; n < 11; n++) {
            likedWork(api, fan, "photo " + n);
        }

        InteractiveMessageActivity screen = Robolectric.buildActivity(InteractiveMessageActivity.class,
                new Intent(home, InteractiveMessageActivity.class)).setup().get();
        for (int i = 0; i < 40 && screen.likeFragment.items.size() < 10; i++) idle();
        // The first page holds 10 rows, which leaves exactly one for load-more.
        assertEquals(10, screen.likeFragment.items.size());

        // the list is scrolled to its end twice before the next page arrives
        screen.likeFragment.refreshLayout.autoLoadMore();
        screen.likeFragment.refreshLayout.autoLoadMore();
        for (int i = 0; i < 40 && screen.likeFragment.items.size() < 11; i++) idle();
        // Five more idles after the count reaches 11 give a duplicate page time to land. A twelfth
        // row would then be caught.
        for (int i = 0; i < 5; i++) idle();
        assertEquals(11, screen.likeFragment.items.size());
    }

    /** The signed-in user posts a photo work, which the fan then likes; gives the work's id. */
    private static int likedWork(ApiServer api, Store.User fan, String text) throws Exception {
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/b.jpg");
        work.put("text", text);
        work.put("resourceType", 2);
        // The value 0 means no answer yet, so the wait below takes any nonzero rid as the work's
        // id.
        int[] rid = {0};
        HttpClient2.post("v2/users/video/operate", work).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                rid[0] = response.getInt("rid");
            }
        });
        for (int i = 0; i < 40 && rid[0] == 0; i++) idle();
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/v2/users/video/praise/operate").openConnection();
        c.setDoOutput(true);
        // operateCode 1 with typeCode 1 likes the work as the fan, whose session id is sent in the
        // form body.
        c.getOutputStream().write(("sessionid=" + api.store.openSession(fan) + "&operateCode=1&typeCode=1&videoId=" + rid[0])
                .getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and blocks until the server answers.
        assertEquals(200, c.getResponseCode());
        return rid[0];
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
