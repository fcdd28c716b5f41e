package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import apiserver.Store;
import app.util2.AppPrefs;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's comment on my work comes to me on the chat connection (message type 1030) and
 * reaches the home screen: with the interactions screen closed it is counted for the badges; with
 * the screen open on its comments tab the next one is put at the top of the list it loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionPushTest {

    @Test
    public void aCommentOnMyWorkIsCountedThenListed() throws Exception {
        AppStart.signIn("13797000003");
        Store store = AppStart.server().store;
        Store.User fan = store.findPhone(86, "13797000003", false);
        AppStart.signIn("13797000004");
        Store.User me = store.findPhone(86, "13797000004", false);
        me.password = "my-password";
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit()
                .putString("common_account", "13797000004").putString("common_pass", "my-password").commit();
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // the chat service, as the home screen starts it
        Intent service = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (ShowselfService.class.getName().equals(i.getComponent().getClassName())) service = i;
        }
        ServiceController<ShowselfService> running = Robolectric.buildService(ShowselfService.class, service).create().startCommand(0, 1);
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/w.jpg");
        work.put("text", "my work");
        work.put("resourceType", 2);
        int[] rid = {0};
        HttpClient2.post("v2/users/video/operate", work).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                rid[0] = response.getInt("rid");
            }
        });
        AppStart.waitFor(() -> rid[0] != 0);
        int showId = AppPrefs.getLoginInfo(home).getShowid();
        int counted = AppPrefs.getInterActionLikeShowid(showId) + AppPrefs.getInterActionCommentShowid(showId);
        String fanSession = "sessionid=" + store.openSession(fan) + "&operateCode=1&videoId=" + rid[0];

        AppStart.post(AppStart.server(), "v2/users/video/comment/operate", fanSession + "&text=" + java.net.URLEncoder.encode("好看", "UTF-8"));
        // the message menu's interactions row shows the likes and comments counted together
        AppStart.waitFor(() -> AppPrefs.getInterActionLikeShowid(showId) + AppPrefs.getInterActionCommentShowid(showId) == counted + 1);

        InteractiveMessageActivity screen = Robolectric.buildActivity(InteractiveMessageActivity.class,
                new Intent(home, InteractiveMessageActivity.class)).setup().get();
        screen.findViewById(com.alsania.ui.R.id.layout_comment).performClick();
        AppStart.waitFor(() -> screen.commentFragment.items.size() == 1);
        AppStart.post(AppStart.server(), "v2/users/video/comment/operate", fanSession + "&text=" + java.net.URLEncoder.encode("再来", "UTF-8"));
        // (home screens that earlier tests of this JVM left open hand it on to the screen as well)
        AppStart.waitFor(() -> screen.commentFragment.items.size() >= 2);
        assertEquals("再来", screen.commentFragment.items.get(0).text);
        assertEquals(fan.nickname, screen.commentFragment.items.get(0).nickName);
        running.destroy();
        AppStart.settle();
    }
}
