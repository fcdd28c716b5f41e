/*
 * Overrides initLayout to inflate the PK header layout and call setPK(true); the constructors pass
 * straight through to RankingListAnchorHeader.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class RankingListPKHeader extends RankingListAnchorHeader {

    public RankingListPKHeader(Context context) {
        super(context);
    }

    public RankingListPKHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListPKHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_ranking_list_pk, this);
        setPK(true);
    }
}
