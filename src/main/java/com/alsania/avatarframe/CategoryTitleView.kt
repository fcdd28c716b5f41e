package com.alsania.avatarframe

import android.content.Context
import android.graphics.drawable.GradientDrawable
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CategoryTitleView(context: Context?) : SimplePagerTitleView(context) {
    /**
     * Each call builds a fresh rounded rectangle with radius 22 before setting it as the
     * background; this one fills it with light grey, and onSelected fills it with #C773FF.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setCornerRadius(SizeUtils.dp2px(22f).toFloat())
        drawable.setColor(ColorUtils.string2Int("#F2F2F2"))
        setBackground(drawable)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setCornerRadius(SizeUtils.dp2px(22f).toFloat())
        drawable.setColor(ColorUtils.string2Int("#C773FF"))
        setBackground(drawable)
    }
}
