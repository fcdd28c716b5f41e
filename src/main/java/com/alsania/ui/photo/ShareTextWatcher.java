package com.alsania.ui.photo;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Within the limit the counter shows the characters left; over it, the excess in red, and the
 * publish button is disabled (150 characters with a limit of 140 show 10 in red).
 */
class ShareTextWatcher implements TextWatcher {
    private final SharePhotoActivity activity;

    ShareTextWatcher(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length <= activity.maxLength) {
            activity.countView.setText(String.valueOf(activity.maxLength - length));
            activity.countView.setTextColor(Color.WHITE);
            activity.actionButton.setEnabled(true);
        } else {
            activity.countView.setText(String.valueOf(length - activity.maxLength));
            activity.countView.setTextColor(Color.RED);
            activity.actionButton.setEnabled(false);
        }
    }
}
