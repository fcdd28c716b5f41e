/*
 * Shows wish-list gifts as a swipeable grid with eight gifts per page in four columns, plus page
 * dots and an amount picker, and reports the chosen gift and amount through
 * onGiftItemClickListener. The init block builds the layout and then the pager, and the lazy page
 * lists and RecyclerViews are first created during those calls. Selection lives in selectGiftId,
 * selectedGift and selectGiftNum. The item adapters read selectGiftId when binding, so selectGift
 * and clearSelection refresh every page after changing it. Picking a gift or picking an amount
 * each invoke the listener with the current gift and amount.
 */
package app.gift.picker

import com.valsatia.ui.R
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.wishlist.bean.WishListRankWandBean

class WishListRankWandView(context: Context, val gifts: MutableList<WishListRankWandBean>?, selectGiftId: Int,selectGiftNum: Int,onVisibilityChanged: ((Boolean) -> Unit)?, val onGiftItemClickListener: ((WishListRankWandBean, Int) -> Unit)?) : LinearLayout(context) {

    /**
     * Splits gifts into pages of at most eight, and a null list gives no pages. For example, 19
     * gifts give pages of 8, 8 and 3.
     */
    private val datas: List<List<WishListRankWandBean>> by lazy { gifts?.chunked(8) ?: listOf() }
    /**
     * Builds one RecyclerView per page, each with its own GiftItemAdapter over a new list of that
     * page's gifts. Clicks from any page go to onGiftAdapterItemClick.
     */
    private val views: List<RecyclerView> by lazy { datas.map { datas ->
        val rv = RecyclerView(context)
        rv.run {
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(SpacingItemDecoration(SizeUtils.dp2px(1.0f), SizeUtils.dp2px(1.0f), SizeUtils.dp2px(1.0f), SizeUtils.dp2px(1.0f)))
            adapter = GiftItemAdapter(datas.toMutableList()).apply {
                setOnItemClickListener { adapter, view, position -> onGiftAdapterItemClick(adapter, view, position) }
            }
        }
        rv
    } }
    var selectGiftId = selectGiftId
    var selectGiftNum = selectGiftNum
    private val viewPager: ViewPager by lazy { ViewPager(context) }
    private val radioGroup by lazy { RadioGroup(context).apply { orientation = LinearLayout.HORIZONTAL } }
    /**
     * Amount picker offering 10, 20 and 50. When an amount is picked, it is stored, and the
     * listener is called with that amount only if a gift is already selected.
     */
    private val rvGiftNum by lazy { GiftNumPicker(context, listOf(10, 20, 50), this.selectGiftNum, onVisibilityChanged) {
        this@WishListRankWandView.selectGiftNum = it
        this@WishListRankWandView.selectedGift?.let { gift -> onGiftItemClickListener?.invoke(gift, this@WishListRankWandView.selectGiftNum) }
    } }
    // Page holding the selected gift, or the first page when none matches
    private val currentItemIndex by lazy { if (this.selectGiftId == 0) 0 else datas.indexOfLast { it.find { gift -> gift.id == this.selectGiftId } != null }.coerceAtLeast(0) }
    /**
     * Looked up once from the constructor id; it stays null when no gift has that id.
     */
    private var selectedGift: WishListRankWandBean? = gifts?.find { it.id == selectGiftId }

    /**
     * Runs after every property initializer above, so selectedGift is already set when the layout
     * and pager are built.
     */
    init {
        setupLayout()
        setupViewPager()
    }

    private inner class GiftItemAdapter(data: MutableList<WishListRankWandBean>) : BaseQuickAdapter<WishListRankWandBean, BaseViewHolder>(R.layout.showself_cpt_item_wandz_rank_list_selected, data) {
        override fun convert(helper: BaseViewHolder, item: WishListRankWandBean) {
            ImageLoaders.loadImageNoCache(context, item.icon, helper.getView(R.id.iv_icon))
            helper.setText(R.id.tv_name, item.name)
            // The highlight follows selectGiftId rather than selectedGift, and rows show a change
            // only after the adapter is notified.
            if (selectGiftId == item.id) {
                helper.getView<View>(R.id.selected_layer).visibility= View.VISIBLE
            } else {
                helper.getView<View>(R.id.selected_layer).visibility = View.GONE
            }
        }
    }

    /**
     * Gift state is reset only if a gift was selected. The amount is always reset, with -1
     * standing for no amount, and the amount picker is always cleared.
     */
    fun clearSelection() {
        selectedGift?.let {
            selectedGift = null
            this.selectGiftId = 0
            views.forEach { rv -> rv.adapter?.notifyDataSetChanged() }
        }
        this.selectGiftNum = -1
        rvGiftNum.clearSelection()
    }

    private fun onGiftAdapterItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position is relative to the clicked page's own adapter, so it indexes that page's
        // list, not the whole gift list.
        val g = (adapter as GiftItemAdapter).data[position]
        selectGift(g)
    }

    private fun initIndicators() {
        // With one page or none, no dots are created and radioGroup stays empty.
        if (datas.size <= 1) return
        repeat(datas.size) {
            val indicateRB = RadioButton(context).apply {
                this.setBackgroundResource(R.drawable.showself_cpt_point_bg)
            }
            val params = RadioGroup.LayoutParams(DensityUtils.dpToPx(6f), DensityUtils.dpToPx(6f))
            params.leftMargin = DensityUtils.dpToPx(4f)
            radioGroup.addView(indicateRB, params)
        }

        (radioGroup.getChildAt(currentItemIndex) as RadioButton).isChecked = true
    }

    private fun updateIndicator(position: Int) {
        repeat(radioGroup.childCount) {
            (radioGroup.getChildAt(currentItemIndex) as RadioButton).isChecked = false
        }
        // Clamps the position to the last page index, so with 3 pages a position of 5 becomes 2.
        val index = if (position > datas.size - 1) datas.size - 1 else position
        (radioGroup.getChildAt(index) as RadioButton).isChecked = true
    }

    private fun selectGift(gift: WishListRankWandBean) {
        this.selectGiftId = gift.id
        this.selectedGift = gift
        // Reports the gift with the current amount. This may be the constructor value, or -1 after
        // clearSelection.
        onGiftItemClickListener?.invoke(gift, selectGiftNum)
        views.forEach { rv -> rv.adapter?.notifyDataSetChanged() }
    }

    private fun setupViewPager() {
        viewPager.run {
            // Setting the limit to the page count keeps every page attached, so the same page
            // views stay in the pager while scrolling.
            offscreenPageLimit = datas.size
            adapter = object: PagerAdapter() {
                override fun isViewFromObject(view: View, obj: Any) = view == obj

                override fun getCount() = datas.size

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    // Returns the prebuilt page view itself as the page key, which is why
                    // isViewFromObject compares the view with that object.
                    val view = views[position]
                    container.addView(view)
                    return view
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }

            }

            addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    updateIndicator(position)
                }

            })

            // Opens on the page that holds the preselected gift.
            currentItem = currentItemIndex
        }
    }

    private fun setupLayout() {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // A weight of 1 lets the pager take the height left after the dots and the amount picker.
        var params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f }
        addView(viewPager, params)

        params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp2px(5.0f)
            bottomMargin = SizeUtils.dp2px(5.0f)
        }
        addView(radioGroup, params)

        params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = SizeUtils.dp2px(20.0f)
        }
        addView(rvGiftNum, params)

        // Runs last, after radioGroup has been added to the layout.
        initIndicators()
    }
}
