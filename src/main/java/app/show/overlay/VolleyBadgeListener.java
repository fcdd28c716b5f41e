/*
 * Sizes a badge ImageView from a Volley image response. The view is set 15 dp tall, its width
 * follows the bitmap's aspect ratio, and it gets a 4 dp right margin before the bitmap is shown.
 */
package app.show.overlay;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

/**
 * 通用的 volley bitmap 加载监听器，按 15dp 高度等比缩放显示图标
 */
public class VolleyBadgeListener implements com.android.volley.toolbox.ImageLoader.ImageListener {
    public ImageView imageView;
    public Context context;
    public ViewGroup.LayoutParams lp;

    /**
     * The params type follows the view's current params, so the parent accepts the replacement and
     * the cast in onResponse holds.
     */
    public VolleyBadgeListener(ImageView imageView, Context context) {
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
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley may call this first with no bitmap when the image is not cached. A null response
        // or null bitmap is skipped, and a later call with the bitmap does the work.
        if (response != null && response.getBitmap() != null) {
            lp.height = DensityUtils.dipToPx(context,15);
            // Integer math in dp: an 80x40 bitmap gives 15*80/40 = 30 dp wide.
            lp.width = DensityUtils.dipToPx(context,15*response.getBitmap().getWidth()/response.getBitmap().getHeight());
            if (lp instanceof FrameLayout.LayoutParams){
                ((FrameLayout.LayoutParams) lp).rightMargin = DensityUtils.dipToPx(context,4);
            }else {
                ((LinearLayout.LayoutParams) lp).rightMargin = DensityUtils.dipToPx(context,4);
            }
            imageView.setLayoutParams(lp);
            ImageViewUtils.setBitmapSafe(imageView, response.getBitmap());
        }
    }

    /**
     * A failed load leaves the view unchanged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
