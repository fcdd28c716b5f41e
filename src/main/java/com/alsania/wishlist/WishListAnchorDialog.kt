/*
 * Shows a bottom dialog with three wish slots, which the user fills in to start a new wish list or
 * changes while editing an existing one. Creation runs initWishMap, then initViews (which calls
 * refreshViews and initHelpList), then bindClickListeners. After that, clicks and the public
 * methods keep wishListMap and wishLayouts in step by slot index 0 to 2. Chosen wishes come back
 * in through tryPutWish. Confirm, start and stop are reported through the constructor callbacks,
 * and the host can push fresh data with replaceWishes, updateWishes, updateWishProgress or
 * resetData.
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
import com.alsania.utils.Utils
import com.alsania.view.SafeDialog
import com.alsania.wishlist.bean.WishListBean
import com.alsania.wishlist.bean.WishListRank
import com.alsania.wishlist.bean.WishListWish

import app.config.ImageLoader2

import razerdp.basepopup.BasePopupWindow
import app.popup.QuickPopupBuilder
import razerdp.widget.QuickPopup

/**
 * The host supplies the starting bean and three optional callbacks. The slot callback gets the
 * slot index and that slot's current wish, or null. The confirm callback gets true from the
 * confirm button and false from the start button, along with the bean's original list and the
 * current slot values.
 */
