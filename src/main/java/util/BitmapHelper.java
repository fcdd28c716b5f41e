package util;

import app.util2.ImageViewUtils;

/**
 * Shows bitmaps in views: ImageViewUtils under the name its callers use.
 */
public class BitmapHelper extends ImageViewUtils {
}
