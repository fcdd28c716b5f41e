package com.alsania.cylara

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import uh.b_2

internal class RankTabTextView(context: Context) : b_2(context) {
    override fun a(index: Int, totalCount: Int) {
        super.a(index, totalCount)
        // Size is set in dp after the base call so it replaces whatever the base applies; c sets
        // 13dp bold instead.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        this.setTypeface(null, Typeface.NORMAL)
    }

    override fun c(index: Int, totalCount: Int) {
        super.c(index, totalCount)
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        this.setTypeface(null, Typeface.BOLD)
    }
}
