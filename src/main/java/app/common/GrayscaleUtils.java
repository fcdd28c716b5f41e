/*
 * Renders a view in grayscale by giving it a hardware layer whose paint carries a zero-saturation
 * color matrix. The wrappers do this only when AppPreferences.getSaturationType() returns a given
 * value.
 */
package app.common;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class GrayscaleUtils {
    public static void setGrayscale(View view, float saturation) {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of zero maps every pixel to its gray level, so everything drawn in the
        // layer loses its color.
        colorMatrix.setSaturation(0.0F);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /*
    All of the following condition need : saturation = 0
     */
    public static void grayIfNotDefault(View view) {
        // Grays the view for every non-zero saturation type, which covers each of the single-value
        // checks below.
        if (AppPreferences.getSaturationType() != 0) {
            setGrayscale(view, 0.0F);
        }
    }

    public static void grayIfState4(View view) {
        if (AppPreferences.getSaturationType() == 4) {
            setGrayscale(view, 0.0F);
        }
    }

    public static void grayIfState1(View view) {
        if (AppPreferences.getSaturationType() == 1) {
            setGrayscale(view, 0.0F);
        }
    }

    public static void grayIfState3(View view) {
        if (AppPreferences.getSaturationType() == 3) {
            setGrayscale(view, 0.0F);
        }
    }

    public static void grayIfState2(View view) {
        if (AppPreferences.getSaturationType() == 2) {
            setGrayscale(view, 0.0F);
        }
    }
}
