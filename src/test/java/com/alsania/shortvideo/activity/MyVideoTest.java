/*
 * These tests reach the my-videos screen the way a user does, from the home screen's video tab,
 * after publishing works through HttpClient2 as the signed-in user. The helpers build on each
 * other. open() waits for the feed fragment, follows its my-videos button, and returns once the
 * screen lists the expected number of works. firstTile() lays out the grid so its first tile
 * exists. playFirst() taps that tile and waits until the play screen's VideoView is playing. Each
 * test ends with AppStart.settle().
 */
package com.alsania.shortvideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.shortvideo.fragment.ShortVideoFragment;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient2;
import start.AppStart;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My videos (the video tab's button) lists my works: a tap plays one; in edit mode a chosen one is
 * deleted on the server and leaves the list; the playing work's share button offers it to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {

    @Test
    public void chosenWorkIsDeleted() throws Exception {
        AppStart.signIn("13800000809");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // The two works are published in order, so "delete me" is the later one; the index 0 read
        // below relies on the list putting it first.
        for (String text : new String[]{"keep me", "delete me"}) {
            Map<String, Object> work = new HashMap<>();
            work.put("operateCode", 1);
            work.put("thumbUrl", "https://img.example/w.jpg");
            work.put("text", text);
            work.put("resourceType", 2);
            VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/operate", work));
        }
        MyVideoActivity mine = open(home, 2);
        int deleted = mine.videos.get(0).id; // the newest, "delete me"

        // In edit mode the tile tap chooses the work rather than playing it, and the delete view
        // then asks for confirmation in a dialog.
        mine.editButton.performClick();
        firstTile(mine).performClick();
        mine.deleteView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String shown = AppStart.viewTree(confirm.getWindow().getDecorView()); // its buttons say what they do
        assertTrue(shown, shown.contains("\"删除\"") && shown.contains("\"取消\""));
        confirm.findViewById(R.id.tv_delete_popup).performClick();
        // The local list shrinking to one is waited for first; the server's own video list is then
        // asked, to show the delete reached it too.
        AppStart.waitFor(() -> mine.videos.size() == 1);
        assertEquals(1, VideoWorkPlayTest.call(HttpClient2.get("v2/users/video/anchor/videos", new HashMap<>()))
                .parseList(com.alsania.shortvideo.bean.MyVideoBean.class, "videos").size());
        // The remaining work's id differs from the chosen one, so the right work went, not just
        // any one.
        assertNotEquals(deleted, mine.videos.get(0).id);
        AppStart.settle();
    }

    @Test
    public void tappedWorkPlays() throws Exception {
        AppStart.signIn("13800000813");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        VideoWorkPlayTest.publishVideo("play me");
        MyVideoActivity mine = open(home, 1);
        MyVideoPlayActivity play = playFirst(mine);
        // its share button opens the two-target panel, whose target hands it to WeChat's SDK (not installed here)
        play.findViewById(R.id.constraint_info_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_WeChat_Circle).performClick();
        assertTrue(AppStart.toastShown(play.getString(R.string.no_have_wechat_tip)));
        AppStart.settle();
    }

    @Test
    public void emptyShareTemplatesShareNothing() throws Exception {
        AppStart.signIn("13800000817");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        VideoWorkPlayTest.publishVideo("share me");
        MyVideoActivity mine = open(home, 1);
        MyVideoPlayActivity play = playFirst(mine);
        // what the share settings store when the server lists no short-video template
        app.util2.AppPrefs.saveMyShortVideo(new org.json.JSONArray());
        play.findViewById(R.id.constraint_info_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_WeChat_Circle).performClick();
        // With no template, nothing is handed to WeChat, so the not-installed tip seen in the test
        // above never appears.
        assertFalse(AppStart.toastShown(play.getString(R.string.no_have_wechat_tip)));
        AppStart.settle();
    }

    /** Taps the first work and waits until its play screen plays it. */
    private static MyVideoPlayActivity playFirst(MyVideoActivity mine) throws Exception {
        firstTile(mine).performClick();
        Intent[] next = new Intent[1];
        // Once next[0] holds an intent, the short-circuit stops further polls from taking another
        // start off the queue.
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        MyVideoPlayActivity play = Robolectric.buildActivity(MyVideoPlayActivity.class, next[0]).setup().get();
        VideoView player = play.findViewById(R.id.video_my_view_pager);
        AppStart.waitFor(() -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        AppStart.settle();
        return play;
    }

    /** My videos as the video tab's button opens it, once it lists count works. */
    private static MyVideoActivity open(HomeActivity home, int count) throws Exception {
        home.findViewById(R.id.tab_video).performClick();
        ShortVideoFragment[] feed = new ShortVideoFragment[1];
        // The fragment tagged "video" must exist and have a view before its my-videos button can
        // be found.
        AppStart.waitFor(() -> (feed[0] = (ShortVideoFragment) home.getSupportFragmentManager().findFragmentByTag("video")) != null
                && feed[0].getView() != null);
        feed[0].getView().findViewById(R.id.shortvide_myvideo_button).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        MyVideoActivity mine = Robolectric.buildActivity(MyVideoActivity.class, opened).setup().get();
        // The screen loads its list asynchronously, so a freshly set-up activity may still show
        // fewer works than count.
        AppStart.waitFor(() -> mine.videos.size() == count);
        return mine;
    }

    private static View firstTile(MyVideoActivity mine) {
        RecyclerView grid = mine.findViewById(R.id.video_rv);
        // The grid has no children until it is measured and laid out; an exact 1080×1920 pass
        // makes it bind its first tiles, or getChildAt(0) would be null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(0).findViewById(R.id.video_lay);
    }
}
