package com.alsania.ui.family;

import com.alsania.utils.Utils;

import app.media.VoiceRecorder;

/**
 * Each second of recording counts the label down; at the limit the recording ends and is sent. A
 * recorder that can't start shows the error.
 */
class RecordFinishListener implements VoiceRecorder.RecordProgressListener {
    private final FamilyDiscussActivity activity;

    RecordFinishListener(FamilyDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int seconds) {
        activity.handler.post(() -> {
            activity.recordSecondsLeft--;
            activity.voiceDuration = activity.recordMaxSeconds - activity.recordSecondsLeft;
            activity.recordDurationText.setText(activity.recordSecondsLeft + "\"");
            if (activity.recordSecondsLeft <= 0) VoiceTouchListener.stop(activity, true);
        });
    }

    @Override
    public void onError(int errorType, String saveDir) {
        activity.handler.post(() -> Utils.showToast(activity, "record error " + errorType));
    }
}
