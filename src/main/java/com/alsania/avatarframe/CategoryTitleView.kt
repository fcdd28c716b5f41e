package com.alsania.avatarframe

import android.content.Context
import android.graphics.drawable.GradientDrawable
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.h
import pf.b_2

class CategoryTitleView(context: Context?) : b_2(context) {
    /**
     * Each call builds a fresh rounded rectangle with radius 22 before setting it as the
     * background; this one fills it with light grey, and c fills it with #C773FF.
     */
    override fun a(index: Int, totalCount: Int) {
        super.a(index, totalCount)
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setCornerRadius(h.a(22f))
        drawable.setColor(g_2.b("#F2F2F2"))
        setBackground(drawable)
    }

    override fun c(index: Int, totalCount: Int) {
        super.c(index, totalCount)
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setCornerRadius(h.a(22f))
        drawable.setColor(g_2.b("#C773FF"))
        setBackground(drawable)
    }
}
