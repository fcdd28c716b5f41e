/*
 * Lets the user edit a room notice of up to 500 characters and save it to the server. launch
 * passes roomId and the current notice as extras; onCreate reads them, prefills the input and
 * keeps a colored character counter in sync. The footer text sends the request, and on success
 * NoticeCallback posts the new notice over EventBus and closes the screen.
 */
package com.alsania.cylara

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.valsatia.ui.databinding.ActivityModifyNoticeBinding
import com.alsania.ui.BaseActivity
import com.alsania.utils.Utils
import app.nordara.NoticeHolder
import http.HttpClient2
import network.BaseResponse
import network.ResponseSubscriber
import org.greenrobot.eventbus.EventBus

class CylaRaModifyNoticeActivity : BaseActivity<ViewDataBinding>() {

    /**
     * Zero means no room was passed, and onCreate closes the screen in that case.
     */
    private var roomId: Int = 0
    private var notice: String? = null
    lateinit var binding: ActivityModifyNoticeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        binding = ActivityModifyNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        roomId = intent.getIntExtra("roomId", 0)
        notice = intent.getStringExtra("notice")

        if (roomId == 0) {
            Utils.showToast("房间号异常")
            finish()
            return
        }
        // This 500 limit matches the "/500" that updateTextCount shows.
        binding.inputField
            .filters = arrayOf(InputFilter.LengthFilter(500))

        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including the setText below, so the counter follows the
                // input.
                updateTextCount(s.toString().length)
            }

        })

        binding.inputField.setText(notice)
        // Puts the cursor after the prefilled notice; a null notice gives an empty field with the
        // cursor at 0.
        binding.inputField.setSelection(notice?.length ?: 0)
        updateTextCount(notice?.length ?: 0)

        binding.footerText.setOnClickListener {
            onSaveClick()
        }
        // Leaves without saving.
        binding.actionButton.setOnClickListener {
            finish()
        }
    }

    private fun onSaveClick() {
        val notice = binding.inputField.text.toString()
        val url = String.format("v2/yrooms/anchor/room/setting", roomId)
        // Sends the current field text, not the notice passed in, together with the room id.
        val params = mapOf("notice" to notice, "roomId" to roomId)
        HttpClient2.request(url, params, this).execute(NoticeCallback(notice, this))
    }

    class NoticeCallback(private val notice: String, private val activity: CylaRaModifyNoticeActivity) : ResponseSubscriber() {
        override fun onResponseFinish(responseId: Int, error: String?, responseData: BaseResponse?) {
            // A responseId of 0 counts as success; any other value shows the error text and keeps
            // the screen open.
            if (responseId == 0) {
                // Posts the saved text so any subscriber to NoticeHolder receives the new notice.
                EventBus.getDefault().post(NoticeHolder(notice))
                Utils.showToast("修改成功")
                activity.finish()
            } else {
                Utils.showToast(error)
            }
        }

    }

    private fun updateTextCount(count: Int) {
        SpanUtils.with(binding.titleText)
            .append(count.toString())
            .setForegroundColor(ColorUtils.string2Int("#BF49FE"))
            .append("/500")
            .create()
    }

    companion object {
        @JvmStatic
        fun launch(roomId: Int, notice: String?) {
            val bundle = Bundle()

            // These keys must match the ones read in onCreate.
            bundle.putInt("roomId", roomId)
            bundle.putString("notice", notice)
            ActivityUtils.startActivity(bundle, CylaRaModifyNoticeActivity::class.java)
        }
    }

}
