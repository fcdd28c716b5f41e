package app.util2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alsania.utils.Utils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Puts a loaded avatar into its view: as loaded, or scaled to a size with rounded corners (cut
 * crops it to a square first). A failed load leaves the view as it is.
 */
public class AvatarLoadListener implements ImageLoader.ImageListener {
    public final ImageView view;
    public final int size;
    public final float radius;
    public final boolean cut;

    public AvatarLoadListener(ImageView view) {
        this(view, 0, 0, false);
    }

    public AvatarLoadListener(ImageView view, int size, float radius) {
        this(view, size, radius, false);
    }

    public AvatarLoadListener(ImageView view, int size, float radius, boolean cut) {
        this.view = view;
        this.size = size;
        this.radius = radius;
        this.cut = cut;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response.getBitmap();
        if (bitmap == null) {
            return;
        }
        ImageViewUtils.setBitmapSafe(view, size > 0
                ? Utils.toRoundedBitmapScaled(bitmap, size, radius, cut)
                : Utils.toRoundBitmap(bitmap, radius));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
