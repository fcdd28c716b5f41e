package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alsania.shortvideo.video.Tiktok2Adapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import app.util2.AppPrefs;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import start.AppStart;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a video in the works grid opens its detail page, which plays the work's video address in
 * the page's player; a swipe to the next work moves the player to that page and plays it. A photo
 * work gets no player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWorkPlayTest {

    @Test
    public void tappedVideoWorkPlaysOnItsDetailPage() throws Exception {
        AppStart.signIn("13800000804");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        publishVideo("my clip");
        WorksDetailActivity detail = openFirstWork(home, 2);
        VideoView[] player = new VideoView[1];
        AppStart.waitFor(() -> (player[0] = find(detail.getWindow().getDecorView())) != null);
        AppStart.waitFor(() -> player[0].getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertTrue(player[0].isPlaying());
        AppStart.settle();
    }

    @Test
    public void swipingToTheNextWorkMovesThePlayerThere() throws Exception {
        AppStart.signIn("13800000807");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        publishVideo("older clip");
        publishVideo("newer clip");
        WorksDetailActivity detail = openFirstWork(home, 3);
        VideoView[] player = new VideoView[1];
        AppStart.waitFor(() -> (player[0] = find(detail.getWindow().getDecorView())) != null
                && player[0].getCurrentPlayState() == VideoView.STATE_PLAYING);
        ViewPager pager = detail.findViewById(com.valsatia.ui.R.id.vpVideos);
        pager.setCurrentItem(1);
        AppStart.waitFor(() -> pageOf(pager, player[0]) == 1 && player[0].getCurrentPlayState() == VideoView.STATE_PLAYING);
        AppStart.settle();
    }

    @Test
    public void photoWorkShowsNoPlayer() throws Exception {
        AppStart.signIn("13800000808");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/p.jpg");
        work.put("text", "a photo");
        work.put("resourceType", 2);
        call(HttpClient2.post("v2/users/video/operate", work));
        WorksDetailActivity detail = openFirstWork(home, 2);
        AppStart.settle(); // the page plays its first work 200 ms after the start
        assertNull(find(detail.getWindow().getDecorView()));
    }

    /** A video uploaded through the VOD service with the app's upload token, then published; the phone's player can read it. */
    public static void publishVideo(String text) throws Exception {
        JSONObject token = new JSONObject(call(HttpClient2.get("v2/users/video/aliyun/token", new HashMap<>())).getData());
        ApiServer api = AppStart.server();
        String videoId = new JSONObject(AppStart.post(api, "vod/video?accessKeyId=" + token.getString("accessKeyId")
                + "&securityToken=" + token.getString("securityToken"), "AAAA")).getString("videoId");
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("aliyunVideoId", videoId);
        work.put("text", text);
        work.put("resourceType", 1);
        call(HttpClient2.post("v2/users/video/operate", work));
        // ten seconds of video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(api.url() + "/vod/files/" + videoId), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** My works grid (its add tile and the works), and the detail page that a tap on the first work opens. */
    private static WorksDetailActivity openFirstWork(Activity home, int tiles) throws Exception {
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class,
                new Intent(home, WorksActivity.class).putExtra("uid", AppPrefs.loadLoginInfo(home).getUserId())).setup().get();
        RecyclerView grid = works.findViewById(com.valsatia.ui.R.id.recycler_view);
        AppStart.waitFor(() -> grid.getAdapter().getItemCount() == tiles);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        return Robolectric.buildActivity(WorksDetailActivity.class, shadowOf(works).getNextStartedActivity()).setup().get();
    }

    /** The position of the pager page that holds the player, or -1. */
    private static int pageOf(ViewPager pager, VideoView player) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (find(pager.getChildAt(i)) == player) return ((Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag()).position;
        }
        return -1;
    }

    private static VideoView find(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Sends a request through the app's own client, signed in as the app is, and waits for its answer. */
    public static BaseResponse call(HttpClient2 request) throws Exception {
        BaseResponse[] answer = new BaseResponse[1];
        request.subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                answer[0] = response;
            }
        });
        AppStart.waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
