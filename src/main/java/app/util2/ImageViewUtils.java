package app.util2;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewUtils {
    public static boolean isValidBitmap(Bitmap bitmap) {
        // A recycled bitmap cannot be drawn.
        return bitmap != null && !bitmap.isRecycled();
    }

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
            // A null or recycled bitmap clears the image.
            imageView.setImageDrawable(null);
        }
    }

}
