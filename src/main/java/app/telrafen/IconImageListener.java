/*
 * Sizes an icon once its image arrives through Volley. The view gets a fixed 15dp height, a width
 * that follows the bitmap's aspect ratio and a 4dp right margin, and then shows the bitmap. The
 * layout params object is created once in the constructor and reused on every response. It is
 * FrameLayout params when the view's current params are FrameLayout ones, and LinearLayout params
 * otherwise.
 */
package app.telrafen;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import app.util2.DensityUtils;

/**
 * 图标加载后按图片比例调整大小
 */
public class IconImageListener implements ImageLoader.ImageListener {

    private ImageView imageView;
    private ViewGroup.LayoutParams layoutParams;
    private Context context;

    public IconImageListener(ImageView view, Context con) {
        imageView = view;
        context = con;
        if (imageView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isAdapterCall) {
        // A response without a bitmap is ignored, as is any error, so the view keeps its previous
        // size and image.
        if (response != null && response.getBitmap() != null) {
            layoutParams.height = DensityUtils.dpToPx(context, 15.0F);
            // The ratio is integer arithmetic, so the dp width is truncated: a 50x40 bitmap gives
            // 15 * 50 / 40 = 18dp.
            layoutParams.width = DensityUtils.dpToPx(context, 15 * response.getBitmap().getWidth()
                    / response.getBitmap().getHeight());
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dpToPx(context, 4.0F);
            } else {
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dpToPx(context, 4.0F);
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(response.getBitmap());
        }
    }
}
