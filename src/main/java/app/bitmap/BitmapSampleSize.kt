/*
 * Derives a power-of-two sample size from the bounds already read into options.
 */
package app.bitmap

import android.graphics.BitmapFactory

internal object BitmapSampleSize {

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if ((reqHeight > 0 && reqWidth > 0) && (height > reqHeight || width > reqWidth)) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Doubles while both halved sides still reach the target. For 4000x3000 at 1000x1000,
            // the halves are 2000x1500, so 1 becomes 2; then 750 is below 1000, so 2 is returned.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
