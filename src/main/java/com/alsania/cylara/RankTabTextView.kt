/*
 * Renders a tab title for the rank pager, keeping the parent's color transition and adding a
 * change in size and weight on selection.
 */
package com.alsania.cylara

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

internal class RankTabTextView(context: Context) : ColorTransitionPagerTitleView(context) {
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        this.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * The selected title grows to 13dip bold; onDeselected returns it to 12dip normal.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        this.setTypeface(null, Typeface.BOLD)
    }
}
