/*
 * Loads images through Glide to fulfil the ImageEngine interface, and hands out one lazily created
 * shared loader from getInstance.
 */
package image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import l5.ImageEngine;
import imageoptions.ImageOptions;

public class GlideImageLoader implements ImageEngine {

    public static GlideImageLoader instance;

    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                // Checked again under the lock, so two threads racing past the first check create
                // only one loader.
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }


    @Override
    public void loadImage(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).load(uri).apply(ImageOptions.defaultOptions()).into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Decodes an animated GIF with the same default options as loadImage.
        Glide.with(context).asGif().load(uri).apply(ImageOptions.defaultOptions()).into(imageView);
    }

    @Override
    public void loadBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Decodes a still bitmap and, unlike the other two, applies no ImageOptions.
        Glide.with(context).asBitmap().load(uri).into(imageView);
    }
}
