/*
 * Presents a grid of actions for one target user in a room and carries out the one that is tapped.
 * initViews asks buildRoles for the entries allowed by the viewer's role (from the activity's
 * roomInfo), the target's userRole and seatIndex. It then sizes the grid and hands the list to
 * RoleAdapter. A tap reaches handleRoleClick, which dispatches on the entry's seq. Role changes go
 * to the manage endpoint through requestRoleChange and are closed by RoleRequestCallback on
 * success. The other actions post an EventBus event or open a page, then dismiss at once.
 */
package app.cylara.dialog

import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.valsatia.ui.databinding.DialogCylaRaRoleOperationBinding
import com.alsania.cylara.bean.CylaRaRole
import com.alsania.ui.HtmlDisplayActivity
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog

import app.config.ResourceConfig
import app.nordara.SeatActionRequest
import app.util2.AppPrefs

import event.ProfileDialogEvent
import event.RoomUiEvent

import app.room.track.UserActionReport

import network.BaseResponse
import network.ResponseSubscriber

import http.HttpClient2

class RoleOperationDialog(
    private val activity: TelraFenActivity,
    private val roomId: Int,
    private val targetUid: Int,
    private val userRole: Int,
    private val seatIndex: Int,
) : BindingDialog<DialogCylaRaRoleOperationBinding>(activity, width = -1) {

    /**
     * Item clicks pass the tapped CylaRaRole to handleRoleClick; the cast holds because the
     * adapter's data is only ever the list from buildRoles.
     */
    private val roleAdapter:RoleAdapter = RoleAdapter().apply {

        setOnItemClickListener { adapter, _, position ->
            handleRoleClick(adapter.data[position] as CylaRaRole)
        }
    }

    override fun initViews() {
        super.initViews()
        val items = buildRoles(userRole, activity, seatIndex)
        // buildRoles always appends three entries, so there are at least three items and
        // columnCount is 3 or 4. For example, 5 items give 4 columns across two rows.
        val columnCount = if (items.size >= 4) 4 else items.size
        // 强制动态缩小
        val recyclerView = binding.recyclerView
        // With fewer than four columns, the list is narrowed to columnCount × SizeUtils.dp2px(111f), for
        // example 3 × 111. This keeps each cell at its usual width instead of spreading across the
        // full-width dialog.
        if (columnCount != 4) {
            val lp = recyclerView.layoutParams as ConstraintLayout.LayoutParams
            lp.width = columnCount * SizeUtils.dp2px(111f)
            recyclerView.layoutParams = lp
        }
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, columnCount)
        recyclerView.adapter = roleAdapter
        roleAdapter.setNewData(items)
    }

    private fun buildRoles(
        userRole: Int,
        activity: TelraFenActivity,
        seat: Int,
    ): List<CylaRaRole> {
        // List order is display order, but seq decides the action. For seq 0 and 1 the label text
        // also picks the request, so these labels must match handleRoleClick exactly.
        val list = ArrayList<CylaRaRole>()
        // A null roomInfo leaves myRole null, which fails every role check, so only the last three
        // entries appear.
        val myRole = activity.roomInfo?.role
        if (myRole == 10 || (myRole == 11 && activity.isStreamPlaying())) {
            list.add(CylaRaRole(7, "邀请上麦", R.drawable.ic_invite_mic))
        }

        // Only myRole 10 gets a seq 0 entry, and its label depends on whether userRole is 11.
        if (myRole == 10) {
            if (userRole == 11) {
                list.add(CylaRaRole(0, "取消主持", R.drawable.icon_audio_room_add_mc))
            } else {
                list.add(CylaRaRole(0, "添加主持", R.drawable.icon_audio_room_add_mc))
            }
        }

        if (myRole == 10 || (myRole == 11 && activity.isStreamPlaying())) {
            // Only userRole 12 or 13 adds a seq 1 entry; any other value adds none.
            when (userRole) {
                12 -> {
                    list.add(CylaRaRole(1, "取消管理", R.drawable.icon_audio_room_add_manage));
                }
                13 -> {
                    list.add(CylaRaRole(1, "添加管理", R.drawable.icon_audio_room_add_manage))
                }
            }
        }
        // seat must be above -1. myRole 12 passes only when userRole is 13, and it then gets the
        // seq 3 entry without seq 2.
        if ((myRole == 10 || (myRole == 11 && activity.isStreamPlaying()) ||
                    (myRole == 12 && userRole == 13)) && seat > -1
        ) {
            if (myRole != 12) {
                list.add(CylaRaRole(2, "闭麦", R.drawable.icon_audio_room_shutdown_mic))
            }
            list.add(CylaRaRole(3, "移下麦位", R.drawable.icon_audio_room_move_mic))
        }

        // These three entries are added for every caller, whatever the roles.
        list.add(CylaRaRole(4, "踢出房间", R.drawable.icon_audio_room_exit))
        list.add(CylaRaRole(5, "禁言10分钟", R.drawable.icon_audio_room_shutup))
        list.add(CylaRaRole(6, "举报", R.drawable.icon_audio_room_impeach))
        return list
    }

    companion object {

    }

    override fun inflateBinding(inflater: LayoutInflater): DialogCylaRaRoleOperationBinding {
        return DialogCylaRaRoleOperationBinding.inflate(inflater)
    }

    class RoleAdapter : BaseQuickAdapter<CylaRaRole, BaseViewHolder>(
        R.layout.item_audio_room_role_operation
    ) {
        /**
         * Binds only the icon and the label; seq is read on click and is not shown.
         */
        override fun convert(helper: BaseViewHolder, item: CylaRaRole) {
            helper.setImageResource(R.id.aivIcon, item.icon)
            helper.setText(R.id.tvName, item.name)
        }

    }

    private fun handleRoleClick(role: CylaRaRole) {
        // This local roomId from the activity shadows the constructor's roomId for the seat,
        // report and invite calls below. requestRoleChange still sends the constructor value.
        val roomId = activity.getRoomId()
        when (role.seq) {
            // Seq 0 maps add to type 1 and cancel to 3; seq 1 maps add to 2 and cancel to 4. These
            // branches do not dismiss: RoleRequestCallback dismisses only on success, so a failure
            // leaves the dialog open.
            0 -> {
                if (role.name == "添加主持") {
                    requestRoleChange(1)
                } else if (role.name == "取消主持") {
                    requestRoleChange(3)
                }
            }
            1 -> {
                if (role.name == "添加管理") {
                    requestRoleChange(2)
                } else if (role.name == "取消管理") {
                    requestRoleChange(4)
                }
            }
            2 -> {
                EventBus.getDefault()
                    .post(
                        SeatActionRequest.closeMic(
                            roomId,
                            seatIndex,
                            targetUid
                        )
                    )
                dismiss()
            }
            3 -> {
                EventBus.getDefault().post(
                    SeatActionRequest.removeFromSeat(
                        roomId,
                        seatIndex,
                        targetUid
                    )
                )
                dismiss()
            }
            // Seq 4 and 5 record the action through UserActionReport, then post a privilege
            // request event carrying 5 or 6 with the target uid.
            4 -> {
                UserActionReport.kickUser(targetUid, roomId)
                val event = RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST,
                    5, targetUid, "")
                EventBus.getDefault().post(event)
                dismiss()
            }
            5 -> {
                UserActionReport.blockUser(targetUid, roomId)
                val event = RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST,
                    6, targetUid, "")
                EventBus.getDefault().post(event)
                dismiss()
            }
            6 -> {
                UserActionReport.reportUser(targetUid, roomId)
                val url = ResourceConfig.buildReportUrl(targetUid, roomId, userRole)
                // The page receives the built report URL, with displayTitle set to false.
                val intent = Intent(context, HtmlDisplayActivity::class.java).apply {
                    putExtra("url", url)
                    putExtra("displayTitle", false)
                }
                ActivityUtils.startActivity(intent)
                dismiss()
            }
            // Invite passes -1 as the seat index rather than seatIndex.
            7 -> {
                EventBus.getDefault()
                    .post(
                        SeatActionRequest.inviteToSeat(
                            activity.getRoomId(),
                            -1,
                            targetUid
                        )
                    )
                dismiss()
            }
        }
    }

    private fun requestRoleChange(type: Int) {
        // uid is the logged-in user's id from AppPrefs, sent alongside the target and room.
        val params = mapOf(
            "roomId" to roomId,
            "targetUid" to targetUid,
            "uid" to AppPrefs.loginInfo.userId,
            "type" to type
        )
        HttpClient2.request("v2/yrooms/room/manage", params)
            .enqueue(RoleRequestCallback(type, this))
    }

    /**
     * Holds the dialog so it can dismiss it once the manage request succeeds.
     */
    class RoleRequestCallback(
        private val type: Int,
        private val dialog: RoleOperationDialog,
    ) : ResponseSubscriber() {
        override fun onResponseFinish(
            responseCode: Int,
            responseMessage: String?,
            response: BaseResponse?,
        ) {
            if (responseCode == 0) {
                // type picks the success toast, so type 3 gives the text for the seq 0 cancel
                // entry. Types outside 1 to 4 get the generic message.
                val message = when (type) {
                    1 -> "主持添加成功"
                    2 -> "管理添加成功"
                    3 -> "主持取消成功"
                    4 -> "管理取消成功"
                    else -> "操作成功"
                }
                Utils.showToast(message)
                // After a successful change, posts a refresh request for the profile dialog with a
                // null payload.
                EventBus.getDefault().post(ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.REFRESH_PROFILE_DIALOG, null))
                dialog.dismiss()
            } else {
                // On failure the server's message is shown and the dialog stays open.
                Utils.showToast(responseMessage)
            }
        }
    }


}
