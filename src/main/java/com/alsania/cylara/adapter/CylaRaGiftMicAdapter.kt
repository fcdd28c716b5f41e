/*
 * Lets the user choose which mic users receive a gift, while the logged-in user can never be
 * selected. Selection lives in each NorraLiaGiftBean's isSelected field. Item clicks, selectAll,
 * deselectAll and setNewData all end in updateSelectAllState, which tells onSelectionChanged
 * whether every other user is selected. getSelectedUids returns the chosen uids.
 */
package com.alsania.cylara.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.alsania.cylara.bean.NorraLiaGiftBean
import com.alsania.utils.Utils
import app.config.ImageLoader2
import app.util2.AppPrefs

class CylaRaGiftMicAdapter(private val onSelectionChanged: ((Boolean) -> Unit)? = null) :
    BaseQuickAdapter<NorraLiaGiftBean, BaseViewHolder>(R.layout.item_audio_room_avatar) {
    init {
        // A tap on the user's own entry shows a toast and leaves every selection unchanged.
        setOnItemClickListener { adapter, view, position ->
            val norraLiaGiftBean = adapter.data[position] as NorraLiaGiftBean
            // 判断选择的mic是否自己
            if (norraLiaGiftBean.uid == AppPrefs.getLoginInfo().userId.toLong()) {
                Utils.showToast("不能给自己送礼哦")
                return@setOnItemClickListener
            }
            norraLiaGiftBean.isSelected = !norraLiaGiftBean.isSelected
            notifyItemChanged(position)
            updateSelectAllState()
        }
    }

    fun selectAll() {
        data.forEach {
            if (it.uid != AppPrefs.getLoginInfo().userId.toLong()) {
                it.isSelected = true
            }
        }
        // Passing the same list back refreshes every row. Through the override, it also reports
        // the select-all state.
        setNewData(data)
    }

    fun deselectAll() {
        data.forEach {
            it.isSelected = false
        }
        setNewData(data)
    }

    /** deselectAll under the name the older gift panel (GiftPanelController) calls. */
    fun clearSelection() = deselectAll()

    override fun convert(helper: BaseViewHolder, item: NorraLiaGiftBean) {
        helper.getView<ImageView>(R.id.iv_select).isSelected = item.isSelected
        helper.getView<TextView>(R.id.tv_tag).isSelected = item.isSelected
        ImageLoader2.displayImage(item.avatar, helper.getView(R.id.iv_avatar))
        helper.setText(R.id.tv_tag, item.tag)
    }

    private fun updateSelectAllState() {
        // The user's own entry counts as selected. An empty list reports true.
        val isAllSelected = data.all { it.isSelected || it.uid == AppPrefs.getLoginInfo().userId.toLong() }
        onSelectionChanged?.invoke(isAllSelected)
    }

    fun getSelectedUids(): List<Long> {
        // The uids come back in adapter order.
        return data.filter { it.isSelected }.map { it.uid }.toList()
    }

    override fun setNewData(data: MutableList<NorraLiaGiftBean>?) {
        super.setNewData(data)
        updateSelectAllState()
    }
}
