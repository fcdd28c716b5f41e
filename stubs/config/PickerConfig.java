// Stand-in for the photo picker library's settings (EasyPhotos, which no registry serves): what
// its album and photo grids show (camera row, GIFs, videos, ad rows), how many items may be
// picked, and the image engine they load pictures with.
package config;

import android.view.View;

import java.lang.ref.WeakReference;

import l5.ImageEngine;

public class PickerConfig {
    public static ImageEngine imageLoader;
    /** How many items may be picked. */
    public static int maxCount = 1;
    public static boolean showCamera;
    public static boolean cameraHidden;
    public static boolean showGif;
    public static boolean showVideo;
    /** The caller's ad views for the album list and the photo grid, null for none. */
    public static WeakReference<View> albumAdView;
    public static WeakReference<View> photosAdView;
    public static boolean albumAdVisible;
    public static boolean photosAdVisible;

    public static boolean hasAlbumAd() {
        return albumAdView != null;
    }

    public static boolean hasPhotosAd() {
        return photosAdView != null;
    }

    public static boolean isCameraHidden() {
        return cameraHidden;
    }
}
