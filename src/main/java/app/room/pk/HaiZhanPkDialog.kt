/*
 * Shows a PK matchmaking dialog with the user's grade icon and both scores, and switches between
 * an idle state and a matching state with a per-second countdown. The cancel button is a toggle:
 * when idle it requests a match, and when matching it cancels one. A successful server reply
 * changes the state through setMatchingState, which is also where visibility changes and the
 * MatchCountdownTimer starts or stops. Dismissing the dialog always cancels any running countdown.
 */
package app.room.pk

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.isVisible
import app.api.ApiConfig
import app.config.ImageLoader2
import app.net.BaseHttpRequest
import app.net.RequestConfig
import app.net.RequestParams
import app.util2.AppPrefs
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.valsatia.ui.R
import com.valsatia.ui.databinding.RoomHaiZhanPkLayoutBinding
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog
import org.json.JSONObject

class HaiZhanPkDialog(
    context: Context,
    private val roomId: Int,
    private val avatarId: Int,
    private val selfScore: Int,
    private val opponentScore: Int,
    private val matchWaitSeconds: Int,
    private val extraClickListener: View.OnClickListener?
) : BindingDialog<RoomHaiZhanPkLayoutBinding>(
    context = context,
    width = WindowManager.LayoutParams.MATCH_PARENT,
    height = SizeUtils.dp2px(440f)
) {

    /**
     * The running countdown timer, or null when none runs; startCountdown replaces it and
     * cancelCountdown clears it.
     */
    private var binding2: MatchCountdownTimer? = null

    override fun initViews() {
        super.initViews()

        // A positive matchWaitSeconds opens the dialog already matching: for example, 45 shows 45
        // seconds and counts down. Zero or less opens it idle.
        setMatchingState(matchWaitSeconds > 0, matchWaitSeconds)

        ImageLoader2.loadImage(Utils.getGradeIcon(avatarId), binding.avatar)

        binding.point1.text = StringUtils.getString(R.string.room_haiZhan_pk_mine_point,selfScore)

        binding.point2.text = StringUtils.getString(R.string.room_haiZhan_pk_opponent_point,opponentScore)
    }

    override fun inflateBinding(inflater: LayoutInflater): RoomHaiZhanPkLayoutBinding {
        return RoomHaiZhanPkLayoutBinding.inflate(inflater)
    }

    override fun initListeners() {
        super.initListeners()

        // The dialog is dismissed first, and the same view is then passed to the optional external
        // listener.
        binding.close.setOnClickListener { view ->
            dismiss()
            extraClickListener?.onClick(view)
        }

        binding.cancel.setOnClickListener {
            if (!isMatching)
                applyMatch()
            else
                cancelMatch()
        }
    }

    /**
     * Changed only inside setMatchingState, so after opening it changes only on a successful
     * server reply or when the countdown runs out.
     */
    private var isMatching = false

    private fun applyMatch() {

        val requestParams = RequestParams().apply {
            put("uid", AppPrefs.loadLoginInfo(context).userId)
            put("roomId", roomId)
        }

        val url = BaseHttpRequest.getSetting("v2/ygames/pkgame/applyMatch", 1)

        val config = RequestConfig(1)

        BaseHttpRequest(url, requestParams, config, context).postJson2 { httpRequest, response ->
            if (response is JSONObject) {
                val code = response.optInt(ApiConfig.statusCodeKey)
                // Only a code equal to ApiConfig.errorCodeC counts as success, and any other code
                // toasts the server message. A successful apply always restarts with a 300-second
                // countdown.
                if (code == ApiConfig.errorCodeC) {
                    setMatchingState(true,300)
                } else {
                    val msg = response.optString(ApiConfig.messageKey)
                    Utils.showToast(msg)
                }
            }
        }
    }

    private fun cancelMatch() {

        val requestParams = RequestParams()

        val url = BaseHttpRequest.getSetting("v2/ygames/pkgame/cancelMatch", 1)

        val config = RequestConfig(1)

        BaseHttpRequest(url, requestParams, config, context).postJson2 { httpRequest, response ->
            if (response is JSONObject) {
                val code = response.optInt(ApiConfig.statusCodeKey)
                if (code == ApiConfig.errorCodeC) {
                    setMatchingState(false)
                } else {
                    val msg = response.optString(ApiConfig.messageKey)
                    Utils.showToast(msg)
                }
            }
        }
    }

    /**
     * matchWaitSeconds defaults to 0, so entering the matching state without a time shows the icon
     * but hides the time view and starts no timer.
     */
    private fun setMatchingState(isMatching: Boolean, matchWaitSeconds: Int = 0) {

        this.isMatching = isMatching

        if (isMatching) {

            binding.close.isVisible = false
            binding.matchType.isVisible = false
            binding.matchingIcon.isVisible = true
            binding.timeRemain.isVisible = false
            if(matchWaitSeconds > 0){
                binding.timeRemain.isVisible = true
                binding.timeRemain.text = StringUtils.getString(R.string.room_haiZhan_pk_match_wait_time, matchWaitSeconds)
                startCountdown(matchWaitSeconds)
            }
        } else {
            cancelCountdown()
            binding.close.isVisible = true
            binding.matchType.isVisible = true
            binding.matchingIcon.isVisible = false
            binding.timeRemain.isVisible = false
        }
    }

    private fun startCountdown(seconds:Int) {

        if (seconds > 0) {
            // The old timer is cancelled first so that two timers never update the same text.
            cancelCountdown() //取消定时器
            // For example, 300 seconds becomes a 300000 ms timer that ticks every 1000 ms.
            binding2 = MatchCountdownTimer(seconds * 1000L, 1000)
            binding2!!.start()
        }
    }

    fun cancelCountdown() {
        if (this.binding2 != null) {
            this.binding2!!.cancel()
        }
        this.binding2 = null
    }

    /**
     * Declared inner so it can reach binding, isShowing and setMatchingState of the enclosing
     * dialog.
     */
    private inner class MatchCountdownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {

            // Ticks are ignored while the dialog or the time view is hidden, but onFinish still
            // resets the state.
            if (binding.timeRemain.isShown && isShowing) {
                // "N"剩下秒数
                val wait_seconds = Integer.parseInt(millisUntilFinished.toString()) / 1000
                // Integer division truncates, so a final tick under 1000 ms gives 0, which resets
                // the state and shows the no-match toast.
                if (wait_seconds > 0) {
                    binding.timeRemain.text = StringUtils.getString(R.string.room_haiZhan_pk_match_wait_time, wait_seconds)
                } else {
                    setMatchingState(false)
                    Utils.showToast("未找到条件匹配的主播，请稍后再试")
                }
            }
        }

        override fun onFinish() {
            // Resets without a toast, so the toast appears only when a sub-second tick ran first.
            setMatchingState(false)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The countdown is cancelled on every dismiss, including the close button's, so no timer
        // keeps running after the dialog closes.
        cancelCountdown()
    }
}
