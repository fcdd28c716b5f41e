/*
 * Stand-in for the variant of volley's ImageLoader that the app was built with: besides the served
 * volley's get(...) with ImageContainer and ImageListener (which the served NetworkImageView calls),
 * the app calls getInstance(Context), displayImage, displayShowImage and clearDiscCache, which the
 * served volley lacks. It takes the place of the served class (the build skips that class when it
 * unzips volley) and loads through the served Glide.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {

    /** Gets the loaded bitmap, or the error, of one request. */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** One request: its address and, once loaded, its bitmap. */
    public class ImageContainer {
        private Bitmap bitmap;
        private final String requestUrl;
        private boolean cancelled;

        public ImageContainer(Bitmap bitmap, String requestUrl) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void cancelRequest() {
            cancelled = true;
        }
    }

    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, 0);
    }

    /** Shows the picture at url in imageView, with defaultImage (when not 0) until it loads and when it fails. */
    public void displayImage(String url, ImageView imageView, int defaultImage) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (defaultImage != 0) {
            request = request.placeholder(defaultImage).error(defaultImage);
        }
        request.into(imageView);
    }

    /** Hands the loaded bitmap (or the error) to listener, which shows it. */
    public void displayImage(String url, ImageView imageView, ImageListener listener) {
        get(url, listener, 0, 0, null);
    }

    public void displayImage(String url, ImageView imageView, int defaultImage, ImageListener listener) {
        if (defaultImage != 0) {
            imageView.setImageResource(defaultImage);
        }
        get(url, listener, 0, 0, null);
    }

    public void displayShowImage(String url, ImageView imageView, ImageListener listener) {
        get(url, listener, 0, 0, null);
    }

    public void clearDiscCache(Context context) {
        new Thread(() -> Glide.get(this.context).clearDiskCache()).start();
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0, null);
    }

    /** Loads the bitmap at requestUrl, no larger than maxWidth x maxHeight when they are above 0. */
    public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType) {
        final ImageContainer container = new ImageContainer(null, requestUrl);
        if (requestUrl == null || requestUrl.isEmpty()) {
            listener.onErrorResponse(new VolleyError("no image address"));
            return container;
        }
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(requestUrl);
        if (maxWidth > 0 && maxHeight > 0) {
            request = request.override(maxWidth, maxHeight);
        }
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (container.cancelled) return;
                container.bitmap = resource;
                listener.onResponse(container, false);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (container.cancelled) return;
                listener.onErrorResponse(new VolleyError("image not loaded: " + requestUrl));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return container;
    }
}
