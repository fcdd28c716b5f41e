/*
 * Shows a yes/no toggle pair and a confirm button. Tapping yes or no only changes the private
 * result and repaints both buttons, while confirm passes the current result to onResult and then
 * dismisses. The result starts as true, so confirming without touching either toggle reports yes.
 */
package app.cylara.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.BooleanChoiceBinding
import com.blankj.utilcode.util.SizeUtils
import com.bytedance.sdk.openadsdk.R
import com.alsania.view.BaseBindingDialog

/**
 * 是/否选择对话框，确认后回调所选结果并关闭。
 */
class BooleanChoiceDialog (
    context: Context,
    private val onResult: (Boolean) -> Unit
) : BaseBindingDialog<BooleanChoiceBinding>(
    context,
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = SizeUtils.dp2px(193.5f)
) {

    /**
     * The current choice; nothing outside the dialog sees it until onCommitClick reports it.
     */
    private var result = true

    override fun inflateBinding(inflater: LayoutInflater) = BooleanChoiceBinding.inflate(inflater)

    override fun  onSetupViews() {
        super.onSetupViews()
        showResult()
    }

    override fun  onSetupListeners() {
        super.onSetupListeners()
        binding.btnYes.setOnClickListener{ onYesClick(it) }
        binding.btnNo.setOnClickListener { onNoClick(it) }
        binding.btnConfirm.setOnClickListener { onCommitClick(it) }
    }

    private fun onYesClick(view: View) {
        result = true
        showResult()
    }

    private fun onNoClick(view: View) {
        result = false
        showResult()
    }

    private fun onCommitClick(view: View) {
        onResult(result)
        dismiss()
    }

    /**
     * Keeps the two buttons mutually exclusive: exactly one is selected and it alone gets the
     * white text colour, e.g. result false selects btnNo and colours it white.
     */
    private fun showResult() {
        val isYes = result
        binding.btnYes.isSelected = isYes
        binding.btnYes.setTextColor(context.resources.getColor(if (isYes) R.color.white
        else 2131099746))
       binding.btnNo.isSelected = !isYes
        binding.btnNo.setTextColor(context.resources.getColor(if (isYes) 2131099746
            else R.color.white))
    }
}
