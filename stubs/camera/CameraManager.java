// Stand-in for the maker's live-push SDK's camera holder (served by no registry): the one camera
// the pusher captures from, opened, switched and released through android.hardware.Camera.
package camera;

import android.hardware.Camera;

import capture.CameraParams;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean previewing;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /** Opens the camera the params face (a device without one leaves none open). */
    public void open(CameraParams params) {
        release();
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
}
