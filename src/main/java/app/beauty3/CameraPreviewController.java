/*
 * Drives the camera preview through the shared CameraManager singleton. setConfig fixes the target
 * size, startPreview checks, configures, opens and starts the camera on a SurfaceTexture, and
 * restartPreview switches camera order while a preview runs. Failures become numeric codes that
 * are posted to the CameraParams callback on the main looper, along with the preview-started
 * notice. Each raw preview frame is kept in previewBuffer, and setFocusPoint uses the stored
 * preview size to place a focus area. startPreview does nothing until setConfig has supplied a
 * config.
 */
package app.beauty3;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import camera.CameraFrame;
import camera.CameraManager;
import camera.CameraParams;
import camera.CameraUtils;

import app.media2.VideoConfig;

import errors.CameraConfigException;
import errors.CameraInitException;
import errors.CameraPreviewException;
import errors.CameraStartException;

import app.threading.SerialHandlerPoster;

import java.util.List;

import util.RotationUtils;

public class CameraPreviewController {
    private VideoConfig config;
    private boolean previewing;
    /**
     * Tied to the main looper, so onError and onPreviewStarted reach the callback on the main
     * thread.
     */
    private final SerialHandlerPoster handler = new SerialHandlerPoster(Looper.getMainLooper());
    private CameraParams callback;
    private int previewWidth;
    private int previewHeight;
    /**
     * Holds the latest preview frame; each new frame replaces the reference, and earlier frames
     * are not kept.
     */
    private byte[] previewBuffer;
    public void setCallback(CameraParams callback) {
        this.callback = callback;
    }

    /**
     * Width and height are swapped for the preview: previewWidth is derived from config.height and
     * previewHeight from config.width. A 720 wide by 1280 high config therefore yields
     * toPreviewSize(1280) by toPreviewSize(720). config must not be null, since its fields are
     * read at once.
     */
    public void setConfig(VideoConfig config) {
        this.config = config;
        this.previewWidth = RotationUtils.toPreviewSize(config.height);
        this.previewHeight = RotationUtils.toPreviewSize(this.config.width);
    }

    /**
     * Reads the callback field again when the posted task runs, so a callback that was cleared in
     * between receives no call.
     */
    private void notifyError(int code){
        CameraParams callback = this.callback;
        if(callback != null){
            callback.onError(code);
        }
    }
    /**
     * Nothing is posted if no callback is set at the time of the call.
     */
    private void postError(int code){
        if(this.callback != null){
            handler.post(() -> notifyError(code));
        }
    }

    private void storePreviewFrame(byte[] data,  Camera camera){
        previewBuffer = data;
    }
    /**
     * Sends code 3 for a start failure and code 2 for an init failure from checkCamera. It sends
     * code 4 for a preview failure and code 1 for a config failure from the manager. Each error
     * returns at once and leaves previewing unchanged.
     */
    public void startPreview(Context context, SurfaceTexture surfaceTexture) {
        if (this.config == null) {
            return;
        }

        try {
            CameraUtils.checkCamera(context);
        } catch (CameraStartException e) {
            this.postError(3);
            e.printStackTrace();
            return;
        } catch (CameraInitException e) {
            this.postError(2);
            e.printStackTrace();
            return;
        }

        // If the manager already reports PREVIEW, the whole setup is skipped and no
        // preview-started notice is posted.
        if (CameraManager.getInstance().getState() != CameraManager.EngineState.PREVIEW) {
            try {
                // Height is passed first, matching the swap in setConfig.
                CameraManager.getInstance().configure(this.config.height, this.config.width, this.config.frameRate);
                CameraManager.getInstance().openCamera();
                CameraManager.getInstance().setPreviewCallback((data, camera) -> storePreviewFrame(data, camera));
            } catch (CameraPreviewException e) {
                e.printStackTrace();
                this.postError(4);
                return;
            } catch (CameraConfigException e) {
                e.printStackTrace();
                this.postError(1);
                return;
            }

            // A failure to attach the texture is only logged, and the code still goes on to start
            // the preview.
            try {
                CameraManager.getInstance().setPreviewTexture(surfaceTexture);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                CameraManager.getInstance().startPreview();
                if (this.callback != null) {
                    handler.post(() -> {
                        this.onPreviewStarted();
                    });
                }
                // Reached only after startPreview returned without throwing.
                this.previewing = true;
            } catch (CameraPreviewException e) {
                e.printStackTrace();
                this.postError(4);
                return;
            } catch (CameraConfigException e) {
                e.printStackTrace();
                this.postError(1);
                return;
            }
        }
    }

    private void onPreviewStarted(){
        CameraParams callback = this.callback;
        if(callback != null){
            callback.onPreviewStarted();
        }
    }

    /**
     * Acts only while a preview runs. It moves the entry at index 1 of the camera list to the
     * front, then reopens and restarts, so [A, B] becomes [B, A]. On any failure the same move
     * runs again, which puts the list back ([B, A] to [A, B]) before retrying. With fewer than two
     * entries, remove(1) throws in both attempts, and only stack traces result. No callback is
     * told about either outcome.
     */
    public void restartPreview(SurfaceTexture surfaceTexture) {
        if (CameraManager.getInstance().getState() != CameraManager.EngineState.PREVIEW) {
            return;
        }

        List<CameraFrame> frames = CameraManager.getInstance().getCameras();
        try {
            frames.add(0, frames.remove(1));

            CameraManager.getInstance().openCamera();
            // Stores each frame the same way storePreviewFrame does.
            CameraManager.getInstance().setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    previewBuffer = data;
                }
            });
            try {
                CameraManager.getInstance().setPreviewTexture(surfaceTexture);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CameraManager.getInstance().startPreview();

            this.previewing = true;
        } catch (Exception e) {
            try {
                frames.add(0, frames.remove(1));
                CameraManager.getInstance().openCamera();
                CameraManager.getInstance().setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        previewBuffer = data;
                    }
                });
                CameraManager.getInstance().setPreviewTexture(surfaceTexture);
                CameraManager.getInstance().startPreview();
            } catch (Exception e2) {
                e2.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the current camera's facing and passes it to CameraUtils.setFocusArea. The call
     * also receives the touch point, the view size and the preview size set in setConfig. Any
     * exception, such as a missing current camera, is logged and ignored.
     */
    public void setFocusPoint(float x, float y, int frameWidth, int frameHeight, int fingerSize) {
        try {
            CameraFrame frame = CameraManager.getInstance().getCurrentCamera();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(frame.cameraId, info);
            CameraUtils.setFocusArea(CameraManager.getInstance().getCamera(), x, y, frameWidth, frameHeight, this.previewWidth, this.previewHeight, fingerSize, info.facing);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isPreviewing() {
        return this.previewing;
    }

}
