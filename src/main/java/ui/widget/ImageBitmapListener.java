/*
 * Image load callback that shows a loaded bitmap in its ImageView and stores it in EmojiCache
 * under its URL.
 */
package ui.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.config.ImageLoader2;

import app.util2.ImageViewUtils;

import emoji.EmojiCache;

public class ImageBitmapListener implements ImageLoader2.ImageLoadCallback {
    public ImageView imageView;

    public ImageBitmapListener(ImageView iv) {
        imageView = iv;
    }

    @Override
    public void onGetBitmap(String url, Bitmap bitmap) {
        // A bitmap that fails the validity check is ignored: nothing is shown and nothing is
        // cached.
        if (ImageViewUtils.isValidBitmap(bitmap)) {
            ImageViewUtils.setBitmapSafe(imageView, bitmap);
            EmojiCache.saveBitmap(url, bitmap);
        }
    }
}
