package com.media.laifeng.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.render.PlaybackController;

/** The surface CameraView inflates (R.id.q) and moves in and out of its self container. */
public class RenderSurfaceView extends SurfaceView {
    private final PlaybackController renderer = new PlaybackController();

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The renderer that draws the pushed picture on this surface. */
    public PlaybackController getRenderer() {
        return renderer;
    }
}
