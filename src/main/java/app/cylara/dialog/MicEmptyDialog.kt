/*
 * Offers the actions for one tapped mic seat. The options shown depend on the constructor flags,
 * and a tap becomes either a SeatActionRequest posted on EventBus or the launch of a profile
 * screen. initViews chooses which text rows and separators to show and attaches the click listener
 * only to those rows, so onClick only receives ids of visible rows. Every tap that passes the
 * double-click check closes the dialog.
 */
package app.cylara.dialog

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.nordara.SeatActionRequest
import com.blankj.utilcode.util.ActivityUtils
import com.valsatia.ui.R
import com.valsatia.ui.databinding.DialogNorraLiaEmptyBinding
import com.alsania.ui.CardActivity
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog
import org.greenrobot.eventbus.EventBus

class MicEmptyDialog(
    context: Context,
    private val cardUserId: Int,
    private val roomId: Int,
    private val seatIndex: Int,
    private val isSeatLocked: Boolean,
    private val canInvite: Boolean = false,
) : BindingDialog<DialogNorraLiaEmptyBinding>(
    context = context, width = ViewGroup.LayoutParams.MATCH_PARENT
), View.OnClickListener {

    override fun initViews() {
        super.initViews()
        // When cardUserId is -1, seat options are shown: a locked seat offers only unlocking, and
        // an unlocked seat offers applying, plus inviting when canInvite is true. Any other
        // cardUserId shows the profile option and the remove option instead.
        if (cardUserId == -1) {
            if (isSeatLocked) {
                binding.textFour.visibility = View.VISIBLE
                binding.textFour.setOnClickListener(this)
            } else {
                binding.textTwo.visibility = View.VISIBLE
                binding.textTwo.setOnClickListener(this)
                binding.slotThree.visibility = View.VISIBLE
                if (canInvite) {
                    binding.textFive.visibility = View.VISIBLE
                    binding.textFive.setOnClickListener(this)
                    binding.slotFour.visibility = View.VISIBLE
                }
            }
        } else {
            binding.textOne.visibility = View.VISIBLE
            binding.textOne.setOnClickListener(this)
            binding.slotOne.visibility = View.VISIBLE
            binding.textThree.visibility = View.VISIBLE
            binding.textThree.setOnClickListener(this)
            binding.slotTwo.visibility = View.VISIBLE
        }
    }

    override fun inflateBinding(inflater: LayoutInflater) =
        DialogNorraLiaEmptyBinding.inflate(inflater)

    override fun onClick(v: View) {
        // A fast repeat tap returns before reaching dismiss, so the dialog stays open for that
        // tap.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.text_five -> {
                EventBus.getDefault().post(
                    SeatActionRequest.inviteToSeat(
                        roomId,
                        seatIndex
                    )
                )
            }
            R.id.text_two -> {
                EventBus.getDefault().post(
                    SeatActionRequest.applyMic(
                        roomId,
                        seatIndex
                    )
                )
            }
            R.id.text_four -> {
                EventBus.getDefault().post(
                    SeatActionRequest.unlockSeat(
                        roomId,
                        seatIndex
                    )
                )
            }
            R.id.text_three -> {
                EventBus.getDefault().post(
                    SeatActionRequest.removeFromSeat(
                        roomId,
                        seatIndex
                    )
                )
            }
            R.id.text_one -> {
                // The profile screen receives cardUserId under the id extra.
                val cardIntent = Intent(context, CardActivity::class.java)
                cardIntent.putExtra("id", cardUserId)
                ActivityUtils.startActivity(cardIntent)
            }
        }
        // Reached for every handled or unmatched id. It closes the dialog after the event is
        // posted or the activity is started.
        dismiss()
    }
}
