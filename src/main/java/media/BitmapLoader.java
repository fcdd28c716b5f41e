package media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/** Loads a share's image from its URL, on the worker thread the share runs on. */
public class BitmapLoader {

    /** The decoded image, or null when it can't be fetched or decoded. */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
