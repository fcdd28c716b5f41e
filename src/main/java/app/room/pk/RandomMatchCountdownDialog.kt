/*
 * Shows the rooms gathered so far for a random multi-room PK match and counts down while matching
 * runs. The list and seconds from the constructor pass through initViews into showPkInvites, which
 * binds the list and calls setMatching. setMatching swaps the idle and matching views and starts a
 * MatchCountDownTimer when the countdown is positive. The button sends a start request directly,
 * or a cancel request after an alert, and a successful reply closes the dialog. The timer's last
 * tick or its finish returns to idle, and dismiss cancels any running timer.
 */
package app.room.pk

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.valsatia.ui.databinding.RoomRandomMultiMatchLayoutBinding
import com.alsania.show.bean.RoomPkInviteBean
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog
import network.BaseResponse
import network.ResponseSubscriber
import pair.PairFactory
import http.HttpClient2

/**
 * 多人随机 PK 匹配中弹窗，展示已匹配的房间并进行倒计时。
 */
class RandomMatchCountdownDialog(
    context: Context,
    private val roomId: Int,
    private val countdownSeconds: Int,
    private var mRoomPkInviteList: List<RoomPkInviteBean>
) : BindingDialog<RoomRandomMultiMatchLayoutBinding>(
    context = context,
    width = -1,
    height = com.blankj.utilcode.util.SizeUtils.dp2px(440f)
) {
    /**
     * Decides what the button does; only setMatching changes it.
     */
    private var isMatching = false
    /**
     * The running timer, or null. startCountDown replaces it and cancelCountDown clears it, so the
     * dialog has at most one timer.
     */
    private var countDownTimer: MatchCountDownTimer? = null

    override fun initViews() {
        super.initViews()
        // Uses the constructor's list and seconds, so the dialog opens in the matching state at
        // once.
        showPkInvites(mRoomPkInviteList, countdownSeconds)
    }

    override fun inflateBinding(inflater: LayoutInflater): RoomRandomMultiMatchLayoutBinding {
        return RoomRandomMultiMatchLayoutBinding.inflate(inflater)
    }

    override fun initListeners() {
        super.initListeners()
        binding.matchButton.setOnClickListener { onMatchClick(it) }
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling here stops further onTick and onFinish calls from touching the views of a
        // closed dialog.
        cancelCountDown()
    }

    /**
     * 更新匹配列表并设置为匹配中状态。
     */
    fun showPkInvites(mRoomPkInviteList: List<RoomPkInviteBean>, countDownTime: Int) {
        this.mRoomPkInviteList = mRoomPkInviteList
        binding.pkListView.setData(mRoomPkInviteList)
        setMatching(true, countDownTime)
    }

    private fun setMatching(matching: Boolean, countdown: Int = 0) {
        isMatching = matching
        if (matching) {
            binding.idleView.visibility = View.GONE
            binding.matchingView.visibility = View.VISIBLE
            // Hidden first, so the label appears only when a positive countdown follows.
            binding.countdownText.visibility = View.GONE
            if (countdown > 0) {
                binding.countdownText.visibility = View.VISIBLE
                binding.countdownText.text = StringUtils.getString(2131822063, countdown)
                startCountDown(countdown)
            }
        } else {
            // Leaving the matching state stops the timer, so onFinish cannot fire after a manual
            // reset.
            cancelCountDown()
            binding.idleView.visibility = View.VISIBLE
            binding.matchingView.visibility = View.GONE
            binding.countdownText.visibility = View.GONE
        }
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
                {
                    // Only a false value from the alert callback sends the cancel request; true
                    // leaves matching as it is.
                    if (!it) {
                        sendMatchOperate(false)
                    }
                },
                false
            )
        } else {
            // When not matching, the start request goes out without a confirmation.
            sendMatchOperate(true)
        }
    }

    private fun sendMatchOperate(matching: Boolean) {
        // 1 for a start request and 2 for a cancel request.
        val operateCode = if (matching) 0x01 else 0x02
        HttpClient2.request(
            "v2/ygames/pkgame/multipk/operate",
            mapOf(
                PairFactory.create("roomid", roomId),
                PairFactory.create("operateCode", operateCode)
            )
        ).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(code: Int, message: String, baseResp: BaseResponse) {
                // The server message is shown for every reply, successful or not.
                ToastUtils.showShort(message)
                // Needs both a zero code and a true success flag; otherwise the dialog stays open
                // in its current state.
                if (code == 0 && baseResp.getBoolean("success")) {
                    // Uses the default countdown of 0, so no timer starts before dismiss closes
                    // the dialog.
                    setMatching(matching)
                    dismiss()
                }
            }
        })
    }

    private fun startCountDown(seconds: Int) {
        if (seconds > 0) {
            // Cancelling first keeps a restart from leaving an older timer ticking.
            cancelCountDown()
            // Converts seconds to milliseconds with one tick per second, e.g. 15 gives 15000 ms.
            countDownTimer = MatchCountDownTimer(seconds * 1000L, 1000L)
            countDownTimer?.start()
        }
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private inner class MatchCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Returns to idle but, unlike the zero-second tick, leaves the dialog open.
         */
        override fun onFinish() {
            setMatching(false)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Ticks are ignored while the label is hidden or the dialog is closed, so neither the
            // label update nor the final dismiss runs then.
            if (binding.countdownText.isShown && isShowing) {
                // Integer division truncates: 4500 ms left shows 4, and anything under 1000 ms
                // gives 0.
                val seconds = millisUntilFinished.toString().toInt() / 1000
                if (seconds > 0) {
                    binding.countdownText.text = StringUtils.getString(2131822063, seconds)
                } else {
                    setMatching(false)
                    // With fewer than three rooms in the latest list the match counts as failed
                    // and a toast is shown; with three or more the dialog closes silently.
                    if (mRoomPkInviteList.size < 3) {
                        ToastUtils.showShort("匹配未成功，请重新匹配")
                    }
                    dismiss()
                }
            }
        }
    }
}
