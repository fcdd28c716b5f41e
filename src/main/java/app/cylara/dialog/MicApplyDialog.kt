/*
 * Shows a room's mic-seat application list in a full-width dialog, where the current user can
 * apply or withdraw and a host can accept other users' applications. loadApplyList fetches the
 * list when data is initialised, and again on every SeatRefreshEvent received between the EventBus
 * registration in onCreate and the unregistration in dismiss. Each successful response fills the
 * adapter, saves the user's own applyId and seatNum, and sets the header text. Header taps and row
 * taps post SeatActionRequest events on EventBus instead of calling the server directly.
 */
package app.cylara.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.nordara.SeatActionRequest
import app.nordara.SeatRefreshEvent
import app.config.ImageLoader2
import app.util2.AppPrefs
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.valsatia.ui.databinding.DialogNorraLiaApplyBinding
import com.alsania.cylara.bean.NorraLiaApplyInfo
import com.alsania.cylara.bean.NorraLiaApplyInfos
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog
import http.HttpClient2
import network.BaseResponse
import network.ResponseSubscriber
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MicApplyDialog(
    private val activity: TelraFenActivity,
    val roomId: Int,
    val isHostMode: Boolean,cancelable: Boolean,canceledOnTouchOutside: Boolean
) : BindingDialog<DialogNorraLiaApplyBinding>(
    context = activity, canceledOnTouchOutside = canceledOnTouchOutside, cancelable = cancelable,
    width = ViewGroup.LayoutParams.MATCH_PARENT, height = SizeUtils.dp2px(409f)
) {

    /**
     * Application id of the current user's own entry, copied from the latest list. It stays empty
     * until that entry is found, and it is sent as it stands when withdrawing.
     */
    private var applyId = ""

    /**
     * Seat number of the user's own entry, -1 until found. Neither field is reset when a later
     * list no longer holds the user.
     */
    private var seatNum = -1

    /**
     * Read from the saved login info on first access and then kept for the dialog's lifetime. It
     * is used to find the user's own entry and to hide the accept button on that entry.
     */
    private val userId: Int by lazy {
        AppPrefs.getLoginInfo().userId
    }

    private val applyAdapter by lazy { MicApplyAdapter() }

    override fun inflateBinding(inflater: LayoutInflater) = DialogNorraLiaApplyBinding.inflate(inflater)

    override fun initViews() {
        super.initViews()
        binding.recyclerView.adapter = applyAdapter
    }

    override fun initListeners() {
        super.initListeners()
        binding.headerText.setOnClickListener { onApplyButtonClick(it) }
    }

    override fun initData() {
        super.initData()
        loadApplyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration pairs with the unregister in dismiss, so onRefreshApplyList fires only
        // while the dialog is up.
        EventBus.getDefault().register(this)
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Delivered on the main thread, so the reload starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshApplyList(refreshEvent: SeatRefreshEvent) {
        loadApplyList()
    }

    private fun loadApplyList() {
        HttpClient2.get(
            "v2/yrooms/audio/apply/list", mapOf("roomId" to roomId)
        ).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(code: Int, msg: String?, jsonObject: BaseResponse?) {
                // Only code 0 updates the views. Any other code shows the server message as a
                // toast and leaves the list unchanged.
                if (code == 0) {
                    (NorraLiaApplyInfos.from(jsonObject?.data)?.run {
                        applyAdapter.setNewData(applyList)
                        // Inside this block, unqualified applyId and seatNum belong to the matched
                        // entry, so the dialog's own fields need the this@MicApplyDialog label to
                        // receive them.
                        applyList.find { it.uid == userId }.run {
                            if (this != null) {
                                this@MicApplyDialog.applyId = applyId
                                this@MicApplyDialog.seatNum = seatNum
                            }
                        }
                        // The block yields applyBtnStatus, which the next run switches on. If
                        // parsing gives null, nothing below runs.
                        return@run applyBtnStatus
                    })?.run {
                        // Status sets the header state: 0 hides it, 1 offers applying and 2 offers
                        // withdrawing. Any other value leaves the header unchanged. For example,
                        // status 2 shows the withdraw text in grey.
                        when (this) {
                            0 -> {
                                binding.headerText.text = ""
                                binding.headerText.visibility = View.GONE
                            }
                            1 -> {
                                binding.headerText.visibility = View.VISIBLE
                                // onApplyButtonClick compares the header against these exact
                                // strings to choose its action, so the texts here and there must
                                // change together.
                                binding.headerText.text = "+申请连麦"
                                binding.headerText.setTextColor(Color.parseColor("#9877ff"))
                            }
                            2 -> {
                                binding.headerText.visibility = View.VISIBLE
                                binding.headerText.text = "撤销申请"
                                binding.headerText.setTextColor(Color.parseColor("#cccccc"))
                            }
                        }
                    }
                } else {
                    Utils.showToast(msg)
                }
            }
        })
    }

    private fun onApplyButtonClick(view: View) {
        // Drops rapid repeat taps first, then stops if the activity's bind check returns true.
        if (Utils.isFastDoubleClick()) {
            return
        }
        if (activity.checkBindStatus()) {
            return
        }
        when {
            binding.headerText.text == "+申请连麦" -> {
                // Applying first goes through the activity's audio-recording permission request,
                // and requestMicApply runs inside its callback.
                activity.requestRecordAudioPermission {
                    requestMicApply()
                }
            }
            binding.headerText.text == "撤销申请" -> {
                // Withdrawing sends the applyId and seatNum saved by the last list load.
                EventBus.getDefault().post(
                    SeatActionRequest.cancelApply(
                        roomId,
                        seatNum,
                        applyId
                    )
                )
            }
        }
    }

    private fun requestMicApply() {
        // Posts seat -1 here, while MicEmptyDialog posts the index of the seat that was tapped.
        EventBus.getDefault().post(SeatActionRequest.applyMic(roomId, -1))
    }

    /**
     * Declared inner so that each row can read isHostMode and userId.
     */
    inner class MicApplyAdapter : BaseQuickAdapter<NorraLiaApplyInfo, BaseViewHolder>(2131494009) {
        override fun convert(helper: BaseViewHolder, item: NorraLiaApplyInfo) {
            ImageLoader2.loadAvatar(item.userAvatar, helper.getView(2131297213))
            ImageLoader2.load(item.credit, helper.getView(2131297225))
            helper.setText(R.id.uid_text, item.userName)
            // Shows the requested seat number between a fixed prefix and a fixed suffix.
            helper.setText(2131300035, "申请" + item.seatNum + "号麦位")
            // The action button is visible only in host mode and only on other users' entries;
            // otherwise it is gone. For example, a host viewing their own entry does not see it.
            helper.setGone(2131300041, isHostMode && item.uid != userId)
            helper.addOnClickListener(2131300041)
        }
    }

    /**
     * Runs during construction and forces the lazy adapter, so the child click handler is in place
     * before any row binds.
     */
    init {
        applyAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                2131300041 -> {
                    // Outside host mode the click is ignored. In host mode, the tapped row's
                    // seatNum and applyId go into the accept request.
                    if (isHostMode) {
                        val applyInfo = adapter.data[position] as NorraLiaApplyInfo
                        EventBus.getDefault().post(
                            SeatActionRequest.acceptApply(
                                roomId, applyInfo.seatNum, applyInfo.applyId
                            )
                        )
                    }
                }
            }
        }
    }
}
