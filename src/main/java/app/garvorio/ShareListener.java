/*
 * Share channel events: start, cancel, success with data, finish, error.
 */
package app.garvorio;

import media.MediaInfo2;

public interface ShareListener {
    void onStart(String opr, String opl);
    void onCancel();
    void onSuccess(String data);
    void onFinish();
    void onShareError(MediaInfo2 mediaInfo2);
}
