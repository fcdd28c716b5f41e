package com.alsania.ui.family;

import android.content.DialogInterface;

/** Confirming an operation on the selected member sends it: the button's number is its type. */
class MemberConfirmListener implements DialogInterface.OnClickListener {
    private final FamilyMemberActivity activity;
    private final int type;

    MemberConfirmListener(FamilyMemberActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.operateMember(type);
    }
}
