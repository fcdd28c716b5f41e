package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * A dialog tied to the activity that shows it: it is shown only while that activity is alive, and
 * taken down as long as that activity is not destroyed.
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
        if (isShowing() && activity != null && !activity.isDestroyed()) {
            super.dismiss();
        }
    }

    public void hideDialog() {
        dismiss();
    }
}
