package callback;

import java.util.ArrayList;

/**
 * The result of joining a voice room: 0 on success, else the error code; with the streams
 * that play there, where known.
 */
public interface StartCallback {
    void onStart(int errorCode, ArrayList<String> streamIds);
}
