package app.cylara

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import com.blankj.utilcode.util.h_2
import com.valsatia.ui.R
import com.valsatia.ui.databinding.DialogRoomCharmListRuleBinding
import com.alsania.view.BindingDialog

/**
 * Centered fixed-size rule dialog; the close image dismisses it.
 */
class CharmListRuleDialog(context: Context) : BindingDialog<DialogRoomCharmListRuleBinding>(
    context = context,
    style = R.style.common_dialog,
    width = h_2.a(275F),
    height = h_2.a(240F),
    gravity = Gravity.CENTER
){
    override fun initViews() {
        super.initViews()
        binding.closeImage.setOnClickListener {
            dismiss()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): DialogRoomCharmListRuleBinding =
        DialogRoomCharmListRuleBinding.inflate(inflater)
}
