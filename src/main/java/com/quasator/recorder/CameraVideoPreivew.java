/*
 * Shows the camera's live preview. The constructor registers the view for its own surface
 * callbacks, and once the surface exists, surfaceCreated passes the holder to the camera as its
 * preview display and starts the preview.
 */
package com.quasator.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's live picture: a surface that the camera previews into while it exists.
 */
public class CameraVideoPreivew extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;

    public CameraVideoPreivew(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // A camera can preview only into a surface that already exists, so setPreviewDisplay waits
        // for surfaceCreated rather than running here.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
