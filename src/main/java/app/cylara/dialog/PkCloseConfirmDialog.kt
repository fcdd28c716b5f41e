/*
 * Asks whether to end a PK, and on the confirming path sends an HTTP DELETE with the pk id built
 * into the URL. Of the two buttons, the one wired to onCancelClick only closes the dialog, and the
 * one wired to onConfirmClick starts the request.
 */
package app.cylara.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.valsatia.ui.databinding.DialogCylaRaPkCloseConfirmBinding
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog
import http.HttpClient2
import network.BaseResponse
import network.ResponseSubscriber

class PkCloseConfirmDialog(
    context: Context,
    private val pkId: Int
) : BindingDialog<DialogCylaRaPkCloseConfirmBinding>(
    context = context, canceledOnTouchOutside = true, cancelable = true,
    width = ViewGroup.LayoutParams.MATCH_PARENT, height = SizeUtils.dp2px(269f)
) {

    override fun initListeners() {
        super.initListeners()
        binding.confirmButton.setOnClickListener { onCancelClick(it) }
        binding.cancelButton.setOnClickListener { onConfirmClick(it) }
    }

    override fun inflateBinding(inflater: LayoutInflater) =
        DialogCylaRaPkCloseConfirmBinding.inflate(inflater)

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        requestClosePk()
    }

    private fun requestClosePk() {
        // The pk id fills the %d slot, so pkId 12 gives the path v2/yrooms/audio/12/pk.
        val url = String.format("v2/yrooms/audio/%d/pk", pkId)
        HttpClient2.delete(
            url, mapOf<String, Any>()
        ).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(
                code: Int, msg: String?, response: BaseResponse?
            ) {
                // The dialog closes on any response, and only a non-zero code also shows the
                // server message.
                dismiss()
                if (code != 0) {
                    Utils.showToast(msg)
                }
            }
        })
    }
}
