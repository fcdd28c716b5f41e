/*
 * Bound to the exposure screen's back control. Finishing the activity returns to whatever opened
 * it.
 */
package com.alsania.ui.notificationbox;

import android.view.View;

/**
 * Closes the exposure list.
 */
class ExposureBackListener implements View.OnClickListener {
    private final ExposureNotificationActivity activity;

    ExposureBackListener(ExposureNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
