/*
 * storeMedia puts a media record straight into the server's media list, with cover and video URLs
 * under the test server's /media path. open starts PlayerActivity for a media id and owner without
 * a video URL extra, and waits until mediaInfo loads. Each test signs the owner in first so
 * findPhone can locate that user, stores the media, then signs the viewer in before opening the
 * player. The second test opens the player three times, tearing down each one before the next, and
 * checks the server's mediaPraisers map alongside the screen.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Store;
import apiserver.VideoEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The old media player (nothing in the app opens it) on a media the server keeps, opened with the
 * extras it reads and no video URL of its own: it shows the media's title and plays the media's
 * video; a viewer's praise counts once; only the owner deletes the media.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerPraiseDeleteTest {

    private static JSONObject storeMedia(int mid, Store.User owner, String note) throws Exception {
        String base = AppStart.server().url() + "/media/" + mid;
        // The record's fields are the ones the player reads back: the note becomes the shown
        // title, and videourl becomes the played URI.
        JSONObject m = new JSONObject().put("mid", mid).put("uid", owner.uid).put("aid", 0).put("type", 2)
                .put("tags", "").put("note", note).put("duration", 9).put("size", 3072)
                .put("imageurl", base + ".jpg").put("videourl", base + ".mp4");
        VideoEndpoints.of(AppStart.server()).media.add(m);
        // The same object that was added is returned; org.json's JSONObject does not override
        // equals, so the later media.contains(media) matches only this very object.
        return m;
    }

    private static ActivityController<PlayerActivity> open(int mid, Store.User owner) throws Exception {
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // Returning the controller lets a caller pause, stop and destroy one player before opening
        // the next.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, new Intent(home, PlayerActivity.class)
                .putExtra("currentType", 1).putExtra("videoId", mid).putExtra("userId", owner.uid)).setup();
        waitFor(() -> player.get().mediaInfo != null);
        return player;
    }

    @Test
    public void theMediaShowsItsTitleAndPlaysItsVideo() throws Exception {
        AppStart.signIn("13805000002");
        Store.User owner = AppStart.server().store.findPhone(86, "13805000002", false);
        JSONObject media = storeMedia(8805001, owner, "海边的晚霞");
        AppStart.signIn("13805000001");
        PlayerActivity screen = open(8805001, owner).get();

        assertEquals("海边的晚霞", ((TextView) screen.findViewById(R.id.zhubo_nickname)).getText().toString());
        // With no vurl extra, this URI can only have come from the stored media's videourl.
        assertEquals(media.getString("videourl"), shadowOf(screen.videoView).getVideoURIString());
        assertEquals(owner.nickname, screen.mediaInfo.getNickname());
        AppStart.settle();
    }

    @Test
    public void aPraiseCountsOnceAndOnlyTheOwnerDeletes() throws Exception {
        AppStart.signIn("13805000012");
        Store.User owner = AppStart.server().store.findPhone(86, "13805000012", false);
        JSONObject media = storeMedia(8805002, owner, "练歌");
        AppStart.signIn("13805000011");
        Store.User viewer = AppStart.server().store.findPhone(86, "13805000011", false);
        VideoEndpoints videos = VideoEndpoints.of(AppStart.server());

        ActivityController<PlayerActivity> first = open(8805002, owner);
        PlayerActivity screen = first.get();
        TextView praises = screen.findViewById(R.id.praise_count);
        // The count stays hidden until the media has a praise.
        assertEquals(View.GONE, praises.getVisibility());
        screen.findViewById(R.id.praise_layout).performClick();
        waitFor(() -> "1".equals(praises.getText().toString()));
        assertEquals("点赞成功", AppStart.toastText());
        // The server holds exactly one praiser for the media, the viewer's uid.
        assertEquals(java.util.Collections.singleton(viewer.uid), videos.mediaPraisers.get(8805002));
        // The praise control is disabled after one praise, so a second tap cannot send another.
        assertFalse(screen.findViewById(R.id.praise_layout).isEnabled());
        // the media is not the viewer's: its delete is refused and the media stays
        screen.deleteMedia();
        waitFor(() -> "只能删除自己的作品".equals(AppStart.toastText()));
        assertFalse(screen.isFinishing());
        // The first player is destroyed before the second opens, so only one PlayerActivity is
        // live at a time.
        first.pause().stop().destroy();

        // opened again, the viewer's praise is known: the praise stays off and counts once
        ActivityController<PlayerActivity> second = open(8805002, owner);
        PlayerActivity again = second.get();
        // The praise state here comes from the server on reopening, not from the destroyed player.
        assertFalse(again.findViewById(R.id.praise_layout).isEnabled());
        assertEquals("1", ((TextView) again.findViewById(R.id.praise_count)).getText().toString());
        second.pause().stop().destroy();

        AppStart.signIn("13805000012");
        PlayerActivity own = open(8805002, owner).get();
        // Signed in as the owner, the delete entry is visible.
        assertEquals(View.VISIBLE, own.findViewById(R.id.delete_layout).getVisibility());
        own.findViewById(R.id.delete_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        // Confirming the dialog sends the delete; the player finishes once the server agrees.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(own::isFinishing);
        assertEquals("删除成功", AppStart.toastText());
        assertFalse(videos.media.contains(media));
        // Deleting the media also removes its entry from the praisers map.
        assertNull(videos.mediaPraisers.get(8805002));
        AppStart.settle();
    }
}
