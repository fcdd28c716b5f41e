/*
 * Shows a bottom-anchored, full-window dialog for picking one wish item from three paged tabs: a
 * gift panel and two rank-wand panels. Each panel is built lazily and is preset from the wish
 * being edited only when that wish's type equals the panel's tab index. Panels report picks
 * through callbacks that fill or change a working copy, selectedWish, and then refresh the confirm
 * button. Changing page clears every panel and drops the working copy, so only one tab's pick can
 * survive. Confirm checks that there is a pick with a positive count, then passes the dialog and
 * the copy to onConfirm without dismissing the dialog itself.
 */
package wishlist

import com.alsania.ui.R
import com.blankj.utilcode.util.SizeUtils
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.alsania.show.bean.GiftBean
import com.alsania.utils.Utils
import com.alsania.wishlist.bean.WishListRankWandBean
import com.alsania.wishlist.bean.WishListWish
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import app.gift.picker.WishListGiftView
import app.gift.picker.WishListRankWandView

/**
 * originalWish.type is used as a tab index (0 gift, 1 and 2 wand lists), and it decides both the
 * starting page and which panel gets the preset id and count; onConfirm receives the dialog so the
 * caller decides when to close it.
 */
class WishListGiftDialog(
    context: Context,

    val originalWish: WishListWish?,
    private val giftsByCategory: Map<String, ArrayList<GiftBean>>?,
    private val firstRankWands: List<WishListRankWandBean>?,
    private val secondRankWands: List<WishListRankWandBean>?,
    private val onConfirm: ((dialog: Dialog, wish: WishListWish) -> Unit)?,
    private val onDismiss: (() -> Unit)?,
    private val onStateChanged: ((Boolean) -> Unit)?,

    ) : Dialog(context, R.style.BoxingDialog) {


    /**
     * Gets the wish id as a string and its count only when the wish is type 0, otherwise an empty
     * id and -1; every pick is routed to updateGiftSelection with sub-tab 0.
     */
    private val giftPanel: WishListGiftView by lazy {
        WishListGiftView(
            context,
            giftsByCategory,
            if (originalWish?.type == 0)
                originalWish.id.toString() else "",
            if (originalWish?.type == 0)
                originalWish.num else -1,
            onStateChanged,

            { gift, count -> updateGiftSelection(0, gift, count) }
        )
    }

    /**
     * Gets a new mutable list built from firstRankWands, plus the wish id and count only for type
     * 1 (otherwise 0 and -1); picks go to updateRankWandSelection with sub-tab 1.
     */
    private val wandPanel1: WishListRankWandView by lazy {
        WishListRankWandView(
            context,

            firstRankWands?.toMutableList(),
            if (originalWish?.type == 1)
                originalWish.id else 0,
            if (originalWish?.type == 1)
                originalWish.num else -1,
            onStateChanged,

            { bean, count -> updateRankWandSelection(1, bean, count) }
        ).apply {
            setPadding(
                0,
                SizeUtils.dp2px(15f),
                0,
                0
            )
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Same as wandPanel1 but for secondRankWands, type 2 and sub-tab 2.
     */
    private val wandPanel2: WishListRankWandView by lazy {
        WishListRankWandView(
            context,

            secondRankWands?.toMutableList(),
            if (originalWish?.type == 2)
                originalWish.id else 0,
            if (originalWish?.type == 2)
                originalWish.num else -1,
            onStateChanged,

            { bean, count -> updateRankWandSelection(2, bean, count) }
        ).apply {
            setPadding(
                0,
                SizeUtils.dp2px(15f),
                0,
                0
            )
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Assigned in bindViews; any use before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var indicator: MagicIndicator
    private lateinit var viewPager: ViewPager

    /**
     * Its size sets both the navigator and pager counts, and its order must match the panel
     * mapping in instantiateItem and the wish type values.
     */
    private val tabTitles = arrayListOf("礼物", "守护", "其他")

    // Works on a copy so the original wish stays untouched until confirmed
    private var selectedWish = originalWish?.copy()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wishlist_gift_dialog)

        setCanceledOnTouchOutside(true)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }

        // Order matters: setupIndicator binds to viewPager, so bindViews must assign it first.
        bindViews()
        setupIndicator()
        setupViewPager()
    }



    private fun bindViews() {
        indicator = findViewById(R.id.indicator)
        viewPager = findViewById(R.id.viewPager)

        findViewById<View>(R.id.space1).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.tv_close).setOnClickListener { onCloseClick(it) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { onConfirmClick(it) }
        // Run once here so the button's first state reflects the copy of originalWish, before any
        // panel reports a pick.
        updateConfirmButton()
    }

    private fun setupIndicator() {
        val navigator = CommonNavigator(context).apply {
            isAdjustMode = false
            setIndicatorOnTop(false)
            leftPadding = SizeUtils.dp2px(3f)
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount() = tabTitles.size

                override fun getIndicator(context: Context?): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    // A zero-sized line hides the underline, so the selected tab is shown only by
                    // the background drawables swapped in onSelected and onDeselected.
                    indicator.lineWidth = 0f
                    indicator.lineHeight = 0f
                    indicator.setColors(ColorUtils.getColor(R.color.wish_indicator))
                    indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    return indicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                    val titleView = object : ColorTransitionPagerTitleView(context) {
                        override fun onDeselected(index: Int, totalCount: Int) {
                            super.onDeselected(index, totalCount)
                            setBackgroundResource(R.drawable.shape_r10_h13_5399ff)
                        }

                        override fun onSelected(index: Int, totalCount: Int) {
                            super.onSelected(index, totalCount)
                            setBackgroundResource(R.drawable.shape_r10_h13_292b3e)
                        }
                    }
                    titleView.text = tabTitles[index]
                    titleView.setNormalColor(ColorUtils.string2Int("#B1B1B1"))
                    titleView.setSelectedColor(ColorUtils.string2Int("#ffffff"))
                    titleView.textSize = 14f
                    titleView.setOnClickListener {
                        // Clicking a title moves the pager, which fires onPageSelected and so
                        // clears the current selection.
                        viewPager.setCurrentItem(index, true)
                    }
                    return titleView
                }
            }
        }

        indicator.navigator = navigator
        // The title container is read after the navigator is attached to the indicator, so the
        // loop adds a 15dp left margin to the title views present at that point.
        val layout = (indicator.navigator as CommonNavigator).titleContainer
        val itemCount = layout.childCount
        for (i in 0 until itemCount) {
            val child = layout.getChildAt(i)
            val lp = child.layoutParams as LinearLayout.LayoutParams
            lp.leftMargin = SizeUtils.dp2px(15f)
            child.layoutParams = lp
        }
        ViewPagerHelper.bind(indicator, viewPager)
    }

    private fun setupViewPager() {

        // Each position always returns the same lazily created panel, so a page removed by
        // destroyItem and added again keeps its own state.
        viewPager.adapter = object : PagerAdapter() {

            override fun getCount() = tabTitles.size

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = when (position) {
                    0 -> giftPanel
                    1 -> wandPanel1
                    else -> wandPanel2
                }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }
        }

        // Example: a type-2 wish opens on the third tab. This is set before the listener is added,
        // so the first positioning does not clear the preset selection.
        viewPager.currentItem = originalWish?.type ?: 0
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Any page change throws away the pick, including the copy of originalWish, and
                // resets all three panels.
                clearSelection()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun onCancelClick(v: View) {
        // Only the cancel area calls onDismiss; the close button just dismisses without it.
        dismiss()
        onDismiss?.invoke()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        if (selectedWish == null) {
            Utils.showCenterToastLayout("未选择礼物")
            return
        }
        // The button is enabled for any count other than -1, so a count of 0 can get this far and
        // is stopped here.
        if (selectedWish!!.num <= 0) {
            Utils.showCenterToastLayout("未选择数量")
            return
        }
        // The working copy itself is passed, not a new copy, and the dialog stays open.
        onConfirm?.invoke(this, selectedWish!!)
    }

    private fun clearSelection() {
        selectedWish = null
        // Reading the lazy panels here creates any that were never shown.
        giftPanel.clearSelection()
        wandPanel1.clearSelection()
        wandPanel2.clearSelection()
        updateConfirmButton()
    }

    private fun updateConfirmButton() {
        findViewById<TextView>(R.id.tv_confirm)
            .isEnabled = (selectedWish?.num ?: -1) != -1
    }

    /**
     * Called only by the gift panel with sub-tab 0. gift.id is a String converted with toInt,
     * which throws NumberFormatException if it is not numeric.
     */
    private fun updateGiftSelection(subTab: Int, gift: GiftBean, num: Int) {
        if (selectedWish == null) {
            // realNum is kept from originalWish only when the type and id both match; e.g. an
            // original wish of type 0, id 12, realNum 3 gives realNum 3 for gift "12" and 0 for
            // gift "15".
            selectedWish = WishListWish(
                gift.id.toInt(), gift.name, gift.originalUrl, num,
                if (originalWish != null)
                    (if (originalWish.type == subTab && originalWish.id.toString() == gift.id)
                        originalWish.realNum else 0)
                else 0,
                subTab,
                gift.category
            )
        } else {
            // Item fields are rewritten only when the picked id changes; picking the same gift
            // again changes only num.
            if (selectedWish!!.id != gift.id.toInt()) {
                selectedWish!!.id = gift.id.toInt()
                selectedWish!!.name = gift.name
                selectedWish!!.icon = gift.originalUrl
                selectedWish!!.realNum =
                    if (originalWish != null)
                        (if (originalWish.type == subTab && originalWish.id.toString() == gift.id)
                            originalWish.realNum else 0)
                    else 0;
                selectedWish!!.category = gift.category
            }
            // The count is updated for every pick, whether the item changed or not.
            selectedWish!!.num = num
        }
        updateConfirmButton()
    }

    /**
     * Called by the wand panels with sub-tab 1 or 2; ids are compared as Ints here, not as strings
     * as in the gift path.
     */
    private fun updateRankWandSelection(subTab: Int, wand: WishListRankWandBean, num: Int) {
        if (selectedWish == null) {
            // The same realNum rule as for gifts applies, but no category is passed, so the wish
            // keeps whatever category the constructor sets by default.
            selectedWish = WishListWish(
                wand.id, wand.name, wand.icon, num,
                if (originalWish != null)
                    (if (originalWish.type == subTab && originalWish.id == wand.id) originalWish.realNum else 0)
                else 0,
                subTab
            )
        } else {
            // When the id is unchanged the name, icon and realNum are kept, and only num is
            // updated below.
            if (selectedWish!!.id != wand.id) {
                selectedWish!!.id = wand.id
                selectedWish!!.name = wand.name
                selectedWish!!.icon = wand.icon
                selectedWish!!.realNum =
                    if (originalWish != null)
                        (if (originalWish.type == subTab && originalWish.id == wand.id) originalWish.realNum else 0)
                    else 0
            }
            selectedWish!!.num = num
        }
        updateConfirmButton()
    }
}
