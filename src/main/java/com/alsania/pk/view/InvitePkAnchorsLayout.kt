/*
 * Lays out invited PK anchors as a wrapping row of avatar views, with arrow images between them.
 * The init block sets padding, centering and wrapping, and sizes avatars so three fit in each row.
 * setData() then rebuilds every child from a list, giving each InviteAnchorView that computed
 * width.
 */
package com.alsania.pk.view

import com.valsatia.ui.R
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.alsania.show.bean.RoomPkInviteBean
import com.alsania.utils.Utils
import invite.InviteAnchorView

class InvitePkAnchorsLayout(context: Context, attrs: AttributeSet?) : FlexboxLayout(context, attrs) {
    /**
     * This 85dp starts the value, but init runs after it and replaces it, so setData() uses the
     * screen-based width.
     */
    var avatarWidth = SizeUtils.dp2px(85.0f)
    init {
        setPadding(SizeUtils.dp2px(25.0f), SizeUtils.dp2px(5.0f), SizeUtils.dp2px(25.0f), SizeUtils.dp2px(5.0f))
        alignItems = AlignItems.CENTER
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
        // Splits what remains of Utils.getScreenWidth() after two SizeUtils.dp2px(46) and two SizeUtils.dp2px(26) gaps among three
        // avatars; with 1080, 138 and 78 that is (1080 - 276 - 156) / 3 = 216.
        avatarWidth = (Utils.getScreenWidth() - SizeUtils.dp2px(46.0f) * 2 - SizeUtils.dp2px(26.0f) * 2) / 3
    }

    /**
     * A null list leaves the current children as they are. An empty list removes them all and adds
     * nothing.
     */
    fun setData(list: List<RoomPkInviteBean>?) {
        list?.let {
            this.removeAllViews()
            val size = list.size
            // For five items the order is A, arrow, B, arrow, C, D, arrow, E. Index 2 ends a row
            // of three and index 4 is the last item, so neither is followed by an arrow.
            for ((index, item) in list.withIndex()) {
                addView(InviteAnchorView(context, avatarWidth, item.nickName, item.avatar))
                // Arrow between anchors, except after the last one and at the end of each row of three
                if (index == size - 1 || (index + 1) % 3 == 0) {
                    continue
                }
                addView(
                    ImageView(context).apply {
                        setImageResource(
                            R.mipmap.img_room_multiple_invite_center_arrow
                        )
                    },
                    FlexboxLayout.LayoutParams(SizeUtils.dp2px(36.0f), SizeUtils.dp2px(28.0f)).apply {
                        marginStart = SizeUtils.dp2px(5.0f)
                        marginEnd = SizeUtils.dp2px(5.0f)
                    }
                )
            }
        }
    }
}
