/*
 * Shows a room's contribution rankings on three pager tabs, each backed by a list fragment, plus a
 * switch for the visible tab's setting. initView links the tab indicator to the ViewPager and
 * starts a refresh. The refresh listener fetches all three lists in one request, replaces the list
 * fields, and pushes each list with its switch flag into the matching page fragment. Toggling the
 * switch posts the new state for the current tab. On success it stores the state in switchStates
 * and re-pushes the data; on failure it reverts the switch. Page position, switchStates index and
 * list order all share the same 0/1/2 order.
 */
package com.alsania.cylara

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.valsatia.ui.R
import com.valsatia.ui.databinding.FragmentCylaRaRankListBinding
import com.alsania.domain.CylaRaRankInfo
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader
import com.alsania.ui.BaseViewBindingFragment
import com.alsania.ui.show.TelraFenActivity
import com.suke.widget.SwitchButton
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import app.cylara.CharmListRuleDialog
import http.HttpClient2
import network.BaseResponse
import network.ResponseSubscriber

class CylaRaRankListFragment : BaseViewBindingFragment<FragmentCylaRaRankListBinding>() {
    /**
     * Tab order here fixes the index used by fragments, switchStates and the request type; three
     * entries give three pages.
     */
    private val titles = arrayListOf("日贡献", "周贡献", "月贡献")
    /**
     * Falls back to 0 when the fragment was created without arguments.
     */
    private val roomId by lazy { arguments?.getInt("roomId") ?: 0 }
    /**
     * One flag per tab, indexed like titles; missing arguments mean every switch starts on.
     * Entries are overwritten after a successful toggle.
     */
    private val switchStates by lazy {
        arguments?.getBooleanArray(
            "switchs"
        ) ?: BooleanArray(3) { true }
    }
    /**
     * Replaced wholesale by loadRankList rather than filled in place, so the fragments only see
     * new data through setRankData.
     */
    private var dayRankList = arrayListOf<CylaRaRankInfo>()
    private var weekRankList = arrayListOf<CylaRaRankInfo>()
    private var monthRankList = arrayListOf<CylaRaRankInfo>()
    /**
     * Built on first use, so the page fragments receive the lists held at that moment, which are
     * empty before the first load; later data arrives only through setRankData.
     */
    private val fragments by lazy {
        arrayListOf(
            CylaRaRankListItemFragment.newInstance(dayRankList, switchStates[0]),
            CylaRaRankListItemFragment.newInstance(weekRankList, switchStates[1]),
            CylaRaRankListItemFragment.newInstance(monthRankList, switchStates[2]),
        )
    }

    override fun newViewBinding(inflater: LayoutInflater): FragmentCylaRaRankListBinding {
        return FragmentCylaRaRankListBinding.inflate(inflater)
    }

    /**
     * Set while switchTouched is false, so toggleSwitch ignores the resulting change event.
     */
    private fun updateSwitch(position: Int) {
        mViewBinding.switchButton.isChecked = switchStates[position]
    }

    /**
     * Starts the layout's refresh, whose listener set in initView calls loadRankList.
     */
    fun refreshList() {
        mViewBinding.refreshLayout.autoRefresh()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        // The host must be an TelraFenActivity, or this cast throws.
        mViewBinding.switchButton.visibility =
            if ((mActivity as TelraFenActivity).unusedFlagV) View.VISIBLE else View.GONE
        // Returning false leaves the touch unconsumed, so the switch still toggles itself; the
        // flag only marks the next check change as user-made.
        mViewBinding.switchButton.setOnTouchListener { _: View?, _: MotionEvent? ->
            switchTouched = true
            false
        }
        mViewBinding.switchButton.setOnCheckedChangeListener(this::toggleSwitch)
        mViewBinding.imageView.setOnClickListener {
            CharmListRuleDialog(mActivity).show()
        }

        mViewBinding.tabIndicator.navigator = CommonNavigator(mViewBinding.tabIndicator.context).apply {
            isAdjustMode = false
            leftPadding = 2
            rightPadding = 2
            isIndicatorOnTop = false
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                override fun getIndicator(context: Context?): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        xOffset = SizeUtils.dp2px(2.0f).toFloat()
                        yOffset = SizeUtils.dp2px(2.0f).toFloat()
                        // A 29dp line matching the 29dp title height, with a 15dp radius, fills
                        // the tab as a rounded pill behind the selected title rather than drawing
                        // a thin underline.
                        lineHeight = SizeUtils.dp2px(29.0f).toFloat()
                        roundRadius = SizeUtils.dp2px(15.0f).toFloat()
                        setColors(ColorUtils.getColor(R.color.bg_color_2))
                        mode = LinePagerIndicator.MODE_MATCH_EDGE
                    }
                }

