/*
 * Frees the bitmap of a bitmap-backed ImageView, once only, and clears the view; other drawables
 * are left untouched.
 */
package app.util2

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

fun ImageView.recycleImage() {
    if (drawable is BitmapDrawable) {
        val drawable = drawable as BitmapDrawable
        if (drawable.bitmap != null && !drawable.bitmap.isRecycled) {
            drawable.bitmap.recycle()
        }
        setImageDrawable(null)
    }
}
