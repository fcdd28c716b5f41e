/*
 * Displays the rooms taking part in a random multi-room PK. It binds the given list into
 * pkListView in initViews and adds no listeners or requests of its own.
 */
package app.room.pk

import android.content.Context
import android.view.LayoutInflater
import com.valsatia.ui.databinding.RoomRandomMultiPkingLayoutBinding
import com.alsania.show.bean.RoomPkInviteBean
import com.alsania.view.BindingDialog

/**
 * 多人随机 PK 进行中弹窗，展示参与 PK 的房间列表。
 */
class RoomRandomMultiPkingDialog(
    context: Context,
    private val roomId: Int,
    private val mRoomPkInviteList: List<RoomPkInviteBean>
) : BindingDialog<RoomRandomMultiPkingLayoutBinding>(
    context = context,
    width = -1,
    height = com.blankj.utilcode.util.SizeUtils.dp2px(440f)
) {
    override fun initViews() {
        super.initViews()
        binding.pkListView.setData(mRoomPkInviteList)
    }

    override fun inflateBinding(inflater: LayoutInflater): RoomRandomMultiPkingLayoutBinding {
        return RoomRandomMultiPkingLayoutBinding.inflate(inflater)
    }
}
