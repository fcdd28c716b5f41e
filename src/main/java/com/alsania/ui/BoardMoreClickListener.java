package com.alsania.ui;

import android.view.View;

/** The ranking list's bottom bar opens the board menu by it. */
class BoardMoreClickListener implements View.OnClickListener {
    private final RankingListActivity fragment;

    BoardMoreClickListener(RankingListActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.popupWindow.showAsDropDown(view);
    }
}
