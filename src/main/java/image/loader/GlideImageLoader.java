/*
 * Loads images from a Uri into an ImageView through Glide, and is handed out as one shared
 * ImageEngine instance. Static images and GIFs get the request options from
 * ImageOptions.defaultOptions(), while bitmap loads are sent without them.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import l5.ImageEngine;
import imageoptions.ImageOptions;

public class GlideImageLoader implements ImageEngine {
    private static GlideImageLoader instance;

    private GlideImageLoader() {
    }

    /**
     * Creates the shared instance on first use. The second null check, made inside the class lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static GlideImageLoader getInstance() {
        if (null == instance) {
            synchronized (GlideImageLoader.class) {
                if (null == instance) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .apply(ImageOptions.defaultOptions())
                .into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(ImageOptions.defaultOptions())
                .into(imageView);
    }

    @Override
    public void loadBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Unlike the other two loaders, no ImageOptions are applied here.
        Glide.with(context).asBitmap()
                .load(uri)
                .into(imageView);
    }
}
