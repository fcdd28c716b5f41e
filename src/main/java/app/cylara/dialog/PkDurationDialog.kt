/*
 * Lets the user pick one of four PK durations and starts the PK for roomId on confirm. Each
 * duration label stores its minute count in its view tag, which is both rendered as text and
 * parsed as the request value. selectedIndex is the only state: clicking a label moves it and
 * repaints every label, and the confirm label reads the tag at that index, posts it and dismisses.
 */
package app.cylara.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.StatTextsBinding
import http.HttpClient2
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.SizeUtils
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog
import http.BaseResponse
import http.ResponseCallback

/**
 * 语音房 PK 时长选择对话框。
 *
 * 关键参数：roomId 决定 PK 接口路径。
 */
class PkDurationDialog(
    context: Context,
    private val roomId: Int
) : BaseBindingDialog<StatTextsBinding>(
    context,
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = SizeUtils.dp2px(269f),
    cancelable = true
) {
        /**
         * The order of this list defines selectedIndex, so index 0, the initial selection, is
         * labelFour rather than labelOne.
         */
        private val views by lazy { listOf(binding.labelFour, binding.labelOne, binding.labelTwo, binding.labelThree) }
        private var selectedIndex = 0

        override fun inflateBinding(inflater: LayoutInflater) = StatTextsBinding.inflate(inflater)

        /**
         * 刷新选中状态，并为每个时长设置文字样式和点击监听。
         */
        override fun onSetupViews() {
            // 初始化选中状态
            updateSelection()
            // Each label shows its tag at font size SizeUtils.dp2px(19f), followed by "分钟" at SizeUtils.dp2px(12f). For
            // example, tag "10" renders as "10分钟".
            views.forEachIndexed { index, view ->
                SpanUtils.with(view)
                    .append(view.tag.toString())
                    .setFontSize(SizeUtils.dp2px(19f))
                    .append("分钟")
                    .setFontSize(SizeUtils.dp2px(12f))
                    .create()
                view.setOnClickListener { onDurationClick(index, it) }
            }
        }

        override fun onSetupListeners() {
            super.onSetupListeners()
            binding.labelFive.setOnClickListener { onConfirmClick(it) }
        }

        /**
         * 切换选中的时长。
         */
        private fun onDurationClick(index: Int, view: View) {
            if (index == selectedIndex) return
            selectedIndex = index
            updateSelection()
        }

        private fun onConfirmClick(view: View) {
            // The tag must be a String holding an integer, or this line throws before any request
            // is sent.
            val duration = (views[selectedIndex].tag as String).toInt()
            requestPk(duration)
            dismiss()
        }

        /**
         * 同步选中状态与文字颜色。
         */
        private fun updateSelection() {
            // Repaints every label, not just the old and new one, so the colours always match
            // selectedIndex.
            views.forEachIndexed { index, view ->
                val selected = index == selectedIndex
                view.isSelected = selected
                view.setTextColor(Color.parseColor(if (selected) "#C773FF" else "#2A2D3D"))
            }
        }

        private fun requestPk(minutes: Int) {
            // roomId becomes a path segment, e.g. room 42 posts to v2/yrooms/audio/42/pk with a
            // minutes field in the body.
            val path = String.format("v2/yrooms/audio/%d/pk", roomId)
            HttpClient2.post(path,
                mapOf("minutes" to minutes)).enqueue(object : ResponseCallback() {

                override fun onResponse(code: Int, msg: String?, response: BaseResponse?) {

                    dismiss()

                    // Only failures show a message; a success code just closes the dialog.
                    if (code != 0) {

                        Utils.showToast(msg)
                    }
                }
            })
        }

}
