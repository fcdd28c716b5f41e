/*
 * Displays one voice-room mic seat: its number, its value, the avatar or the empty-seat image, the
 * name, the mic status, an optional hat, a looping avatar frame, and a ripple animation while the
 * user is speaking. setMicData fills the views and stores the seat in micBean, which onRipper
 * reads to decide whether a StreamInfo event belongs to this seat. The view subscribes to EventBus
 * only while it is attached to a window.
 */
package com.alsania.cylara.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.nordara.StreamInfo
import app.config.ImageLoader2
import app.config.ResourceConfig
import app.util2.LottieViewHelper
import com.valsatia.ui.databinding.LayoutRoomMicItemBinding
import com.alsania.cylara.bean.NorraLiaInfo
import com.alsania.h5notice.H5NotificationDialog
import com.alsania.ui.show.TelraFenActivity
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 语聊房麦位
 */
class NorraLiaItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    lateinit var binding: LayoutRoomMicItemBinding
    private var activity: TelraFenActivity? = null
    var micBean: NorraLiaInfo? = null
    init {
        binding = LayoutRoomMicItemBinding.inflate(LayoutInflater.from(context), this)
        binding.hatImage.setOnClickListener {
            // Passes the activity set through setActivity, which stays null until that method is
            // called.
            H5NotificationDialog.getInstance().dialogShowNotification(activity, ResourceConfig.getHatGameInfoUrl(), false, null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRipper(event: StreamInfo) {
        val streamId = event.streamId
        // The parts after the first underscore-separated segment are compared with the user id;
        // for example, "room_123_456" checks 123 and 456. If micBean or its userId is null,
        // nothing matches and the event is ignored.
        if (streamId.split("_").drop(1).any { part -> part == micBean?.userId?.toString() }) {
            // The ripple shows only for an enabled stream when status is 2. The isShown checks
            // stop it from restarting or re-hiding an animation that is already in that state.
            if (event.isEnabled && micBean?.status==2) {
                if (!binding.rippleAnim.isShown) {
                    binding.rippleAnim.visibility = View.VISIBLE
                    binding.rippleAnim.playAnimation()
                }
            } else {
                if (binding.rippleAnim.isShown) {
                    binding.rippleAnim.cancelAnimation()
                    binding.rippleAnim.visibility = View.GONE
                }
            }
        }
    }

    fun setActivity(requireActivity: TelraFenActivity) {
        activity = requireActivity
    }

    fun setMicData(micInfo: NorraLiaInfo?) {
        micBean = micInfo
        // Stops the ripple first, so a re-bound seat never keeps the previous occupant's
        // animation. A null input stops here and leaves the other views unchanged.
        binding.rippleAnim.cancelAnimation()
        binding.rippleAnim.visibility = View.GONE
        micBean?.let {
            binding.seatNumText.text = it.seatNum.toString()
            binding.valueText.text = it.value.toString()
            // Clears the hat on every bind so a previous user's hat never stays.
            binding.hatImage.setImageResource(0)
            binding.hatImage.visibility = View.GONE
            // A userId of -1 marks an empty seat, which shows no avatar, name or frame.
            if (it.userId == -1) {
                binding.avatarImage.setBackgroundResource(it.micEmptyDrawable)
                binding.avatarImage.setImageResource(0)
                binding.userNameText.text = ""
                binding.micStatusImage.setImageResource(it.micSoundStatusDrawable)
                binding.avatarFrameAnim.visibility = View.GONE
            } else {
                ImageLoader2.loadAvatar(it.userAvatar, binding.avatarImage)
                if (!it.hatIcon.isNullOrEmpty()) {
                    binding.hatImage.visibility = View.VISIBLE
                    ImageLoader2.loadImage(it.hatIcon, binding.hatImage)
                }
                binding.userNameText.text = it.userName
                binding.micStatusImage.setImageResource(it.micSoundStatusDrawable)
                if (TextUtils.isEmpty(it.avatarFrameUrl)) {
                    binding.avatarFrameAnim.visibility = View.GONE
                } else {
                    binding.avatarFrameAnim.visibility = View.VISIBLE
                    // Reloads the frame only when it is not playing or the URL stored in the tag
                    // has changed, so re-binding the same user does not restart it.
                    if (!binding.avatarFrameAnim.isAnimating() || (binding.avatarFrameAnim.tag != it.avatarFrameUrl)) {
                        binding.avatarFrameAnim.tag = it.avatarFrameUrl
                        LottieViewHelper.loadAnimationFromUrlLooping(binding.avatarFrameAnim, it.avatarFrameUrl!!)
                    }
                }
            }
            if (binding.rippleAnim.isAnimating())
                binding.rippleAnim.cancelAnimation()
            binding.rippleAnim.visibility = View.GONE
        }
    }
}
