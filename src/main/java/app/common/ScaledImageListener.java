/*
 * Volley listener that passes each loaded bitmap through one of the Utils bitmap helpers, chosen
 * by which fields are set, and shows the result in the given view; a load error leaves the view
 * unchanged.
 */
package app.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.utils.Utils;

public class ScaledImageListener implements ImageLoader.ImageListener {
    private int targetWidth;
    private int targetHeight;
    private boolean keepAspect;
    private ImageView imageView;
    private int scaleDivisor;

    public ScaledImageListener(ImageView imageView) {
        this.imageView = imageView;
    }

    public ScaledImageListener(ImageView imageView, int targetWidth, int targetHeight) {
        this.imageView = imageView;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        // This constructor always keeps the aspect ratio; the one-argument constructor leaves both
        // targets at 0, so it reaches the last branch of onResponse.
        this.keepAspect = true;
    }

    public ScaledImageListener(ImageView imageView, int targetWidth, int targetHeight, boolean keepAspect) {
        this.imageView = imageView;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.keepAspect = keepAspect;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean immediate) {
        Bitmap bitmap = null;
        // Checked in order: a positive scaleDivisor wins, else a positive targetHeight, else the
        // 0.0f call. The value passed here is the bitmap width divided by scaleDivisor in integer
        // division, e.g. 200 / 4 = 50.
        if (this.scaleDivisor > 0) {
            bitmap = Utils.toRoundedBitmap(container.getBitmap(), container.getBitmap().getWidth() / this.scaleDivisor);
        } else if (this.targetHeight > 0) {
            bitmap = Utils.toRoundedBitmapScaled(container.getBitmap(), this.targetWidth, this.targetHeight, this.keepAspect);
        } else {
            bitmap = Utils.toRoundedBitmap(container.getBitmap(), 0.0f);
        }
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