                override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                    return RankTabTextView(context).apply {
                        this.text = titles[i]
                        setNormalColor(context.resources.getColor(R.color.text_color_4))
                        setTextSize(12.0f)
                        setSelectedColor(context.resources.getColor(R.color.text_color_8))
                        setOnClickListener {
                            // Smooth scroll; the page change listener then updates the switch for
                            // the new tab.
                            mViewBinding.viewPager.setCurrentItem(i, true)
                        }
                        gravity = Gravity.CENTER
                        setPadding(SizeUtils.dp2px(20.0f), 0, SizeUtils.dp2px(20.0f), 0)
                        layoutParams = ViewGroup.LayoutParams(SizeUtils.dp2px(81.0f), SizeUtils.dp2px(29.0f))
                    }
                }
            }
        }
        // With three pages, a limit of 2 keeps every page fragment alive from any position.
        mViewBinding.viewPager.offscreenPageLimit = 2
        mViewBinding.viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            // Makes the pager recreate every page whenever the adapter is notified of a data
            // change, instead of reusing existing ones.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }
        }
        mViewBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Shows the stored flag for the newly selected tab.
                updateSwitch(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Links pager scrolling and selection to the tab indicator so both move together.
        ViewPagerHelper.bind(mViewBinding.tabIndicator, mViewBinding.viewPager)
        // 刷新
        mViewBinding.refreshLayout.setRefreshHeader(
            DefaultPullToRefreshHeader(
                mActivity,
                0x292234
            )
        )
        // Every pull and every autoRefresh call reloads all three lists at once.
        mViewBinding.refreshLayout.setOnRefreshListener { loadRankList() }
        mViewBinding.refreshLayout.autoRefresh()
        // Matches the switch to page 0, the pager's starting page.
        updateSwitch(0)
    }

    // Set only by a real touch so that programmatic check changes are not sent to the server
    private var switchTouched = false
    /**
     * Handles the switch's change events: user-made changes are posted for the current tab, and
     * all others are ignored.
     */
    private fun toggleSwitch(button: SwitchButton, checked: Boolean) {
        if (!switchTouched) return
        // Cleared before the request, so the revert on failure, itself a programmatic change, does
        // not send another request.
        switchTouched = false
        val position = mViewBinding.viewPager.currentItem
        val param = hashMapOf<String, Any>()
        param["roomId"] = roomId
        // Page position maps to type 3, 4 or 5; for example, the third tab at position 2 sends
        // type 5.
        param["type"] = 3 + position
        // Checked sends 0, unchecked sends 1.
        param["status"] = if (checked) 0 else 1
        HttpClient2.post("v2/yrooms/audio/rank/switch/update", param)
            .subscribe(object : ResponseSubscriber() {
                override fun onResponseFinish(errorId: Int, msg: String?, response: BaseResponse?) {
                    if (errorId == 0) {
                        // position was captured when the request was sent, so the stored flag goes
                        // to the tab that was toggled even if the user has swiped since.
                        switchStates[position] = checked
                        // Re-pushes every tab's current list with its flag, not only the changed
                        // tab.
                        fragments.forEachIndexed { index, fragment ->
                            val rankList = when (index) {
                                1 -> weekRankList
                                2 -> monthRankList
                                else -> dayRankList
                            }
                            fragment.setRankData(rankList, switchStates[index])
                        }
                    } else {
                        ToastUtils.showShort(msg)
                        // Restores the prior state; switchTouched is already false, so this change
                        // is not posted.
                        button.isChecked = !checked
                    }
                }

            })
    }

    private fun loadRankList() {
        // Locale.ROOT keeps the room number in ASCII digits regardless of device locale; roomId 42
        // gives "v2/yrooms/audio/42/rank/list".
        val url = String.format(java.util.Locale.ROOT, "v2/yrooms/audio/%d/rank/list", roomId)
        HttpClient2.get(url, emptyMap<String, Any>())
            .subscribe(object : ResponseSubscriber() {
                override fun onResponseFinish(errorId: Int, msg: String?, response: BaseResponse?) {
                    // On an error or a null response, the previous lists are kept and no message
                    // is shown.
                    if (errorId == 0 && response != null) {
                        dayRankList = response.parseList(
                            CylaRaRankInfo::class.java,
                            "dayRankDataList"
                        )
                        weekRankList = response.parseList(
                            CylaRaRankInfo::class.java,
                            "weekRankDataList"
                        )
                        monthRankList = response.parseList(
                            CylaRaRankInfo::class.java,
                            "monthRankDataList"
                        )
                    }
                    // Called on both success and failure, so the refresh header always stops.
                    mViewBinding.refreshLayout.finishRefresh()
                    // Indexes 0, 1 and 2 pair with the day, week and month lists, matching titles.
                    fragments.forEachIndexed { index, fragment ->
                        val rankList = when (index) {
                            1 -> weekRankList
                            2 -> monthRankList
                            else -> dayRankList
                        }
                        fragment.setRankData(rankList, switchStates[index])
                    }
                }
            })
    }

    companion object {
        /**
         * Stores the room id and per-tab switch flags in arguments, where the lazy fields read
         * them. fragments and updateSwitch index the array at 0 to 2, so a shorter array throws
         * when they reach a missing entry.
         */
        @JvmStatic
        fun newInstance(roomId: Int, switchs: BooleanArray): CylaRaRankListFragment {
            return CylaRaRankListFragment().apply {
                arguments = Bundle().apply {
                    putInt("roomId", roomId)
                    putBooleanArray("switchs", switchs)
                }
            }
        }
    }
}
