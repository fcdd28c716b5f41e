/*
 * Collects the settings for a single Glide image request in public fields, which the chained
 * setters also fill, and then sends that request from load(). load() picks the image source by
 * loadType: a URL string, a resource id or a file path. It caches all data on disk and adds only
 * the options that are set. The result goes into the ImageView if one is set, or else to the
 * CustomTarget. After the attempt, every field goes back to its default, so each configuration
 * serves one load. The exception is a null context, which returns early and keeps the settings.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoadBuilder {
	public Context context;

	/**
	 * Must equal one of the three LOAD_TYPE constants. Any other value leaves the request null,
	 * and load() drops it.
	 */
	public String loadType;
	public int resId;
	/**
	 * Here and in errorRes, 0 means "not set", and load() skips the option.
	 */
	public int placeholderRes ;
	public int errorRes ;
	public String url;
	public String filePath;
	public boolean centerCrop;
	public boolean circleCrop;
	public boolean roundCorner;
	public boolean animate ;
	/**
	 * Read only when roundCorner is true, where it becomes the RoundedCorners radius.
	 */
	public int roundRadius;
	/**
	 * Applied only when both width and height are nonzero. A size of 200 by 0 is ignored and Glide
	 * picks the size.
	 */
	public int overrideWidth;
	public int overrideHeight;
    /**
     * Used as the target only when imageView is null.
     */
    public CustomTarget<Drawable> callback;
	public ImageView imageView;

	public static final String LOAD_TYPE_URL = "LOAD_TYPE_URL";
	public static final String LOAD_TYPE_RES = "LOAD_TYPE_RES";
	public static final String LOAD_TYPE_FILE = "LOAD_TYPE_FILE";

	public ImageLoadBuilder(Context context) {
		this.context = context;
		// Sets the defaults before first use: URL source, animation on, all crops off.
		resetParams();
	}

	/**
	 * Being final, it cannot be overridden, so the call from the constructor always runs this
	 * body.
	 */
	public final void resetParams() {
		url = "";
		filePath = "";
		loadType =  LOAD_TYPE_URL;
		resId = 0 ;
		placeholderRes = 0;
		errorRes = 0;
		overrideWidth = 0 ;
		overrideHeight = 0;
		centerCrop = false;
		circleCrop = false;
		roundCorner = false;
		animate = true;
		roundRadius = 0;
		callback = null ;
		imageView = null ;
	}

	public void load() {
		// Returns before resetParams, so the fields set so far carry over to the next call.
		if (context == null)
			return;

		try {
			RequestBuilder<Drawable> request = null;
			// A switch on a String compares with equals(). A null loadType throws
			// NullPointerException here, and the catch below swallows it.
			switch (loadType){
				case LOAD_TYPE_URL:
					request = Glide.with(context).load(url);
					break;
				case LOAD_TYPE_RES:
					request = Glide.with(context).load(resId);
					break;
				case LOAD_TYPE_FILE:
					request = Glide.with(context).load(filePath);
					break;
			}

			// Thrown into this method's own catch, so it is only printed, and the fields are still
			// reset.
			if (request == null) throw new RuntimeException("Unrecognizable load type");

			// Each option call returns a builder, which is assigned back so the options build up
			// on one request.
			RequestBuilder<Drawable> requestBuilder = request.diskCacheStrategy(DiskCacheStrategy.ALL);
			if (placeholderRes != 0) requestBuilder = requestBuilder.placeholder(placeholderRes);
			if (errorRes != 0) requestBuilder = requestBuilder.error(errorRes);
			if (centerCrop) requestBuilder = requestBuilder.centerCrop();
			if (circleCrop) requestBuilder = requestBuilder.apply(RequestOptions.circleCropTransform());
			if (roundCorner) requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(roundRadius)));
			if (!this.animate) requestBuilder = requestBuilder.dontAnimate();
			if (overrideWidth != 0 && overrideHeight != 0) requestBuilder = requestBuilder.override(overrideWidth, overrideHeight);

			// imageView takes precedence: when both targets are set, callback is ignored.
			if (imageView != null){
				requestBuilder.into(imageView);
			} else {
				requestBuilder.into(callback);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		// Runs after success and after a caught Exception alike, so the setters must be called
		// again before every load().
		resetParams();
	}

	public ImageLoadBuilder setCircleCrop(boolean circleCrop) {
		this.circleCrop = circleCrop;
		return this;
	}

    public ImageLoadBuilder setErrorRes(int errorRes){
        this.errorRes = errorRes;
        return this;
    }
	
	public ImageLoadBuilder setCenterCrop(boolean centerCrop){
		this.centerCrop = centerCrop;
		return this;
	}

	public ImageLoadBuilder setAnimate(boolean animate){
		this.animate = animate;
		return this;
	}

	public ImageLoadBuilder setLoadType(String loadType) {
		this.loadType = loadType;
		return this;
	}

	public ImageLoadBuilder setPlaceholderRes(int placeholderRes) {
		this.placeholderRes = placeholderRes;
		return this;
	}

	public ImageLoadBuilder setRoundRadius(int roundRadius) {
		this.roundRadius = roundRadius;
		return this;
	}

	public ImageLoadBuilder setResId(int resId) {
		this.resId = resId;
		return this;
	}

	public ImageLoadBuilder setRoundCorner(boolean roundCorner) {
		this.roundCorner = roundCorner;
		return this;
	}

	/**
	 * Only records the target. Nothing loads until load() is called.
	 */
	public ImageLoadBuilder into(ImageView imageView) {
		this.imageView = imageView;
		return this;
	}

    public ImageLoadBuilder setCallback(CustomTarget<Drawable> callback){
        this.callback = callback;
        return this;
    }

	public ImageLoadBuilder setUrl(String url) {
		this.url = url;
		return this;
	}
}
