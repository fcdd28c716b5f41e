/*
 * Shows a full-width dialog that lists the room backgrounds loaded for roomId, lets the user
 * preview one and saves the choice with a POST. Tapping an unselected item makes it the only
 * selected entry and sends its URL through callback as a preview. Tapping the header text posts
 * the selected URL. The load, save and dismiss paths share selectedUrl and saved: a successful
 * save records the URL and sets saved before dismissing, and any other dismissal sends selectedUrl
 * again.
 */
package app.cylara.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.nordara.TextFlag
import app.config.ImageLoader2
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.valsatia.ui.databinding.DialogCylaRaSetBgBinding
import com.alsania.cylara.bean.CylaRaBgInfo
import com.alsania.cylara.bean.CylaRaSimpleMsgBean
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog
import network.BaseResponse
import network.ResponseSubscriber
import http.HttpClient2

class CylaRaBgDialog(context: Context, private val roomId: Int, private val callback: ((TextFlag) -> Unit)?) :
    BindingDialog<DialogCylaRaSetBgBinding>(
        context,
        width = -1,
        height = SizeUtils.dp2px(241.5f),
        cancelable = true,
        canceledOnTouchOutside = true
    ) {

    /**
     * A tap on the entry that is already selected does nothing. Any other tap clears saved, so a
     * later dismissal without saving reports selectedUrl again.
     */
    private val bgAdapter: BgAdapter by lazy {
        BgAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                adapter as? BgAdapter
                val info = data[position]
                if (info.selected != 1) {
                    saved = false
                    select(position)
                    callback?.invoke(TextFlag(info.url))
                }
            }
        }
    }
    /**
     * Becomes true only after a successful POST, and each new selection resets it.
     */
    private var saved = false
    override fun initListeners() {
        super.initListeners()
        binding.headerText.setOnClickListener{onSaveClicked(it)}
    }

    override fun initData() {
        super.initData()
        loadSystemBgs()
    }

    /**
     * When saved is false, this reports selectedUrl, which is the last loaded or saved URL, so the
     * caller can undo an unsaved preview. After a save it sends nothing more, because the save
     * path has already reported the URL.
     */
    override fun dismiss() {
        super.dismiss()
        if (!saved) {
            callback?.invoke(TextFlag(selectedUrl))
        }
    }
    override fun initViews() {
        super.initViews()
        binding.recyclerView.adapter=bgAdapter;
    }

    /**
     * Holds the URL of the entry flagged selected == 1 in the loaded list, or the URL from the
     * last successful save. It is empty when no entry is flagged.
     */
    private var selectedUrl  = ""
    private fun loadSystemBgs() {
        HttpClient2.get(
            String.format("v2/yrooms/%s/anchor/room/setting", roomId),
            emptyMap<String, Any>()
        ).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(httpCode: Int, status: String?, response: BaseResponse?) {
                // Only httpCode 0 counts as success. Any other code shows status as a toast and
                // leaves the list unchanged.
                if (httpCode == 0) {
                    val simpleMsgList = CylaRaSimpleMsgBean.from(response?.data)
                    if (simpleMsgList != null) {

                        // For example, with entries A (selected 0) and B (selected 1), selectedUrl
                        // becomes B's url. If no entry has selected == 1, it becomes "".
                        selectedUrl = simpleMsgList.systemRoomBgs.find { it.selected == 1 }?.url ?: ""
                        bgAdapter.setNewData(simpleMsgList.systemRoomBgs)
                    }
                } else {
                    Utils.showToast(status)
                }
            }
        })
    }



    override fun inflateBinding(inflate: LayoutInflater): DialogCylaRaSetBgBinding {
        return DialogCylaRaSetBgBinding.inflate(inflate)
    }

    private fun onSaveClicked(v: View) {
        saveSetting()
    }

    private fun saveSetting() {
        // The URL comes from the adapter's current flags, not from selectedUrl, so an unsaved pick
        // is what gets posted. A null or empty URL stops here with a toast and sends no request.
        val url: String? = bgAdapter.data.find { it.selected == 1 }?.url
        if (url.isNullOrEmpty()) {
            Utils.showToast("请选择后再保存")
            return
        }
        HttpClient2.post(
            String.format("v2/yrooms/anchor/room/setting", roomId),
            mapOf(
                "roomBgUrl" to url,
                "roomId" to roomId
            )
        ).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(httpCode: Int, status: String?, response: BaseResponse?) {
                if (httpCode == 0) {
                    // This must be set before dismiss() so that dismiss does not report the old
                    // URL after the new one.
                    saved = true;
                    selectedUrl = url
                    Utils.showToast("房间背景设置成功")
                    callback?.invoke(TextFlag(selectedUrl, true))
                    dismiss()

                } else {
                    Utils.showToast(status)
                }
            }
        })
    }


    /**
     * This is an inner class so that select can reach the dialog's callback.
     */
    private inner class BgAdapter(list: List<CylaRaBgInfo>? = null) : BaseQuickAdapter<CylaRaBgInfo, BaseViewHolder>(R.layout.item_room_bg, list) {
        override fun convert(holder: BaseViewHolder, item: CylaRaBgInfo) {
            ImageLoader2.load(item.url, holder.getView<ImageView>(R.id.avatarView))
            holder.setText(R.id.nameView, item.name)
            holder.setGone(R.id.selectedView, item.selected == 1)
        }

        /**
         * Keeps at most one entry flagged. For example, with flags 1,0,0, select(2) gives 0,0,1.
         * The whole list is then refreshed because two rows changed.
         */
        fun select(position: Int) {
            for (data in data) {
                data.selected = 0
            }
            data[position].selected = 1

            callback?.invoke(TextFlag(data[position].url))

            notifyDataSetChanged()
        }
    }
}
