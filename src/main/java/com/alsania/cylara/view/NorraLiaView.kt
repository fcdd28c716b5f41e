/*
 * Renders a room's seat panel: one host seat drawn straight into the binding and eight seat item
 * views, plus the PK progress bar, PK result animations and the notice and hat-rule entry points.
 * Seat data comes in through setData for the whole room or setDataSingle for one seat, and both
 * post a MicGiftList event so other listeners learn the current seat-to-user mapping. A seat click
 * passes a double-click guard and a bind-status check, then either posts a ProfileDialogEvent or,
 * inside requestRecordAudioPermission, posts a SeatActionRequest, opens a MicEmptyDialog or shows
 * a toast, chosen by seat status, myRole and whether the user is seated. setActivity and setMyRole
 * feed both click listeners, and while activity is null the permission step and everything after
 * it is skipped. While attached, the view is registered on EventBus and receives StreamInfo events
 * that switch the host ripple animation on or off.
 */
package com.alsania.cylara.view

import android.animation.Animator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ThreadUtils
import com.valsatia.ui.databinding.LayoutRoomMicBinding
import com.alsania.cylara.bean.NorraLiaGiftBean
import com.alsania.cylara.bean.NorraLiaInfo
import com.alsania.cylara.bean.NorraLiaInfos
import com.alsania.h5notice.H5NotificationDialog
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import app.config.ImageLoader2
import app.config.ResourceConfig
import app.cylara.dialog.MicEmptyDialog
import app.cylara.dialog.PkNoticeDialog
import app.nordara.MicGiftList
import app.nordara.SeatActionRequest
import app.nordara.StreamInfo
import app.util2.AppPrefs
import app.util2.LottieViewHelper
import event.ProfileDialogEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NorraLiaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val micBinding: LayoutRoomMicBinding
    /**
     * Lazy, so the list is built only after init has inflated micBinding, and the first access
     * also attaches micItemClickListener to each item; list index i stands for seat number i + 1,
     * which setData and setDataSingle rely on.
     */
    private val micItemList: List<NorraLiaItemView> by lazy {
        listOf(
            micBinding.micItem1.apply { setOnClickListener(micItemClickListener) },
            micBinding.micItem2.apply { setOnClickListener(micItemClickListener) },
            micBinding.micItem3.apply { setOnClickListener(micItemClickListener) },
            micBinding.micItem4.apply { setOnClickListener(micItemClickListener) },
            micBinding.micItem5.apply { setOnClickListener(micItemClickListener) },
            micBinding.micItem6.apply { setOnClickListener(micItemClickListener) },
            micBinding.micItem7.apply { setOnClickListener(micItemClickListener) },
            micBinding.micItem8.apply { setOnClickListener(micItemClickListener) }
        )
    }
    /**
     * Set only by setData; used as the seat request target and in onRipper's stream-id match.
     */
    private var roomId = 0
    var anchorData: NorraLiaInfo? = null
        /**
         * Every assignment rebinds the host seat and reattaches anchorClickListener; a null value
         * only stores the field and the listener and leaves the host views as they were.
         */
        private set(value) {
            field = value
            micBinding.layoutAnchorMic.setOnClickListener(anchorClickListener)
            if (value != null) {
                micBinding.lavAnchorRipple.cancelAnimation()
                micBinding.lavAnchorRipple.visibility = INVISIBLE
                micBinding.tvAnchorValue.text = value.value.toString()
                micBinding.ivAnchorHat.setImageResource(0)
                micBinding.ivAnchorHat.visibility = GONE
                // A userId of -1 is drawn as an empty seat: micEmptyDrawable as the avatar
                // background, no avatar image, blank name and no avatar frame.
                if (value.userId == -1) {
                    micBinding.ivAnchorAvatar.setBackgroundResource(value.micEmptyDrawable)
                    micBinding.ivAnchorAvatar.setImageResource(0)
                    micBinding.tvAnchorName.text = ""
                    micBinding.ivAnchorSoundStatus.setImageResource(value.micSoundStatusDrawable)
                    micBinding.lavAnchorAvatarFrame.visibility = GONE
                } else {
                    ImageLoader2.loadAvatar(value.userAvatar, micBinding.ivAnchorAvatar)
                    if (!value.hatIcon.isNullOrEmpty()) {
                        micBinding.ivAnchorHat.visibility = VISIBLE
                        ImageLoader2.loadImage(value.hatIcon, micBinding.ivAnchorHat)
                    }
                    micBinding.tvAnchorName.text = value.userName
                    micBinding.ivAnchorSoundStatus.setImageResource(value.micSoundStatusDrawable)
                    if (TextUtils.isEmpty(value.avatarFrameUrl)) {
                        micBinding.lavAnchorAvatarFrame.visibility = GONE
                    } else if (!micBinding.lavAnchorAvatarFrame.isAnimating || micBinding.lavAnchorAvatarFrame.tag != value.avatarFrameUrl) {
                        micBinding.lavAnchorAvatarFrame.tag = value.avatarFrameUrl
                        LottieViewHelper.loadAnimationFromUrlLooping(
                            micBinding.lavAnchorAvatarFrame,
                            value.avatarFrameUrl!!
                        )
                    }
                }
                // Whatever the seat state, the ripple ends up stopped and GONE after each update;
                // only the next matching StreamInfo in onRipper shows it again.
                if (micBinding.lavAnchorRipple.isAnimating) {
                    micBinding.lavAnchorRipple.cancelAnimation()
                }
                micBinding.lavAnchorRipple.visibility = GONE
            }
        }

    /**
     * 返回所有成员的uid以及对应顺序
     */
    fun getMicAvatarUid(): List<NorraLiaGiftBean> {
        // Host first if fromAnchor yields a bean, then the seat items with position index + 1, so
        // the item at index 2 is reported as position 3; items for which from returns null are
        // left out.
        val list = ArrayList<NorraLiaGiftBean>()
        NorraLiaGiftBean.fromAnchor(anchorData)?.let {
            list.add(it)
        }
        val micAvatarBeans = micItemList.mapIndexedNotNull { index, view ->
            NorraLiaGiftBean.from(view.micBean, index + 1)
        }
        list.addAll(micAvatarBeans)
        return list
    }

    fun getMicSeatNum(): Int {
        // Only the eight seat items are searched, so a user sitting on the host seat, or not
        // seated, gets -1.
        return micItemList.firstOrNull {
            it.micBean?.userId == AppPrefs.getLoginInfo().userId
        }?.micBean?.seatNum ?: -1
    }

    /**
     * Occupied seats of other users open the profile at once; every other case first goes through
     * the audio permission request, and nothing happens without an activity.
     */
    private val micItemClickListener = View.OnClickListener { view ->
        if (Utils.isFastDoubleClick()) {
            return@OnClickListener
        }
        val telraFenActivity = activity
        if (telraFenActivity != null && telraFenActivity.checkBindStatus()) {
            return@OnClickListener
        }
        val myUserId = AppPrefs.getLoginInfo().userId
        val itemView = view as? NorraLiaItemView
            ?: return@OnClickListener
        val micInfo = itemView.micBean
            ?: return@OnClickListener
        // The item tag must be a String or this cast throws; a tag that is not a number falls back
        // to seat 0.
        val seatNum = (itemView.tag as String).toIntOrNull() ?: 0
        if ((micInfo.status == 2 || micInfo.status == 3) && myUserId != micInfo.userId) {
            //座位有人 & 不是自己，展示个人资料
            EventBus.getDefault().post(
                ProfileDialogEvent(
                    ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                    ProfileDialogEvent.PositionParam(micInfo.userId)
                )
            )
            return@OnClickListener
        }
        activity?.requestRecordAudioPermission(Runnable {
            //0 空麦位，1 锁麦，2/3 麦上有人
            when (micInfo.status) {
                0 -> {
                    // Status 0 trace: if seated, role 10, or role 11 on the host seat, opens the
                    // dialog and anyone else applies for the seat; if not seated, only role 10
                    // opens the dialog and everyone else applies.
                    if (isSelfInRoom()) {
                        if (myRole != 10 && (myRole != 11 || !isSelfOnMic())) {
                            //申请麦&换麦
                            EventBus.getDefault().post(SeatActionRequest.applyMic(roomId, seatNum))
                        } else {
                            MicEmptyDialog(context, -1, roomId, seatNum, false, true).show()
                        }
                    } else {
                        if (myRole == 10) {
                            MicEmptyDialog(context, -1, roomId, seatNum, false, true).show()
                        } else {
                            //申请麦
                            EventBus.getDefault().post(SeatActionRequest.applyMic(roomId, seatNum))
                        }
                    }
                }

                1 -> {
                    // A locked seat opens the management dialog only for role 10 or a role 11 user
                    // on the host seat; everyone else gets the toast.
                    if (myRole == 10 || (myRole == 11 && isSelfOnMic())) {
                        MicEmptyDialog(context, -1, roomId, seatNum, true).show()
                    } else {
                        Utils.showToast("锁麦不可申请，请申请其余空麦位")
                    }
                }

                2, 3 -> {
                    // The user's own seat opens MicEmptyDialog with their own user id instead of
                    // -1.
                    if (myUserId == micInfo.userId) {
                        MicEmptyDialog(context, myUserId, roomId, seatNum, false).show()
                    } else {
                        //点击个人信息
                        EventBus.getDefault().post(
                            ProfileDialogEvent(
                                ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                                ProfileDialogEvent.PositionParam(micInfo.userId)
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Handles the host seat, seat number 0; status 1 or a null anchorData matches no branch below,
     * so nothing happens after the permission request.
     */
    private val anchorClickListener = View.OnClickListener {
        if (Utils.isFastDoubleClick()) {
            return@OnClickListener
        }
        val telraFenActivity = activity
        if (telraFenActivity != null && telraFenActivity.checkBindStatus()) {
            return@OnClickListener
        }
        val myUserId = AppPrefs.getLoginInfo().userId
        // With anchorData null both status checks are false, so the click falls through to the
        // permission request and then does nothing.
        if ((anchorData?.status == 2 || anchorData?.status == 3) && myUserId != anchorData?.userId) {
            //座位有人 & 不是自己，展示个人资料
            EventBus.getDefault().post(
                ProfileDialogEvent(
                    ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                    ProfileDialogEvent.PositionParam(anchorData!!.userId)
                )
            )
            return@OnClickListener
        }
        activity?.requestRecordAudioPermission(Runnable {
            when (anchorData?.status) {
                0 -> {
                    // The host seat is requested as seat 0, and only roles 10 and 11 may request
                    // it.
                    if (myRole == 10 || myRole == 11) {
                        //仅厅主和主持上主持麦
                        EventBus.getDefault().post(SeatActionRequest.applyMic(roomId, 0))
                    } else {
                        Utils.showToast("仅厅主和主持可上主持麦")
                    }
                }

                2, 3 -> {
                    if (myUserId == anchorData?.userId) {
                        MicEmptyDialog(context, myUserId, roomId, 0, false).show()
                    } else {
                        //个人信息
                        EventBus.getDefault().post(
                            ProfileDialogEvent(
                                ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                                ProfileDialogEvent.PositionParam(anchorData!!.userId)
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Starts at 0 until setMyRole; the click listeners compare it against 10 and 11.
     */
    private var myRole = 0
    /**
     * Null until setActivity; every use goes through a safe call.
     */
    private var activity: TelraFenActivity? = null

    init {
        // Passing this as the parent inflates the layout directly into this ConstraintLayout.
        micBinding = LayoutRoomMicBinding.inflate(LayoutInflater.from(context), this)
        micBinding.tvNotice.setOnClickListener {
            // Room id and notice are read from the activity, not from the roomId field; with no
            // activity they fall back to an empty notice and 0.
            val notice = activity?.roomInfo?.notice ?: ""
            val roomId = activity?.getRoomId() ?: 0
            PkNoticeDialog(context, notice, roomId).show()
        }
        micBinding.tvHatRule.setOnClickListener {
            H5NotificationDialog.getInstance().dialogShowNotification(
                activity,
                ResourceConfig.getHatGameInfoUrl(),
                false,
                null
            )
        }
        micBinding.ivAnchorHat.setOnClickListener {
            H5NotificationDialog.getInstance().dialogShowNotification(
                activity,
                ResourceConfig.getHatGameInfoUrl(),
                false,
                null
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach resets every seat to NorraLiaInfos.default and posts a MicGiftList for it,
        // so real data must be set again after reattaching.
        setData(NorraLiaInfos.default)
        // Paired with the unregister in onDetachedFromWindow, so the view gets StreamInfo only
        // while attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRipper(event: StreamInfo) {
        // A stream id part after "_" that equals the anchor's userId matches, as does a stream id
        // containing the room id digits.
        if (event.streamId.split("_").drop(1).any { part -> part == anchorData?.userId?.toString() }
            || event.streamId.contains(roomId.toString())
        ) {
            // Only an enabled stream with host status 2 shows the ripple; status 3 or a disabled
            // stream hides it, and the isShown checks keep a running animation from restarting on
            // repeated events.
            if (event.isEnabled && anchorData?.status == 2) {
                //主持麦
                if (!micBinding.lavAnchorRipple.isShown) {
                    micBinding.lavAnchorRipple.visibility = VISIBLE
                    micBinding.lavAnchorRipple.playAnimation()
                }
            } else {
                if (micBinding.lavAnchorRipple.isShown) {
                    micBinding.lavAnchorRipple.cancelAnimation()
                    micBinding.lavAnchorRipple.visibility = GONE
                }
            }
        }
    }

    fun setHatRuleVisible(visible: Boolean) {
        // groupHatRule controls whether the hat-rule entry is visible; its click handler is set in
        // init.
        micBinding.groupHatRule.visibility = if (visible) VISIBLE else GONE
    }

    fun setPkVisible(visible: Boolean) {
        // The two layouts swap with INVISIBLE, so the hidden one keeps its place in the layout.
        if (visible) {
            micBinding.layoutPkMode.visibility = VISIBLE
            micBinding.layoutNormalMode.visibility = INVISIBLE
        } else {
            micBinding.layoutPkMode.visibility = INVISIBLE
            micBinding.layoutNormalMode.visibility = VISIBLE
            // Leaving PK mode also hides the PK groups, releases result animations and resets the
            // progress view.
            hidePkView()
        }
    }

    fun hidePkView() {
        micBinding.groupTeamPk.visibility = GONE
        micBinding.groupTeamPkResult.visibility = GONE
        clearPkAnimations()
        // Reset the progress view
        micBinding.pkProgressView.reset()
    }

    fun setActivity(requireActivity: FragmentActivity) {
        // Throws if the activity is not an TelraFenActivity.
        val telraFenActivity = requireActivity as TelraFenActivity
        activity = telraFenActivity
        // Also forces the lazy micItemList to be built if no earlier call has done so.
        micItemList.forEach {
            it.setActivity(telraFenActivity)
        }
    }

    /**
     * PK倒计时功能
     * @param seconds PK时长（秒）
     * @param scores 比分
     */
    fun showTeamPkCountdown(seconds: Int, scores: List<Int>? = null) {
        // Showing the countdown hides any result still on screen.
        micBinding.groupTeamPk.visibility = VISIBLE
        micBinding.groupTeamPkResult.visibility = GONE

        // Null or empty scores keep the scores already on the progress view.
        if (scores != null && scores.isNotEmpty()) {
            updatePkScores(scores)
        }
        micBinding.pkProgressView.setPkIcon(2131232326)
        // Use milliseconds for countdown
        micBinding.pkProgressView.startLeftCountdown(seconds * 1000)
    }

    /**
     * Unlike showTeamPkCountdown, scores are required, a different icon is set and the right-side
     * countdown runs.
     */
    fun showTeamPkScores(seconds: Int, scores: List<Int>) {
        micBinding.groupTeamPk.visibility = VISIBLE
        micBinding.groupTeamPkResult.visibility = GONE

        updatePkScores(scores)
        micBinding.pkProgressView.setPkIcon(2131232325)
        // Use milliseconds for countdown
        micBinding.pkProgressView.startRightCountdown(seconds * 1000)
    }

    /**
     * 更新PK比分
     * @param scores 比分列表，索引0为我方分数，索引1为对方分数
     */
    fun updatePkScores(scores: List<Int>) {
        // Fewer than two entries are ignored; entries past index 1 are never read.
        if (scores.size >= 2) {
            micBinding.pkProgressView.updateScores(scores[0], scores[1])
        }
    }

    fun setMyRole(myRole: Int) {
        this.myRole = myRole
    }

    fun setData(roomMicInfos: NorraLiaInfos) {
        roomId = roomMicInfos.roomId
        // Index 0 is the host seat and index i goes to micItemList[i - 1], so a list longer than
        // nine entries throws IndexOutOfBoundsException.
        roomMicInfos.seatList.forEachIndexed { index, norraLiaInfoBean ->
            when (index) {
                0 -> anchorData = norraLiaInfoBean
                else -> micItemList[index - 1].setMicData(norraLiaInfoBean)
            }
        }
        // The gift list is built from roomMicInfos directly, not from getMicAvatarUid.
        EventBus.getDefault().post(MicGiftList(NorraLiaGiftBean.fromMicInfoBean(roomMicInfos)))
    }

    fun setDataSingle(micInfo: NorraLiaInfo?) {
        micInfo?.let {
            // seatNum 0 updates the host; any other value must be 1 to 8 to map onto
            // micItemList[seatNum - 1], or the lookup throws.
            if (it.seatNum == 0) {
                anchorData = it
            } else {
                micItemList[it.seatNum - 1].setMicData(it)
            }
        }
        // Posted even for a null micInfo, and built from the current state of every seat.
        EventBus.getDefault().post(MicGiftList(getMicAvatarUid()))
    }


    fun isSelfOnMic(): Boolean {
        // Compares only the host seat, not the eight seat items.
        return anchorData?.userId == AppPrefs.getLoginInfo().userId
    }

    fun isSelfInRoom(): Boolean {
        // True if the logged-in user holds the host seat or any of the eight seat items.
        return isSelfOnMic() || micItemList.any {
            it.micBean?.userId == AppPrefs.getLoginInfo().userId
        }
    }

    fun playPkStartAnimation() {
        micBinding.lavPkStart.visibility = VISIBLE
        // A running start animation is cancelled before the asset is reloaded, and the listeners
        // are cleared so repeated calls do not stack end handlers.
        if (micBinding.lavPkStart.isAnimating) {
            micBinding.lavPkStart.cancelAnimation()
        }
        micBinding.lavPkStart.setAnimation("lottie/audio_room_pk_start.json")
        micBinding.lavPkStart.removeAllAnimatorListeners()
        micBinding.lavPkStart.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Only the end of the animation hides the view; a cancel leaves it visible.
                micBinding.lavPkStart.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        micBinding.lavPkStart.playAnimation()
    }

    fun showPkResult(scores: List<Int>) {
        // Fewer than two scores shows nothing. For example, [5, 3] plays win on the own side and
        // lose on the other, [3, 5] the reverse, and [4, 4] plays only the deuce animation.
        if (scores.size >= 2) {
            micBinding.groupTeamPkResult.visibility = VISIBLE
            if (scores[0] == scores[1]) {
                micBinding.lavOwnPkResult.visibility = GONE
                micBinding.lavOtherPkResult.visibility = GONE
                micBinding.lavPkResultDeuce.visibility = VISIBLE
                // If scores are tied, play the deuce animation.
                LottieViewHelper.playAnimation(
                    micBinding.lavPkResultDeuce,
                    "lottie/audio_room_pk_deuce.json",
                    false
                )
            } else {
                micBinding.lavOwnPkResult.visibility = VISIBLE
                micBinding.lavOtherPkResult.visibility = VISIBLE
                micBinding.lavPkResultDeuce.visibility = GONE
                if (scores[0] > scores[1]) {
                    // My team wins
                    LottieViewHelper.playAnimation(
                        micBinding.lavOwnPkResult,
                        "lottie/audio_room_pk_win.json",
                        false
                    )
                    LottieViewHelper.playAnimation(
                        micBinding.lavOtherPkResult,
                        "lottie/audio_room_pk_lose.json",
                        false
                    )
                } else {
                    // Opponent team wins
                    LottieViewHelper.playAnimation(
                        micBinding.lavOwnPkResult,
                        "lottie/audio_room_pk_lose.json",
                        false
                    )
                    LottieViewHelper.playAnimation(
                        micBinding.lavOtherPkResult,
                        "lottie/audio_room_pk_win.json",
                        false
                    )
                }
            }
            // Each call schedules its own hide after 5000 ms, which also releases the three result
            // animations.
            ThreadUtils.runOnUiThreadDelayed(
                {
                    micBinding.groupTeamPkResult.visibility = GONE
                    clearPkAnimations()
                },
                5000L
            )
        }
    }

    /**
     * Called from hidePkView and from the delayed hide in showPkResult.
     */
    fun clearPkAnimations() {
        LottieViewHelper.releaseAnimation(micBinding.lavPkResultDeuce)
        LottieViewHelper.releaseAnimation(micBinding.lavOwnPkResult)
        LottieViewHelper.releaseAnimation(micBinding.lavOtherPkResult)
    }
}
