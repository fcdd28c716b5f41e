/*
 * Shows a centred rule dialog whose size is fixed at 275×240 dp, converted to pixels when the
 * dialog is built, and whose only wired control is a close image.
 */
package app.cylara

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import com.blankj.utilcode.util.SizeUtils
import com.valsatia.ui.R
import com.valsatia.ui.databinding.DialogRoomCharmListRuleBinding
import com.alsania.view.BindingDialog

class CharmListRuleDialog(context: Context) : BindingDialog<DialogRoomCharmListRuleBinding>(
    context = context,
    themeResId = R.style.common_dialog,
    width = SizeUtils.dp2px(275F),
    height = SizeUtils.dp2px(240F),
    gravity = Gravity.CENTER
){
    override fun initViews() {
        // The base setup runs first, and then the close image is given a tap handler that
        // dismisses the dialog.
        super.initViews()
        binding.closeImage.setOnClickListener {
            dismiss()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): DialogRoomCharmListRuleBinding =
        DialogRoomCharmListRuleBinding.inflate(inflater)
}
