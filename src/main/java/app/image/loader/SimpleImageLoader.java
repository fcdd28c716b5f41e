/*
 * Follows the same request flow as ImageLoadBuilder: load() builds one Glide request from public
 * fields, cached fully on disk, targets the ImageView or else the CustomTarget, and then resets
 * every field. It differs in that center-crop is on by default. It also has setters only for the
 * URL and the callback, so the source type, resource id, file path, crops and size must be set
 * through the public fields directly.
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

public class SimpleImageLoader {
	public String loadType;
	public String url;
	public String filePath;
	public int resId;
	public Context context;
	public int placeholderRes ;
	public int errorRes ;
	public boolean centerCrop;
	public boolean circleCrop;
	public boolean roundCorner;
	public boolean animate ;
	public int roundRadius;
	public int overrideWidth;
	public int overrideHeight;
    public CustomTarget<Drawable> callback;
	public ImageView imageView;

	public static final String LOAD_TYPE_URL = "LOAD_TYPE_URL";
	public static final String LOAD_TYPE_RES = "LOAD_TYPE_RES";
	public static final String LOAD_TYPE_FILE = "LOAD_TYPE_FILE";

	public SimpleImageLoader(Context context) {
		this.context = context;
		resetParams();
	}

	public final void resetParams() {
		url = "";
		filePath = "";
		// URL is the default source, which makes setUrl() plus load() a complete request.
		loadType =  LOAD_TYPE_URL;
		resId = 0 ;
		placeholderRes = 0;
		errorRes = 0;
		overrideWidth = 0 ;
		overrideHeight = 0;
		// On by default, unlike ImageLoadBuilder. Set the field to false for an uncropped image.
		centerCrop = true;
		circleCrop = false;
		roundCorner = false;
		animate = true;
		roundRadius = 0;
		callback = null ;
		imageView = null ;
	}

	public void load() {
		// A null context returns without resetting, so the settings stay for the next call.
		if (context == null)
			return;

		try {
			RequestBuilder<Drawable> request = null;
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

			// An unknown loadType makes request null. This throw is caught below, printed, and
			// then the fields are reset.
			if (request == null) throw new RuntimeException("Unrecognizable load type");

			RequestBuilder<Drawable> requestBuilder = request.diskCacheStrategy(DiskCacheStrategy.ALL);
			if (placeholderRes != 0) requestBuilder = requestBuilder.placeholder(placeholderRes);
			if (errorRes != 0) requestBuilder = requestBuilder.error(errorRes);
			if (centerCrop) requestBuilder = requestBuilder.centerCrop();
			if (circleCrop) requestBuilder = requestBuilder.apply(RequestOptions.circleCropTransform());
			if (roundCorner) requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(roundRadius)));
			if (!this.animate) requestBuilder = requestBuilder.dontAnimate();
			// Both override dimensions must be nonzero. A lone width or height is ignored.
			if (overrideWidth != 0 && overrideHeight != 0) requestBuilder = requestBuilder.override(overrideWidth, overrideHeight);

			if (imageView != null){
				requestBuilder.into(imageView);
			} else {
				// Reached only when imageView is null, so a callback set with setCallback() is
				// used only if no ImageView field was set.
				requestBuilder.into(callback);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		// Reset even after a failure, so each load() uses one set of values.
		resetParams();
	}

    public SimpleImageLoader setCallback(CustomTarget<Drawable> callback){
        this.callback = callback;
        return this;
    }

	public SimpleImageLoader setUrl(String url) {
		this.url = url;
		return this;
	}
}
