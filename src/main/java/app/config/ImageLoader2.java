/*
 * Static aliases that forward image requests to the ImageLoaders helpers this class extends, so
 * callers using different method names all reach the same loaders. Plain loads go to loadImage,
 * and avatar loads go to loadCircleImage or loadCircleImageWithSize. Placeholder loads go to
 * loadImageNoMemoryCache, rounded loads to loadRoundedImage, bitmap requests to
 * loadBitmapWithSize, and SVGA playback to playSvga and stopSvga. Only the fit-height and
 * local-file methods do work of their own: one changes the view's layout before loading, and the
 * other hands a File straight to Glide. No state is kept, and each call stands alone.
 */
package app.config;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;

/**
 * The image loading of ImageLoaders under the call forms its callers use: plain images, avatars
 * (round), rounded images, local files.
 */
public class ImageLoader2 extends ImageLoaders {

    /** Gets the loaded bitmap of a URL. */
    public interface ImageLoadCallback extends BitmapCallback {
    }

    public static void displayImage(String url, ImageView view) {
        loadImage(url, view);
    }

    /**
     * Every Context overload with only a url and a view (display, load, loadWithContext,
     * loadViewImage, loadEffect, loadIcon, loadThumb) reaches this same loadImage(Context, String,
     * ImageView).
     */
    public static void displayImage(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    /** placeholder shows while loading. */
    public static void displayImage(String url, ImageView view, int placeholder) {
        loadImageWithError(url, view, placeholder);
    }

    public static void display(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void showImage(String url, ImageView view) {
        loadImage(url, view);
    }

    public static void load(String url, ImageView view) {
        loadImage(url, view);
    }

    public static void load(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadWithContext(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadViewImage(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadEffect(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadIcon(String url, ImageView view) {
        loadImage(url, view);
    }

    public static void loadIcon(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void displayLevel(String url, ImageView view) {
        loadImage(url, view);
    }

    public static void loadThumb(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadAvatar(String url, ImageView view) {
        loadCircleImage(url, view);
    }

    public static void loadAvatar(Context context, String url, ImageView view) {
        loadCircleImage(context, url, view);
    }

    public static void displayAvatar(String url, ImageView view) {
        loadCircleImage(url, view);
    }

    public static void displayAvatar(Context context, String url, ImageView view) {
        loadCircleImage(context, url, view);
    }

    public static void displayAvatar(Context context, String url, int placeholder, int error, ImageView view) {
        // Placeholder and error come before the view here, unlike the radius overload below, which
        // puts the radius last.
        loadCircleImageWithSize(context, url, placeholder, error, view);
    }

    public static void loadWithPlaceholder(Context context, String url, int placeholder, int error, ImageView view) {
        // loadWithPlaceholder, the five-argument loadImage and displayImageWithPlaceholder all end
        // in loadImageNoMemoryCache with their arguments unchanged.
        loadImageNoMemoryCache(context, url, placeholder, error, view);
    }

    public static void loadImage(Context context, String url, int placeholder, int error, ImageView view) {
        // Goes through loadWithPlaceholder rather than straight to loadImageNoMemoryCache, and the
        // result is the same.
        loadWithPlaceholder(context, url, placeholder, error, view);
    }

    public static void displayImageWithPlaceholder(Context context, String url, int placeholder, int error, ImageView view) {
        loadImageNoMemoryCache(context, url, placeholder, error, view);
    }

    public static void loadRoundImage(Context context, String url, int radius, int placeholder, int error, ImageView view) {
        loadRoundedImage(context, url, radius, placeholder, error, view);
    }

    public static void displayRoundImage(Context context, String url, int radius, ImageView view) {
        loadRoundedImage(context, url, radius, view);
    }

    public static void displayRoundImage(Context context, String url, int placeholder, ImageView view, int radius) {
        // Radius is the last parameter in this overload, and the single placeholder id is passed
        // as both the placeholder and the error drawable.
        loadRoundedImage(context, url, radius, placeholder, placeholder, view);
    }

    /** The image at the given height, its width following the image's shape. */
    public static void loadImageFitHeight(String url, int height, ImageView view) {
        // The view must already have layout params, or getLayoutParams returns null and this line
        // throws. The height is written into that params object in place.
        view.getLayoutParams().height = height;
        // Lets the ImageView size itself to the image's aspect ratio. With a wrap_content width, a
        // 400×100 image at height 200 comes out 800 wide.
        view.setAdjustViewBounds(true);
        loadImage(url, view);
    }

    public static void loadImageWithSize(String url, int height, ImageView view) {
        // No width is taken, so the height alone drives the size through loadImageFitHeight.
        loadImageFitHeight(url, height, view);
    }

    public static void loadLocalImage(Context context, String path, ImageView view) {
        // Bypasses ImageLoaders and gives Glide a File, so the path must be a local file path, not
        // a URL. A null path throws in the File constructor.
        Glide.with(context).load(new File(path)).into(view);
    }

    public static void displayLocalImage(Context context, String path, ImageView view) {
        loadLocalImage(context, path, view);
    }

    public static void loadBitmapWithPlaceholder(Context context, String url, int placeholder, int error, BitmapCallback callback) {
        // The bitmap goes to the callback instead of to a view, and the placeholder and error ids
        // are passed on to loadBitmapWithSize.
        loadBitmapWithSize(context, url, placeholder, error, callback);
    }

    public static void loadSvga(Context context, String url, SVGAImageView view) {
        playSvga(context, url, view);
    }

    public static void displaySvga(Context context, String url, SVGAImageView view) {
        playSvga(context, url, view);
    }

    public static void clearSvga(SVGAImageView view) {
        // clearSvga, releaseSvgaView and stop all make this same stopSvga call.
        stopSvga(view);
    }

    public static void releaseSvgaView(SVGAImageView view) {
        stopSvga(view);
    }

    public static void stop(SVGAImageView view) {
        stopSvga(view);
    }
}
