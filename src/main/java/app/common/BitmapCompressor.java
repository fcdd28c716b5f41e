/*
 * Shrinks a bitmap so its quality-100 JPEG encoding is near 10 KB by dividing both sides by the
 * square root of its size in KB over 10; for example 40 KB gives a factor 4, so each side is
 * halved and the pixel count quartered.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    public static Bitmap compressToLimit(Bitmap bitmap) {
        int size;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The integer division truncates to whole KB first, so 10.9 KB counts as 10 and the bitmap
        // is left unscaled.
        double sizeKb = baos.toByteArray().length / 1024;
        if (sizeKb > 10.0d) {
            double multi = sizeKb / 10.0d;
            bitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(multi), bitmap.getHeight() / Math.sqrt(multi));
        }
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        size = baos.toByteArray().length / 1024;
        return bitmap;
    }

    /**
     * The second and third arguments are target pixel sizes, since each scale factor is target
     * over current size; null input gives null.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double ratioWidth, double ratioHeight) {
        if (origin == null) {
            return null;
        }
        float width = (float) origin.getWidth();
        float height = (float) origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) ratioWidth) / width, ((float) ratioHeight) / height);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }
}
