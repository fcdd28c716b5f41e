package com.alsania.ui.family;

import android.content.Intent;
import android.view.View;

import com.alsania.R;
import com.alsania.domain.FamilyInfo;

/**
 * The family page's clicks. The apply button opens the family's messages (their return resets the
 * notice count), the manager row picks the member to hand the family to (category 1), the member
 * row lists the members, the level row opens the upgrade page, and the action button edits a
 * rejected family or asks to give the family up.
 */
class FamilyClickListener implements View.OnClickListener {
    private final MyFamilyActivity activity;

    FamilyClickListener(MyFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FamilyInfo info = activity.familyInfo;
        switch (view.getId()) {
            case R.id.back:
                activity.finish();
                break;
            case R.id.family_apply:
                activity.startActivityForResult(open(FamilyMessageActivity.class, info), 522);
                break;
            case R.id.family_manager_layout:
                activity.startActivity(open(FamilyMemberActivity.class, info).putExtra("category", 1));
                break;
            case R.id.family_member_layout:
                activity.startActivity(open(FamilyMemberActivity.class, info));
                break;
            case R.id.family_grade_layout:
                activity.startActivity(open(FamilyClassActivity.class, info)
                        .putExtra("url", info.getFamily_class_url())
                        .putExtra("family_class", info.getFamily_class())
                        .putExtra("upgrade_desc", info.getUpgrade_desc()));
                break;
            case R.id.family_introduction_layout:
                activity.requestIntroduction();
                break;
            case R.id.family_discuss_layout:
                activity.openFamilyDiscuss();
                break;
            case R.id.action_button:
                if (info.getStatus() == 2) {
                    activity.startActivity(open(FamilyEditActivity.class, info)
                            .putExtra("family_poster", info.getFamily_poster())
                            .putExtra("family_icon", info.getFamily_medal())
                            .putExtra("family_name", info.getFamily_name())
                            .putExtra("family_introduction", info.getIntroduction()));
                } else {
                    activity.showErrorDialog(activity.getString(R.string.discard_message));
                }
                break;
            default:
                break;
        }
    }

    private Intent open(Class<?> screen, FamilyInfo info) {
        return new Intent(activity, screen).putExtra("family_id", info.getFamily_id());
    }
}
