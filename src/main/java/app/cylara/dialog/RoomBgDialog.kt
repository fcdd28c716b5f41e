/*
 * Loads the room's available background images, lets the host preview one by tapping it, and saves
 * the chosen one to the server when the title view is tapped. Previewing and restoring both go
 * through callback with a TextFlag: a tap passes the tapped URL, a successful save passes the
 * saved URL with true, and closing without a successful save passes back selectedBg. selectedBg
 * tracks the background in effect, from the load or the last save, while the adapter's selected
 * flags track the preview.
 */
package app.cylara.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.cylara.TextFlag
import app.binding.TitledListBinding
import app.config.ImageLoaders
import http.HttpClient2
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alsania.cylara.bean.CylaRaBgInfo
import com.alsania.cylara.bean.CylaRaSimpleMsgBean
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog
import http.BaseResponse
import http.ResponseCallback

/**
 * 切换房间背景对话框
 */
class RoomBgDialog(context: Context, private val roomId: Int, private val callback:((TextFlag) -> Unit)?)
    : BaseBindingDialog<TitledListBinding>(
    context,
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = SizeUtils.dp2px(241.5f),
    cancelable = true)
{
    /**
     * Holds the URL of the loaded item flagged selected == 1, or an empty value when none is
     * flagged; dismiss reports it whenever no save succeeded.
     */
    private var selectedBg = ""
    /**
     * Reset on every new preview, so a later close restores selectedBg unless another save
     * succeeds first.
     */
    private var isUpdateSuccess = false
    private val  bgAdapter : BgAdapter by lazy { BgAdapter().apply { setOnItemClickListener(
        { _, _, pos ->
            val item = data[pos]
            // Tapping the item already flagged as selected does nothing, so it triggers no repeat
            // preview callback.
            if (item.selected != 1) {
                isUpdateSuccess = false
                bgAdapter.selectItem(pos)
                callback?.invoke(TextFlag(item.url))
            }
        }) } }

    override fun inflateBinding(inflater: LayoutInflater) = TitledListBinding.inflate(inflater)

    override fun onSetupViews() {
        super.onSetupViews()
        binding.list.adapter = bgAdapter
    }

    override fun onSetupData() {
        super.onSetupData()
        loadBackgrounds()
    }

    private fun loadBackgrounds() {
        HttpClient2.get(String.format("v2/yrooms/%s/anchor/room/setting", roomId),
            emptyMap<String, Any>())
            .enqueue(object : ResponseCallback() {

                override fun onResponse(code: Int, msg: String?, response: BaseResponse?) {

                    if (code == 0) {
                        val data = CylaRaSimpleMsgBean.from(response?.data)
                        if (data != null) {

                            val selected = data.systemRoomBgs.firstOrNull { it.selected == 1 }

                            selectedBg = selected?.url ?: ""

                            bgAdapter.setNewData(data.systemRoomBgs)
                        }
                    } else {
                        Utils.showToast(msg)
                    }
                }
            })
    }

    private fun onSaveClick(view: View) {
        saveBackground()
    }

    private fun saveBackground() {

        // Saves the previewed item rather than selectedBg; the check below stops the request when
        // no item is flagged or its URL is null or empty.
        val selected = bgAdapter.data.firstOrNull { it.selected == 1 }?.url

        if (selected.isNullOrEmpty()) {
            Utils.showToast("请选择后再保存")
            return
        }
        HttpClient2.post("v2/yrooms/anchor/room/setting",
            mapOf("roomBgUrl" to selected,
                "roomId" to roomId)).enqueue(object : ResponseCallback() {

            override fun onResponse(code: Int, msg: String?, response: BaseResponse?) {

                if (code == 0) {
                    // Set before dismiss, so the overridden dismiss skips its restore callback on
                    // this close.
                    isUpdateSuccess = true
                    selectedBg = selected
                    Utils.showToast("房间背景设置成功")
                    callback?.invoke(TextFlag(selectedBg, true))
                    dismiss()
                } else {
                    Utils.showToast(msg)
                }
            }
        })
    }

    private inner class BgAdapter(list:List<CylaRaBgInfo>? = null) : BaseQuickAdapter<CylaRaBgInfo, BaseViewHolder>(
        2131493978,
        list
    ) {
        override fun convert(helper: BaseViewHolder, data: CylaRaBgInfo) {
            ImageLoaders.loadImage(data.url, helper.getView<ImageView>(2131297202))
            helper.setText(2131299974, data.name).setGone(2131297209, data.selected == 1)
        }

        /**
         * Clears every flag before setting one, so at most one item is selected, then redraws the
         * whole list so the selected marker moves.
         */
        fun selectItem(position:Int) {
            for (bg in data) {
                bg.selected = 0
            }
            data[position].selected = 1
            callback?.invoke(TextFlag(data[position].url))
            notifyDataSetChanged()
        }
    }

    /**
     * 关闭时若未保存成功，回调当前已生效的背景。
     */

    override fun dismiss() {
        super.dismiss()
        if (!isUpdateSuccess) {
            callback?.invoke(TextFlag(selectedBg))
        }
    }

    override fun onSetupListeners() {
        super.onSetupListeners()
        binding.titleView.setOnClickListener {onSaveClick(it)  }
    }
}
