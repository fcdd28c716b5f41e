package app.common;

import android.content.Context;
import android.widget.ImageView;

import app.util2.ImageLayoutListener;

/**
 * ImageLayoutListener under the name its callers use: sizes the view to the loaded image by mode.
 */
public class ImageLoadListener extends ImageLayoutListener {
    public ImageLoadListener(ImageView imageView, int mode, Context context) {
        super(imageView, mode, context);
    }
}
