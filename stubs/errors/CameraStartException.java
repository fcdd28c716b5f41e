// Stand-in for the maker's live-push SDK's camera errors (served by no registry).
package errors;

public class CameraStartException extends RuntimeException {
    public CameraStartException(String message) {
        super(message);
    }
}
