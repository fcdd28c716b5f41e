/*
 * Wraps image loading into single calls. Most methods configure one ImageRequestBuilder chain,
 * which differs by cache flags, circle or rounded shape, radius, and placeholder and error images,
 * and then start it. The bitmap loaders hand the result to a BitmapCallback instead of a view.
 * Rounded images with a custom transform go through Glide directly. The SVGA methods decode an
 * animation through SvgaParser and start it on an SVGAImageView once decoding completes; stopSvga
 * halts it.
 */
package app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.opensource.svgaplayer.SVGAImageView;

import image.loader.ImageRequestBuilder;

import app.common.RoundedFillTransform;

import svga.SvgaDrawable;
import svga.SvgaParser;
import svga.SvgaVideoEntity;

import com.bumptech.glide.request.transition.Transition;

import target.LoadTarget;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoaders {

    /**
     * Takes its context from the view, so the view must already exist; cache settings stay at the
     * builder's defaults.
     */
    public static void loadImage(String url, @NonNull ImageView imageView) {
        new ImageRequestBuilder(imageView.getContext())
                .setUrl(url)
                .into(imageView)
                .start();
    }

    public static void loadImage(Context context, String url, ImageView img) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .into(img)
                .start();
    }

    /**
     * Circle crop with the disk cache on, using the view's context.
     */
    public static void loadCircleImage(String url, ImageView imageView) {
        new ImageRequestBuilder(imageView.getContext())
                .setUrl(url)
                .setDiskCache(true)
                .setCircle(true)
                .into(imageView)
                .start();
    }

    /**
     * resId serves as both the placeholder and the error image; no size is set on the builder
     * here.
     */
    public static void loadCircleImageWithSize(String url, ImageView imageView, int resId) {
        new ImageRequestBuilder(imageView.getContext())
                .setUrl(url)
                .setPlaceholder(resId)
                .setError(resId)
                .setDiskCache(true)
                .setCircle(true)
                .into(imageView)
                .start();
    }

    /**
     * Rounded corners of the given radius, with the other options left at the builder's defaults.
     */
    public static void loadRoundedImage(Context context, String url, int radius, ImageView img) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setRounded(true)
                .setRadius(radius)
                .into(img)
                .start();
    }

    public static void loadRoundedImage(String url, int radius, ImageView img) {
        new ImageRequestBuilder(img.getContext())
                .setUrl(url)
                .setRounded(true)
                .setRadius(radius)
                .into(img)
                .start();
    }

    /**
     * Sets only a placeholder, no error image, and turns the memory cache off.
     */
    public static void loadImageWithError(String url, ImageView imageView, int placeholder) {
        new ImageRequestBuilder(imageView.getContext())
                .setUrl(url)
                .setPlaceholder(placeholder)
                .into(imageView)
                .setMemoryCache(false)
                .start();
    }

    /**
     * The disk cache is left at the builder's default and the memory cache is turned off, so the
     * image is not kept in memory.
     */
    public static void loadImageNoMemoryCache(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setPlaceholder(placeholderRes)
                .setError(errorRes)
                .into(imageView)
                .setMemoryCache(false)
                .start();
    }

    public static void loadPlaceholderImage(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setPlaceholder(placeholderRes)
                .setError(errorRes)
                .into(imageView)
                .start();
    }

    /**
     * Loads a drawable resource by id instead of a URL. The disk cache is on and the memory cache
     * is off.
     */
    public static void loadResImage(Context context, int resId, ImageView imageView) {
        new ImageRequestBuilder(context)
                .setLoadType("LOAD_TYPE_RES")
                .setResourceId(resId)
                .setDiskCache(true)
                .setMemoryCache(false)
                .into(imageView)
                .start();
    }

    /**
     * Rounded version with the disk cache on and separate placeholder and error images.
     */
    public static void loadRoundedImage(Context context, String url, int radius, int placeholderRes, int errorRes, ImageView img) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setDiskCache(true)
                .setRounded(true)
                .setRadius(radius)
                .setError(errorRes)
                .setPlaceholder(placeholderRes)
                .into(img)
                .start();
    }

    /**
     * Same request as the view-context overload, with the context passed in.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setDiskCache(true)
                .setCircle(true)
                .into(imageView)
                .start();
    }

    public static void loadCircleImageWithSize(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setPlaceholder(placeholderRes)
                .setError(errorRes)
                .setDiskCache(true)
                .setCircle(true)
                .into(imageView)
                .start();
    }

    /**
     * The disk cache is off; memory cache behavior is left to the builder's default.
     */
    public static void loadImageNoCache(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setDiskCache(false)
                .setPlaceholder(placeholderRes)
                .setError(errorRes)
                .into(imageView)
                .start();
    }

    public static void loadImageNoCache(Context context, String url, ImageView imageView) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setDiskCache(false)
                .into(imageView)
                .start();
    }

    /**
     * Hands a Bitmap to callback instead of filling a view. Only BitmapDrawable and GifDrawable
     * results are passed on, a GifDrawable as a single frame. Other drawable types never reach
     * callback.
     */
    public static void loadBitmapWithSize(Context context, final String url, int placeholder, int error, BitmapCallback callback) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setDiskCache(false)
                .setPlaceholder(placeholder)
                .setError(error)
                .setTarget(new LoadTarget<Drawable>() {
                    @Override
                    public void onResourceLoaded(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            try {
                                // A BitmapDrawable yields its bitmap directly. A GifDrawable
                                // yields only its first frame.
                                if (resource instanceof BitmapDrawable) {
                                    BitmapDrawable bd = (BitmapDrawable) resource;
                                    Bitmap bitmap = bd.getBitmap();
                                    callback.onGetBitmap(url, bitmap);
                                } else if (resource instanceof GifDrawable) {
                                    GifDrawable gd = (GifDrawable) resource;
                                    Bitmap bitmap = gd.getFirstFrame();
                                    callback.onGetBitmap(url, bitmap);
                                }
                            } catch (Exception e) {
                                callback.onGetBitmap(url, null);
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Same as loadBitmapWithSize but with no placeholder or error image. Only BitmapDrawable and
     * GifDrawable results reach callback.
     */
    public static void loadBitmap(Context context, final String url, BitmapCallback callback) {
        new ImageRequestBuilder(context)
                .setUrl(url)
                .setDiskCache(false)
                .setTarget(new LoadTarget<Drawable>() {
                    @Override
                    public void onResourceLoaded(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            try {
                                if (resource instanceof BitmapDrawable) {
                                    BitmapDrawable bd = (BitmapDrawable) resource;
                                    Bitmap bitmap = bd.getBitmap();
                                    callback.onGetBitmap(url, bitmap);
                                } else if (resource instanceof GifDrawable) {
                                    GifDrawable gd = (GifDrawable) resource;
                                    Bitmap bitmap = gd.getFirstFrame();
                                    callback.onGetBitmap(url, bitmap);
                                }
                            } catch (Exception e) {
                                callback.onGetBitmap(url, null);
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * The URL is passed back so one callback can serve several requests. The bitmap is null when
     * building it threw.
     */
    public interface BitmapCallback {
        void onGetBitmap(String url, Bitmap bitmap);
    }

    /**
     * Decodes through SvgaParser.decode, sets the decoded entity on the view and starts it. On a
     * decode error, an animation already running is stopped. An exception from the parser setup is
     * printed and nothing plays.
     */
    public static void playSvga(Context context, String url, SVGAImageView svgaImageView) {
        try {
            SvgaParser parser = new SvgaParser(context);
            parser.decode(url, new SvgaParser.SvgaParseCallback() {
                @Override
                public void onComplete(SvgaVideoEntity svgaVideoEntity) {
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    if (svgaImageView.isAnimating()) {
                        svgaImageView.stopAnimation();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播动画
     *
     * @param context
     * @param webUrl
     * @param svgaImageView
     */
    public static void playSvgaFromUrl(Context context, String webUrl, @NonNull SVGAImageView svgaImageView) {

        SvgaParser parser = new SvgaParser(context);
        URL url = null;
        try {
            // A malformed URL is printed and nothing is decoded.
            url = new URL((webUrl));
            parser.decodeFromUrl(url, new SvgaParser.SvgaParseCallback() {
                @Override
                public void onComplete(@NonNull SvgaVideoEntity svgaVideoEntity) {
                    // Wraps the entity in an SvgaDrawable and sets it as the image drawable,
                    // rather than calling setVideoItem as playSvga does.
                    SvgaDrawable drawable = new SvgaDrawable(svgaVideoEntity);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The isAnimating check makes a call on an idle view do nothing.
     */
    public static void stopSvga(@NonNull SVGAImageView svgaImageView) {
        if (svgaImageView.isAnimating()) {
            svgaImageView.stopAnimation();
        }
    }

    /**
     * Goes to Glide directly so that a RoundedFillTransform with the given radius can round all
     * four corners. The same drawable is the placeholder and the error image. uri is an Object, so
     * any source Glide.load accepts can be passed.
     */
    public static void loadTransformedImage(Context context, Object uri, int placeholderResId, ImageView target, int radius) {
        RoundedFillTransform transform = new RoundedFillTransform(context, radius);
        transform.setCorners(true, true, true, true);
        // The options are built up by successive calls on this one object before apply.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.placeholder(context.getDrawable(placeholderResId));
        options.error(context.getDrawable(placeholderResId));
        options.transform(transform);
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(target);
    }
}
