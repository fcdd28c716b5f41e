package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder's preview (only the recorder, which nothing opens, opens it), opened with the
 * recorded clip's path as the recorder hands it on: its upload button goes on to the upload page
 * with the clip, its saved cover picture and the small thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewUploadTest {

    @Test
    public void theUploadButtonHandsTheClipAndItsCoverToTheUploadPage() throws Exception {
        AppStart.signIn("13788000021");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        // The clip's first frame, as the platform's metadata reader would find it in the file.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), 18, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), 19, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), 9, "2000");
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1_000_000L,
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        MediaActivityDemo screen = Robolectric.buildActivity(MediaActivityDemo.class,
                new Intent(home, MediaActivityDemo.class).putExtra("path", clip.getAbsolutePath())
                        .putExtra("duration", 2).putExtra("aid", 0).putExtra("max_video", 15)).setup().get();
        screen.findViewById(R.id.media_upload_button).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PutvideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), next.getStringExtra("path"));
        assertEquals(mediaFolder(), new File(next.getStringExtra("bigmap")).getParent());
        assertNotNull(next.getParcelableExtra("smallmap"));
        AppStart.settle();
    }

    private static String mediaFolder() {
        return new File(com.alsania.utils.Utils.getStorageRoot() + "/media").getPath();
    }
}
