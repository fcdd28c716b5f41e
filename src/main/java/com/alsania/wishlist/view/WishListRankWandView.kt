/*
 * Shows a paged picker of wish-list wand gifts, with page dots and a quantity selector stacked
 * below it. The gift list is cut into pages of eight, and each page is a four-column RecyclerView
 * that the ViewPager's adapter hands out as a prebuilt view. Tapping a gift stores its id and
 * bean, reports it with the current quantity through onGiftItemClickListener, then refreshes every
 * page so that only the matching cell is highlighted. Picking a quantity in SelectNumView reports
 * the stored gift again with the new number, and reset clears both choices.
 */
package com.alsania.wishlist.view

import com.blankj.utilcode.util.SizeUtils
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.config.ImageLoader2
import app.util2.DensityUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.ui.R
import com.alsania.utils.RecyclerViewSpacesItemDecoration
import com.alsania.wishlist.bean.WishListRankWandBean

class WishListRankWandView(
    context: Context,
    val gifts: List<WishListRankWandBean>?,
    var selectGiftId: Int,
    var selectGiftNum: Int,
    onDialogVisibility: ((Boolean) -> Unit)?,
    val onGiftItemClickListener: ((WishListRankWandBean, Int) -> Unit)?
) : LinearLayout(context) {

    /**
     * Each chunk becomes one page, so 20 gifts give pages of 8, 8 and 4. A null gift list gives no
     * pages at all.
     */
    private val datas: List<List<WishListRankWandBean>> by lazy {
        gifts?.chunked(8) ?: emptyList()
    }

    private val views: List<RecyclerView> by lazy {
        datas.map { data ->
            RecyclerView(context).apply {
                // With four columns, a full page of eight fills two rows.
                layoutManager = GridLayoutManager(context, 4)
                addItemDecoration(
                    RecyclerViewSpacesItemDecoration(
                        SizeUtils.dp2px(1f),
                        SizeUtils.dp2px(1f),
                        SizeUtils.dp2px(1f),
                        SizeUtils.dp2px(1f)
                    )
                )
                // Each adapter works on its own mutable copy of the page's chunk. Clicks go
                // through selectGift, so every page shares one selection.
                adapter = RankWandItemAdapter(data.toMutableList()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val bean = adapter.data[position] as WishListRankWandBean
                        selectGift(bean)
                    }
                }
            }
        }
    }

    private val viewPager: ViewPager by lazy {
        ViewPager(context)
    }

    private val radioGroup: RadioGroup by lazy {
        RadioGroup(context).apply {
            orientation = HORIZONTAL
        }
    }

    private val rvGiftNum: SelectNumView by lazy {
        SelectNumView(
            context,
            listOf(10, 20, 50),
            selectGiftNum,
            onDialogVisibility,
            {
                // The new quantity is reported only after a gift has been chosen. With no gift
                // chosen it is stored but not sent.
                selectGiftNum = it
                //回调选择礼物数量
                selectedGiftBean?.let { giftBean ->
                    onGiftItemClickListener?.invoke(giftBean, selectGiftNum)
                }
            })
    }

    /**
     * This is set before the init block runs because it is declared above it. It stays null when
     * gifts is null or no gift has the id selectGiftId.
     */
    private var selectedGiftBean: WishListRankWandBean? = gifts?.find { it.id == selectGiftId }

    /**
     * 默认选中第几页index
     */
    private val currentItemIndex: Int by lazy {
        var index = 0
        // An id of 0 means nothing is preselected, so the pager opens on the first page.
        if (selectGiftId != 0) {
            datas.forEachIndexed { i, list ->
                if (list.any { it.id == selectGiftId }) {
                    // There is no break, so the last page holding the id wins. A gift at list
                    // position 9 gives page 1, and an id that is not found leaves index at 0.
                    index = i
                }
            }
        }
        index
    }

    init {
        initLayout()
        setupViewPager()
    }

    private fun buildRadioIndicators() {
        // A single page gets no dots, so radioGroup stays empty.
        if (datas.size > 1) {
            repeat(datas.size) {
                val radioButton = RadioButton(context)
                radioButton.setBackgroundResource(R.drawable.selector_radiolocal)
                val params = RadioGroup.LayoutParams(DensityUtils.dp2px(6f), DensityUtils.dp2px(6f))
                params.leftMargin = DensityUtils.dp2px(4f)
                radioGroup.addView(radioButton, params)
            }
            (radioGroup.getChildAt(currentItemIndex) as RadioButton).isChecked = true
        }
    }

    private fun updateRadioIndicator(i: Int) {
        repeat(radioGroup.childCount) {
            (radioGroup.getChildAt(currentItemIndex) as RadioButton).isChecked = false
        }
        // The page index is clamped to the last page. With three pages, an index of 5 marks dot 2.
        val index = if (i > datas.size - 1) datas.size - 1 else i
        (radioGroup.getChildAt(index) as RadioButton).isChecked = true
    }

    private fun selectGift(giftBean: WishListRankWandBean) {
        selectGiftId = giftBean.id
        selectedGiftBean = giftBean
        //回调选择礼物数量
        onGiftItemClickListener?.invoke(giftBean, selectGiftNum)
        // Every page is refreshed because the previous highlight may sit on a different page from
        // the tapped cell.
        views.forEach {
            it.adapter?.notifyDataSetChanged()
        }
    }

    private fun setupViewPager() {
        // Keeping every page offscreen means the prebuilt RecyclerViews are rarely torn down.
        viewPager.offscreenPageLimit = datas.size
        viewPager.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getCount(): Int = datas.size

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The same view instance is reused for each position. destroyItem must remove it
                // first, since a view can have only one parent.
                val view = views[position]
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                updateRadioIndicator(position)
            }
        })
        // The start page is set after the adapter is attached, so the pager has pages to land on.
        viewPager.currentItem = currentItemIndex
    }

    private fun initLayout() {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // A weight of 1 lets the pager take whatever height the dots and quantity selector leave
        // over.
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        })
        addView(radioGroup, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp2px(5f)
            bottomMargin = SizeUtils.dp2px(5f)
        })
        addView(rvGiftNum, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = SizeUtils.dp2px(20f)
        })
        // This runs last because it fills radioGroup, which has already been added above, and it
        // reads currentItemIndex to check the starting dot.
        buildRadioIndicators()
    }

    /**
     * 重置数据
     */
    fun reset() {
        // The pages are redrawn only when a highlight is actually showing.
        if (selectedGiftBean != null) {
            selectedGiftBean = null
            selectGiftId = 0
            views.forEach {
                it.adapter?.notifyDataSetChanged()
            }
        }
        // The number and the quantity selector are reset even when no gift was selected.
        selectGiftNum = -1
        // The quantity selector is cleared to match the stored number of -1.
        rvGiftNum.resetSelection()
    }

    inner class RankWandItemAdapter(
        data: MutableList<WishListRankWandBean>
    ) : BaseQuickAdapter<WishListRankWandBean, BaseViewHolder>(
        R.layout.view_item_rank_wand, data
    ) {
        override fun convert(helper: BaseViewHolder, item: WishListRankWandBean) {
            ImageLoader2.loadImage(this@WishListRankWandView.context, item.icon, helper.getView<ImageView>(R.id.icon_wand))
            helper.setText(R.id.name_wand, item.name)
            // A cell shows select_bg only when its id equals the view's selectGiftId. After reset
            // sets that id to 0, no cell is highlighted unless a gift has id 0.
            if (selectGiftId == item.id) {
                helper.getView<View>(R.id.select_bg).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.select_bg).visibility = View.GONE
            }
        }
    }

}
