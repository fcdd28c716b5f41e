// Stand-in for the maker's live-push SDK's camera errors (served by no registry).
package errors;

public class CameraInitException extends RuntimeException {
    public CameraInitException(String message) {
        super(message);
    }
}
