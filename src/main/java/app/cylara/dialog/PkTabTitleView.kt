package app.cylara.dialog

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import uh.b_2

/**
 * Both overrides call super first and then set size and typeface, so these values win over
 * anything the base call sets.
 */
class PkTabTitleView(context: Context) : b_2(context) {
    // Deselected tab: regular 15dp text
    override fun a(index: Int, totalCount: Int) {
        super.a(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        setTypeface(null, Typeface.NORMAL)
    }

    // Selected tab: bold 17dp text
    override fun c(index: Int, totalCount: Int) {
        super.c(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        setTypeface(null, Typeface.BOLD)
    }
}
