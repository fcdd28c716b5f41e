/*
 * Sizes an icon once ImageLoaders hands back its bitmap: the view gets a 15dp height, a width
 * scaled to the bitmap's aspect ratio and a 4dp right margin, and then shows the bitmap. The
 * params type is chosen once in the constructor from the view's current layout params, FrameLayout
 * or else LinearLayout. The same object is reused on each callback.
 */
package app.telrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util2.DensityUtils;
import app.config.ImageLoaders;

/**
 * 图标加载后按图片比例调整大小
 */
public class IconSizer implements ImageLoaders.BitmapCallback {

    private ImageView imageView;
    private ViewGroup.LayoutParams layoutParams;
    private Context context;

    public IconSizer(ImageView view, Context con) {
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
    public void onGetBitmap(String url, Bitmap bt) {
        // A null bitmap leaves the view as it was; the url argument plays no part.
        if (bt != null) {
            layoutParams.height = DensityUtils.dpToPx(context, 15.0F);
            // The width in dp is 15 * width / height in integer arithmetic, so a 100x60 bitmap
            // gives 1500 / 60 = 25dp.
            layoutParams.width = DensityUtils.dpToPx(context, 15 * bt.getWidth()
                    / bt.getHeight());
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dpToPx(context, 4.0F);
            } else {
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dpToPx(context, 4.0F);
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bt);
        }
    }
}
