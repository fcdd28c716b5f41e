/*
 * Tests the home screen's video tab. Each test clicks the tab, reaches ShortVideoFragment by its
 * "video" tag, and waits until its fragments list holds at least two pages. Pages are taken from
 * the end of that list: the second-to-last is the featured page and the last is the follow page.
 * VideoWorkPlayTest.publishVideo posts the clip through the server before the tab is opened.
 */
package com.alsania.shortvideo.fragment;

import com.alsania.shortvideo.activity.VideoWorkPlayTest;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's video tab opens on its featured page, which plays the server's newest video; its
 * follow page, with no video of a followed user, says so; its upload button first shows the upload tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {

    @Test
    public void videoTabPlaysTheNewestVideo() throws Exception {
        AppStart.signIn("13800000805");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // The clip is posted before the tab opens, so the feed's first load can include it.
        VideoWorkPlayTest.publishVideo("newest clip");

        home.findViewById(R.id.tab_video).performClick();
        ShortVideoFragment[] feed = new ShortVideoFragment[1];
        // The assignment inside the condition keeps the fragment once found. At least two pages
        // are needed because both page indexes count back from the end.
        AppStart.waitFor(() -> (feed[0] = (ShortVideoFragment) home.getSupportFragmentManager().findFragmentByTag("video")) != null
                && feed[0].fragments.size() >= 2);
        RecommendFragment featured = feed[0].fragments.get(feed[0].fragments.size() - 2);
        // videoView stays null until the page sets up its player, so the null check comes before
        // the state check.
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
        // Selecting the last page makes the follow page load.
        feed[0].viewPager.setCurrentItem(feed[0].fragments.size() - 1);
        RecommendFragment follow = feed[0].fragments.get(feed[0].fragments.size() - 1);
        // Waits until the empty view's text is filled, which happens only after the follow page's
        // load.
        AppStart.waitFor(() -> follow.getView() != null && ((android.widget.TextView) follow.getView().findViewById(R.id.txt_empty)).length() > 0);
        assertEquals(home.getString(R.string.no_concern_data),
                ((android.widget.TextView) follow.getView().findViewById(R.id.txt_empty)).getText().toString());
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(follow.getView().findViewById(R.id.view_empty).isShown());
        AppStart.settle();
    }

    /** The first tap on upload shows the upload tip; its go-on button asks the server and, allowed, opens the video picker. */
    @Test
    public void uploadTipGoesOnToThePicker() throws Exception {
        AppStart.signIn("13827000001");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        home.findViewById(R.id.tab_video).performClick();
        ShortVideoFragment[] feed = new ShortVideoFragment[1];
        AppStart.waitFor(() -> (feed[0] = (ShortVideoFragment) home.getSupportFragmentManager().findFragmentByTag("video")) != null
                && feed[0].uploadButton.isShown());
        // On this first tap the tip dialog is shown, not the picker.
        feed[0].uploadButton.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip has its detail text and a cancel button as well as the go-on button.
        assertTrue(tip.findViewById(R.id.tip_detail) != null && tip.findViewById(R.id.cancel_btn) != null);

        tip.findViewById(R.id.ok_btn).performClick();
        // getNextStartedActivity removes each intent it returns, so a match is kept in the flag
        // with |= while other started activities are skipped. The picker is recognised by its
        // library's package prefix.
        boolean[] picker = {false};
        AppStart.waitFor(() -> { // the picker library's screen
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return picker[0] |= next != null && next.getComponent().getClassName().startsWith("com.luck.picture.lib.");
        });
        // The tip closes once it goes on to the picker.
        assertTrue(!tip.isShowing());
        AppStart.settle();
    }
}
