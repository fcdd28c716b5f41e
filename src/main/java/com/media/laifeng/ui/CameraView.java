/*
 * Hosts the camera preview layout: the constructor inflates it into this view, looks up the self,
 * other-anchor, mix and focus containers and the render surface, and sizes two of them from the
 * screen. The renderer comes from the render surface and is shared with subclasses, which drive
 * preview, effects and focus through it. A tap sets a focus point and shows a marker that hides
 * two seconds later, and hiding the view takes the render surface out of the self container until
 * it is shown again.
 */
package com.media.laifeng.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.render.PlaybackController;

import com.media.laifeng.camera.focus.CameraFocus;
import com.sjmedia.R;

import live.LiveManager;

import id.ScreenUtils;

import sdk.LiveFlags;

public class CameraView extends RelativeLayout {
    /**
     * Taken from the render surface in initViews; subclasses drive preview and effects through it.
     */
    public PlaybackController renderer;
    public Context context;
    public RenderSurfaceView renderSurface;
    public FrameLayout selfContainer;

    public FrameLayout otherAnchorContainer;
    public FrameLayout mixContainer;
    public CameraFocus focusView;
    public TextureView remoteTextureView;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Hides the focus marker by laying it out at zero size.
     */
    public final Runnable hideFocusTask = new Runnable() {
        @Override
        public void run() {
            focusView.layout(0, 0, 0, 0);
        }
    };
    /**
     * Starts true, taking the inflated surface as in place; attach and detach check it so neither
     * runs twice.
     */
    public boolean surfaceAttached = true;

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    public final void initViews() {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.d, this, true);
        selfContainer = this.findViewById(R.id.h);
        otherAnchorContainer = this.findViewById(R.id.i);
        initTextureView();
        mixContainer = this.findViewById(R.id.j);
        RelativeLayout.LayoutParams mixContainerParams = (LayoutParams) mixContainer.getLayoutParams();
        // On a 1080x1920 screen the mix container gets a 960 top margin and a 36 right margin.
        mixContainerParams.topMargin = ScreenUtils.getScreenHeight() / 2;
        mixContainerParams.rightMargin = ScreenUtils.getScreenWidth() / 30;
        renderSurface = this.findViewById(R.id.q);
        renderer = renderSurface.getRenderer();
        focusView = this.findViewById(R.id.l);
        LayoutParams otherAnchorContainerParams = (LayoutParams) otherAnchorContainer.getLayoutParams();
        // Height is 8/9 of the screen width, e.g. 960 on a 1080px-wide screen.
        otherAnchorContainerParams.height = ScreenUtils.getScreenWidth() * 8 / 9;
        otherAnchorContainer.setLayoutParams(otherAnchorContainerParams);
        remoteTextureView = (TextureView) findViewById(R.id.w);
    }


    public void initTextureView() {
        TextureView textureView = findViewById(R.id.p);
        // With the texture flag on, the shared streamer draws remote video into this view and
        // starts its preview; otherwise the view is hidden.
        if (LiveFlags.textureEnabled) {
            LiveManager.getInstance().getStreamer().setRemoteView(textureView);
            LiveManager.getInstance().getStreamer().startPreview();
        } else {
            textureView.setVisibility(GONE);
        }
    }

    public void handleTouchFocus(MotionEvent e) {
        // Only a single-finger press starts focus; raw screen coordinates are used, with a 72dp
        // focus area.
        if (e.getPointerCount() == 1) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                float x = e.getRawX();
                float y = e.getRawY();
                renderer.setFocusPoint(x, y, ScreenUtils.dpToPx(72.0F));
                focusView.startFocus(x, y);
                // Removing the pending hide first keeps the marker up for two seconds after the
                // last tap.
                mainHandler.removeCallbacks(hideFocusTask);
                mainHandler.postDelayed(hideFocusTask, 2000);
            }
        }
    }

    public FrameLayout getDanMuRemoteView() {
        return this.findViewById(R.id.g);
    }

    public FrameLayout getOtherAnchorPKView() {
        // Looked up again if the field is null.
        if (otherAnchorContainer == null) {
            otherAnchorContainer = this.findViewById(R.id.i);
        }
        return otherAnchorContainer;
    }

    public TextureView getRemoteUserView() {
        if (remoteTextureView == null) {
            remoteTextureView = (TextureView) findViewById(R.id.w);
        }
        return remoteTextureView;
    }

    public FrameLayout getSelfView() {
        if (selfContainer == null) {
            selfContainer = this.findViewById(R.id.h);
        }
        return selfContainer;
    }

    @Override
    public void setVisibility(int visibility) {
        // The same visibility returns early, so the surface is never attached or detached twice
        // for one state.
        if (visibility == getVisibility()) {
            return;
        }
        switch (visibility) {
            case VISIBLE:
                attachSurfaceView();
                break;

            case INVISIBLE:
            case GONE:
                detachSurfaceView();
                break;
        }
        super.setVisibility(visibility);
    }

    public final void attachSurfaceView() {
        if (!surfaceAttached) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            // Put back at index 0 so it fills the container beneath its other children.
            selfContainer.addView(renderSurface, 0, params);
            surfaceAttached = true;
        }
    }

    public final void detachSurfaceView() {
        if (surfaceAttached) {
            selfContainer.removeView(renderSurface);
            surfaceAttached = false;
        }
    }


}
