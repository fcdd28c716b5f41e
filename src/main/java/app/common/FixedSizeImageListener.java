/*
 * Volley listener that fits a loaded image to a fixed height, letting the width follow the
 * bitmap's aspect ratio; on a load error it sets the view to a size-by-size square.
 */
package app.common;

import app.util2.DensityUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class FixedSizeImageListener implements ImageLoader.ImageListener {

	private static final int DEFAULT_SIZE = DensityUtils.dpToPx(15.0F);

    private ViewGroup.LayoutParams params;
    private ImageView imageView;
    private int size = DEFAULT_SIZE;

    public FixedSizeImageListener(ImageView imageView, int size) {
        this.imageView = imageView;
        this.params = imageView.getLayoutParams();
        // Zero or a negative size keeps the 15 dp default.
        if (size > 0) {
            this.size = size;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.params.width = this.params.height = this.size;
        imageView.setLayoutParams(this.params);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (response == null || response.getBitmap() == null) {
            return;
        }

        this.params.height = this.size;
        // Integer arithmetic with the multiply done first: size 30 and a 200 by 100 bitmap give
        // width 30*200/100 = 60.
        this.params.width = this.size * response.getBitmap().getWidth() / response.getBitmap().getHeight();

        imageView.setImageBitmap(response.getBitmap());
    }
}
