package com.alsania.shortvideo.fragment;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import start.AppStart;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screen's video tab opens on its featured page, which plays the server's newest video; its
 * follow page, with no video of a followed user, says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {

    @Test
    public void videoTabPlaysTheNewestVideo() throws Exception {
        AppStart.signIn("13800000805");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // a video uploaded through the VOD service with the app's upload token, then published
        JSONObject token = new JSONObject(call(HttpClient2.get("v2/users/video/aliyun/token", new HashMap<>())).getData());
        ApiServer api = AppStart.server();
        String videoId = new JSONObject(AppStart.post(api, "vod/video?accessKeyId=" + token.getString("accessKeyId")
                + "&securityToken=" + token.getString("securityToken"), "AAAA")).getString("videoId");
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("aliyunVideoId", videoId);
        work.put("text", "newest clip");
        work.put("resourceType", 1);
        call(HttpClient2.post("v2/users/video/operate", work));
        // the phone's player can read the published file (ten seconds of video)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(api.url() + "/vod/files/" + videoId), new ShadowMediaPlayer.MediaInfo(10000, 0));

        home.findViewById(R.id.tab_video).performClick();
        ShortVideoFragment[] feed = new ShortVideoFragment[1];
        AppStart.waitFor(() -> (feed[0] = (ShortVideoFragment) home.getSupportFragmentManager().findFragmentByTag("video")) != null
                && feed[0].fragments.size() >= 2);
        RecommendFragment featured = feed[0].fragments.get(feed[0].fragments.size() - 2);
        AppStart.waitFor(() -> featured.videoView != null && featured.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals("newest clip", featured.currentWork.getText());
        assertTrue(AppStart.viewTree(featured.getView()).contains("newest clip"));
        assertTrue(feed[0].uploadButton.isShown()); // the server lets this user publish this week
        AppStart.settle();
    }

    @Test
    public void followPageWithNoFollowedVideosSaysSo() throws Exception {
        AppStart.signIn("13800000806");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        home.findViewById(R.id.tab_video).performClick();
        ShortVideoFragment[] feed = new ShortVideoFragment[1];
        AppStart.waitFor(() -> (feed[0] = (ShortVideoFragment) home.getSupportFragmentManager().findFragmentByTag("video")) != null
                && feed[0].fragments.size() >= 2);
        feed[0].viewPager.setCurrentItem(feed[0].fragments.size() - 1);
        RecommendFragment follow = feed[0].fragments.get(feed[0].fragments.size() - 1);
        AppStart.waitFor(() -> follow.getView() != null && ((android.widget.TextView) follow.getView().findViewById(R.id.txt_empty)).length() > 0);
        assertEquals(home.getString(R.string.no_concern_data),
                ((android.widget.TextView) follow.getView().findViewById(R.id.txt_empty)).getText().toString());
        assertTrue(follow.getView().findViewById(R.id.view_empty).isShown());
        AppStart.settle();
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
