package com.alsania.ui.family;

import android.view.View;
import android.widget.Button;

import com.alsania.R;

/**
 * The member screen's back button and its menu: the seventh button closes the menu, each of the
 * first six asks to confirm its operation on the selected member (operation 1 to 6).
 */
class MemberMenuClickListener implements View.OnClickListener {
    private static final int[] OPERATIONS = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6};
    private final FamilyMemberActivity activity;

    MemberMenuClickListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_button) {
            activity.finish();
            return;
        }
        if (activity.menuDialog != null)
            activity.menuDialog.dismiss();
        for (int i = 0; i < OPERATIONS.length; i++) {
            if (view.getId() == OPERATIONS[i]) {
                activity.showConfirm(((Button) view).getText() + " "
                        + activity.selectedMember.getNickname() + "?", i + 1);
            }
        }
    }
}
