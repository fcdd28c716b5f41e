/*
 * Volley image listener that sizes a view in pixels: height fixed to size and width proportional
 * to the bitmap, or a size-by-size square on error.
 */
package app.util2;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ScaledImageListener implements ImageLoader.ImageListener {

    /**
     * 15 dp converted to pixels once, when the class loads.
     */
    public static final int DEFAULT_SIZE;

    static
    {
        DEFAULT_SIZE = DensityUtils.dp2px(15);
    }

    public ImageView imageView;
    public int size = DEFAULT_SIZE;
    public ViewGroup.LayoutParams layoutParams;

    /**
     * Captures the view's current LayoutParams object and later mutates it without calling
     * setLayoutParams; a size of zero or less keeps DEFAULT_SIZE.
     */
    public ScaledImageListener(ImageView imageView, int size)
    {
        this.imageView = imageView;
        layoutParams = imageView.getLayoutParams();
        if(size > 0)
            this.size = size;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        layoutParams.height = layoutParams.width = size;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
    {
        if(response != null && response.getBitmap() != null)
        {
            layoutParams.height = size;
            // Integer pixel arithmetic: size 30 with a 200x100 bitmap gives width 200*30/100 = 60.
            layoutParams.width = response.getBitmap().getWidth() * size / response.getBitmap().getHeight();
            ImageViewUtils.setBitmapSafe(imageView, response.getBitmap());
        }
    }
}
