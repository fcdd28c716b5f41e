package com.alsania.ui;

import android.content.Intent;
import android.view.View;

import com.alsania.ui.activity.ActivityDiscussActivity;

/** The activity's header opens its discussion page, with the activity's name and rules. */
class ActivityHeaderClickListener implements View.OnClickListener {
    /**
     * Held for the listener's lifetime; its fields are read on each click, not copied when the
     * listener is made.
     */
    private final ProceedActiActivity activity;

    ActivityHeaderClickListener(ProceedActiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the discussion screen with the activity id, title and rules url as extras named
        // aid, aname and ruleUrl. These names must match the ones the receiving screen reads.
        Intent intent = new Intent(activity, ActivityDiscussActivity.class);
        intent.putExtra("aid", activity.activityId);
        intent.putExtra("aname", activity.activityTitle);
        intent.putExtra("ruleUrl", activity.activityUrl);
        activity.startActivity(intent);
    }
}
