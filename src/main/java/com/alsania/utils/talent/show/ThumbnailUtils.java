package com.alsania.utils.talent.show;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A recorded clip's first frame, cut to the size asked for.
 */
public class ThumbnailUtils {

    /** Null when the clip has no frame to read; a missing file throws. */
    public static Bitmap createThumbnail(String videoPath, int width, int height) throws FileNotFoundException {
        if (videoPath == null || !new File(videoPath).exists()) {
            throw new FileNotFoundException(videoPath);
        }
        Bitmap frame = android.media.ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        return android.media.ThumbnailUtils.extractThumbnail(frame, width, height,
                android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
