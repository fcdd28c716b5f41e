/*
 * Wired to the ranking screen's back button. Finishing the activity returns to whichever screen
 * opened it.
 */
package com.alsania.ui.family;

import android.view.View;

/** The back button closes the family ranking. */
class RankBackListener implements View.OnClickListener {
    private final FamilyRankActivity activity;

    RankBackListener(FamilyRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
