/*
 * Builds NewUploadVideoActivity with one picked video, taps its cover, and builds
 * WorksPreviewActivity from the intent that tap starts. It then waits until the preview's
 * VideoView reaches STATE_PLAYING and checks that the intent carried the picked file's path.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.luck.picture.lib.entity.LocalMedia;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import start.AppStart;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Before publishing, a tap on the picked video's cover previews it: the preview screen plays that video. */
@RunWith(RobolectricTestRunner.class)
public class WorksPreviewTest {

    @Test
    public void coverTapPlaysThePickedVideo() throws Exception {
        AppStart.signIn("13800000810");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        File clip = new File(home.getCacheDir(), "preview.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The file holds JPEG bytes; playback goes through ShadowMediaPlayer, which plays data
            // sources registered with addMediaInfo, so the bytes are never decoded as video.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // MediaInfo gives a 10000 ms duration and no preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        LocalMedia picked = new LocalMedia();
        picked.setPath(clip.getAbsolutePath());
        picked.setRealPath(clip.getAbsolutePath());
        // The video MIME type makes the upload page treat the pick as a video; the photo upload
        // test passes image/jpeg instead.
        picked.setMimeType("video/mp4");
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(picked);
        NewUploadVideoActivity upload = Robolectric.buildActivity(NewUploadVideoActivity.class,
                new Intent(home, NewUploadVideoActivity.class).putParcelableArrayListExtra("photoList", list)).setup().get();

        upload.findViewById(R.id.iv_upload_video_cover).performClick();
        // Takes the intent that the upload activity itself started.
        Intent opened = shadowOf(upload).getNextStartedActivity();
        WorksPreviewActivity preview = Robolectric.buildActivity(WorksPreviewActivity.class, opened).setup().get();
        AppStart.waitFor(() -> preview.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // The path extra is the picked file's absolute path.
        assertEquals(clip.getAbsolutePath(), opened.getStringExtra("path"));
        AppStart.settle();
    }
}
