/*
 * Seat action sheet for a voice room. Its buttons depend on whether the seat is empty, whether the
 * viewer is the host and whether admin actions are allowed. Most clicks become SeatActionRequest
 * events posted on the EventBus for other code to carry out. One click instead opens the seated
 * user's card screen. After a handled click the dialog closes.
 */
package app.cylara.dialog

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import app.nordara.SeatActionRequest
import app.binding.MicActionBinding
import com.blankj.utilcode.util.ActivityUtils
import com.alsania.R
import com.alsania.ui.CardActivity
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog
import org.greenrobot.eventbus.EventBus

class NorraLiaActionDialog(
    context: Context,
    private val userId: Int, private val roomId: Int,
    private val seatIndex: Int,
    private val isHost: Boolean,
    private val showAdminActions: Boolean = false
) : BaseBindingDialog<MicActionBinding>(context, width = -1),
    View.OnClickListener {
    override fun onSetupViews() {
        super.onSetupViews()

        // A userId of -1 marks an empty seat; any other value counts as occupied and shows the two
        // occupied-seat actions with their dividers.
        if (userId == -1) {
            //空麦位
            if (isHost) {
                //我是房主
                binding.hostSeatAction.visibility = View.VISIBLE
                binding.hostSeatAction.setOnClickListener(this)
            } else {
                //非房主
                binding.audienceSeatAction.visibility = View.VISIBLE
                binding.audienceSeatAction.setOnClickListener(this)

                binding.audienceSeatDivider.visibility = View.VISIBLE
                // The admin action is offered only to non-hosts, and only when the caller passed
                // showAdminActions as true.
                if (showAdminActions) {

                    binding.adminSeatAction.visibility = View.VISIBLE
                    binding.adminSeatAction.setOnClickListener(this)

                    binding.adminSeatDivider.visibility = View.VISIBLE
                }
            }
        } else {
            //非空麦位
            binding.occupiedFirstAction.visibility = View.VISIBLE
            binding.occupiedFirstAction.setOnClickListener(this)

            binding.occupiedFirstDivider.visibility = View.VISIBLE

            binding.occupiedSecondAction.visibility = View.VISIBLE
            binding.occupiedSecondAction.setOnClickListener(this)

            binding.occupiedSecondDivider.visibility = View.VISIBLE
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): MicActionBinding =
        MicActionBinding.inflate(inflater)

    override fun onClick(v: View) {
        // A rapid repeat click returns here without dismissing, so the dialog stays open.
        if (Utils.isDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.i6 -> {
                //下麦
                EventBus.getDefault().post(SeatActionRequest.freeSeat(roomId, seatIndex))
            }

            R.id.h9 -> {
                //申请上麦
                EventBus.getDefault().post(SeatActionRequest.applyForSeat(roomId, seatIndex))
            }

            // Opens the card screen for the seat's user; unlike the other branches it uses userId
            // instead of roomId and seatIndex.
            R.id.h3 -> {
                val cardIntent = Intent(context, CardActivity::class.java)
                cardIntent.putExtra("id", userId)
                ActivityUtils.startActivity(cardIntent)
            }

            R.id.h8 -> {
                //踢下麦
                EventBus.getDefault().post(SeatActionRequest.kickFromSeat(roomId, seatIndex))
            }

            R.id.h_ -> {
                //禁言
                EventBus.getDefault().post(SeatActionRequest.muteSeat(roomId, seatIndex))
            }
        }
        // Runs for every click that is not a repeat, including ids that match no branch above.
        dismiss()
    }
}
