/*
 * Exposes LinePagerIndicator's float line width, line height and corner radius as Int pixel
 * properties; reads truncate the float and writes convert the Int to float.
 */
package com.alsania.view

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/** A LinePagerIndicator whose line is sized in whole pixels (WishListGiftView's tab line). */
class LineIndicatorView(context: Context) : LinePagerIndicator(context) {
    /**
     * The JvmName pair makes Java see getLineWidthPx and setLineWidthPx, so these accessors do not
     * clash with the inherited float getLineWidth and setLineWidth.
     */
    @get:JvmName("getLineWidthPx") @set:JvmName("setLineWidthPx")
    var lineWidth: Int
        get() = getLineWidth().toInt()
        set(value) = setLineWidth(value.toFloat())

    @get:JvmName("getLineHeightPx") @set:JvmName("setLineHeightPx")
    var lineHeight: Int
        get() = getLineHeight().toInt()
        set(value) = setLineHeight(value.toFloat())

    @get:JvmName("getRoundRadiusPx") @set:JvmName("setRoundRadiusPx")
    var roundRadius: Int
        get() = getRoundRadius().toInt()
        set(value) = setRoundRadius(value.toFloat())
}
