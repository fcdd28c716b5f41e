package com.alsania.ui.family;

import app.media.VoiceRecorder;

/** The recording's loudness (0 to 10) shows as the record icon's opacity. */
class RecordTimeoutListener implements VoiceRecorder.AmplitudeListener {
    private final FamilyDiscussActivity activity;

    RecordTimeoutListener(FamilyDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAmplitude(float percent) {
        activity.handler.post(() -> activity.recordIcon.setAlpha(0.3f + Math.min(percent, 10f) * 0.07f));
    }
}
