/*
 * Collects the options for one Glide image load in public fields and chainable setters, and then
 * builds and starts the request in load(). load() picks the source from loadType: a URL string, a
 * file path or Uri, or a resource id. It then adds the cache policy, placeholder and error images,
 * crop and corner transforms, animation, size, cache signature and thumbnail, and delivers the
 * result to an ImageView or else to a CustomTarget. The fields go back to their defaults after
 * every attempt that has a context, so each request must be configured in full before load() or
 * start().
 */
package image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.signature.ObjectKey;

public class ImageRequestBuilder {
    /**
     * A null context makes load() return at once, before reset(), so in that case the configured
     * fields are kept.
     */
    public Context context;

    public String url;
    /**
     * load() recognises "LOAD_TYPE_URL", "LOAD_TYPE_FILE" and "LOAD_TYPE_RES". Any other value
     * makes load() throw inside its own try block, so the error is only printed and the fields are
     * then reset.
     */
    public String loadType;

    /**
     * In file mode a non-null uri is used in place of filePath.
     */
    public Uri uri;
    public String filePath;
    public int resId;

    /**
     * A value of 0 means no placeholder is set. errorRes follows the same rule.
     */
    public int placeholderRes;
    public int errorRes;

    /**
     * The size override applies only when both dimensions are non-zero. For example, 300 by 0 is
     * ignored and Glide sizes the image itself.
     */
    public int overrideWidth;
    public int overrideHeight;
    //自定义摘要
    public int signatureRes;
    /**
     * reset() turns this on, so it must be switched off to get circle-only or rounded-only output
     * without a center crop.
     */
    public boolean centerCrop;
    public boolean circleCrop;
    public boolean roundCorners;
    public boolean animate = true;
    //圆角半径
    public int cornerRadius;

    public RequestBuilder<Drawable> thumbnail;
    //响应回调
    public CustomTarget<Drawable> callback;
    /**
     * true maps to DiskCacheStrategy.AUTOMATIC and false maps to NONE. A false memoryCache becomes
     * skipMemoryCache(true).
     */
    public boolean diskCache;
    public boolean memoryCache;
    public ImageView target;

    /**
     * Fields get their starting values from reset(), the same values that load() restores
     * afterwards.
     */
    public ImageRequestBuilder(Context context) {
        this.context = context;
        reset();
    }

    /**
     * Defaults are URL load type, center crop on and animation on, with no target or callback. uri
     * and thumbnail are cleared as well, so they do not carry over to the next request.
     */
    public final void reset() {
        url = "";
        filePath = "";
        uri = null;
        thumbnail = null;
        loadType = "LOAD_TYPE_URL";
        resId = 0;
        placeholderRes = 0;
        errorRes = 0;
        overrideWidth = 0;
        overrideHeight = 0;
        signatureRes = 0;
        centerCrop = true;
        circleCrop = false;
        roundCorners = false;
        animate = true;
        cornerRadius = 0;
        callback = null;
        target = null;
        diskCache = true;
        memoryCache = true;
    }

    /**
     * Each RequestBuilder call returns the builder to use next, so every optional step reassigns
     * builder. Options whose flag is off or whose value is 0 are skipped.
     */
    public void load() {
        if (context == null) {
            return;
        }
        try {
            RequestBuilder<Drawable> request = null;
            switch (loadType) {
                case "LOAD_TYPE_URL":
                    request = Glide.with(context)
                            .load(url);
                    break;
                case "LOAD_TYPE_FILE":
                    if (uri == null) {
                        request = Glide.with(context)
                                .load(filePath);
                    } else {
                        request = Glide.with(context)
                                .load(uri);
                    }
                    break;
                case "LOAD_TYPE_RES":
                    request = Glide.with(context)
                            .load(resId);
                    break;
            }
            // This exception is caught a few lines below, so an unknown load type never reaches
            // the caller.
            if (request == null) {
                throw new RuntimeException("Unrecognizable load type");
            }
            //加入配置
            RequestBuilder<Drawable> builder = request
                    .diskCacheStrategy(diskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                    .skipMemoryCache(!memoryCache);

            if (placeholderRes != 0) {
                builder = builder.placeholder(placeholderRes);
            }

            if (errorRes != 0) {
                builder = builder.error(errorRes);
            }

            if (centerCrop) {
                builder = builder.centerCrop();
            }

            // Nothing here clears the earlier centerCrop step, so both can be added to the same
            // request.
            if (circleCrop) {
                builder = builder.apply(RequestOptions.circleCropTransform());
            }

            if (roundCorners) {
                // MultiTransformation applies its parts in order: the bitmap is cropped first, and
                // the corners of the cropped result are then rounded by cornerRadius.
                if (centerCrop) {
                    builder = builder.apply(new RequestOptions().transform(new MultiTransformation<Bitmap>(new CenterCrop(),
                            new RoundedCorners(cornerRadius))));
                } else {
                    builder = builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius)));
                }
            }

            if (!animate) {
                builder = builder.dontAnimate();
            }

            if (overrideWidth != 0 && overrideHeight != 0) {
                builder = builder.override(overrideWidth, overrideHeight);
            }

            // A non-zero value becomes an ObjectKey signature, so changing the number gives a
            // different cache key for the same source.
            if (signatureRes != 0) {
                builder = builder.signature(new ObjectKey(signatureRes));
            }

            if (thumbnail != null) {
                builder = builder.thumbnail(thumbnail);
            }

            // An ImageView set with into() takes precedence over any callback.
            if (target != null) {
                builder.into(target);
            } else {
                builder.into(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs after both a successful start and a caught failure. It clears target and
        // callback, so the same view or callback is not reused by the next request.
        reset();
    }

    public ImageRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder setPlaceholderRes(int res) {
        placeholderRes = res;
        return this;
    }

    public ImageRequestBuilder setErrorRes(int res) {
        errorRes = res;
        return this;
    }

    public ImageRequestBuilder setCenterCrop(boolean centercrop) {
        centerCrop = centercrop;
        return this;
    }

    public ImageRequestBuilder setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    /**
     * This only stores the view. Loading starts when load() or start() is called.
     */
    public ImageRequestBuilder into(ImageView view) {
        target = view;
        return this;
    }

    public ImageRequestBuilder setCallback(CustomTarget<Drawable> callback) {
        this.callback = callback;
        return this;
    }

    public ImageRequestBuilder setPlaceholder(int res) {
        return setPlaceholderRes(res);
    }

    public ImageRequestBuilder setError(int res) {
        return setErrorRes(res);
    }

    public ImageRequestBuilder setCircle(boolean circle) {
        circleCrop = circle;
        return this;
    }

    public ImageRequestBuilder setRounded(boolean rounded) {
        roundCorners = rounded;
        return this;
    }

    public ImageRequestBuilder setRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    public ImageRequestBuilder setDiskCache(boolean diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    public ImageRequestBuilder setMemoryCache(boolean memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    public ImageRequestBuilder setLoadType(String loadType) {
        this.loadType = loadType;
        return this;
    }

    public ImageRequestBuilder setResourceId(int resId) {
        this.resId = resId;
        return this;
    }

    /**
     * This sets the CustomTarget callback, not the ImageView target field.
     */
    public ImageRequestBuilder setTarget(CustomTarget<Drawable> target) {
        return setCallback(target);
    }

    public void start() {
        load();
    }
}
