/*
 * Opens a date picker preset to the activity's stored birth year, month and day when the birthday
 * view is clicked, and hands itself to DateSetListener so the chosen date is written back and
 * shown with the same formatter.
 */
package com.alsania.ui;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;

class DatePickerClickListener implements View.OnClickListener {
    public final NickNamAfterRegisterActivity activity;
    public final SimpleDateFormat format;

    public DatePickerClickListener(NickNamAfterRegisterActivity act, SimpleDateFormat f) {
        activity = act;
        format = f;
    }

    @Override
    public void onClick(View v) {
        new DatePickerDialog(NickNamAfterRegisterActivity.getContext(activity), new DateSetListener(this),
                NickNamAfterRegisterActivity.getBirthYear(activity), NickNamAfterRegisterActivity.getBirthMonth(activity),
                NickNamAfterRegisterActivity.getBirthDay(activity)).show();
    }
}
