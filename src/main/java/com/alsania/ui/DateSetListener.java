/*
 * Writes a date picked in the dialog back into the activity's birthday state, works out the age
 * again from it and shows the date in the birthday view.
 */
package com.alsania.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alsania.utils.Utils;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    private final DatePickerClickListener clickListener;

    public DateSetListener(DatePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        NickNamAfterRegisterActivity.setBirthYear(clickListener.activity, year);
        NickNamAfterRegisterActivity.setBirthMonth(clickListener.activity, monthOfYear);
        NickNamAfterRegisterActivity.setBirthDay(clickListener.activity, dayOfMonth);
        // The picker's month is zero-based, as Calendar's is, so picking 3 March 2001 stores month
        // 2 and the view shows 2001-03-03. The calendar is updated first because birthday, age and
        // the displayed text are all derived from it.
        NickNamAfterRegisterActivity.getCalendar(clickListener.activity).set(year, monthOfYear, dayOfMonth);
        NickNamAfterRegisterActivity.setBirthdayDate(clickListener.activity, NickNamAfterRegisterActivity.getCalendar(clickListener.activity).getTime());
        NickNamAfterRegisterActivity.setAge(clickListener.activity, Utils.getAge(NickNamAfterRegisterActivity.getBirthday(clickListener.activity)));
        NickNamAfterRegisterActivity.getBirthdayView(clickListener.activity).setText(clickListener.format.format(NickNamAfterRegisterActivity
                .getCalendar(clickListener.activity).getTime()));
    }
}
