// Stand-in for the maker's live-push SDK's camera holder (served by no registry): the one camera
// the pusher captures from, opened, switched and released through android.hardware.Camera.
package camera;

import android.hardware.Camera;

import capture.CameraParams;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    /** Where the camera is: none open, open, or previewing. */
    public enum CameraState { INIT, OPENED, PREVIEW }

    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean previewing;
    private boolean landscape;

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
}
