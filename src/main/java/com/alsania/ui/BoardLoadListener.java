/*
 * Passes the finished request's data, cast to a raw HashMap, straight to the ranking list's
 * handleResult; the request object itself is not used.
 */
package com.alsania.ui;

import java.util.HashMap;

import app.net.BaseHttpRequest;
import app.net.RequestListener;

/** Hands the board list's reply to the ranking list. */
class BoardLoadListener implements RequestListener {
    private final RankingListActivity fragment;

    BoardLoadListener(RankingListActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFinish(BaseHttpRequest request, Object data) {
        fragment.handleResult((HashMap) data);
    }
}
