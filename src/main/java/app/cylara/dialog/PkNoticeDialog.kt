/*
 * Displays a fixed-size centred dialog with two tabs, one for the room notice text and one for a
 * list of past PK rounds. A custom tab strip switches between them without a ViewPager. initViews
 * builds the tabs, attaches the record adapter and opens the notice tab, and initData then loads
 * the records over HTTP. selectTabIndex toggles between the scroll view and the list view, fills
 * the shared empty-state group when the chosen tab has nothing to show, and passes the index to
 * the indicator so the titles restyle.
 */
package app.cylara.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.valsatia.ui.databinding.DialogCylaRaNoticeBinding
import com.alsania.cylara.bean.CylaRaPkRecord
import com.alsania.view.BindingDialog
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import http.HttpClient2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import network.BaseResponse
import network.ResponseSubscriber

class PkNoticeDialog(
    context: Context,
    private var notice: String,
    private val roomId: Int
) : BindingDialog<DialogCylaRaNoticeBinding>(
    context, 2131887340,
    width = SizeUtils.dp2px(275f), height = SizeUtils.dp2px(331f), gravity = Gravity.CENTER
) {
    private val tabTitles = listOf("公告", "战绩")

    private val recordAdapter = PkRecordAdapter()

    override fun inflateBinding(inflater: LayoutInflater) = DialogCylaRaNoticeBinding.inflate(inflater)

    override fun initViews() {
        super.initViews()
        setupTabs()
        setupRecordList()
        selectTabIndex(0)
        binding.closeIcon.setOnClickListener { onCloseClick(it) }
    }

    override fun initData() {
        super.initData()
        val url = String.format("v2/yrooms/audio/%d/pk/record", roomId)
        HttpClient2.get(
            url, mapOf<String, Any>()
        ).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(code: Int, msg: String?, jsonObject: BaseResponse?) {
                if (code == 0) {
                    (jsonObject?.parseList(CylaRaPkRecord::class.java, "entities"))?.also {
                        if (it.isNotEmpty()) {
                            recordAdapter.setNewData(it)
                        }
                    }
                }
            }
        })
    }

    private fun setupTabs() {
        binding.tabIndicator.navigator = CommonNavigator(context).apply {
            // With adjust mode off, each title keeps its own padded width instead of the strip
            // being split evenly.
            setAdjustMode(false)
            setIndicatorOnTop(false)
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount() = tabTitles.size
                override fun getIndicator(context: Context?) = LinePagerIndicator(context).apply {
                    lineWidth = SizeUtils.dp2px(20f).toFloat()
                    lineHeight = SizeUtils.dp2px(3f).toFloat()
                    roundRadius = SizeUtils.dp2px(5f).toFloat()
                    mode = 1
                }

                // Each title's click goes straight to selectTabIndex, because no pager drives the
                // navigator.
                override fun getTitleView(context: Context, index: Int) = PkTabTitleView(context).apply {
                    text = tabTitles[index]
                    normalColor = Color.parseColor("#444444")
                    textSize = 15f
                    selectedColor = Color.parseColor("#333333")
                    setPadding(SizeUtils.dp2px(25f), 0, SizeUtils.dp2px(25f), 0)
                    setOnClickListener { selectTabIndex(index) }
                }
            }
        }
    }

    private fun setupRecordList() {
        binding.listView.adapter = recordAdapter
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Only indexes 0 and 1 change the content, but the indicator is updated for any index passed.
     */
    private fun selectTabIndex(index: Int) {
        when (index) {
            0 -> {
                binding.scrollView.visibility = View.VISIBLE
                binding.listView.visibility = View.GONE
                if (TextUtils.isEmpty(notice)) {
                    showEmptyNotice()
                } else {
                    // Both tabs share the empty-state group, so each branch must set it; otherwise
                    // the other tab's message would remain visible.
                    binding.contentGroup.visibility = View.GONE
                    binding.titleText.setText(notice)
                }
            }
            1 -> {
                binding.scrollView.visibility = View.GONE
                binding.listView.visibility = View.VISIBLE
                // Checked only when this tab is selected; the load in initData does not call this
                // method.
                if (recordAdapter.data.isEmpty()) {
                    showNoRecords()
                } else {
                    binding.contentGroup.visibility = View.GONE
                }
            }
        }
        // onPageSelected makes the navigator call onSelected and onDeselected on the title views,
        // and invalidate redraws the line under the new tab.
        binding.tabIndicator.onPageSelected(index)
        binding.tabIndicator.invalidate()
    }

    private fun showEmptyNotice() {
        binding.contentGroup.visibility = View.VISIBLE
        binding.helpIcon.setImageResource(2131232383)
        binding.footerText.setText("暂无公告")
    }

    private fun showNoRecords() {
        binding.contentGroup.visibility = View.VISIBLE
        binding.helpIcon.setImageResource(2131232384)
        binding.footerText.setText("当前无战绩")
    }

    /**
     * Each row shows the round index and both scores. A winGroup of 1 or 2 names the winning side,
     * and any other value reads as a draw. For example, index 3, scores 5 and 2 and winGroup 1
     * give 第3局 and 红队5 比拼 蓝队2, 红队胜.
     */
    class PkRecordAdapter : BaseQuickAdapter<CylaRaPkRecord, BaseViewHolder>(2131493986, null) {
        override fun convert(helper: BaseViewHolder, item: CylaRaPkRecord) {
            helper.setText(R.id.index_text, "第" + item.index + "局")
            helper.setText(
                R.id.record_text,
                "红队" + item.score0 + " 比拼 蓝队" + item.score1 + ", " + when {
                    item.winGroup == 1 -> "红队胜"
                    item.winGroup == 2 -> "蓝队胜"
                    else -> "平局"
                }
            )
        }
    }
}
