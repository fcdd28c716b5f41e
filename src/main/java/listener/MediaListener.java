package listener;

/**
 * Told when the app goes to the background and back, when a published stream starts and when a
 * played one fails.
 */
public interface MediaListener {
    void onResume();

    void onPause();

    void onStreamStart(String streamId);

    void onPlayerError(int code, String streamId);
}
