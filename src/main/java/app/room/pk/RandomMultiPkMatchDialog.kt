/*
 * Lets the user start or cancel a random multi-room PK match and shows which action comes next.
 * initViews fills the tip text from the configured member count and applies the constructor's
 * matching flag. A header click sends a start request directly, or a cancel request after an
 * alert. The flag changes only on a successful reply. The back button is hidden while matching; it
 * closes the dialog and then notifies closeListener.
 */
package app.room.pk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.config.ResourceConfig
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.valsatia.ui.databinding.DialogRandomMultiPkMatchBinding
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog
import network.BaseResponse
import network.ResponseSubscriber
import pair.PairFactory
import http.HttpClient2

/**
 * 多人随机 PK 匹配弹窗，用于发起或取消随机匹配。
 */
class RandomMultiPkMatchDialog(
    context: Context,
    private val roomId: Int,
    private var isMatching: Boolean,
    private val closeListener: View.OnClickListener?
) : BindingDialog<DialogRandomMultiPkMatchBinding>(
    context = context,
    width = -1,
    height = com.blankj.utilcode.util.SizeUtils.dp2px(440f)
) {
    override fun initViews() {
        super.initViews()
        // Configured values below 3 fall back to 6; for example, 0 becomes 6 and 4 stays 4.
        val multiPkMemberCount = ResourceConfig.getIntConstant("multi.pk.member.count").let {
            if (it < 3) 6 else it
        }
        val inviteCount = multiPkMemberCount - 1
        // The string receives inviteCount, one less than that, and inviteCount again; a member
        // count of 6 yields 5, 4, 5.
        val tipText = StringUtils.getString(2131822488, inviteCount, inviteCount - 1, inviteCount)
        binding.secondaryText.text = tipText
        setMatchingState(isMatching)
    }

    override fun inflateBinding(inflater: LayoutInflater): DialogRandomMultiPkMatchBinding {
        return DialogRandomMultiPkMatchBinding.inflate(inflater)
    }

    override fun initListeners() {
        super.initListeners()
        binding.backImage.setOnClickListener { onBackClick(it) }
        binding.headerLayout.setOnClickListener { onMatchClick(it) }
    }

    private fun onBackClick(view: View) {
        dismiss()
        // Runs after dismiss, with the back image as its view; a null listener is skipped.
        closeListener?.onClick(view)
    }

    private fun onMatchClick(view: View) {
        if (isMatching) {
            Utils.showAlertDialog(
                context,
                "",
                StringUtils.getString(2131822487),
                StringUtils.getString(2131822365),
                ColorUtils.getColor(2131099650),
                StringUtils.getString(2131822203),
                ColorUtils.getColor(2131099656),
                { onConfirmCancel(it) },
                false
            )
        } else {
            sendMatchOperate(true)
        }
    }

    private fun onConfirmCancel(dismiss: Boolean) {
        // The cancel request is sent only when the alert passes false.
        if (!dismiss) {
            sendMatchOperate(false)
        }
    }

    private fun setMatchingState(matching: Boolean) {
        isMatching = matching
        // Back is available only in the idle state.
        binding.backImage.visibility = if (matching) View.GONE else View.VISIBLE
        binding.primaryText.text = if (matching) "取消匹配" else "发起随机匹配"
    }

    private fun sendMatchOperate(matching: Boolean) {
        // 1 for start and 2 for cancel, the same codes RandomMatchCountdownDialog sends to the
        // same endpoint.
        val operateCode = if (matching) 1 else 2
        HttpClient2.request(
            "v2/ygames/pkgame/multipk/operate",
            mapOf(
                PairFactory.create("roomid", roomId),
                PairFactory.create("operateCode", operateCode)
            )
        ).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(code: Int, message: String, baseResp: BaseResponse) {
                // On success only the state flips and this dialog stays open; the toast follows
                // for every reply.
                if (code == 0 && baseResp.getBoolean("success")) {
                    setMatchingState(matching)
                }
                Utils.showToast(message)
            }
        })
    }

}
