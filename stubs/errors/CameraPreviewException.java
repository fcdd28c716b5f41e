// Stand-in for the maker's live-push SDK's camera errors (served by no registry).
package errors;

public class CameraPreviewException extends RuntimeException {
    public CameraPreviewException(String message) {
        super(message);
    }
}
