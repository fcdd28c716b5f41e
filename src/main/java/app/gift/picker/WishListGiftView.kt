/*
 * Builds a vertical gift picker: a tab strip of category titles on top, a pager with one
 * GiftCategoryView per category in the middle, and a GiftNumPicker for the amount at the bottom.
 * Category titles and page contents both come from the same map and are paired by position. A gift
 * picked on any page goes through changeSelectGiftId, which records it, reports it with the
 * current amount index through onGiftSelected and sends the new id to every page. Picking an
 * amount reports again only when a gift is already chosen, and clearSelection resets both.
 */
package app.gift.picker

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.alsania.show.bean.GiftBean
import com.alsania.view.LineIndicatorView
import ui.indicator.ViewPagerBinder
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 心意礼物视图
 */
class WishListGiftView(
    context: Context,
    map: Map<String, ArrayList<GiftBean>>?,
    selectGiftId: String,
    index: Int,
    onVisibilityChanged: ((Boolean) -> Unit)?,
    private val onGiftSelected: ((GiftBean, Int) -> Unit)?,
) : LinearLayout(context) {
    private val logTag = "WishListGiftView"
    /**
     * Titles and pages are matched by position, so the map's keys and values must iterate in the
     * same order; a null map gives no tabs and no pages.
     */
    private val giftTitles: List<String> by lazy {
        map?.keys?.toList() ?: emptyList()
    }
    private val gifts: Collection<ArrayList<GiftBean>> by lazy {
        map?.values ?: emptyList()
    }
    /**
     * Looked up across all categories once at construction; stays null when the id matches no
     * gift, and then amount changes are not reported.
     */
    private var selectedGift: GiftBean? = gifts.flatten().firstOrNull { it.id == selectGiftId }
    private var selectedGiftId: String = selectGiftId
    /**
     * Index into the amount list given to giftNumView; -1 after clearSelection.
     */
    private var selectedIndex: Int = index //倍数选中index
    private val indicator: MagicIndicator by lazy {
        MagicIndicator(context).apply {
            val params = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, SizeUtils.dp2px(30f)
            )
            params.leftMargin = SizeUtils.dp2px(8.5f)
            layoutParams = params

            val commonNavigator = CommonNavigator(context)
            commonNavigator.isAdjustMode = false
            commonNavigator.leftPadding = 2
            commonNavigator.rightPadding = 2
            commonNavigator.isIndicatorOnTop = false
            commonNavigator.adapter = object : CommonNavigatorAdapter() {

                override fun getCount(): Int {
                    return giftTitles.size
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val linePagerIndicator = LineIndicatorView(context)
                    linePagerIndicator.lineWidth = SizeUtils.dp2px(20f)
                    linePagerIndicator.lineHeight = SizeUtils.dp2px(2f)
                    linePagerIndicator.roundRadius = SizeUtils.dp2px(5f)
                    linePagerIndicator.mode = 2
                    return linePagerIndicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = TitleTextView(context)
                    titleView.text = giftTitles[index]
                    titleView.normalColor = context.resources.getColor(2131099789)
                    titleView.textSize = 12f
                    titleView.selectedColor = context.resources.getColor(2131099658)
                    // Tapping a title pages to its category with a smooth scroll.
                    titleView.setOnClickListener {
                        viewPager.setCurrentItem(index, true)
                    }
                    return titleView
                }
            }
            setNavigator(commonNavigator)
        }
    }
    private val viewPager: ViewPager by lazy {
        ViewPager(context).apply {
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.topMargin = SizeUtils.dp2px(5f)
            params.weight = 1f
            layoutParams = params
        }
    }
    /**
     * Page to open first: the category holding the preselected gift, or 0 when no id was given or
     * none matches. With categories [g1, g2] and [g3] and id g3, the result is 1. The break leaves
     * only the inner loop, so if the id occurs in several categories the last one wins.
     */
    private val itemIndex: Int by lazy {
        var itemIndex = 0
        //外部传递了选中的礼物，处理逻辑
        if (selectedGiftId.isNotEmpty()) {
            for (index in gifts.indices) {
                val gifts = gifts.toList()[index]
                for (gift in gifts) {
                    if (gift.id == selectedGiftId) {
                        itemIndex = index
                        break
                    }
                }
            }
        }
        itemIndex
    }
    /**
     * One page per category, built once and kept for the life of this view; each page gets its own
     * mutable copy of its list and calls back into changeSelectGiftId.
     */
    private val views: List<GiftCategoryView> by lazy {
        gifts.map {
            GiftCategoryView(context, it.toMutableList(), selectedGiftId, ::changeSelectGiftId)
        }
    }

    private val giftNumView: GiftNumPicker by lazy {
        // Amount changes are reported only when a gift is already selected; otherwise only the
        // index is stored.
        GiftNumPicker(context, listOf(50, 200, 1000), selectedValue = selectedIndex, onVisibilityChanged) {
            selectedIndex = it
            selectedGift?.let { gift -> onGiftSelected?.invoke(gift, selectedIndex) }
        }
    }

    /**
     * Runs after all property initializers above. initViews first creates and adds the indicator,
     * pager and number picker, then setupViewPager creates the page list.
     */
    init {
        initViews()
        setupViewPager()
    }

    /**
     * Single entry point for a gift picked on any page: reports it with the current amount index,
     * which can be -1 after clearSelection, then sends the new id to every page, including the one
     * that raised it.
     */
    private fun changeSelectGiftId(gift: GiftBean) {
        selectedGiftId = gift.id
        selectedGift = gift
        onGiftSelected?.invoke(gift, selectedIndex)
        views.forEach {
            it.updateSelection(gift.id)
        }
    }

    private fun setupViewPager() {
        viewPager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun getCount(): Int {
                return giftTitles.size
            }

            // The same view instance is reused each time its page is created; destroyItem only
            // detaches it, so the instance stays in views and is added back later.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(views[position])
                return views[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }

        // Set without animation after the adapter is in place, so the preselected category shows
        // first.
        viewPager.setCurrentItem(itemIndex)
    }

    private fun initViews() {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(indicator)
        addView(viewPager)
        // Only the number picker gets wrap-content size and a bottom margin; the pager's weight of
        // 1 lets it take the remaining height between the tab strip and the picker.
        addView(giftNumView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = SizeUtils.dp2px(20f)
        })

        ViewPagerBinder.bind(indicator, viewPager)
    }

    /**
     * 清除选中
     */
    fun clearSelection() {
        // The amount and the number picker are cleared even when no gift was selected. An index of
        // -1 means no amount is chosen.
        if (selectedGift != null) {
            selectedGift = null
            selectedGiftId = ""
            views.forEach { it.updateSelection("") }
        }
        selectedIndex = -1
        giftNumView.clearSelection()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(logTag,"onAttachedToWindow: ")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(logTag,"onDetachedFromWindow: ")
    }

    /**
     * Title that grows to 13dp bold when its tab is selected and returns to 12dp normal weight
     * when deselected, on top of the color change done by the base class.
     */
    private class TitleTextView(context: Context) : ColorTransitionPagerTitleView(context) {

        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTypeface(null, Typeface.NORMAL)
        }

        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setTypeface(null, Typeface.BOLD)
        }
    }
}
