/*
 * Builds a vertical gift picker from a map of category titles to gift lists: a tab strip on top,
 * one swipeable page per category in the middle and a count picker at the bottom. The init block
 * is placed after every property, so it runs only after selectedGift and initialIndex are
 * computed; then it adds the three children and installs the pager adapter. A gift tapped on any
 * page goes through changeSelectGiftId, which stores it, reports it with selectedIndex and redraws
 * the highlight on every page. A count pick reports the same pair only once a gift is held.
 */
package com.alsania.wishlist.view

import com.blankj.utilcode.util.SizeUtils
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
import com.alsania.show.bean.GiftBean
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class WishListGiftView(
    context: Context,
    map: Map<String, ArrayList<GiftBean>>?,
    var selectGiftId: String,
    var selectedIndex: Int,
    onDialogVisibility: ((Boolean) -> Unit)?,
    val onGiftSelected:((giftBean: GiftBean, selectNum: Int)->Unit)?
) : LinearLayout(context) {
    val TAG = "WishListGiftView"
    /**
     * Titles and pages both come from the same map, so tab i and page i pair up by the map's own
     * iteration order; a null map yields no tabs and no pages.
     */
    private val giftTitles: List<String> by lazy {
        map?.keys?.toList() ?: listOf()
    }
    private val gifts: Collection<ArrayList<GiftBean>> by lazy {
        map?.values ?: listOf()
    }
    /**
     * Scans every category for the first gift whose id matches; this reads the lazy gifts during
     * construction, and an id found nowhere leaves this null.
     */
    var selectedGift: GiftBean? = gifts.flatten().firstOrNull { it.id ==  selectGiftId}

    /**
     * The strip is 30dp tall and not in adjust mode, and its tab count must equal the pager's
     * count at 157 so tabs and pages line up.
     */
    private val indicator: MagicIndicator by lazy {
        MagicIndicator(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(30f)
            ).apply {
                leftMargin = SizeUtils.dp2px(8.5f)
            }
            navigator = CommonNavigator(context).apply {
                isAdjustMode = false
                leftPadding = 2
                rightPadding = 2
                isIndicatorOnTop = false
                adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        return giftTitles.size
                    }

                    // The underline is 20dp wide, 2dp tall and rounded.
                    override fun getIndicator(context: Context?): IPagerIndicator {
                        return LinePagerIndicator(context).apply {
                            lineWidth = SizeUtils.dp2px(20f).toFloat()
                            lineHeight = SizeUtils.dp2px(2f).toFloat()
                            roundRadius = SizeUtils.dp2px(5f).toFloat()
                            mode = 2
                        }
                    }

                    // Tapping a tab scrolls the pager to the same index with animation; viewPager
                    // is resolved lazily when the click happens.
                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        val onClickListener =
                            View.OnClickListener { viewPager.setCurrentItem(index, true) }
                        return object : ColorTransitionPagerTitleView(context) {
                            /**
                             * Unselected titles are 12dp and normal weight and selected ones are
                             * 13dp bold, while the colour blend between the two colours comes from
                             * the superclass.
                             */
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
                        }.apply {
                            text = giftTitles[index]
                            normalColor = context.resources.getColor(2131099792)
                            textSize = 12f
                            selectedColor = context.resources.getColor(2131099658)
                            setOnClickListener(onClickListener)
                        }
                    }
                }
            }
        }
    }

    /**
     * Weight 1 lets the pager take the height left between the tab strip and the count picker.
     */
    private val viewPager: ViewPager by lazy {
        ViewPager(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = SizeUtils.dp2px(5f)
                weight = 1f
            }
        }
    }
    /**
     * One page per category, built on first access and kept in this list, so a page the pager
     * drops is re-added later instead of rebuilt; the id passed here is only the starting
     * highlight, and later changes arrive through refreshSelection.
     */
    private val views by lazy {
        gifts.map {
            CategoryGiftView(
                context,
                gifts = it,
                selectGiftId = selectGiftId,
                onGiftItemClickListener = ::changeSelectGiftId
            )
        }
    }
    private val numView:SelectNumView by lazy {
        // The callback passes the chosen count, and reports only when a gift is already selected.
        SelectNumView(context,datas = listOf(50,200,1000),selectedIndex,onDialogVisibility = onDialogVisibility){
            // The new value is stored before reporting, so changeSelectGiftId later passes the
            // same count.
            selectedIndex = it
            selectedGift?.let { giftBean ->
                onGiftSelected?.invoke(giftBean, selectedIndex)
            }
        }
    }
    /**
     * Computed once during construction and read only by setupPager to choose the opening page.
     */
    var initialIndex: Int = getItemIndex()

    // Index of the last category that contains the selected gift, 0 if none
    private fun getItemIndex():Int {
        var itemIndex = 0
        // An empty id skips the scan and gives 0; if the id is in categories 0 and 2 of three, the
        // result is 2.
        if(selectGiftId.isNotEmpty()){
            gifts.forEachIndexed { index:Int, gifts:ArrayList<GiftBean> ->
                if(gifts.any { it.id == selectGiftId }){
                    itemIndex = index
                }
            }
        }
        return itemIndex
    }

    /**
     * Every page is refreshed, not just the tapped one, so a highlight left on another category is
     * cleared and only one gift stays marked.
     */
    fun changeSelectGiftId(giftBean: GiftBean){
        this.selectGiftId = giftBean.id
        this.selectedGift = giftBean
        onGiftSelected?.invoke(giftBean, selectedIndex)
        views.forEach { view ->
            view.refreshSelection(giftBean.id)
        }
    }

    private fun setupPager(){
        viewPager.adapter = object : PagerAdapter(){
            // Removing the view here is what lets instantiateItem add the same cached instance
            // again, since Android rejects adding a child that still has a parent.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getCount(): Int = giftTitles.size

            // The returned object is the page itself, which is why isViewFromObject can compare by
            // identity.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = views[position]
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
               return view === obj
            }
        }
        // Opens on the category that holds the preselected gift, or the first one.
        viewPager.setCurrentItem(initialIndex)
    }

    private fun setupViews(){
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Children stack top to bottom in the order they are added here.
        addView(indicator)
        addView(viewPager)
        addView(numView,LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = SizeUtils.dp2px(20F)
        })

        // Binding makes the tab strip follow page swipes, while tab taps drive the pager through
        // the listener at 70.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    fun reset(){
        // When nothing is selected the category views are left as they are, but the chosen count
        // and the number picker are still cleared below.
        if(null != selectedGift){
            selectedGift = null
            selectGiftId = ""
            views.forEach {
                it.refreshSelection("")
            }
        }
        selectedIndex = -1
        numView.resetSelection()
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow: ")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow: ")
    }

    init {
        setupViews()
        setupPager()
    }
}
