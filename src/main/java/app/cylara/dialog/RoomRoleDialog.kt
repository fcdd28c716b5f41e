/*
 * Shows a grid of room management actions the viewer can apply to another user, built from the
 * viewer's role in activity.roomInfo, the target's role and the target's seat. Picking an item
 * dispatches on its seq: host and admin changes go to the server through sendRoomManage, seat and
 * moderation actions are posted on the EventBus, and reporting opens a web page. Every branch that
 * acts dismisses the dialog, and a successful role change also posts a profile refresh event.
 */
package app.cylara.dialog

import event.RoomUiEvent

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.nordara.SeatActionRequest as MicEvent
import app.binding.RecyclerBinding
import app.common.AppPreferences
import app.config.ResourceConfigHelper
import http.HttpClient2
import app.room.track.UserActionReport
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.cylara.bean.CylaRaRole
import com.alsania.ui.HtmlDisplayActivity
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog
import event.PositionEvent
import event.ViewEvent
import http.BaseResponse
import http.ResponseCallback
import org.greenrobot.eventbus.EventBus

/**
 * 语音房角色对话框
 */
class RoomRoleDialog(
    private val activity: TelraFenActivity, private val roomId: Int,
    private val targetUid: Int, private val targetRole: Int, private val micIndex: Int
) : BaseBindingDialog<RecyclerBinding>(activity, width = ViewGroup.LayoutParams.MATCH_PARENT) {
    /**
     * Clicked items are cast to CylaRaRole, so the list must only hold that type.
     */
    private val adapter = RoleAdapter().apply { setOnItemClickListener { a, _, pos -> onItemClick(a, pos) } }

    override fun inflateBinding(inflater: LayoutInflater) = RecyclerBinding.inflate(inflater)

    override fun onSetupViews() {
        super.onSetupViews()
        val data = buildRoles(targetRole, activity, micIndex)
        // Fewer than 4 items sets one column per item and shrinks the list to SizeUtils.dp2px(111f) per item.
        // For example, 3 items give 3 columns and a width of 3 × SizeUtils.dp2px(111f). Four or more items use
        // 4 columns and wrap into rows. buildRoles always adds at least 3 items, so the column
        // count is never 0.
        val columnCount = if (data.size < 4) {
            val size = data.size
            val lp = binding.list.layoutParams as ConstraintLayout.LayoutParams
            lp.width = SizeUtils.dp2px(111f) * size
            binding.list.layoutParams = lp
            size
        } else {
            4
        }
        binding.list.run {
            layoutManager = GridLayoutManager(context, columnCount)
            adapter = this@RoomRoleDialog.adapter
        }
        adapter.setNewData(data)
    }

    private fun onItemClick(adapter:BaseQuickAdapter<*, *>, position:Int) {
        handleRole(adapter.data[position] as CylaRaRole)
    }

    /**
     * 根据所选操作项执行对应的房间管理操作
     */
    private fun handleRole(role: CylaRaRole) {
        // The EventBus and report calls below use activity.roomId, while sendRoomManage reads the
        // constructor's roomId.
        val roomId = activity.roomId
        when (role.seq) {
            // Seq 0 and 1 each cover an add and a remove variant, so the label text picks the
            // server type: add host 1, add admin 2, remove host 3, remove admin 4. These branches
            // don't dismiss here; the dialog closes only after a successful response.
            0 -> {
                if (role.name == "添加主持") {
                    sendRoomManage(1)
                } else if (role.name == "取消主持") {
                    sendRoomManage(3)
                }
            }
            1 -> {
                if (role.name == "添加管理") {
                    sendRoomManage(2)
                } else if (role.name == "取消管理") {
                    sendRoomManage(4)
                }
            }
            2 -> {
                // 闭麦
                EventBus.getDefault().post(MicEvent.closeMic(roomId, micIndex, targetUid))
                dismiss()
            }
            3 -> {
                // 移下麦位
                EventBus.getDefault().post(MicEvent.removeFromMic(roomId, micIndex, targetUid))
                dismiss()
            }
            4 -> {

                // 踢出房间

                UserActionReport.kickUser(targetUid, roomId)

                // Kick and the 10-minute mute both post SEND_PRIVILEGE_REQUEST and differ only in
                // the code, 5 here and 6 for the mute.
                EventBus.getDefault().post(RoomUiEvent(
                    RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST,
                    5,
                    targetUid,
                    ""))
                dismiss()
            }
            5 -> {

                // 禁言10分钟

                UserActionReport.blockUser(targetUid, roomId)

                EventBus.getDefault().post(RoomUiEvent(
                    RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST,
                    6,
                    targetUid,
                    ""))

                dismiss()
            }
            6 -> {
                // 举报
                UserActionReport.reportUser(targetUid, roomId)
                val url = ResourceConfigHelper.buildReportUrl(targetUid, roomId, targetRole)
                // The page opens without its title bar, with a url built by ResourceConfigHelper
                // from the target, the room and the target's role.
                ActivityUtils.startActivity(Intent(context, HtmlDisplayActivity::class.java).apply {
                    putExtra("url", url)
                    putExtra("displayTitle", false)
                })
                dismiss()
            }
            7 -> {
                // 邀请上麦（麦位传 -1）
                EventBus.getDefault().post(MicEvent.inviteToMic(activity.roomId, -1, targetUid))
                dismiss()
            }
        }
    }

    private fun sendRoomManage(type: Int) {
        // The acting uid comes from the cached login info, so the request is sent on behalf of the
        // signed-in user.
        HttpClient2.post("v2/yrooms/room/manage",
            mapOf(
                "roomId" to roomId, "targetUid" to targetUid,
                "uid" to AppPreferences.getCachedLoginInfo().userId,
                "type" to type,
            )
        ).enqueue(object : ResponseCallback() {

            override fun onResponse(code: Int, msg: String?, response: BaseResponse?) {
                if (code == 0) {
                    Utils.showToast(
					when (type) {
                        1 -> "主持添加成功"
                        2 -> "管理添加成功"
                        3 -> "主持取消成功"
                        4 -> "管理取消成功"
                        else -> "操作成功"
                    }
                    )
                    // Asks listeners to reload the profile dialog so the changed role shows; the
                    // payload is null.
                    EventBus.getDefault().post(PositionEvent(PositionEvent.ProfileEventType.REFRESH_PROFILE_DIALOG, null))
                    dismiss()
                } else {
                    Utils.showToast(msg)
                }
            }
        })
    }

    companion object {

        /**
         * Adds items in a fixed order, which is also the grid order: invite, host toggle, admin
         * toggle, close mic, remove from seat, and then kick, mute and report, which are always
         * added. Role 10 passes every check below. Role 11 passes only while
         * activity.isStreamPlaying() is true, and role 12 only gets remove from seat for a role 13
         * target. activity!! is reached only when role equals 11, and a non-null role means
         * activity was non-null.
         */
        private fun buildRoles(targetRole: Int, activity: TelraFenActivity?, micIndex: Int): MutableList<CylaRaRole> {

            val data = mutableListOf<CylaRaRole>()

            val role = activity?.roomInfo?.role

            // 邀请上麦

            if (role == 10
                || role == 11 && activity!!.isStreamPlaying()) {

                data.add(CylaRaRole(
                    7,
                    "邀请上麦",
                    2131232506))
            }

            // 添加取消主持

            if (role == 10) {
                // The host item offers removal only when the target already has role 11; any other
                // target role gets the add item.
                data.add(
                    if (targetRole == 11) {
                        CylaRaRole(0, "取消主持",
                            2131232502)
                    } else {
                        CylaRaRole(0, "添加主持",
                            2131232502)
                    }
                )
            }

            // 添加取消管理

            if (role == 10
                || role == 11 && activity!!.isStreamPlaying()) {
                // Only targets with role 12 or 13 get an admin item; any other target role adds
                // nothing here.
                when (targetRole) {
                    12 -> {
                        data.add(CylaRaRole(1,
                            "取消管理", 2131232503))
                    }
                    13 -> {
                        data.add(CylaRaRole(1,
                            "添加管理", 2131232503))
                    }
                }
            }

            // 闭麦、移下麦位

            if ((role == 10 || (role == 11 && activity!!.isStreamPlaying()) || role == 12 && targetRole == 13)
                && micIndex > -1) {
                // Seat actions require the target to be on a seat, meaning micIndex is above -1.
                // For example, a role 12 viewer on a role 13 target at seat 2 gets remove from
                // seat, kick, mute and report: four items, so four columns.
                if (role != 12) {

                    // 管理无法闭麦

                    data.add(CylaRaRole(
                        2,
                        "闭麦", 2131232504))
                }
                data.add(CylaRaRole(
                    3,
                    "移下麦位", 2131232505))
            }

            // 踢出房间

            data.add(CylaRaRole(
                4,
                "踢出房间", 2131232507))

            // 禁言
            data.add(CylaRaRole(
                5, "禁言10分钟",
                2131232508))

            // 举报
            data.add(CylaRaRole(6,
                "举报", 2131232509))
            return data
        }
    }

    /**
     * Binds each role's icon and name into the item layout; click handling is attached by the
     * dialog, not here.
     */
    private class RoleAdapter : BaseQuickAdapter<CylaRaRole, BaseViewHolder>(
        2131494013
    ) {
        override fun convert(helper: BaseViewHolder, item: CylaRaRole) {
            helper.setImageResource(2131297211, item.icon).setText(2131299984, item.name)
        }

    }
}
