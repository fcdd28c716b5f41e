/*
 * Maps a clicked ranking row to the FamilyInfo at that index in familys and opens MyFamilyActivity
 * for it.
 */
package com.alsania.ui.family;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alsania.domain.FamilyInfo;

/** A family of the ranking opens its page. */
class RankItemClickListener implements AdapterView.OnItemClickListener {
    private final FamilyRankActivity activity;

    RankItemClickListener(FamilyRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows past the list, such as a footer, have no family and are ignored.
        if (position < 0 || position >= activity.familys.size()) {
            return;
        }
        FamilyInfo family = (FamilyInfo) activity.familys.get(position);
        Intent intent = new Intent(activity, MyFamilyActivity.class);
        // The family is passed only by id, under family_id.
        intent.putExtra("family_id", family.getFamily_id());
        activity.startActivity(intent);
    }
}
