// Stand-in for the photo picker library's bitmap helper (EasyPhotos, which no registry serves).
package y5;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
