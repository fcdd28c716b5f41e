package com.alsania.shortvideo.fragment;

import com.alsania.shortvideo.activity.VideoWorkPlayTest;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/**
 * The buttons of a page of the home screen's video feed: follow follows the video's author on the
 * server; share opens the two-target share panel, whose target hands the video to WeChat's SDK
 * (not installed here, which the app says).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPageButtonsTest {

    @Test
    public void followAndShareActOnTheShownVideo() throws Exception {
        AppStart.signIn("13825000001"); // the clip's author
        new AppStart().launch(HomeActivity.class.getName());
        VideoWorkPlayTest.publishVideo("a clip to follow");
        AppStart.signIn("13825000002");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        home.findViewById(R.id.tab_video).performClick();
        ShortVideoFragment[] feed = new ShortVideoFragment[1];
        AppStart.waitFor(() -> (feed[0] = (ShortVideoFragment) home.getSupportFragmentManager().findFragmentByTag("video")) != null
                && feed[0].fragments.size() >= 2);
        RecommendFragment featured = feed[0].fragments.get(feed[0].fragments.size() - 2);
        AppStart.waitFor(() -> featured.currentHolder != null && "a clip to follow".equals(featured.currentWork.getText()));

        Store store = AppStart.server().store;
        Store.User author = store.findPhone(86, "13825000001", false), viewer = store.findPhone(86, "13825000002", false);
        AppStart.settle(); // the page's taps within 400 ms of another are dropped
        featured.currentHolder.followButton.performClick();
        AppStart.waitFor(() -> viewer.follows.contains(author.uid));

        AppStart.settle();
        featured.currentHolder.actionPanel.performClick();
        AppStart.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_WeChat_Circle).performClick();
        assertTrue(AppStart.toastShown(home.getString(R.string.no_have_wechat_tip)));
        AppStart.settle();
    }
}
