// Stand-in for the maker's live-push SDK's camera holder (served by no registry): what the camera
// preview reports, an error code or that the preview started.
package camera;

public interface CameraParams {
    void onError(int code);

    void onPreviewStarted();
}
