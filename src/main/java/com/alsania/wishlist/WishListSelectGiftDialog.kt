/*
 * Shows a full-screen dialog where the user picks one wish item and a quantity from three tabbed
 * pages: a gift list and two rank-wand lists. onCreate inflates the layout and then runs
 * bindViews, setupIndicator and setupPager in that order, because the later steps use the
 * indicator and viewPager fields that bindViews fills. Each page view is built lazily and is
 * preselected with the current wish's id and num only on the page whose index equals wish.type.
 * Picks from any page go through selectGift or selectRankWand, which build or update selectedWish
 * and refresh the confirm button. Switching pages clears selectedWish and all three views.
 */
package com.alsania.wishlist

import com.alsania.ui.R
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alsania.show.bean.GiftBean
import com.alsania.utils.Utils
import com.alsania.view.SafeDialog
import com.alsania.wishlist.bean.WishListRankWandBean
import com.alsania.wishlist.bean.WishListWish
import com.alsania.wishlist.view.WishListGiftView
import com.alsania.wishlist.view.WishListRankWandView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class WishListSelectGiftDialog(
    context: Context,
    val wish: WishListWish?,              //当前心愿
    private val giftMap: Map<String, ArrayList<GiftBean>>?,//礼物分类下的礼物列表
    private val rankWands1: List<WishListRankWandBean>?,//守护分类下的数据
    private val rankWands2: List<WishListRankWandBean>?,//其他分类下的数据
    private val onConfirm: ((Dialog, WishListWish) -> Unit)?,
    private val onCancel: (() -> Unit)?,
    private val onToggle: ((Boolean) -> Unit)?,  //展开收起回调
) : SafeDialog(context, R.style.FullPageDialogStyle) {

    private lateinit var indicator: MagicIndicator
    private lateinit var viewPager: ViewPager

    private val tabTitles = arrayListOf<String>("礼物", "守护", "其他")

    /**
     * Holds the in-progress choice and starts from wish.copy() rather than from wish itself, so
     * the setters in selectGift and selectRankWand write to the copy; it is null when wish is
     * null.
     */
    private var selectedWish: WishListWish? = wish?.copy()

    /**
     * Gift ids are strings here, so the preselected id is wish.id as text, or empty when the wish
     * is not type 0; num is -1 in that case, the same value updateConfirmButton treats as no
     * quantity.
     */
    private val giftView: WishListGiftView by lazy {
        val id = if (wish?.type == 0) wish.id.toString() else ""
        val num = if (wish?.type == 0) wish.num else -1
        WishListGiftView(context, giftMap, id, num, onToggle) { gift, num ->
            selectGift(0, gift, num)
        }
    }

    /**
     * Same preselection rule for type 1, with id 0 and num -1 for other types; padding and
     * match-parent params are set here because the pager adds this view to its container directly.
     */
    private val rankWandView1: WishListRankWandView by lazy {
        val id = if (wish?.type == 1) wish.id else 0
        val num = if (wish?.type == 1) wish.num else -1
        WishListRankWandView(context, rankWands1, id, num, onToggle) { rankWand, num ->
            selectRankWand(1, rankWand, num)
        }.apply {
            setPadding(0, SizeUtils.dp2px(15f), 0, 0)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Same as rankWandView1, but for type 2 and the rankWands2 data.
     */
    private val rankWandView2: WishListRankWandView by lazy {
        val id = if (wish?.type == 2) wish.id else 0
        val num = if (wish?.type == 2) wish.num else -1
        WishListRankWandView(context, rankWands2, id, num, onToggle) { rankWand, num ->
            selectRankWand(2, rankWand, num)
        }.apply {
            setPadding(0, SizeUtils.dp2px(15f), 0, 0)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Must run after setContentView; it ends with updateConfirmButton so the button reflects any
     * preselection, e.g. a wish with num 3 enables it while a null wish leaves it disabled.
     */
    private fun bindViews() {
        indicator = findViewById(R.id.indicator)
        viewPager = findViewById(R.id.viewPager)
        findViewById<View>(R.id.iv_back)
            .setOnClickListener(this::onBackClick)
        findViewById<TextView>(R.id.tv_close)
            .setOnClickListener(this::onCloseClick)
        findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener(this::onConfirmClick)
        updateConfirmButton()
    }

    /**
     * Back both dismisses the dialog and calls onCancel, while the close button only dismisses.
     */
    private fun onBackClick(view: View) {
        dismiss()
        onCancel?.invoke()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Confirm does not dismiss the dialog; it passes the dialog itself to onConfirm, which decides
     * whether to close it.
     */
    private fun onConfirmClick(view: View) {
        val selected = selectedWish
        if (selected == null) {
            Utils.showToast("未选择礼物")
            return
        }
        // A quantity of 0 gets past updateConfirmButton, which only checks for -1, but it is
        // stopped here with a toast.
        if (selected.num <= 0) {
            Utils.showToast("未选择数量")
            return
        }

        onConfirm?.invoke(this, selected)
    }

    private fun setupPager() {
        // Each position always returns the same lazy view instance, so when destroyItem removes a
        // view and instantiateItem adds it again, the tab reuses one view and keeps its state
        // until reset.
        val adapter = object : PagerAdapter() {
            override fun destroyItem(
                container: ViewGroup, position: Int,
                any: Any
            ) {
                container.removeView(any as View)
            }

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Position 0 is the gift page and 1 is the first wand list; position 2, or any
                // other value, maps to rankWandView2.
                val view = when (position) {
                    0 -> {
                        giftView
                    }

                    1 -> {
                        rankWandView1
                    }

                    else -> {
                        rankWandView2
                    }
                }
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, any: Any): Boolean {
                return view == any
            }
        }
        viewPager.adapter = adapter
        // Opens the tab matching wish.type, or the gift tab when wish is null; the page listener
        // is added only after this, so this first jump does not reach onPageSelected and wipe the
        // preselection.
        viewPager.currentItem = wish?.type ?: 0
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Any page change drops the current selection, so a choice never spans tabs; e.g.
            // picking 5 of a gift and then swiping to tab 1 leaves selectedWish null and the
            // button disabled.
            override fun onPageSelected(position: Int) {
                reset()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Calling reset on all three lazy views also builds any view that has not been shown yet.
     */
    private fun reset() {
        selectedWish = null
        giftView.reset()
        rankWandView1.reset()
        rankWandView2.reset()
        updateConfirmButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cotentLayout = R.layout.dialog_wishlist_select_gift
        setContentView(cotentLayout)
        setCanceledOnTouchOutside(true)
        val window = window
        if (window != null) {
            // Pinned to the bottom and stretched to full width and height so the full-page style
            // fills the screen.
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        bindViews()
        setupIndicator()
        setupPager()
    }


    /**
     * Enabled whenever num is not -1, with a null selection counted as -1.
     */
    private fun updateConfirmButton() {
        val confirmButton = findViewById<TextView>(R.id.tv_confirm)
        confirmButton.isEnabled = (selectedWish?.num ?: -1) != -1
    }

    /**
     * The type argument is the tab index, here 0. The first pick builds a new WishListWish; later
     * picks replace the fields only when the id changes, and they always replace num.
     */
    private fun selectGift(type: Int, gift: GiftBean, num: Int) {
        if (selectedWish == null) {
            selectedWish = WishListWish(
                id = gift.id.toInt(),
                name = gift.name,
                icon = gift.originalUrl,
                num = num,
                realNum = (if (wish != null && wish.id.toString() == gift.id) wish.realNum else 0),
                type = type,
                category = gift.category,
            )
        } else {
            // Picking the same gift again changes only num and keeps the name, icon, realNum and
            // category.
            if (selectedWish!!.id != gift.id.toInt()) {
                selectedWish!!.id = gift.id.toInt()
                selectedWish!!.name = gift.name
                selectedWish!!.icon = gift.originalUrl
                selectedWish!!.realNum =
                    (if (wish != null && wish.id.toString() == gift.id) wish.realNum else 0)
                selectedWish!!.category = gift.category
            }
            selectedWish!!.num = num
        }
        updateConfirmButton()
    }

    /**
     * Mirrors selectGift for wand pages 1 and 2, comparing ids as Int; unlike selectGift it never
     * sets category.
     */
    private fun selectRankWand(type: Int, wand: WishListRankWandBean, num: Int) {
        if (selectedWish == null) {
            selectedWish = WishListWish(
                id = wand.id,
                name = wand.name,
                icon = wand.icon,
                num = num,
                realNum = (if (wish?.id == wand.id) wish.realNum else 0),
                type = type,
            )
        } else {
            if (selectedWish!!.id != wand.id) {
                selectedWish!!.id = wand.id
                selectedWish!!.name = wand.name
                selectedWish!!.icon = wand.icon
                selectedWish!!.realNum = (if (wish?.id == wand.id) wish.realNum else 0)
            }
            selectedWish!!.num = num
        }
        updateConfirmButton()
    }


    /**
     * Builds non-adjusting tabs with a zero-size line indicator; the 15dp left margin loop runs
     * only after the navigator is assigned, because it reads the children of titleContainer.
     */
    private fun setupIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = false
        commonNavigator.isIndicatorOnTop = false
        commonNavigator.leftPadding = SizeUtils.dp2px(3f)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.lineWidth = 0f
                indicator.lineHeight = 0f
                indicator.setColors(ColorUtils.getColor(R.color.main_color))
                indicator.mode = 1
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = TabTitleView(context)
                commonPagerTitleView.setText(tabTitles[index])
                commonPagerTitleView.normalColor = ColorUtils.string2Int("#B1B1B1")
                commonPagerTitleView.selectedColor = ColorUtils.string2Int("#ffffff")
                commonPagerTitleView.textSize = 14f
                // Tapping a title scrolls the pager smoothly, which fires onPageSelected and
                // therefore reset.
                commonPagerTitleView.setOnClickListener { v: View? -> viewPager.setCurrentItem(index, true) }
                return commonPagerTitleView
            }
        }
        indicator.navigator = commonNavigator
        val navigator = indicator.navigator
        val titleContainer: LinearLayout = (navigator as CommonNavigator).titleContainer
        for (i in 0 until titleContainer.childCount) {
            val v = titleContainer.getChildAt(i)
            val params = v.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = SizeUtils.dp2px(15f)
            v.layoutParams = params
        }
        // Links the indicator to the pager so that swipes and tab taps stay in step.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    /**
     * A tab title that swaps its background drawable on select and deselect, on top of the
     * inherited color change between normalColor and selectedColor.
     */
    class TabTitleView(context: Context) : ColorTransitionPagerTitleView(context) {

        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            setBackgroundResource(R.drawable.layer_tab_selected)
        }

        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            setBackgroundResource(R.drawable.layer_tab_unselect)
        }
    }
}
