/*
 * Volley image callback that shows a loaded bitmap in one ImageView after passing it through
 * Utils.toRoundedBitmap with 0.0F; load errors are ignored, leaving the view unchanged.
 */
package image;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.utils.Utils;

public class ImageViewListener implements ImageLoader.ImageListener{
	private ImageView imageView;

	public ImageViewListener(ImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		imageView.setImageBitmap(Utils.toRoundedBitmap(container.getBitmap(), 0.0F));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
