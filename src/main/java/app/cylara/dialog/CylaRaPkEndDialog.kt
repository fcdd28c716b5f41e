/*
 * Confirmation dialog for ending a room's PK, as wide as its window and 269dp tall. The primary
 * button only closes it, and the secondary button posts to the room's PK endpoint. Once the
 * response arrives the dialog closes whatever the outcome, and a non-zero code shows the server
 * message as a toast.
 */
package app.cylara.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.BlButtonsBinding
import http.HttpClient2
import com.blankj.utilcode.util.SizeUtils
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog
import http.BaseResponse
import http.ResponseCallback

class CylaRaPkEndDialog(
    context: Context,
    private val roomId: Int
) : BaseBindingDialog<BlButtonsBinding>(context,width = -1,height = SizeUtils.dp2px(/* dp = */ 269f),canceledOnTouchOutside = true,cancelable = true) {

    override fun inflateBinding(inflater: LayoutInflater): BlButtonsBinding {
        return BlButtonsBinding.inflate(inflater)
    }

    override fun onSetupListeners() {
        super.onSetupListeners()
        binding.primaryButton.setOnClickListener(::onCancelClick)
        binding.secondaryButton.setOnClickListener(::onEndClick)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onEndClick(view: View) {
        //关闭pk
        endPk()
    }

    private fun endPk(){
        // For roomId 42 this is "v2/yrooms/audio/42/pk", posted with an empty parameter map.
        val pkCloseApi = String.format("v2/yrooms/audio/%d/pk", roomId)
        HttpClient2.post(
            pkCloseApi,
            emptyMap<String, Any>()
        ).subscribe(object : ResponseCallback() {
            override fun onResponse(code: Int, msg: String, response: BaseResponse?) {
                // The dialog is dismissed before the code is checked, so a failure shows up only
                // as the toast.
                dismiss()
                if (code != 0) {
                    Utils.showToast(msg)
                }
            }
        })
    }
}
