// Stand-in for the maker's live-push SDK's camera holder (served by no registry): the one camera
// the pusher captures from, opened, switched and released through android.hardware.Camera.
package camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import capture.CameraParams;
import errors.CameraConfigException;
import errors.CameraPreviewException;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    /** Where the camera is: none open, open, or previewing. */
    public enum CameraState { INIT, OPENED, PREVIEW }

    /** The same states under the name the SDK's other version gives them. */
    public static final class EngineState {
        public static final CameraState PREVIEW = CameraState.PREVIEW;
    }

    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean previewing;
    private boolean landscape;
    private List<CameraFrame> cameras;
    private int previewWidth;
    private int previewHeight;
    private int frameRate;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /** Opens the camera the params face (a device without one leaves none open). */
    public void open(CameraParams params) {
        release();
        landscape = params.getOrientation() != CameraParams.Orientation.PORTRAIT;
        facing = params.getFacing() == CameraParams.Facing.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openFacing();
    }

    private void openFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
                return;
            }
        }
    }

    /** Opens the camera on the other side, previewing again if the old one was. */
    public void switchCamera() {
        boolean wasPreviewing = previewing;
        release();
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        openFacing();
        if (wasPreviewing) {
            startPreview();
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void release() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public CameraState getState() {
        return previewing ? CameraState.PREVIEW : camera != null ? CameraState.OPENED : CameraState.INIT;
    }

    /** The open camera's preview size; null when no camera is open. */
    public CameraConfig getCameraConfig() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new CameraConfig(size.width, size.height);
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** The device's cameras; openCamera() opens the first. */
    public List<CameraFrame> getCameras() {
        if (cameras == null) {
            cameras = new ArrayList<>();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                cameras.add(new CameraFrame(i, info.facing));
            }
        }
        return cameras;
    }

    /** The preview size and frame rate the next openCamera() sets. */
    public void configure(int width, int height, int frameRate) {
        if (width <= 0 || height <= 0 || frameRate <= 0) {
            throw new CameraConfigException(width + "x" + height + " at " + frameRate + " fps");
        }
        previewWidth = width;
        previewHeight = height;
        this.frameRate = frameRate;
    }

    /** Opens the first of the cameras with the configured preview size. */
    public void openCamera() {
        release();
        List<CameraFrame> list = getCameras();
        if (list.isEmpty()) {
            throw new CameraPreviewException("no camera");
        }
        CameraFrame frame = list.get(0);
        try {
            camera = Camera.open(frame.cameraId);
        } catch (RuntimeException e) {
            throw new CameraPreviewException(e.getMessage());
        }
        facing = frame.facing;
        if (previewWidth > 0) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPreviewFrameRate(frameRate);
            camera.setParameters(parameters);
        }
    }

    public CameraFrame getCurrentCamera() {
        if (camera == null) {
            return null;
        }
        for (CameraFrame frame : getCameras()) {
            if (frame.facing == facing) {
                return frame;
            }
        }
        return null;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public void setPreviewTexture(SurfaceTexture texture) throws IOException {
        if (camera != null) {
            camera.setPreviewTexture(texture);
        }
    }
}