class WishListAnchorDialog(context: Context,
                           var wishListBean: WishListBean?,
                           private val onWishClickListener: ((Int, WishListWish?) -> Unit)?,
                           private val onConfirmListener: ((Boolean, List<WishListWish>?, List<WishListWish?>) -> Unit)?,
                           private val onStopListener: (() -> Unit)?,
) : SafeDialog(context, R.style.custom_dialog2) {

    private lateinit var editWishListLayout: LinearLayout
    private lateinit var startWishListButton: TextView
    private lateinit var stopWishListButton: TextView
    private lateinit var confirmEditButton: TextView
    private lateinit var helpedLayout: LinearLayout
    private val TAG = "WishListAnchorDialog"
    /**
     * Maps slot index to that slot's wish, with null for an empty slot. initWishMap always puts in
     * keys 0, 1 and 2.
     */
    private lateinit var wishListMap: HashMap<Int, WishListWish?>
    /**
     * True when the bean arrived with a non-empty wish list, which puts the dialog in the modify
     * flow rather than the start flow.
     */
    private var hasWishList: Boolean = false
    /**
     * Slot taps only reach the host while this is true or no list exists. refreshViews sets it to
     * true when there is no list, so a new list can be filled in straight away.
     */
    private var editing: Boolean = false
    /**
     * Slot containers indexed the same way as wishListMap keys, filled in by initViews.
     */
    private val wishLayouts = mutableListOf<FrameLayout>()


    private fun onConfirmClick(view: View) {
        // Sends the bean's unchanged list next to the edited slot values, so the host can compare
        // the two.
        onConfirmListener?.invoke(true, wishListBean?.wishList, wishListMap.values.toList())
    }

    private fun onStartClick(view: View) {
        // With an existing list, the button toggles edit mode. It hides itself and shows the edit
        // bar, then re-renders every slot through setWishItem, which shows empty slots as add
        // slots and shows delete icons on filled ones.
        if (hasWishList) {
            editing = !editing
            startWishListButton.visibility = if (editing) View.GONE else View.VISIBLE
            editWishListLayout.visibility = if (editing) View.VISIBLE else View.GONE
            helpedLayout.visibility = if (editing) View.INVISIBLE else View.VISIBLE
            wishListMap.forEach { (pos, wish) -> setWishItem(pos, wish) }
        } else {
            //开启新一轮
            onConfirmListener?.invoke(false, wishListBean?.wishList, wishListMap.values.toList())
        }
    }

    private fun onStopClick(view: View) {
        onStopListener?.invoke()
    }

    private fun onItemClick(it: Int, view: View) {
        // Outside edit mode an existing list is read-only, so the tap is dropped.
        if (hasWishList && !editing) {
            return
        }
        onWishClickListener?.invoke(it, wishListMap[it])
    }

    private fun onDeleteClick(it: Int, view: View) {
        // Clearing goes through setWishItem so the slot's view and the button enabled state are
        // updated together.
        wishListMap[it] = null
        setWishItem(it, null)
    }

    private fun showHelpPopup(helpTextView: TextView, view: View) {
        val popupWindow =
            QuickPopupBuilder.fromDialog(this).setContentViewLayoutId(R.layout.wishlist_help_popup).build()
        popupWindow.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
            BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
        popupWindow.setPopupGravity(Gravity.TOP or Gravity.RIGHT)
        popupWindow.setBackgroundColor(0)
        popupWindow.showPopupWindow(helpTextView)
        // The popup is closed automatically after 2000 ms.
        helpTextView.postDelayed({
            dismissPopup(popupWindow)
        }, 2000)
    }

    private fun dismissPopup(popupWindow: BasePopupWindow) {
        (popupWindow as QuickPopup).dismiss()
    }

    fun tryPutWish(pos: Int, wish: WishListWish): Boolean {
        // Rejects duplicates and shows a toast. Duplicates are detected with WishListWish equality
        // against all current slot values. A wish placed into an empty slot, or one that replaces
        // a different id, is flagged newData.
        val oldWish = wishListMap[pos]
        if (oldWish == null) {
            if (wishListMap.values.toList().contains(wish)) {
                Utils.showToast("已有相同心愿礼物，请勿重复添加")
                return false
            }
            wish.newData = true
        } else {
            // Same id means changing the target of an existing wish. For example, if realNum is 5,
            // a new num of 3 is refused, while 10 is accepted without flagging newData.
            if (oldWish.id == wish.id) {
                if (wish.num < oldWish.realNum) {
                    Utils.showToast("修改失败，目标值不可低于当前心愿进度")
                    return false
                }
            } else if (wishListMap.values.toList().contains(wish)) {
                Utils.showToast("已有相同心愿礼物，请勿重复添加")
                return false
            } else {
                wish.newData = true
            }
        }
        setWishItem(pos, wish)
        return true
    }


    fun updateWishProgress(pos: Int, wish: WishListWish) {
        // Live progress is ignored while editing, and also when the slot is empty or holds a
        // different id, so values being edited are not overwritten.
        if (editing) {
            return
        }
        val old = wishListMap[pos] ?: return
        if (old.id != wish.id) {
            return
        }
        old.realNum = wish.realNum
        val wishLayout = wishLayouts[pos]
        // Percentage of target reached. For example, realNum 3 of num 4 gives (3 / 4.0 *
        // 100).toInt() = 75.
        wishLayout.findViewById<ProgressBar>(R.id.progress_bar).progress =
            (old.realNum / old.num.toDouble() * 100).toInt()
        SpanUtils.with(wishLayout.findViewById(R.id.progress_text))
            .append(old.realNum.toString())
            .setForegroundColor(ColorUtils.string2Int("#FFFFFF"))
            .append("/${old.num}")
            .create()

    }

    fun setWishItem(pos: Int, wish: WishListWish?) {
        // Stores the wish and renders it in one step. The slot is made visible even when empty,
        // unlike in refreshViews.
        wishListMap[pos] = wish
        val wishLayout = wishLayouts[pos]
        wishLayout.visibility = View.VISIBLE
        if (wish == null) {
            wishLayout.findViewById<View>(R.id.ll_add_wish_list).visibility = View.VISIBLE
            wishLayout.findViewById<View>(R.id.ll_wish_list_detail).visibility = View.GONE
            wishLayout.findViewById<View>(R.id.ic_delete_wish_list).visibility = View.GONE
        } else {
            wishLayout.findViewById<View>(R.id.ll_add_wish_list).visibility = View.GONE
            wishLayout.findViewById<View>(R.id.ll_wish_list_detail).visibility = View.VISIBLE
            wishLayout.findViewById<View>(R.id.ic_delete_wish_list).visibility = View.VISIBLE
            ImageLoader2.loadIcon(wishLayout.context,
                wish.icon,
                wishLayout.findViewById(R.id.icon))
            ImageLoader2.loadViewImage(wishLayout.context,
                wish.viewUrl,
                wishLayout.findViewById(R.id.iv_wish_view))
            wishLayout.findViewById<TextView>(R.id.title).text = wish.name
            wishLayout.findViewById<ProgressBar>(R.id.progress_bar).progress =
                (wish.realNum / wish.num.toDouble() * 100).toInt()
            SpanUtils.with(wishLayout.findViewById(R.id.progress_text))
                .append(wish.realNum.toString())
                .setForegroundColor(ColorUtils.string2Int("#FFFFFF"))
                .append("/${wish.num}")
                .create()
        }
        // Whichever button currently commits becomes enabled only when at least one slot holds a
        // wish.
        if (!hasWishList) {
            startWishListButton.isEnabled = wishListMap.values.any { it != null }
        } else {
            confirmEditButton.isEnabled = wishListMap.values.any { it != null }
        }
    }

    private fun bindClickListeners() {
        // Must run after initViews, since it reads the button fields and wishLayouts.
        confirmEditButton.setOnClickListener(this::onConfirmClick)
        startWishListButton.setOnClickListener(this::onStartClick)
        stopWishListButton.setOnClickListener(this::onStopClick)
        // Each slot's closure captures its own index i, so taps and deletes are routed to the
        // matching map key.
        wishLayouts.forEachIndexed { i, layout ->
            layout.setOnClickListener {
                onItemClick(i, it)
            }
            layout.findViewById<View>(R.id.ic_delete_wish_list).setOnClickListener {
                onDeleteClick(i, it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wishlist_home_layout)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Pins the dialog to the bottom of the screen at full width and 328 dp high.
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // 设置Window的大小
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = SizeUtils.dp2px(328f)
            it.setLayout(width, height)
        }
        // The map has to exist first, because refreshViews inside initViews reads wishListMap and
        // hasWishList.
        initWishMap()
        initViews()
        bindClickListeners()
    }

    private fun initWishMap() {
        wishListMap = hashMapOf(
            0 to null,
            1 to null,
            2 to null
        )
        // Fills slots in list order with copy() of each wish, so edits are made on the copies held
        // in the map. Unfilled slots stay null.
        wishListBean?.wishList?.forEachIndexed { i, wishListWish ->
            wishListMap[i] = wishListWish.copy()
        }
        hasWishList = !wishListBean?.wishList.isNullOrEmpty()
    }

    @SuppressLint("SetTextI18n")
    private fun initHelpList() {
        // When there is no list, the helper area is kept INVISIBLE rather than GONE, so it still
        // takes up its space.
        helpedLayout.visibility = if (hasWishList) View.VISIBLE else View.INVISIBLE
        if (hasWishList) {
            val helpedList = findViewById<RecyclerView>(R.id.helper_avatar_list)
            val helpedCount = findViewById<TextView>(R.id.helper_count)

            val helperCount = wishListBean?.joinNum ?: 0
            helpedCount.setOnClickListener {
                showHelpPopup(helpedCount, it)
            }
            if (helperCount <= 0) {
                helpedCount.text = "暂无人助力"
                helpedList.visibility = View.GONE
            } else {
                // Counts above 999 are capped. For example, joinNum 1500 is shown as "999+人已助力".
                helpedCount.text =
                    (if (helperCount > 999) "999+" else helperCount.toString()) + "人已助力"
                helpedList.visibility = View.VISIBLE
                val rankList = wishListBean?.rankList?.let {
                    //前端只显示5个头像
                    return@let if (it.size > 5) it.subList(0, 5) else it
                }

                helpedList.adapter = object :
                    BaseQuickAdapter<WishListRank, BaseViewHolder>(R.layout.wishlist_help_rank_item_small,
                        rankList) {
                    override fun convert(holder: BaseViewHolder, item: WishListRank) {
                        ImageLoader2.loadAvatar(item.avatar, holder.getView(R.id.relation_icon))
                    }

                }
            }
        }
    }

    private fun initViews() {
        startWishListButton = findViewById(R.id.tv_start_wish_list)
        editWishListLayout = findViewById(R.id.ll_edit_wish_list)
        stopWishListButton = findViewById(R.id.tv_close_wish_list)
        confirmEditButton = findViewById(R.id.tv_edit_wish_list)
        helpedLayout = findViewById(R.id.ll_helped)
        wishLayouts.addAll(listOf(
            findViewById(R.id.wish_one_container),
            findViewById(R.id.wish_two_container),
            findViewById(R.id.wish_three_container),
        ))
        refreshViews()
        initHelpList()
    }

    /**
     * Renders the resting, non-editing state and is used after every data reload. Delete icons are
     * hidden on every slot.
     */
    private fun refreshViews() {
        wishListMap.forEach { (pos, wish) ->
            val wishLayout = wishLayouts[pos]
            wishLayout.findViewById<View>(R.id.ic_delete_wish_list).visibility = View.GONE
            if (wish == null) {
                wishLayout.findViewById<View>(R.id.ll_add_wish_list).visibility = View.VISIBLE
                wishLayout.findViewById<View>(R.id.ll_wish_list_detail).visibility = View.GONE
                // When a list exists, empty slots are hidden so that only existing wishes appear.
                // With no list, they stay visible as add slots.
                wishLayout.visibility = if (hasWishList) View.GONE else View.VISIBLE
            } else {
                wishLayout.visibility = View.VISIBLE
                wishLayout.findViewById<View>(R.id.ll_add_wish_list).visibility = View.GONE
                wishLayout.findViewById<View>(R.id.ll_wish_list_detail).visibility = View.VISIBLE
                ImageLoader2.loadIcon(wishLayout.context,
                    wish.icon,
                    wishLayout.findViewById(R.id.icon))
                ImageLoader2.loadViewImage(wishLayout.context,
                    wish.viewUrl,
                    wishLayout.findViewById(R.id.iv_wish_view))
                wishLayout.findViewById<TextView>(R.id.title).text = wish.name
                wishLayout.findViewById<ProgressBar>(R.id.progress_bar).progress =
                    (wish.realNum / wish.num.toDouble() * 100).toInt()
                SpanUtils.with(wishLayout.findViewById(R.id.progress_text))
                    .append(wish.realNum.toString())
                    .setForegroundColor(ColorUtils.string2Int("#FFFFFF"))
                    .append("/${wish.num}")
                    .create()
            }
        }
        editWishListLayout.visibility = View.GONE
        startWishListButton.visibility = View.VISIBLE
        // An existing list can always be modified, so the button is enabled. A new list starts
        // disabled until setWishItem sees a filled slot.
        if (hasWishList) {
            startWishListButton.isEnabled = true
            startWishListButton.text = "修改心愿单"
            editing = false
        } else {
            startWishListButton.isEnabled = false
            startWishListButton.text = "开启心愿单"
            editing = true
        }
    }

    fun resetData() {
        // Drops all data, which leads to three empty add slots, a disabled start button and an
        // invisible helper area.
        wishListBean = null
        initWishMap()
        refreshViews()
        initHelpList()
    }


    fun replaceWishes(wishList: List<WishListWish>?) {
        // Keeps the current helper count and rank list, and replaces only the wishes.
        wishListBean = WishListBean(wishListBean?.joinNum ?: 0,
            wishListBean?.rankList,
            wishList)
        initWishMap()
        refreshViews()
        initHelpList()
    }

    fun updateWishes(wishes: List<WishListWish>?) {
        // Ignored during editing so pushed data does not override the user's unsaved slots. It
        // also does nothing until a bean exists, and it does not redraw the helper list.
        if (!editing) {
            if (wishListBean != null) {
                wishListBean!!.wishList = wishes
                initWishMap()
                refreshViews()
            }
        }

    }


}
