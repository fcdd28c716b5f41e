/*
 * Runs on a Timer thread, so the focus and keyboard work is handed to the UI thread with
 * runOnUiThread.
 */
package com.alsania.ui.family;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/** Brings up the keyboard on the input once the screen has been laid out. */
class ShowInputTask extends TimerTask {
    private final FamilyIntroductionActivity activity;

    ShowInputTask(FamilyIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Focus goes to the input before the keyboard is asked for it.
                activity.inputEdit.requestFocus();
                // getSystemService may return null, hence the check before showing the keyboard.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(activity.inputEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
