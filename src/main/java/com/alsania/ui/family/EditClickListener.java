/*
 * Handles the family form's clicks by view id. Save reads both inputs when tapped and passes their
 * raw, untrimmed text to submitFamily; other ids do nothing.
 */
package com.alsania.ui.family;

import android.view.View;

import com.alsania.ui.R;

/** Back closes the form; save sends the typed name and introduction. */
class EditClickListener implements View.OnClickListener {
    private final CreateFamilyEditActivity activity;

    EditClickListener(CreateFamilyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                activity.finish();
                break;
            case R.id.title_right_button:
                activity.submitFamily(activity.familyNameInput.getText().toString(),
                        activity.introInput.getText().toString());
                break;
            default:
                break;
        }
    }
}
