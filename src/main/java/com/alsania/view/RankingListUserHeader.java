/*
 * Variant of RankingListAnchorHeader that keeps the parent's constructors but overrides initLayout
 * to inflate the user header layout into itself and then hide the rank value.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.alsania.ui.R;

public class RankingListUserHeader extends RankingListAnchorHeader {

    public RankingListUserHeader(Context context) {
        super(context);
    }

    public RankingListUserHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListUserHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayout() {
        // Passing this as the root attaches the inflated views directly to the header.
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_user_header_layout, this);
        hideRankValue();
    }
}
