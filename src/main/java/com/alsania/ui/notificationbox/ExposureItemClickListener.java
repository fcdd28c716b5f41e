/*
 * Reads the clicked row through the adapter rather than from a list on the activity, and opens
 * CardActivity for it.
 */
package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alsania.domain.UserInfo;
import com.alsania.ui.CardActivity;

/**
 * Opens the card of the user in the clicked row.
 */
class ExposureItemClickListener implements AdapterView.OnItemClickListener {
    private final ExposureNotificationActivity activity;

    ExposureItemClickListener(ExposureNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The instanceof check skips rows that aren't UserInfo, such as a footer, and also a null
        // item.
        if (item instanceof UserInfo) {
            // The card receives the user's uid under the id extra.
            activity.startActivity(new Intent(activity, CardActivity.class).putExtra("id", ((UserInfo) item).getUid()));
        }
    }
}
