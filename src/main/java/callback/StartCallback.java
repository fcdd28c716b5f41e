package callback;

/**
 * The result of joining a voice room: 0 on success, else the error code.
 */
public interface StartCallback {
    void onStart(int errorCode, Object extra);
}
