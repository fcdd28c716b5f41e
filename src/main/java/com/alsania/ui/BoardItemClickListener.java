package com.alsania.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alsania.bean.RankBoard;

/** A board picked in the ranking list's menu: it becomes the title and the page shown. */
class BoardItemClickListener implements AdapterView.OnItemClickListener {
    private final RankingListActivity fragment;

    BoardItemClickListener(RankingListActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RankBoard board = (RankBoard) fragment.boards.get(position);
        fragment.popupWindow.dismiss();
        fragment.titleView.setText(board.getName());
        fragment.showFragment(board.getId(), board.getCategory(), board.getType());
    }
}
