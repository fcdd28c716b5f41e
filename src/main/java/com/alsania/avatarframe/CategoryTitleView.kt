package com.alsania.avatarframe

import android.content.Context
import android.graphics.drawable.GradientDrawable
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.h
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class CategoryTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {
    /**
     * Each call builds a fresh rounded rectangle with radius 22 before setting it as the
     * background; this one fills it with light grey, and c fills it with #C773FF.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setCornerRadius(h.a(22f))
        drawable.setColor(g_2.b("#F2F2F2"))
        setBackground(drawable)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setCornerRadius(h.a(22f))
        drawable.setColor(g_2.b("#C773FF"))
        setBackground(drawable)
    }
}
