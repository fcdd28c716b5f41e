/*
 * Shows gifts as swipeable pages of up to eight, each page a four-column grid, with a row of dot
 * indicators below when there is more than one page. Construction finds the page holding the
 * preselected gift, then builds the layout and dots, then wires the pager and jumps to that page.
 * The shared selectedIndex is read by the dot logic and the page listener. updateSelection changes
 * the highlighted gift id and rebinds every page. Item taps go to onGiftItemClickListener.
 */
package app.gift.picker

import com.valsatia.ui.R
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
import app.util2.DensityUtils
import app.common.SpacingItemDecoration
import app.config.ImageLoaders
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.show.bean.GiftBean

class GiftCategoryView(
    context: Context,
    val gifts: List<GiftBean>,
    var selectGiftId: String,
    val onGiftItemClickListener: ((GiftBean) -> Unit)?
) : LinearLayout(context) {

    /**
     * Splits the list into pages of at most eight. For example, 19 gifts give pages of 8, 8 and 3,
     * and an empty list gives no pages.
     */
    private val groupedGifts by lazy { gifts.chunked(8) }

    /**
     * Builds one RecyclerView per page on first access. The list is cached, so the pager reuses
     * the same views after destroyItem.
     */
    private val recyclerViews by lazy {
        groupedGifts.map { chunk ->
            RecyclerView(context).apply {
                // With four columns, a full page of eight shows as two rows.
                layoutManager = GridLayoutManager(context, 4)
                addItemDecoration(
                    SpacingItemDecoration(
                        SizeUtils.dp2px(1.0f),
                        SizeUtils.dp2px(1.0f),
                        SizeUtils.dp2px(1.0f),
                        SizeUtils.dp2px(1.0f),
                    )
                )
                // The gift is read from this page's own adapter data, so position counts within
                // the page's chunk, not within the whole gift list.
                adapter = GiftItemAdapter(chunk).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val gift = (adapter as GiftItemAdapter).data[position]
                        onGiftItemClickListener?.invoke(gift)
                    }
                }
            }
        }
    }

    private val viewPager: ViewPager by lazy { ViewPager(context) }
    private val radioGroup: RadioGroup by lazy {
        RadioGroup(context).apply {
            orientation = HORIZONTAL
        }
    }

    /**
     * Index of the page whose dot is checked. updateIndicator compares new pages against it.
     */
    private var selectedIndex = 0

    /**
     * Order matters: selectedIndex must be set before setupLayout checks a dot and before
     * setupViewPager sets currentItem.
     */
    init {
        selectedIndex = getItemIndex()
        setupLayout()
        setupViewPager()
    }

    private fun initRadioButtons() {
        // A single page, or no gifts, gets no dots at all.
        if (groupedGifts.size > 1) {
            val totalPages = groupedGifts.size
            for (position in 0 until totalPages) {
                val radioButton = RadioButton(context).apply {
                    setBackgroundResource(R.drawable.selector_page_indicator)
                }
                radioGroup.addView(
                    radioButton,
                    RadioGroup.LayoutParams(DensityUtils.dp2px(6f), DensityUtils.dp2px(6f)).apply {
                        leftMargin = DensityUtils.dp2px(4f)
                    }
                )
            }

            // 设置初始选中的指示点
            if (selectedIndex > groupedGifts.size - 1)
                // Clamps the index to the last dot so getChildAt does not return null.
                selectedIndex = groupedGifts.size - 1
            radioGroup.getChildAt(selectedIndex).let { view ->
                (view as RadioButton).isChecked = true
            }
        }
    }

    // 更新指示点状态
    private fun updateIndicator(position: Int) {
        // Reselecting the same page leaves the dots unchanged.
        if (position == selectedIndex) return
        for (index in 0 until radioGroup.childCount) {
            (radioGroup.getChildAt(selectedIndex) as RadioButton).isChecked = false
        }

        // Clamps the target to the last dot index before checking it.
        var setindex = position
        if (position > groupedGifts.size - 1)
            setindex = groupedGifts.size - 1

        (radioGroup.getChildAt(setindex) as RadioButton).isChecked = true
    }

    /**
     * Returns the index of the page containing selectGiftId, or 0 if the id is empty or not found.
     * If the id appears on several pages, the last one wins because the loop never stops early.
     * For example, a gift at list position 10 gives page 1.
     */
    private fun getItemIndex(): Int {
        var index = 0
        if (selectGiftId.isNotEmpty())
            groupedGifts.forEachIndexed { i, chunk ->
                if (chunk.any { gift -> gift.id == selectGiftId }) {
                    index = i
                }
            }
        return index
    }

    private fun setupViewPager() {
        viewPager.apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = groupedGifts.size

                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    // Each page is keyed by its RecyclerView itself, which instantiateItem
                    // returns.
                    return view === `object`
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    recyclerViews[position].apply {
                        container.addView(this)
                        return this
                    }
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    // Detaches the view only; it stays in recyclerViews for reuse.
                    container.removeView(`object` as View)
                }
            }

            // OnPageChangeListener
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // updateIndicator must run before the assignment, because it compares against the
                // previous page.
                override fun onPageSelected(position: Int) {
                    updateIndicator(position)
                    selectedIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            currentItem = selectedIndex
        }
    }

    private fun setupLayout() {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // Weight 1 lets the pager take the vertical space left over after the indicator row.
        addView(viewPager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        })
        addView(radioGroup, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = com.blankj.utilcode.util.SizeUtils.dp2px(5f)
            bottomMargin = com.blankj.utilcode.util.SizeUtils.dp2px(5f)
        })

        // Dots are created after radioGroup is attached, using the selectedIndex computed in init.
        initRadioButtons()
    }

    fun updateSelection(selectGiftId: String) {
        this.selectGiftId = selectGiftId
        // Syncs selectedIndex with the visible page so later dot updates compare against it.
        selectedIndex = viewPager.currentItem
        // Reading recyclerViews here builds any page not yet created. Each rebind re-runs convert
        // against the new id.
        recyclerViews.forEach { recyclerview ->
            recyclerview.adapter?.notifyDataSetChanged()
        }
    }


    private inner class GiftItemAdapter(datas: List<GiftBean>) :
        BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_gift, datas) {

        /**
         * Binds one gift cell. The class is inner so that it can read the outer selectGiftId live
         * on every bind.
         */
        override fun convert(helper: BaseViewHolder, item: GiftBean) {
            ImageLoaders.loadImageNoCache(
                context,
                item.originalUrl,
                helper.getView<ImageView>(R.id.giftpic)
            )
            helper.setText(R.id.giftname, item.name)
            helper.setText(R.id.giftprice, item.price)
            ImageLoaders.loadImage(
                item.viewUrl,
                helper.getView<ImageView>(R.id.animation_placeholder)
            )
            // Only the cell whose id equals the current selectGiftId shows the selection marker;
            // every other cell hides it.
            if (selectGiftId == item.id)
                helper.getView<View>(R.id.selected_indicator).visibility = View.VISIBLE
            else
                helper.getView<View>(R.id.selected_indicator).visibility = View.GONE

            LogUtils.d("GiftItemAdapter--viewUrl", item.viewUrl)
        }
    }

}
