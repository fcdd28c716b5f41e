package app.interaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.shortvideo.activity.MyVideoPlayActivity;
import com.alsania.shortvideo.activity.VideoWorkPlayTest;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.Tiktok2Adapter;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Older short-video screens that nothing in the program creates, opened with the arguments their
 * constructors read: the received comments and likes lists (the interactions screen uses
 * ReceivedCommentFragment/ReceivedLikeFragment), shown in the interactions screen's place for them,
 * and the older short-video home (the home's video tab uses com.alsania.shortvideo's), whose upload button first shows the upload tip.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderVideoScreensTest {

    /** MyReceiveCommentFragment(0) lists a fan's comment on my work; tapping it opens the work at that comment. */
    @Test
    public void receivedCommentOpensTheWork() throws Exception {
        int rid = workWithFan("13816000011", "13816000012", "v2/users/video/comment/operate", "operateCode=1&text=old nice");
        InteractiveMessageActivity screen = interactionsScreen();
        MyReceiveCommentFragment comments = new MyReceiveCommentFragment(0);
        screen.fragmentManager.beginTransaction().replace(R.id.content, comments).commitNow();
        AppStart.waitFor(() -> !comments.items.isEmpty());
        assertEquals("old nice", comments.items.get(0).text);
        View row = firstRow(comments.getView().findViewById(R.id.recyclerview));
        assertEquals(comments.items.get(0).nickName, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.performClick();
        AppStart.settle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyVideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("status", 0));
        assertEquals(comments.items.get(0).commentId, opened.getIntExtra("commentId", -1));
        ArrayList<WorkInfo> videos = opened.getParcelableArrayListExtra("videoLists");
        assertEquals(rid, videos.get(0).getRid());
        AppStart.settle();
    }

    /** MyReceiveCommentFragment: the first two of three comments, deleted from their swipe menus one right after the other, are the two that go. */
    @Test
    public void deletingTwoCommentsInARowLeavesTheThird() throws Exception {
        int rid = workWithFan("13816000016", "13816000017", "v2/users/video/comment/operate", "operateCode=1&text=third");
        ApiServer api = AppStart.server();
        String fan = "sessionid=" + api.store.openSession(api.store.findPhone(86, "13816000016", false));
        for (String text : new String[]{"second", "first"}) {
            AppStart.post(api, "v2/users/video/comment/operate", fan + "&operateCode=1&text=" + text + "&videoId=" + rid);
        }
        InteractiveMessageActivity screen = interactionsScreen();
        MyReceiveCommentFragment comments = new MyReceiveCommentFragment(0);
        screen.fragmentManager.beginTransaction().replace(R.id.content, comments).commitNow();
        AppStart.waitFor(() -> comments.items.size() == 3);
        assertEquals("first", comments.items.get(0).text);
        RecyclerView list = comments.getView().findViewById(R.id.recyclerview);
        firstRow(list);
        for (int position = 0; position < 2; position++) {
            ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
            assertTrue(((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick()); // the row's 删除
        }
        AppStart.waitFor(() -> comments.items.size() == 1);
        AppStart.settle();
        assertEquals(1, comments.items.size());
        assertEquals("third", comments.items.get(0).text);
    }

    /** MyReceiveLikeFragment(1) (its form for a live anchor) lists a fan's like; tapping it only says videos can't be watched while live. */
    @Test
    public void receivedLikeWhileLiveOnlySaysSo() throws Exception {
        int rid = workWithFan("13816000013", "13816000014", "v2/users/video/praise/operate", "operateCode=1&typeCode=1");
        InteractiveMessageActivity screen = interactionsScreen();
        MyReceiveLikeFragment likes = new MyReceiveLikeFragment(1);
        screen.fragmentManager.beginTransaction().replace(R.id.content, likes).commitNow();
        AppStart.waitFor(() -> !likes.items.isEmpty());
        assertEquals(rid, likes.items.get(0).videoId);
        View row = firstRow(likes.getView().findViewById(R.id.recyclerview));
        assertEquals(likes.items.get(0).nickName, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.performClick();
        AppStart.settle();
        assertEquals("开播中不可观看视频", AppStart.toastText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppStart.settle();
    }

    /**
     * VideoHomeFragment, on the home screen (its feed pages read a HomeActivity host), shows a feed page per server topic before the
     * featured and follow pages, and opens on the featured one, whose feed (the older ShortVideoFragment) lists a just-published video;
     * its praise button praises the video on the server, and its follow button follows the video's author.
     */
    @Test
    public void videoHomeShowsTheTopicsAndOpensOnTheFeatured() throws Exception {
        AppStart.signIn("13825000003"); // the clip's author
        new AppStart().launch(HomeActivity.class.getName());
        VideoWorkPlayTest.publishVideo("an older feed clip");
        AppStart.signIn("13816000015");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        VideoHomeFragment videos = new VideoHomeFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        try {
            AppStart.waitFor(() -> videos.topicFragments.size() >= 4); // the server's topics (日常, 才艺, ...), then 精选 and 关注
            String shown = AppStart.viewTree(videos.getView());
            for (String tab : new String[]{"日常", "才艺", "精选", "关注"}) assertTrue(shown, shown.contains(tab));
            int pages = videos.topicFragments.size();
            assertEquals(pages, videos.viewPager.getAdapter().getCount());
            assertTrue(shown, shown.indexOf("日常") < shown.indexOf("精选") && shown.indexOf("精选") < shown.indexOf("关注"));
            assertEquals(pages - 2, videos.viewPager.getCurrentItem());
            AppStart.waitFor(() -> videos.getView().findViewById(2131300495).getVisibility() == View.VISIBLE); // this user may publish
            ShortVideoFragment featured = videos.topicFragments.get(pages - 2);
            AppStart.waitFor(() -> featured.getView() != null && AppStart.viewTree(featured.getView()).contains("an older feed clip"));

            ViewGroup pager = featured.getView().findViewById(R.id.vp_page);
            Tiktok2Adapter.ViewHolder first = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                Tiktok2Adapter.ViewHolder page = (Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag();
                if (page.position == 0) first = page;
            }
            first.praiseButton.performClick();
            AppStart.waitFor(() -> newestInFeed("13816000015").optInt("praiseCount") == 1);
            assertEquals(1, newestInFeed("13816000015").getInt("hasPraised"));

            Store store = AppStart.server().store;
            Store.User author = store.findPhone(86, "13825000003", false), viewer = store.findPhone(86, "13816000015", false);
            AppStart.settle(); // the page's taps within 400 ms of another are dropped
            first.followButton.performClick();
            AppStart.waitFor(() -> viewer.follows.contains(author.uid));
        } finally {
            home.getSupportFragmentManager().beginTransaction().remove(videos).commitNow();
            AppStart.settle();
        }
    }

    /** VideoHomeFragment's first upload tap shows the upload tip; its go-on button asks the server and, allowed, opens the video picker. */
    @Test
    public void videoHomeUploadTipGoesOnToThePicker() throws Exception {
        AppStart.signIn("13827000004");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        VideoHomeFragment videos = new VideoHomeFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        try {
            AppStart.waitFor(() -> videos.getView().findViewById(2131300495).getVisibility() == View.VISIBLE);
            videos.getView().findViewById(2131300495).performClick();
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing() && tip.findViewById(R.id.tip_detail) != null && tip.findViewById(R.id.cancel_btn) != null);
            tip.findViewById(R.id.ok_btn).performClick();
            boolean[] picker = {false};
            AppStart.waitFor(() -> { // the picker library's screen
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return picker[0] |= next != null && next.getComponent().getClassName().startsWith("com.luck.picture.lib.");
            });
            assertTrue(!tip.isShowing());
        } finally {
            home.getSupportFragmentManager().beginTransaction().remove(videos).commitNow();
            AppStart.settle();
        }
    }

    private static InteractiveMessageActivity interactionsScreen() {
        return Robolectric.buildActivity(InteractiveMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InteractiveMessageActivity.class)).setup().get();
    }

    /** Signs in the fan and then me, publishes a work of mine and has the fan act on it; gives the work's id. */
    private static int workWithFan(String fanPhone, String myPhone, String path, String form) throws Exception {
        AppStart.signIn(fanPhone);
        AppStart.signIn(myPhone);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/old.jpg");
        work.put("text", "an old photo");
        work.put("resourceType", 2);
        int[] rid = {0};
        HttpClient2.post("v2/users/video/operate", work).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                rid[0] = response.getInt("rid");
            }
        });
        AppStart.waitFor(() -> rid[0] != 0);
        ApiServer api = AppStart.server();
        Store.User fan = api.store.findPhone(86, fanPhone, false);
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("sessionid=" + api.store.openSession(fan) + "&" + form + "&videoId=" + rid[0])
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        return rid[0];
    }

    /** The newest video of the signed-in phone's featured feed, as the server gives it. */
    private static JSONObject newestInFeed(String phone) {
        try {
            ApiServer api = AppStart.server();
            String form = "sessionid=" + api.store.openSession(api.store.findPhone(86, phone, false)) + "&type=1&count=1&refresh=true";
            return new JSONObject(AppStart.post(api, "v2/users/video/scroll/videos", form)).getJSONObject("data").getJSONArray("videos").getJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static View firstRow(RecyclerView list) throws Exception {
        AppStart.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
