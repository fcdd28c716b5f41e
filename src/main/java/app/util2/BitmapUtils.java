/*
 * Shrinks a bitmap's pixel size so that its full-quality JPEG comes to about 10 KB, using a
 * matrix-scaling helper that is also public.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap工具类
 */
public class BitmapUtils {
    /**
     * Size is counted in whole KB by integer division. Scaling each side by 1/sqrt(size/10) cuts
     * the area, and roughly the JPEG size, by size/10. Example: a 1000x800 bitmap of 250 KB gives
     * 25, whose square root is 5, so the result is 200x160. Bitmaps of 10 KB or less are returned
     * unchanged.
     */
    public static Bitmap compressToLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double dataSize = baos.toByteArray().length / 1024;
        if (dataSize > 10) {
            dataSize = dataSize / 10;
            bitmap = scaleBitmap(bitmap, (bitmap.getWidth() / Math.sqrt(dataSize)), (bitmap.getHeight() / Math.sqrt(dataSize)));
        }
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        dataSize = baos.toByteArray().length / 1024;

        return bitmap;
    }

    /**
     * Returns null for a null bitmap. Otherwise it scales by newWidth/width and newHeight/height
     * with filtering, so the aspect ratio is kept only when the two factors match.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

}
