// Stand-in for the maker's live-push SDK's camera errors (served by no registry).
package errors;

public class CameraConfigException extends RuntimeException {
    public CameraConfigException(String message) {
        super(message);
    }
}
