package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * A dialog tied to the activity that shows it: it is shown and taken down only while that activity
 * is alive.
 */
public class ActivityDialog extends Dialog {
    private final Activity activity;

    public ActivityDialog(Context context, int themeResId, Activity activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    private boolean activityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void show() {
        if (activityAlive()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing() && activityAlive()) {
            super.dismiss();
        }
    }

    public void hideDialog() {
        dismiss();
    }
}
