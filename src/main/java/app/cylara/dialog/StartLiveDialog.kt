/*
 * Shows a two-option dialog with the first option chosen at the start, and reports the choice when
 * the user confirms. Each option tap writes selected and redraws both options. The confirm view
 * passes selected to onResult (true for the first option, false for the second) and then dismisses
 * the dialog.
 */
package app.cylara.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.bytedance.sdk.openadsdk.R
import com.valsatia.ui.databinding.DialogStartLiveBinding
import com.alsania.view.BindingDialog

class StartLiveDialog(context: Context, private val onResult: (Boolean) -> Unit) :BindingDialog<DialogStartLiveBinding>(context=context, width = -1, height = SizeUtils.dp2px(193.5f)) {
    /**
     * Starts as true, so the first option shows as chosen when initViews calls refreshOptions.
     */
    private var selected: Boolean = true


    override fun initListeners() {
        super.initListeners()
        binding.actionText.setOnClickListener{selectFirst(it)}
        binding.labelText.setOnClickListener{selectSecond(it)}
        binding.valueText.setOnClickListener{onConfirmClick(it)}
    }

    override fun initViews() {
        super.initViews()
        refreshOptions()
    }

    private fun selectFirst(v: View)
    {
        selected = true
        refreshOptions()
    }

    private fun selectSecond(v: View)
    {
        selected = false
        refreshOptions()
    }

    private fun onConfirmClick(view: View?) {
        onResult.invoke(selected)
        dismiss()
    }

    /**
     * The two options always get opposite states: the chosen one is marked selected with white
     * text, and the other one gets color_471317.
     */
    private fun refreshOptions() {
        binding.actionText.isSelected = selected
        binding.actionText.setTextColor(context.resources.getColor(if (selected) R.color.white else R.color.color_471317))
        binding.labelText.isSelected = !selected
        binding.labelText.setTextColor ( context.resources.getColor(if (selected) R.color.color_471317 else R.color.white))
    }

    override fun inflateBinding(inflate: LayoutInflater): DialogStartLiveBinding {
        return DialogStartLiveBinding.inflate(inflate)
    }
}
