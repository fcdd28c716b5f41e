/*
 * Volley image listener that resizes its ImageView according to a numeric mode and then sets the
 * loaded bitmap. Modes 1, 2 and 4 fix the view height and derive the width from the bitmap's
 * aspect ratio. Mode 3 chooses between a fixed dimension resource and that ratio based on bitmap
 * width. Any other mode applies the layoutParams field as set by the caller. Failed loads leave
 * the view untouched.
 */
package app.util2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.ui.R;

public class ImageLayoutListener implements ImageLoader.ImageListener
{
    public ImageView imageView;
    public int mode;
    public Context context;
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Target height in dp, used only by mode 4; modes 1 to 3 use a fixed 15.
     */
    public int size = 15;

    public ImageLayoutListener(ImageView imageView, int mode, Context context)
    {
        super();
        this.imageView = imageView;
        this.context = context;
        this.mode = mode;
    }
    /**
     * Use this constructor with mode 4 to choose the height; the other constructor leaves it at
     * 15.
     */
    public ImageLayoutListener(ImageView imageView, int mode, Context context,int size)
    {
        super();
        this.imageView = imageView;
        this.context = context;
        this.mode = mode;
        this.size = size;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // nothing to do
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
    {
        // Volley can report a response with no bitmap yet, such as an immediate call before the
        // image is cached; such calls change nothing here.
        if(response != null && response.getBitmap() != null)
        {
            if(mode == 1)
            {
                // The cast requires the view's parent to be a LinearLayout, otherwise a
                // ClassCastException. Width is computed in dp with integer division before
                // conversion: a 100x40 bitmap gives 100*15/40 = 37 dp wide by 15 dp tall.
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
                linearLayoutParams.height = DensityUtils.dp2px(context, 15);
                linearLayoutParams.width = DensityUtils.dp2px(context,
                                response.getBitmap().getWidth()*15/response.getBitmap().getHeight());
                imageView.setLayoutParams(linearLayoutParams);
            }
            else if(mode == 2)
            {
                // Same sizing rule as mode 1, but the view must sit in a RelativeLayout.
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                relativeLayoutParams.height = DensityUtils.dp2px(context, 15);
                relativeLayoutParams.width = DensityUtils.dp2px(context,
                        response.getBitmap().getWidth()*15/response.getBitmap().getHeight());
                imageView.setLayoutParams(relativeLayoutParams);
            } else if (mode == 3) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                // Bitmaps wider than 68 pixels get the testExamPhotoSize dimension as width and a
                // 30:88 height, so 88 px wide gives 30 px tall; narrower ones use the 15 dp ratio
                // rule.
                if (response.getBitmap().getWidth() > 68) {
                    int dimen = context.getResources().getDimensionPixelSize(R.dimen.testExamPhotoSize);
                    relativeLayoutParams.width = dimen;
                    relativeLayoutParams.height = dimen * 30 / 88;
                } else {
                    relativeLayoutParams.height = DensityUtils.dp2px(context, 15);
                    relativeLayoutParams.width = DensityUtils.dp2px(context,
                            response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                }
                imageView.setLayoutParams(relativeLayoutParams);
            } else if (mode == 4) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Like mode 1 with size in place of 15: size 20 and a 60x30 bitmap give 20 dp tall
                // and 40 dp wide.
                relativeLayoutParams.height = DensityUtils.dp2px(context, size);
                relativeLayoutParams.width = DensityUtils.dp2px(context,
                        response.getBitmap().getWidth() * size / response.getBitmap().getHeight());
                imageView.setLayoutParams(relativeLayoutParams);
            }
            else
            {
                // Any mode outside 1 to 4 applies whatever the caller assigned to the public
                // layoutParams field.
                imageView.setLayoutParams(layoutParams);
            }
            ImageViewUtils.setBitmapSafe(imageView, response.getBitmap());
        }
    }
}
