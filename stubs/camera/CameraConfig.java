// Stand-in for the maker's live-push SDK (served by no registry): the preview size of the camera
// that CameraManager has open.
package camera;

public class CameraConfig {
    public final int width;
    public final int height;

    public CameraConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
