package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.login.LoginListActivity;
import com.valsatia.ui.R;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import apiserver.AccountEndpoints;
import apiserver.ApiServer;
import apiserver.Store;
import app.util2.AppPrefs;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's comment on my work comes to me on the chat connection (message type 1030) and
 * reaches the home screen: with the interactions screen closed it is counted for the badges; with
 * the screen open on its comments tab the next one is put at the top of the list it loaded, read
 * as a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionPushTest {

    @Test
    public void aCommentOnMyWorkIsCountedThenListed() throws Exception {
        AppStart.signIn("13797000003");
        Store store = AppStart.server().store;
        Store.User fan = store.findPhone(86, "13797000003", false);
        AppStart.signIn("13797000004");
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
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("\"评论了你: 再来\""));
        assertEquals(fan.nickname, screen.commentFragment.items.get(0).nickName);
        running.destroy();
        AppStart.settle();
    }

    /**
     * Signed in through the log-in screens (the phone number and its SMS code), the user hears of
     * a fan's comment, praise and follow on the chat connection (counted for the badges) and in
     * the message tab's conversation with the interactions account, which opens the box listing
     * the praise and the comment ("评论了你: "), each dated just now.
     */
    @Test
    public void aFollowCommentAndPraiseReachTheBoxFromTheMessageTab() throws Exception {
        AppStart.signIn("13797000005");
        ApiServer api = AppStart.server();
        Store.User fan = api.store.findPhone(86, "13797000005", false);
        AppStart.signIn("13797000006");
        Store.User me = api.store.findPhone(86, "13797000006", false);
        int rid = new JSONObject(AppStart.post(api, "v2/users/video/operate", "sessionid=" + api.store.openSession(me)
                + "&operateCode=1&resourceType=2&text=work&thumbUrl=https://img.example/w.jpg")).getJSONObject("data").getInt("rid");
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        list.findViewById(R.id.phone_number_login).performClick();
        View page = ((PhoneRegActivity) next(list, PhoneRegActivity.class)).codeFragment.mContentView;
        ((EditText) page.findViewById(R.id.phone_edit)).setText("13797000006");
        page.findViewById(R.id.get_code_btn).performClick();
        AppStart.settle();
        ((EditText) page.findViewById(R.id.code_edit)).setText(AccountEndpoints.of(api).smsCode(86, "13797000006"));
        page.findViewById(R.id.login_btn).performClick();
        HomeActivity home = (HomeActivity) next(next(list, LoadingActivity.class), HomeActivity.class);
        Intent service = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (ShowselfService.class.getName().equals(i.getComponent().getClassName())) service = i;
        }
        ServiceController<ShowselfService> running = Robolectric.buildService(ShowselfService.class, service).create().startCommand(0, 1);
        AppStart.waitFor(() -> app.common.XmppManager.getInstance().isLoggedIn());

        String fanSession = "sessionid=" + api.store.openSession(fan) + "&operateCode=1&videoId=" + rid;
        AppStart.post(api, "v2/users/video/comment/operate", fanSession + "&text=" + java.net.URLEncoder.encode("好看", "UTF-8"));
        AppStart.post(api, "v2/users/video/praise/operate", fanSession + "&typeCode=1");
        AppStart.post(api, "serv_updatefriendship.php", "sessionid=" + api.store.openSession(fan) + "&type=1&fuid=" + me.uid);
        int showId = AppPrefs.getLoginInfo(home).getShowid();
        AppStart.waitFor(() -> AppPrefs.getInterActionLikeShowid(showId) + AppPrefs.getInterActionCommentShowid(showId) == 2);
        assertEquals(1, AppPrefs.getInterActionLikeShowid(showId)); // the praise on the likes badge, the comment on the comments'

        home.findViewById(R.id.tab_message).performClick();
        AppStart.waitFor(() -> AppStart.viewTree(home).contains("\"" + fan.nickname + "关注了你\""));
        View row = AppStart.findText(home.getWindow().getDecorView(), "互动消息");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        InteractiveMessageActivity box = (InteractiveMessageActivity) next(home, InteractiveMessageActivity.class);
        AppStart.waitFor(() -> box.likeFragment.items.size() == 1);
        assertEquals(fan.nickname, box.likeFragment.items.get(0).nickName);
        // dated by how long ago it happened: just now, or some minutes
        AppStart.waitFor(() -> AppStart.viewTree(box).contains("赞了你的作品"));
        String likes = AppStart.viewTree(box);
        assertTrue(likes, likes.matches("(?s).*\"赞了你的作品  (刚刚|[1-9][0-9]?分钟前)\".*"));
        box.findViewById(R.id.layout_comment).performClick();
        AppStart.waitFor(() -> box.commentFragment.items.size() == 1);
        assertEquals("好看", box.commentFragment.items.get(0).text);
        AppStart.waitFor(() -> AppStart.viewTree(box).contains("#tv_time"));
        String comments = AppStart.viewTree(box);
        assertTrue(comments, comments.contains("\"评论了你: 好看\""));
        assertTrue(comments, comments.matches("(?s).*#tv_time \"(刚刚|[1-9][0-9]?分钟前)\".*"));
        running.destroy();
        AppStart.settle();
    }

    /** The next screen that from (or the app) opens, which must be of the expected class. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
