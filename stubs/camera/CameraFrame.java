// Stand-in for the maker's live-push SDK's camera holder (served by no registry): one of the
// device's cameras, its id and the side it faces.
package camera;

public class CameraFrame {
    public final int cameraId;
    public final int facing;

    public CameraFrame(int cameraId, int facing) {
        this.cameraId = cameraId;
        this.facing = facing;
    }
}
