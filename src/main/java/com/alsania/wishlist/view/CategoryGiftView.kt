/*
 * Shows a list of gifts as swipeable pages of eight, each page a four-column grid, with a row of
 * radio-button dots underneath marking the current page. Construction finds the page that holds
 * the selected gift id, builds the layout and the dots, then wires the pager and moves it to that
 * page. Page swipes update the dots and selectedIndex. refreshSelection stores a new selected id
 * and rebinds every page so the highlight moves. Gift taps go to the optional callback.
 */
package com.alsania.wishlist.view

import com.alsania.ui.R
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.forEach
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config.ImageLoader2
import app.util2.DensityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.show.bean.GiftBean
import com.alsania.utils.RecyclerViewSpacesItemDecoration

class CategoryGiftView(
    context: Context,
    val gifts: List<GiftBean>,
    var selectGiftId: String,
    val onGiftItemClickListener: ((GiftBean) -> Unit)?
) : LinearLayout(context) {

    /**
     * Pages hold up to eight gifts each: for example, 19 gifts give pages of 8, 8 and 3, so there
     * are three pages and three dots.
     */
    private val datas: List<List<GiftBean>> by lazy {
        gifts.chunked(8)
    }
    /**
     * One grid is built per page, once, and reused by the pager adapter, so instantiateItem adds
     * the same RecyclerView instance each time that page is shown.
     */
    private val views by lazy {
        datas.map {
            RecyclerView(context).apply {
                layoutManager = GridLayoutManager(context, 4)
                addItemDecoration(
                    RecyclerViewSpacesItemDecoration(
                        SizeUtils.dp2px(1f),
                        SizeUtils.dp2px(1f),
                        SizeUtils.dp2px(1f),
                        SizeUtils.dp2px(1f)
                    )
                )
                adapter = GiftItemAdapter(it).apply {
                    setOnItemClickListener { adapter, view, position ->
                        val item = (adapter as GiftItemAdapter).data[position]
                        onGiftItemClickListener?.invoke(item)
                    }
                }
            }
        }
    }

    private val viewPager by lazy {
        ViewPager(context)
    }

    private val radioGroup by lazy {
        RadioGroup(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
    }

    private var selectedIndex:Int=0

    /**
     * Order matters: selectedIndex must be known before buildRadioButtons checks a dot and before
     * setupViewPager sets currentItem.
     */
    init {
        selectedIndex = getItemIndex()
        setupLayout()
        setupViewPager()
    }

    /**
     * Returns the index of the page whose chunk contains selectGiftId, or 0 when the id is empty
     * or not found. With the id on the third of three pages it returns 2, and if the id appears on
     * several pages the last match wins.
     */
    private fun getItemIndex(): Int {
        var index = 0
        if (selectGiftId.isNotEmpty()) {
            datas.forEachIndexed { itemIndex, gifts ->
                gifts.find { it.id == selectGiftId }?.let {
                    index = itemIndex
                }
            }
        }
        return index
    }

    fun buildRadioButtons() {
        // A single page gets no dots at all. With two or more pages, one 6dp dot per page is
        // added, 4dp apart.
        if (datas.size > 1) {
            repeat(datas.size){
                val radioButton = RadioButton(context).apply {
                    setBackgroundResource(R.drawable.show_gift_indecator_selecter)
                }
                radioGroup.addView(
                    radioButton, RadioGroup.LayoutParams(DensityUtils.dp2px(6f), DensityUtils.dp2px(6f))
                        .apply {
                            leftMargin = DensityUtils.dp2px(4f)
                        })
            }
            // Clamps the starting index to the last page before checking its dot.
            if (this.selectedIndex > this.datas.size - 1) {
                this.selectedIndex = this.datas.size - 1
            }
            (radioGroup.getChildAt(selectedIndex) as RadioButton).isChecked = true
        }
    }

    /**
     * Unchecks the dot of the previously selected page and checks the dot for index, clamped to
     * the last page. It does nothing when index is already the selected page.
     */
    fun updateCheckedButton(index: Int) {
        if (index == this.selectedIndex) {
            return
        }
        radioGroup.forEach {
            (radioGroup.getChildAt(this.selectedIndex) as RadioButton).isChecked = false
        }
        val checkedIndex = if (index > this.datas.size - 1) this.datas.size - 1 else index
        (radioGroup.getChildAt(checkedIndex) as RadioButton).isChecked = true

    }

    fun refreshSelection(selectGiftId:String){
        this.selectGiftId = selectGiftId
        // Keeps selectedIndex in step with the page currently shown before rebinding.
        selectedIndex = viewPager.currentItem
        // Rebinding every page lets convert compare each item with the new selectGiftId and show
        // or hide its selected marker.
        views.forEach {
            it.adapter?.notifyDataSetChanged()
        }
    }

    fun setupViewPager() {
        viewPager.apply {
            adapter = object : PagerAdapter() {
                // Pages live in views, so removal only detaches the view; instantiateItem adds the
                // same instance back later.
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }

                override fun getCount(): Int {
                    return datas.size
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    container.addView(views[position])
                    return views[position]
                }

                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view === `object`
                }
            }
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // updateCheckedButton must run before selectedIndex is overwritten, because it
                // uses the old value to uncheck the previous dot.
                override fun onPageSelected(position: Int) {
                    updateCheckedButton(position)
                    selectedIndex = position
                }

            })
            // Opens on the page holding the selected gift.
            currentItem = selectedIndex
        }

    }

    fun setupLayout() {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The pager takes the remaining height through weight 1, and the dot row sits beneath it.
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        })
        addView(radioGroup, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp2px(5f)
            bottomMargin = SizeUtils.dp2px(5f)
        })
        // Dots are built only after the radio group has been added to this layout.
        buildRadioButtons()
    }

    inner class GiftItemAdapter(datas: List<GiftBean>) : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.view_gift_item, datas) {
        override fun convert(helper: BaseViewHolder, item: GiftBean) {
            ImageLoader2.loadImage(this@CategoryGiftView.context, item.originalUrl, helper.getView(R.id.iv_gift))
            helper.setText(R.id.tv_gift_name, item.name)
            helper.setText(R.id.tv_coin, item.price)
            ImageLoader2.displayImage(item.viewUrl, helper.getView(R.id.iv_cover))
            // selectGiftId is read when the item is bound, not when the adapter is created, so
            // after refreshSelection the marker follows the new id.
            if (selectGiftId == item.id) {
                helper.getView<View>(R.id.selected).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.selected).visibility = View.GONE
            }
            LogUtils.dTag("GiftItemAdapter--viewUrl", item.viewUrl)
        }

    }
}
