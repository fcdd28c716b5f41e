package core;

/**
 * The result of logging in to a streaming room: 0 on success, else the error code.
 */
public interface ResultCallback {
    void onResult(int errorCode);
}
