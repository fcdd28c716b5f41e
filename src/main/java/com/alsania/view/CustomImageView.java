/*
 * An image view that draws nothing for a bitmap that fails ImageViewUtils.isBitmapValid, and logs
 * any exception raised while drawing instead of throwing it.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util2.ImageViewUtils;
import app.util2.Logger;

public class CustomImageView extends androidx.appcompat.widget.AppCompatImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            // Only a BitmapDrawable is checked, so every other drawable type reaches super.onDraw.
            if ((drawable instanceof BitmapDrawable) && !ImageViewUtils.isBitmapValid(((BitmapDrawable) drawable).getBitmap()))
                return;
            super.onDraw(canvas);
        } catch (Exception e) {
            // The failure goes to the log file and to the console, and that frame simply stays
            // undrawn.
            Logger.logToFile("CustomImageView exception: " + e.getMessage());
            System.out.println("CustomImageView -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
