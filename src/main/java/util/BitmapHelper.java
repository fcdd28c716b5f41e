package util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows bitmaps in views.
 */
public class BitmapHelper {
    /** Shows the bitmap in the view; a null or recycled bitmap is not shown. */
    public static void showBitmap(ImageView imageView, Bitmap bitmap) {
        if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
