// Stand-in for the maker's live-push SDK's camera holder (served by no registry): the size of the
// open camera's preview.
package camera;

public class CameraConfig {
    public final int width;
    public final int height;

    public CameraConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
