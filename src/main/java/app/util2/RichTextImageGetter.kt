/*
 * Supplies images for Html parsing. Each source is loaded through Utils.loadBitmap using a cache
 * folder created on first use, then sized to the fixed height with the width scaled to keep the
 * aspect ratio.
 */
package app.util2

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import com.alsania.utils.Utils
import java.io.File

class RichTextImageGetter(private val mContext: Context, private val height: Int) : Html.ImageGetter {

    private var cacheDir: File? = null

    override fun getDrawable(source: String): Drawable? {
        var drawable: BitmapDrawable? = null
        try {
            if (cacheDir == null) {
                cacheDir = File(mContext.cacheDir, "globalMsgPic")
                if (!cacheDir!!.exists()) {
                    cacheDir!!.mkdir()
                }
            }
            val bitmap = Utils.loadBitmap(cacheDir, source)
            drawable = BitmapDrawable(bitmap)
            val bitmapHeight = drawable.intrinsicHeight
            val bitmapWidth = drawable.intrinsicWidth
            // For example, a height of 20 with a 300 by 150 image gives a width of 40, and both
            // values are then converted from dp to pixels.
            val width: Int = this.height * bitmapWidth / bitmapHeight
            drawable.setBounds(
                0,
                0,
                DensityUtils.dip2px(mContext, width.toFloat()),
                DensityUtils.dip2px(mContext, this.height.toFloat())
            )
        } catch (e: Exception) {
            // Errors are printed, and null is returned if loading failed.
            e.printStackTrace()
        }
        return drawable
    }
}
