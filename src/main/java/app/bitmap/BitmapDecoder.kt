/*
 * Decodes a bitmap from a source of type T through the subclass's decodeWithOptions. When a target
 * size is given, it first reads only the dimensions, then decodes again downsampled.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

abstract class BitmapDecoder<T> {

    /**
     * @param source 资源
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     */
    fun decode(source: T, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()

        options.inJustDecodeBounds = reqWidth > 0 && reqHeight > 0
        options.inPreferredConfig = Bitmap.Config.RGB_565

        val bitmap = decodeWithOptions(source, options)

        // With no positive target size, the first pass was already a full decode, so its result is
        // returned.
        if (options.inJustDecodeBounds.not()) return bitmap

        options.inSampleSize = BitmapSampleSize.calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false

        return decodeWithOptions(source, options)
    }

    abstract fun decodeWithOptions(
        data: T,
        options: BitmapFactory.Options
    ): Bitmap?
}
