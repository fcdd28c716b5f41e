package com.media.laifeng.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface CameraView inflates (R.id.q) and moves in and out of its self container. */
public class RenderSurfaceView extends SurfaceView {

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
