package com.alsania.utils.zoom.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable an ImageViewTouchBase shows a bitmap with; getBitmap hands the bitmap back (the
 * photo screen saves it to the gallery from there).
 */
public class FastBitmapDrawable extends BitmapDrawable {

    public FastBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
