/*
 * Only afterTextChanged does work, rewriting the activity's countText from maxLength after each
 * edit.
 */
package com.alsania.ui.family;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows how many characters may still be typed, e.g. 180 of 300 after 120. */
class TextCounterWatcher implements TextWatcher {
    private final FamilyIntroductionActivity activity;

    TextCounterWatcher(FamilyIntroductionActivity activity) {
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
        // The empty-string concatenation turns the int into text, so setText doesn't read it as a
        // resource id.
        activity.countText.setText("" + (activity.maxLength - s.length()));
    }
}
