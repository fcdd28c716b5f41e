// Stand-in for the maker's live-push SDK (served by no registry): the one device camera of the
// live views, opened by facing and orientation, previewed into a texture, switched and released
// through android.hardware.Camera.
package camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

import capture.CameraParams;

public class CameraManager {
    public enum CameraState { INIT, OPENED, PREVIEW }

    private static final CameraManager INSTANCE = new CameraManager();

    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean landscape;
    private CameraConfig cameraConfig;
    private SurfaceTexture previewTexture;
    private CameraState state = CameraState.INIT;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public synchronized CameraState getState() {
        return state;
    }

    public synchronized CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public synchronized void open(CameraParams params) {
        landscape = params.getOrientation() != CameraParams.Orientation.PORTRAIT;
        facing = params.getFacing() == CameraParams.Facing.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openFacing();
    }

    /** Opens the first camera of the wanted facing, or camera 0 when the device has none. */
    private void openFacing() {
        release();
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        camera.setDisplayOrientation(landscape ? 0 : 90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraConfig = size == null ? null : new CameraConfig(size.width, size.height);
        state = CameraState.OPENED;
    }

    public synchronized void setPreviewTexture(SurfaceTexture texture) throws IOException {
        previewTexture = texture;
        if (camera != null) {
            camera.setPreviewTexture(texture);
        }
    }

    public synchronized void startPreview() {
        if (camera != null && state == CameraState.OPENED) {
            camera.startPreview();
            state = CameraState.PREVIEW;
        }
    }

    /** Opens the other facing; a running preview goes on in the same texture. */
    public synchronized void switchCamera() {
        boolean previewing = state == CameraState.PREVIEW;
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        openFacing();
        if (previewTexture != null) {
            try {
                camera.setPreviewTexture(previewTexture);
            } catch (IOException e) {
                return;
            }
        }
        if (previewing) {
            startPreview();
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && state == CameraState.PREVIEW) {
            camera.stopPreview();
            state = CameraState.OPENED;
        }
    }

    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        cameraConfig = null;
        state = CameraState.INIT;
    }
}
