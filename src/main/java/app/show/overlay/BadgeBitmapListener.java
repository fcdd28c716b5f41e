/*
 * Sizes a badge ImageView from a loaded bitmap. The view is set 15 dp tall, its width follows the
 * bitmap's aspect ratio, and it gets a 4 dp right margin before the bitmap is shown.
 */
package app.show.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

/**
 * 通用的 bitmap 加载监听器，按 15dp 高度等比缩放显示图标
 */
public class BadgeBitmapListener implements ImageLoader2.ImageLoadCallback {
    public Context context;
    public ViewGroup.LayoutParams lp;
    public ImageView imageView;

    /**
     * The params type is chosen to match the view's current params, so the parent accepts the
     * replacement and the cast in onGetBitmap always succeeds.
     */
    public BadgeBitmapListener(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;
        // 按当前布局参数类型创建对应的 LayoutParams
        if (imageView.getLayoutParams() instanceof FrameLayout.LayoutParams){
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }else {
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onGetBitmap(String url, Bitmap bitmap) {
        if (ImageViewUtils.isValidBitmap(bitmap)) {
            lp.height = DensityUtils.dipToPx(context,15);
            // Width is computed in whole dp with integer math: a 60x30 bitmap gives 15*60/30 = 30
            // dp, and a 50x30 bitmap gives 750/30 = 25 dp after truncation.
            lp.width = DensityUtils.dipToPx(context,15*bitmap.getWidth()/bitmap.getHeight());
            if (lp instanceof FrameLayout.LayoutParams){
                ((FrameLayout.LayoutParams) lp).rightMargin = DensityUtils.dipToPx(context,4);
            }else {
                ((LinearLayout.LayoutParams) lp).rightMargin = DensityUtils.dipToPx(context,4);
            }
            imageView.setLayoutParams(lp);
            ImageViewUtils.setBitmapSafe(imageView, bitmap);
        }
    }

}
