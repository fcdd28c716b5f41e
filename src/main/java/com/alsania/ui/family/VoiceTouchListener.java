package com.alsania.ui.family;

import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Hold to talk: pressing starts the recording with the full countdown; letting go sends it as a
 * voice message (upload type 2), unless the finger slid up more than 100 px, which drops it.
 */
class VoiceTouchListener implements View.OnTouchListener {
    private final FamilyDiscussActivity activity;

    VoiceTouchListener(FamilyDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.touchDownY = event.getY();
                activity.recordSecondsLeft = activity.recordMaxSeconds;
                activity.voiceDuration = 0;
                activity.recordIcon.setVisibility(View.VISIBLE);
                activity.startVoiceRecord();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop(activity, event.getAction() == MotionEvent.ACTION_UP && activity.touchDownY - event.getY() <= 100);
                return true;
            default:
                return false;
        }
    }

    /** Ends the recording; the file is sent, or deleted when send is false. */
    static void stop(final FamilyDiscussActivity activity, final boolean send) {
        activity.recordIcon.setVisibility(View.GONE);
        activity.recorder.stopRecording(path -> {
            if (send && activity.voiceDuration > 0) {
                activity.sendImage(2, path, activity.voiceDuration);
            } else {
                new File(path).delete();
            }
        });
    }
}
