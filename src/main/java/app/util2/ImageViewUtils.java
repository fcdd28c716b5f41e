/*
 * Sets or clears an ImageView's bitmap, treating a null or recycled bitmap as nothing to show; the
 * remaining setters and the second validity check are aliases of these.
 */
package app.util2;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewUtils {
    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * A null view is ignored, and an invalid bitmap clears the view instead of leaving an old
     * image. Exceptions from setImageBitmap are logged, not thrown.
     */
    public static void setBitmapSafe(ImageView imageView, Bitmap bitmap) {
        if (imageView == null) {
            return;
        }
        if (isValidBitmap(bitmap)) {
            try {
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return isValidBitmap(bitmap);
    }

    public static void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        setBitmapSafe(imageView, bitmap);
    }

    public static void setBitmap(ImageView imageView, Bitmap bitmap) {
        setBitmapSafe(imageView, bitmap);
    }

    public static void showBitmap(ImageView imageView, Bitmap bitmap) {
        setBitmapSafe(imageView, bitmap);
    }

    /** Lets go of the view's image, so its bitmap can be freed. */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
