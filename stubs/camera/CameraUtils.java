// Stand-in for the maker's live-push SDK's camera holder (served by no registry): checks that a
// camera can be used, and focuses on a touched point through android.hardware.Camera.
package camera;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;

import errors.CameraInitException;
import errors.CameraStartException;

public class CameraUtils {
    /** No camera on the device: CameraInitException; cameras disabled by policy: CameraStartException. */
    public static void checkCamera(Context context) {
        if (Camera.getNumberOfCameras() == 0) {
            throw new CameraInitException("no camera");
        }
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (policy != null && policy.getCameraDisabled(null)) {
            throw new CameraStartException("camera disabled");
        }
    }

    /**
     * Focuses on the touched point (x, y) of a frame of frameWidth x frameHeight showing a preview
     * of previewWidth x previewHeight: a square of fingerSize preview pixels around it, in the
     * camera's -1000..1000 area, mirrored for a front camera.
     */
    public static void setFocusArea(Camera camera, float x, float y, int frameWidth, int frameHeight,
                                    int previewWidth, int previewHeight, int fingerSize, int facing) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() <= 0) {
            return;
        }
        float px = x / frameWidth;
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            px = 1f - px;
        }
        int centerX = (int) (px * 2000 - 1000);
        int centerY = (int) (y / frameHeight * 2000 - 1000);
        int half = fingerSize * 1000 / Math.max(1, Math.min(previewWidth, previewHeight));
        Rect rect = new Rect(clamp(centerX - half), clamp(centerY - half), clamp(centerX + half), clamp(centerY + half));
        parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        camera.autoFocus(null);
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
