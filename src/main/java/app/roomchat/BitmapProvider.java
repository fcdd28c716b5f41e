/*
 * Callback that produces a bitmap from a given style object.
 */
package app.roomchat;

import android.graphics.Bitmap;

import com.jalmeza.domain.JalmeZaBitmapStyle;

public interface BitmapProvider {
    Bitmap createBitmap(JalmeZaBitmapStyle style);
}
