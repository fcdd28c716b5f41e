/*
 * A click listener that ends the visitor screen it was built with; the clicked view is ignored.
 */
package com.alsania.ui.notificationbox;

import android.view.View;

/**
 * Closes the visitor list.
 */
class VisitorBackListener implements View.OnClickListener {
    private final VisitorNotificationActivity activity;

    VisitorBackListener(VisitorNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // finish() closes only this screen, returning to the one beneath.
        activity.finish();
    }
}
