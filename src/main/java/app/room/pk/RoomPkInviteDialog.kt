/*
 * Shows a list of PK rooms with accept and reject buttons, or pkingView in place of the buttons.
 * Accept posts the operate request with PkInviteController.OP_START_PK and reject with OP_END_PK.
 * The JSON reply then decides between closing the dialog and toasting the server message.
 * updateButtonVisibility is public, so callers can switch the layout while the dialog is shown.
 */
package app.room.pk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.api.ApiConfig
import app.net.BaseHttpRequest
import app.net.RequestConfig
import app.net.RequestParams
import com.valsatia.ui.databinding.RoomInvitePkingLayoutBinding
import com.alsania.show.bean.RoomPkInviteBean
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog
import org.json.JSONObject
import pk.PkInviteController

/**
 * PK 邀请弹窗，展示 PK 房间列表，并根据状态切换两个操作按钮的显示。
 */
class RoomPkInviteDialog(
    context: Context,
    private val mRoomPkList: ArrayList<RoomPkInviteBean>,
    private val isMatched: Boolean
) : BindingDialog<RoomInvitePkingLayoutBinding>(
    context = context,
    width = -1,
    height = com.blankj.utilcode.util.SizeUtils.dp2px(500f)
) {
    override fun initViews() {
        super.initViews()
        // The constructor flag sets the layout before the list is bound.
        updateButtonVisibility(isMatched)
        binding.pkListView.setData(mRoomPkList)
    }

    override fun inflateBinding(inflater: LayoutInflater): RoomInvitePkingLayoutBinding {
        return RoomInvitePkingLayoutBinding.inflate(inflater)
    }

    override fun initListeners() {
        super.initListeners()
        binding.acceptButton.setOnClickListener { onAcceptClick(it) }
        binding.rejectButton.setOnClickListener { onRejectClick(it) }
    }

    private fun onAcceptClick(view: View) {
        sendOperate(PkInviteController.OP_START_PK)
    }

    private fun onRejectClick(view: View) {
        sendOperate(PkInviteController.OP_END_PK)
    }

    private fun onOperateResponse(action: Int, request: BaseHttpRequest, data: Any?) {
        // Replies that are not a JSONObject are ignored: no dismiss and no toast.
        if (data is JSONObject) {
            // A status equal to ApiConfig.errorCodeC closes the dialog after either action; any
            // other status leaves it open and shows the reply's message.
            if (data.optInt(ApiConfig.statusCodeKey) == ApiConfig.errorCodeC) {
                if (action == PkInviteController.OP_END_PK || action == PkInviteController.OP_START_PK) {
                    dismiss()
                }
            } else {
                Utils.showToast(data.optString(ApiConfig.messageKey))
            }
        }
    }

    private fun sendOperate(operateCode: Int) {
        val params = RequestParams().apply {
            put("operateCode", operateCode)
            // pkTypeCode is fixed at 3 for both buttons, so only operateCode tells accept from
            // reject.
            put("pkTypeCode", 3)
        }
        val url = BaseHttpRequest.getSetting(ApiConfig.invitedOperate, 1)
        // The operate code is captured so the reply handler knows which button sent the request.
        BaseHttpRequest(url, params, RequestConfig(1), context).postJson2 { request, data ->
            onOperateResponse(operateCode, request, data)
        }
    }

    fun updateButtonVisibility(matching: Boolean) {
        // True shows only pkingView and false shows only the two buttons; the two sets are never
        // visible together.
        if (matching) {
            binding.acceptButton.visibility = View.GONE
            binding.rejectButton.visibility = View.GONE
            binding.pkingView.visibility = View.VISIBLE
        } else {
            binding.acceptButton.visibility = View.VISIBLE
            binding.rejectButton.visibility = View.VISIBLE
            binding.pkingView.visibility = View.GONE
        }
    }

}
