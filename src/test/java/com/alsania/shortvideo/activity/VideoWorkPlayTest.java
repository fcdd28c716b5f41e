package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a video in the works grid opens its detail page, which plays the work's video address in the page's player. */
@RunWith(RobolectricTestRunner.class)
public class VideoWorkPlayTest {

    @Test
    public void tappedVideoWorkPlaysOnItsDetailPage() throws Exception {
        AppStart.signIn("13800000804");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        // a video uploaded through the VOD service with the app's upload token, then published
        JSONObject token = new JSONObject(call(HttpClient2.get("v2/users/video/aliyun/token", new HashMap<>())).getData());
        ApiServer api = AppStart.server();
        String videoId = new JSONObject(AppStart.post(api, "vod/video?accessKeyId=" + token.getString("accessKeyId")
                + "&securityToken=" + token.getString("securityToken"), "AAAA")).getString("videoId");
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("aliyunVideoId", videoId);
        work.put("text", "my clip");
        work.put("resourceType", 1);
        call(HttpClient2.post("v2/users/video/operate", work));
        // the phone's player can read the published file (ten seconds of video)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(api.url() + "/vod/files/" + videoId), new ShadowMediaPlayer.MediaInfo(10000, 0));

        WorksActivity works = Robolectric.buildActivity(WorksActivity.class,
                new Intent(home, WorksActivity.class).putExtra("uid", uid)).setup().get();
        RecyclerView grid = works.findViewById(com.valsatia.ui.R.id.recycler_view);
        AppStart.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, shadowOf(works).getNextStartedActivity()).setup().get();
        VideoView[] player = new VideoView[1];
        AppStart.waitFor(() -> (player[0] = find(detail.getWindow().getDecorView())) != null);
        AppStart.waitFor(() -> player[0].getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertTrue(player[0].isPlaying());
        AppStart.settle();
    }

    private static VideoView find(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static BaseResponse call(HttpClient2 request) throws Exception {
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
