/*
 * Shows a centered, fixed-size dialog with two tabs: a room notice text and a list of PK round
 * results. The tabs are switched by a custom tab strip rather than a pager. The notice string
 * comes from the constructor. The records are fetched by room id in onSetupData and pushed into
 * the adapter. Every tab change, including the first one in onSetupViews, goes through switchTab,
 * which decides whether the shared empty placeholder or the content is shown and tells the
 * indicator which title is selected.
 */
package app.cylara.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import app.binding.NoticeBinding
import http.HttpClient2
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.R
import com.alsania.cylara.bean.CylaRaPkRecord
import com.alsania.view.BaseBindingDialog
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import http.BaseResponse
import http.ResponseCallback
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CylaRaNoticeDialog(
    context: Context,
    private var notice: String,
    private val roomId: Int
) :
    BaseBindingDialog<NoticeBinding>(
        context,
        /* theme = */ 2131887315,
        SizeUtils.dp2px(/* dp = */ 275f),
        SizeUtils.dp2px(/* dp = */ 331f),
        Gravity.CENTER
    ) {

    /**
     * Tab indexes; they match the positions in tabTitles and the index each title passes to
     * switchTab when clicked.
     */
    companion object{
        const val TabNotice = 0
        const val TabBattle = 1
    }

    /**
     * Titles "公告" (notice) and "战绩" (records); getCount and getTitleView read this list, so its
     * order must match TabNotice and TabBattle.
     */
    private val tabTitles = listOf("公告", "战绩")

    /**
     * Created once and kept across tab switches, so records fetched while the notice tab is open
     * are already present when the records tab opens.
     */
    private val recordAdapter = PkRecordAdapter()

    private fun setupIndicator() {
        val indicator = binding.tabIndicator
        indicator.setNavigator(CommonNavigator(context).apply {
            // With adjust mode off, each title keeps its own width from the padding set below
            // instead of sharing the bar's width evenly.
            setAdjustMode(false)
            setIndicatorOnTop(false)
            setAdapter(object : CommonNavigatorAdapter() {
                override fun getCount(): Int = tabTitles.count()

                override fun getIndicator(context: Context): IPagerIndicator =
                    LinePagerIndicator(context).apply {
                        lineWidth = SizeUtils.dp2px(/* dp = */ 20f).toFloat()
                        lineHeight = SizeUtils.dp2px(/* dp = */ 3f).toFloat()
                        roundRadius = SizeUtils.dp2px(/* dp = */ 5f).toFloat()
                        mode = 1
                    }

                override fun getTitleView(context: Context, i: Int): IPagerTitleView =
                    NoticeTabView(context).apply {
                        setText(tabTitles[i])
                        setNormalColor(Color.parseColor("#444444"))
                        setTextSize(15f)
                        setSelectedColor(Color.parseColor("#333333"))
                        setPadding(SizeUtils.dp2px(25f), 0, SizeUtils.dp2px(25f), 0)
                        // Each title calls switchTab with its own position; no ViewPager is
                        // attached, so this click is how the tab changes after setup.
                        setOnClickListener { _ ->
                            switchTab(i)
                        }
                    }
            })
        })
    }

    /**
     * Enlarges and bolds the selected title (17dp bold) and returns the others to 15dp normal;
     * these calls reach it through the navigator when switchTab reports a selection.
     */
    private class NoticeTabView(context: Context) : ColorTransitionPagerTitleView(context) {

        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setTypeface(null, Typeface.NORMAL)
        }

        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            setTypeface(null, Typeface.BOLD)
        }
    }

    private fun setupPager(){
        binding.recordList.adapter = recordAdapter
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Handles only TabNotice and TabBattle; any other value skips both branches but is still
     * passed to the indicator. The empty check for records uses the adapter data present at the
     * moment of the switch.
     */
    private fun switchTab(current: Int) {

        when(current){
            TabNotice -> {
                binding.noticeLayout.visibility = View.VISIBLE
                binding.recordList.visibility = View.GONE
                // An empty notice shows the placeholder instead of blank text; otherwise the
                // placeholder, which the records tab also uses, has to be hidden again.
                if(TextUtils.isEmpty(notice)){
                    showEmptyNotice()
                }else{
                    binding.emptyLayout.visibility = View.GONE
                    binding.noticeText.text = notice
                }
            }

            TabBattle -> {
                binding.noticeLayout.visibility = View.GONE
                binding.recordList.visibility = View.VISIBLE

                if(recordAdapter.data.isEmpty()){
                    showEmptyBattle()
                }else{
                    binding.emptyLayout.visibility = View.GONE
                }
            }
        }

        // Passes the selection to the navigator so the title views get onSelected or onDeselected
        // and restyle; invalidate then redraws the strip.
        binding.tabIndicator.onPageSelected(current)

        binding.tabIndicator.invalidate()
    }

    private fun showEmptyNotice(){
        binding.emptyLayout.visibility = View.VISIBLE
        binding.emptyImage.setImageResource(R.drawable.xv)
        binding.emptyText.text = "暂无公告"
    }

    private fun showEmptyBattle(){
        binding.emptyLayout.visibility = View.VISIBLE
        binding.emptyImage.setImageResource(R.drawable.xw)
        binding.emptyText.text = "当前无战绩"
    }

    override fun onSetupData() {
        super.onSetupData()

        // For roomId 42 this gives "v2/yrooms/audio/42/pk/record"; the request sends no
        // parameters.
        val roomUrl = String.format("v2/yrooms/audio/%d/pk/record", roomId)

        HttpClient2.get(
            roomUrl,
            emptyMap<String, Any>()
        ).subscribe(object : ResponseCallback() {
            override fun onResponse(code: Int, msg: String, response: BaseResponse?) {
                // A non-zero code is dropped without any message, and the adapter keeps whatever
                // it held.
                if(code != 0){
                    return
                }

                val list = response?.getList(CylaRaPkRecord::class.java, "entities")
                // A null or empty list leaves the adapter unchanged rather than clearing it.
                if(null != list && list.isNotEmpty()){
                    recordAdapter.setNewData(list)
                }
            }
        })
    }

    override fun onSetupViews() {
        super.onSetupViews()
        setupIndicator()
        setupPager()
        // setupIndicator has run by this point, so the navigator already exists when switchTab
        // reports the first selection.
        switchTab(TabNotice)

        binding.closeButton.setOnClickListener(::onCloseClicked)
    }

    override fun inflateBinding(inflater: LayoutInflater): NoticeBinding {
        return NoticeBinding.inflate(inflater)
    }

    /**
     * Binds each record as a round label and a score line. For index 3, score0 12, score1 8 and
     * winGroup 1 it shows "第3局" and "红队12 比拼 蓝队8, 红队胜". A winGroup of 1 means the red team won and
     * 2 the blue team; any other value is shown as a draw.
     */
    private class PkRecordAdapter : BaseQuickAdapter<CylaRaPkRecord, BaseViewHolder>(R.layout.fh, null) {
        override fun convert(helper: BaseViewHolder, item: CylaRaPkRecord) {
            helper.setText(R.id.sx, "第${item.index}局")
            helper.setText(
                R.id.sy,
                "红队${item.score0} 比拼 蓝队${item.score1}, ${
                    when (item.winGroup) {
                        1 -> "红队胜"
                        2 -> "蓝队胜"
                        else -> "平局"
                    }
                }"
            )
        }
    }
}
