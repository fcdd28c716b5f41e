/*
 * Shows a dialog, 269dp high, in which the user picks a duration from four tagged text options and
 * confirms it to the room's pk endpoint. selectedIndex is the shared state. Option clicks change
 * it and refreshSelection repaints every option from it. The confirm view reads the tag of the
 * option at that index, converts it to an integer and sends it through requestPkTime.
 */
package app.cylara.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.SizeUtils
import com.valsatia.ui.databinding.DialogCylaRaPkSelectTimeBinding
import com.alsania.utils.Utils
import com.alsania.view.BindingDialog

import network.BaseResponse
import network.ResponseSubscriber

import http.HttpClient2

class PkTimeDialog(
    context: Context,
    private val roomId: Int,
) : BindingDialog<DialogCylaRaPkSelectTimeBinding>(
    context,
    width = -1,
    height = SizeUtils.dp2px(269f),
    cancelable = true,
    canceledOnTouchOutside = true,
) {
    /**
     * Index into timeViews, not a minute value; 0 starts on timeOptionFour, the first entry in the
     * list.
     */
    private var selectedIndex = 0

    /**
     * Lazy so binding is read only after inflation. List order defines the indices, so reordering
     * it changes the default option and which tag is sent.
     */
    private val timeViews by lazy {
        listOf(
            binding.timeOptionFour,
            binding.timeOptionOne,
            binding.timeOptionTwo,
            binding.timeOptionThree,
        )
    }

    override fun initViews() {
        // Paints the default selection before any click listener exists, so the dialog opens with
        // index 0 highlighted.
        refreshSelection()
        // Each label is built from its tag: the number at 19dp, then the unit suffix at 12dp. The
        // tag must therefore hold only the number.
        timeViews.forEachIndexed { index, textView ->
            SpanUtils.with(textView)
                .append(textView.tag.toString())
                .setFontSize(SizeUtils.dp2px(19f))
                .append("分钟")
                .setFontSize(SizeUtils.dp2px(12f))
                .create()
            textView.setOnClickListener {
                onTimeSelected(index, it)
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        // timeOptionFive acts as the confirm button, not a fifth duration; it is not in timeViews.
        binding.timeOptionFive.setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun onTimeSelected(index: Int, view: View) {
        // Clicking the option that is already selected does nothing and skips the repaint.
        if (index != selectedIndex) {
            selectedIndex = index
            refreshSelection()
        }
    }

    private fun refreshSelection() {
        // Sets both isSelected, for any state-based background, and the text colour, so exactly
        // one option shows the selected style.
        timeViews.forEachIndexed { index, textView ->
            if (index == selectedIndex) {
                textView.isSelected = true
                textView.setTextColor(Color.parseColor("#C773FF"))
            } else {
                textView.isSelected = false
                textView.setTextColor(Color.parseColor("#2A2D3D"))
            }
        }
    }


    override fun inflateBinding(inflater: LayoutInflater): DialogCylaRaPkSelectTimeBinding {
        return DialogCylaRaPkSelectTimeBinding.inflate(inflater)
    }

    private fun onConfirmClick(view: View) {
        // The tag of each option holds its length in minutes
        val minutes = timeViews[selectedIndex].tag as String
        // Each tag must be a plain decimal string: a tag of "5" sends 5, while a non-numeric tag
        // makes toInt throw.
        requestPkTime(minutes.toInt())
        dismiss()
    }

    fun requestPkTime(minutes: Int) {
        val params = mapOf("minutes" to minutes)
        // With roomId 42 the path becomes v2/yrooms/audio/42/pk.
        val path = "v2/yrooms/audio/%d/pk".format(roomId)
        HttpClient2.request(path, params).enqueue(
            object : ResponseSubscriber() {
                override fun onResponseFinish(
                    responseCode: Int,
                    responseMessage: String?,
                    response: BaseResponse?,
                ) {
                    dismiss()
                    // Code 0 counts as success and shows nothing; any other code shows the
                    // server's message.
                    if (responseCode != 0) {
                        Utils.showToast(responseMessage)
                    }
                }

            }
        )
    }
}
