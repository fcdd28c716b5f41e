/*
 * Title view for PkNoticeDialog's tab navigator, which calls onSelected and onDeselected when
 * selectTabIndex forwards onPageSelected. Each override lets the parent apply its colour change
 * first, then resizes the text and changes its weight.
 */
package app.cylara.dialog

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class PkTabTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    // Deselected tab: regular 15dp text
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        setTypeface(null, Typeface.NORMAL)
    }

    // Selected tab: bold 17dp text
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        setTypeface(null, Typeface.BOLD)
    }
}
