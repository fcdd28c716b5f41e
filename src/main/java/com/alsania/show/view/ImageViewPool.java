/*
 * An ImageView reused through a static synchronized pool of up to 26 instances; obtain returns a
 * pooled view if one is available, or builds a new one otherwise.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.util.Pools;

public class ImageViewPool extends ImageView {

    public static final Pools.SynchronizedPool<ImageViewPool> sPool = new Pools.SynchronizedPool<>(26);


    public ImageViewPool(Context context) {
        super(context);
    }


    public ImageViewPool(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPool(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ImageViewPool obtain(Context context) {
        // A pooled view keeps its original context; the context passed in is used only for a new
        // view.
        ImageViewPool imageView = sPool.acquire();
        return imageView != null ? imageView : new ImageViewPool(context);
    }

}
