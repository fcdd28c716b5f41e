/*
 * Resizes a bitmap to exact dimensions with filtering, and returns the input unchanged when it
 * already matches.
 */
package app.util2;

import android.graphics.Bitmap;

public class BitmapScaler
{
	public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h)
	{
		if(bitmap.getWidth() == w && bitmap.getHeight() == h)
			return bitmap;
		Bitmap rst = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// The source is recycled once scaled, so callers must not use the original bitmap
		// afterwards.
		bitmap.recycle();
		return rst;
	}
}
