package http2;

/**
 * Callback receiving untyped success values, or an error code with untyped details.
 */
public interface ResponseCallback {
    void onSuccess(Object... args);
    void onError(int code,Object... args);
}
