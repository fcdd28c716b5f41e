/*
 * Bottom list dialog of pending seat applications for a room. It has an apply or cancel button for
 * the viewer and an approve button on each row for managers. loadApplyList fetches the list,
 * remembers the viewer's own application and sets the button text. The button's click handler
 * reads that text to choose between applying and cancelling. Approving, applying and cancelling
 * are posted as SeatActionRequest events. The dialog stays registered on the EventBus from
 * onCreate until dismiss, so a refresh event reloads the list.
 */
package app.cylara.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.nordara.SeatRefreshEvent as RefreshApplyListEvent
import app.nordara.SeatActionRequest
import app.binding.ListItemBinding
import app.common.AppPreferences
import app.config.ImageLoaders
import http.HttpClient2
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.R
import com.alsania.cylara.bean.NorraLiaApplyInfo
import com.alsania.cylara.bean.NorraLiaApplyInfos
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog
import http.BaseResponse
import http.ResponseCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NorraLiaApplyDialog(
    private val activity: TelraFenActivity,
    private val roomId: Int,
    private val canManage: Boolean,
    cancelOutside: Boolean,
    cancelable: Boolean
) : BaseBindingDialog<ListItemBinding>(
    activity,
    width = -1,
    height = SizeUtils.dp2px(/* dp = */ 409f),
    canceledOnTouchOutside = cancelOutside,
    cancelable = cancelable
) {

    /**
     * Read once from the cached login info on first use, then compared with each row's uid.
     */
    private val myUserId: Int by lazy { AppPreferences.getCachedLoginInfo().userId }
    /**
     * applyId and seatNum keep the viewer's own application from the last load that contained one;
     * the cancel request sends them.
     */
    private var applyId: String = ""
    private var seatNum: Int = -1

    private inner class MicApplyAdapter : BaseQuickAdapter<NorraLiaApplyInfo, BaseViewHolder>(R.layout.f4) {
        override fun convert(helper: BaseViewHolder, item: NorraLiaApplyInfo) {
            ImageLoaders.loadCircleImage(item.userAvatar, helper.getView<ImageView>(R.id.qc))
            ImageLoaders.loadImage(item.credit, helper.getView<ImageView>(R.id.qd))
            helper.setText(R.id.sf, item.userName)
            helper.setText(R.id.s0, "申请${item.seatNum}号麦位")
            // The flag is true only when the viewer can manage and the row is not their own, so
            // managers are not offered approval of their own application.
            helper.setGone(R.id.ry, canManage && item.uid != myUserId)
            // Registers the child for clicks so onItemChildClick receives them along with the row
            // position.
            helper.addOnClickListener(R.id.ry)
        }
    }

    private val adapter: MicApplyAdapter by lazy {
        MicApplyAdapter().apply {
            setOnItemChildClickListener(::onItemChildClick)
        }
    }

    private fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {

        when(view.id){
            R.id.ry -> {
                // Checked again here even though the child is offered only to managers.
                if(!canManage) return
                // The position indexes the adapter's current data, which setNewData replaces on
                // every successful load.
                val applyInfo = adapter.data[i] as NorraLiaApplyInfo
                EventBus.getDefault()
                    .post(
                        SeatActionRequest.approveApply(
                            roomId,
                            applyInfo.seatNum,
                            applyInfo.applyId
                        )
                    )
            }
        }
    }

    private fun loadApplyList() {
        HttpClient2.get(
            "v2/yrooms/audio/apply/list",
            mapOf(
                "roomId" to roomId,
            )
        ).subscribe(object : ResponseCallback() {
            override fun onResponse(code: Int, msg: String, response: BaseResponse?) {
                if(code != 0){
                    Utils.showToast(msg)
                    return
                }

                // When from returns null, the list and the button keep their previous state.
                val entry = NorraLiaApplyInfos.from(response?.data) ?: return
                adapter.setNewData(entry.applyList)

                val firstOrNull =
                    entry.applyList
                        .firstOrNull { it.uid == myUserId }
                if (null != firstOrNull) {
                    applyId = firstOrNull.applyId
                    seatNum = firstOrNull.seatNum
                }

                // Status 0 hides the button and clears its text, 1 offers a new application and 2
                // offers to cancel; any other value leaves the button as it was.
                // onApplyButtonClick matches on exactly these texts, so they must stay identical
                // in both places.
                when(entry.applyBtnStatus){
                    0 -> {
                        binding.applyButton.text = ""
                        binding.applyButton.visibility = View.GONE
                    }
                    1 -> {
                        binding.applyButton.visibility = View.VISIBLE
                        binding.applyButton.text = "+申请连麦"
                        binding.applyButton.setTextColor(
                            Color.parseColor("#9877ff")
                        )
                    }
                    2 -> {
                        binding.applyButton.visibility = View.VISIBLE
                        binding.applyButton.text = "撤销申请"
                        binding.applyButton.setTextColor(
                            Color.parseColor("#cccccc")
                        )
                    }
                }
            }
        })
    }

    private fun applyForAnySeat() {
        // Passes -1 as the seat index, unlike the per-seat requests built elsewhere in this
        // dialog.
        EventBus.getDefault().post(SeatActionRequest.applyForSeat(roomId, -1))
    }

    private fun onApplyButtonClick(view: View) {

        if (Utils.isDoubleClick()) return

        //检查绑定手机
        if (activity.checkBindStatus()) return

        // When the text is empty or anything else, neither branch runs.
        when(binding.applyButton.text){
            "+申请连麦" -> {
                // applyForAnySeat is handed over as a callback, so the application is posted only
                // when the activity invokes it.
                activity.requestRecordAudioPermission(::applyForAnySeat)
            }

            "撤销申请" -> {
                EventBus.getDefault().post(SeatActionRequest.cancelApply(roomId,seatNum,applyId))
            }
        }

    }

    override fun onSetupListeners() {
        super.onSetupListeners()
        binding.applyButton.setOnClickListener(::onApplyButtonClick)
    }

    override fun onSetupData() {
        super.onSetupData()
        loadApplyList()
    }

    /**
     * Unregisters after the parent's dismiss, pairing with the registration in onCreate.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }

    override fun onSetupViews() {
        super.onSetupViews()
        binding.recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun inflateBinding(inflater: LayoutInflater): ListItemBinding {
        return ListItemBinding.inflate(inflater)
    }

    /**
     * Runs on the main thread; each refresh event triggers a full reload of the list and the
     * button state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshApplyList(event: RefreshApplyListEvent) {
        loadApplyList()
    }
}
