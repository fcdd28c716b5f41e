/*
 * Routes the search screen's buttons by view id. A search resets the paging state before calling
 * searchFamilies.
 */
package com.alsania.ui.family;

import android.view.View;

import com.alsania.R;

/** Back closes the screen; search starts a fresh search for the typed keyword. */
class SearchClickListener implements View.OnClickListener {
    private final SearchFamilyActivity activity;

    SearchClickListener(SearchFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                activity.finish();
                break;
            case R.id.search:
                // The trimmed keyword is stored so later pages reuse it instead of rereading the
                // input.
                activity.keyword = activity.keywordInput.getText().toString().trim();
                // Resetting startIndex and hasMore restarts paging from the first result.
                activity.startIndex = 0;
                activity.hasMore = true;
                activity.searchFamilies(activity.keyword);
                break;
            default:
                break;
        }
    }
}
