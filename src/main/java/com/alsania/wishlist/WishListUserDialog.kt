/*
 * Shows a bottom-anchored dialog with up to three wish slots from a WishListBean, plus a helper
 * count and a row of helper avatars. The constructor copies the bean's wishes into slot-keyed
 * wishMap. onCreate sizes the window and calls initViews, which collects the slot layouts and
 * binds them. setWishList and updateWish redraw those layouts, so they depend on onCreate having
 * run. A tap on a slot's bless view goes to onWishClick with this dialog, and a tap on the count
 * shows a tip popup that closes after two seconds.
 */
package com.alsania.wishlist

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.bytedance.sdk.openadsdk.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.view.SafeDialog
import com.alsania.wishlist.bean.WishListBean
import com.alsania.wishlist.bean.WishListRank
import com.alsania.wishlist.bean.WishListWish
import app.config.ImageLoader2
import app.popup.QuickPopupBuilder
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class WishListUserDialog(context: Context, private val bean: WishListBean?, val onWishClick: ((WishListUserDialog, WishListWish) -> Unit)?) :
    SafeDialog(context, R.style.no_title_dialog) {

    // three wish slots, initially filled with copies of the bean's wishes
    private val wishMap: HashMap<Int, WishListWish?> = HashMap<Int, WishListWish?>(3).apply {
        // Pre-seeding keys 0 to 2 with null makes bindWishes visit all three layouts and hide the
        // empty ones.
        put(0, null)
        put(1, null)
        put(2, null)
        // Copies are stored so that realNum changes made by updateWish do not touch the bean's own
        // objects.
        bean?.wishList?.forEachIndexed { index, wish ->
            put(index, wish.copy())
        }
    }
    private lateinit var helpedLayout: LinearLayout
    /**
     * Filled in initViews in slot order, so index n here matches key n in wishMap.
     */
    private val wishLayouts = mutableListOf<FrameLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wish_list_user)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // Fixed height of 328 passed through SizeUtils.dp2px, full width.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(328f))
        }

        initViews()
    }

    private fun initViews() {
        helpedLayout = findViewById(R.id.ll_helped)
        wishLayouts.addAll(
            listOf(
                findViewById(R.id.l_wish_1),
                findViewById(R.id.l_wish_2),
                findViewById(R.id.l_wish_3),
            )
        )
        bindWishes()
        initHelpList()
    }

    private fun bindWishes() {
        // Each key is used as an index into wishLayouts.
        wishMap.forEach { (pos, wish) ->
            val layout = wishLayouts[pos]
            wish?.let {
                layout.visibility = View.VISIBLE
                val flAdd = layout.findViewById<View>(R.id.ll_add_wish_list)
                flAdd.visibility = View.GONE
                val flDetail = layout.findViewById<View>(R.id.ll_wish_list_detail)
                flDetail.visibility = View.VISIBLE
                ImageLoader2.loadIcon(layout.context, it.icon, layout.findViewById(R.id.img_wish_icon))
                ImageLoader2.loadEffect(layout.context, it.viewUrl, layout.findViewById(R.id.iv_effect))
                layout.findViewById<TextView>(R.id.tv_wish).text = it.name
                val progressBar = layout.findViewById<ProgressBar>(R.id.progress_bar)
                // Percentage of progress reached, for example realNum 3 and num 12 give 3 / 12 *
                // 100 = 25.
                progressBar.progress = ((it.realNum.toDouble() / it.num.toDouble() * 100f).toInt())
                val tvProgress = layout.findViewById<TextView>(R.id.tv_progress)
                // Draws realNum in white followed by "/num" in the view's own color, for example
                // "3/12".
                SpanUtils.with(tvProgress)
                    .append(it.realNum.toString())
                    .setForegroundColor(ColorUtils.string2Int("#FFFFFF"))
                    .append("/${it.num}").create()
                val tvBless = layout.findViewById<TextView>(R.id.tv_bless)
                // The listener passes on the wish captured from the enclosing let.
                tvBless.setOnClickListener {v ->
                    dispatchWishClick(it, v)
                }
            } ?: run {
                layout.visibility = View.GONE
            }
        }
    }

    private fun dispatchWishClick(wish: WishListWish, v: View) {
        onWishClick?.invoke(this, wish)
    }

    @SuppressLint("SetTextI18n")
    private fun initHelpList() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_help_list)
        val tvUserCount = findViewById<TextView>(R.id.tv_user_count)
        // Treated as zero helpers when the bean is null.
        val joinNum = bean?.joinNum ?: 0
        tvUserCount.setOnClickListener {
            showHelpPopup(tvUserCount, it)
        }
        if (joinNum <= 0) {
            tvUserCount.text = "暂无人助力"
            recyclerView.visibility = View.GONE
        } else {
            // Counts above 999 are capped, so 1500 shows as "999+" before the suffix.
            tvUserCount.text = "${if (joinNum > 999) "999+" else joinNum}人已助力"
            recyclerView.visibility = View.VISIBLE
            var data = bean?.rankList
            // Only the first five ranks are shown, so a list of 8 is cut to indices 0 to 4.
            if ((data?.size ?: 0) > 5) {
                data = data?.subList(0, 5)
            }
            recyclerView.adapter =
                object : BaseQuickAdapter<WishListRank, BaseViewHolder>(R.layout.item_wish_help_user, data) {
                    override fun convert(holder: BaseViewHolder, item: WishListRank) {
                        // Each row binds only the rank's avatar.
                        ImageLoader2.loadAvatar(item.avatar, holder.getView(R.id.iv_avatar))
                    }
                }
        }
    }

    private fun showHelpPopup(tvUserCount: TextView, clickView: View) {
        val popup = QuickPopupBuilder.fromDialog(this).setContentViewLayoutId(R.layout.pop_wish_help_tip)
            .setConfig(QuickPopupConfig().gravity(Gravity.TOP or Gravity.RIGHT))
            .build()
        // Positions the tip against the top-right side of the count text, with a transparent
        // background.
        popup.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
        popup.setPopupGravity(Gravity.TOP or Gravity.RIGHT)
        popup.setBackgroundColor(0)
        popup.showPopupWindow(tvUserCount)
        // Posting on the anchor view closes the popup 2000 ms after it is shown.
        tvUserCount.postDelayed({
            dismissPopup(popup)
        }, 2000)
    }

    private fun dismissPopup(popup: BasePopupWindow) {
        (popup as QuickPopup).dismiss()
    }

    /**
     * Unlike the constructor, this stores the list's own objects rather than copies.
     */
    fun setWishList(data: List<WishListWish>) {
        bean?.wishList = data
        // The three null slots are restored so that slots missing from the new list are hidden.
        wishMap.clear()
        wishMap[0] = null
        wishMap[1] = null
        wishMap[2] = null
        bean?.wishList?.forEachIndexed { index, wishListWish ->
            wishMap[index] = wishListWish
        }
        bindWishes()
    }

    /**
     * Does nothing when the slot at pos is empty.
     */
    fun updateWish(pos: Int, wish: WishListWish) {
        wishMap[pos]?.let {
            // The stored realNum changes only when the ids match, but the views below are always
            // redrawn from the passed wish.
            if (it.id == wish.id) {
                it.realNum = wish.realNum
            }
            val layout = wishLayouts[pos]
            val progressBar = layout.findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.progress = ((wish.realNum.toDouble() / wish.num.toDouble() * 100f).toInt())
            val tvProgress = layout.findViewById<TextView>(R.id.tv_progress)
            SpanUtils.with(tvProgress)
                .append(wish.realNum.toString())
                .setForegroundColor(ColorUtils.string2Int("#FFFFFF"))
                .append("/${wish.num}").create()
        }
    }
}
