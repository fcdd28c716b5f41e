/*
 * Shows a horizontal row of preset quantities plus one trailing slot for a custom amount, and
 * reports the chosen number through onNumSelected. The view and its inner NumAdapter share
 * selectedIndex and selectedNum, so each click updates both the highlight and the caller. Tapping
 * the trailing slot first selects it, then opens a bottom dialog. Confirming that dialog clamps
 * the typed value, writes it into the slot and reports it again. onDialogVisibility is told when
 * the dialog shows and when it is dismissed.
 */
package com.alsania.wishlist.view

import com.alsania.ui.R
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 心愿单数量选择列表, 最后一项为"其他数量", 点击后弹窗输入自定义数量
 */
class SelectNumView constructor(
    context: Context,
    private val datas: List<Int>,
    private var selectedNum: Int,
    private val onDialogVisibility: ((visible: Boolean) -> Unit)?,
    private var onNumSelected: ((num: Int) -> Unit)?
) : RecyclerView(context) {

    /**
     * Builds the presets with one extra trailing slot. For example, datas [1,5,10] with
     * selectedNum 7 gives [1,5,10,7], while selectedNum 5 gives [1,5,10,-1]. Any slot value of
     * zero or less is drawn as the placeholder label.
     */
    private val realDatas = lazy {
        ArrayList<Int>().apply {
            addAll(datas)
            val otherNum = if (selectedNum != -1 && !datas.contains(selectedNum)) {
                selectedNum
            } else {
                -1
            }
            add(otherNum)
        }
    }

    /**
     * This initializer reads realDatas, so it must stay below that property. With the examples
     * above it gives index 3 for 7 and index 1 for 5.
     */
    private var selectedIndex = if (selectedNum != -1) {
        realDatas.value.indexOf(selectedNum)
    } else {
        -1
    }

    private val mAdapter = lazy {
        NumAdapter(realDatas.value).apply {
            // selectItem runs before the dialog opens. The trailing slot is therefore already
            // highlighted, and its current value has been reported, before any custom number
            // exists.
            setOnItemClickListener { _, _, position ->
                selectItem(position)
                if (position == data.size - 1) {
                    showCustomNumDialog()
                }
            }
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = mAdapter.value
    }

    /**
     * 重置选择
     */
    fun resetSelection() {
        // Only acts when something is selected. selectedNum keeps its old value. Clearing the
        // index lets the same item be chosen again later.
        if (selectedIndex != -1) {
            selectedIndex = -1
            val realList = realDatas.value
            // Puts 0 in the trailing slot, which turns it back into the placeholder and hides the
            // edit icon.
            realList[realList.lastIndex] = 0
            mAdapter.value.setNewData(realList)
        }
    }

    private fun onDialogShow() {
        onDialogVisibility?.invoke(true)
    }

    /**
     * Runs on every dismissal, whether from confirm, back or an outside touch, so the caller
     * always gets the false signal.
     */
    private fun onDialogDismiss(text: EditText) {
        KeyboardUtils.hideSoftInput(text)
        onDialogVisibility?.invoke(false)
    }

    /**
     * Empty input or a value of 0 leaves the slot unchanged, but the dialog still closes.
     */
    private fun onConfirmClick(text: EditText, dialog: Dialog, view: View) {
        if (text.text?.isNotEmpty() == true) {
            val raw = text.text.toString().toInt()
            // Second cap at 10000, alongside the one in MaxNumWatcher.
            val min = if (raw > 10000) 10000 else raw
            if (min > 0) {
                mAdapter.value.applyCustomNum(min)
            }
        }

        KeyboardUtils.hideSoftInput(text)
        dialog.dismiss()
    }

    /**
     * 点击其他数量 选择数量弹窗
     */
    fun showCustomNumDialog() {
        val dialogView = View.inflate(context, R.layout.wishlist_view_repay_dialog, null)
        val text = dialogView.findViewById<EditText>(R.id.et_amount)
        val confirm = dialogView.findViewById<TextView>(R.id.tv_confirm)

        val dialog = Dialog(context, R.style.DefaultCornerDialog).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setContentView(dialogView)
            setOnShowListener { onDialogShow() }
            text.isFocusable = true
            text.isFocusableInTouchMode = true
            // Focus is requested before show. Together with SOFT_INPUT_STATE_VISIBLE, this opens
            // the keyboard as soon as the dialog appears.
            text.requestFocus()
            setOnDismissListener { onDialogDismiss(text) }

            window?.also {
                it.setGravity(Gravity.BOTTOM)
                it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)//设置dialog大小
            }
        }
        dialog.show()

        // A new watcher is attached per dialog. Each call inflates a fresh layout, so listeners
        // never stack.
        text.addTextChangedListener(MaxNumWatcher(text))

        confirm.setOnClickListener { onConfirmClick(text, dialog, it) }
    }

    class MaxNumWatcher(private val text: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Text that cannot be parsed as an Int counts as Int.MAX_VALUE, so an overflowing
            // entry is also replaced.
            if (s?.isNotEmpty() == true && (s.toString().toIntOrNull() ?: Int.MAX_VALUE) > 10000) {
                // The replacement triggers afterTextChanged again. 10000 is not above the cap, so
                // this does not loop.
                text.setText("10000")
                // 5 is the length of "10000", which puts the cursor at the end.
                text.setSelection(5)
            }
        }

    }

    inner class NumAdapter(datas: List<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.wishlist_item_select_number, datas) {


        /**********************************************
         * -----------* event handler *---------------
         **********************************************/

        //应用自定义数量
        fun applyCustomNum(customNum: Int) {
            // Replaces the trailing slot and redraws it. The slot is already the selected index
            // from the earlier click, so only the value changes.
            setData(data.lastIndex, customNum)
            onNumSelected?.invoke(customNum)
        }

        /**
         * 选择item
         */
        fun selectItem(pos: Int) {
            // Clicking the already selected item does nothing, including the trailing slot. That
            // slot's dialog is opened by the click handler, not here.
            if (selectedIndex != pos) {
                selectedIndex = pos
                // For the placeholder slot this reports -1 or 0, not a real quantity.
                selectedNum = data[pos]
                notifyDataSetChanged()
                onNumSelected?.invoke(selectedNum)
            }
        }

        /**********************************************
         * -----------* init view *-------------------
         **********************************************/

        override fun convert(helper: BaseViewHolder, item: Int) {
            convertItem(helper, item)
        }

        fun convertItem(helper: BaseViewHolder, item: Int) {
            val pos = helper.layoutPosition
            val tvNum = helper.getView<TextView>(R.id.tv_num)
            // Only the trailing slot can show the placeholder. A preset of 0 or less elsewhere
            // prints as its number.
            val labelStr = if (pos == data.lastIndex && item <= 0) {
                "其他数量"
            } else {
                item.toString()
            }
            tvNum.text = labelStr
            val ivCustom = helper.getView<ImageView>(R.id.iv_edit)
            // The edit icon marks a trailing slot that holds a custom number of 1 or more.
            ivCustom.visibility = if (pos == data.lastIndex && item > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val itemContent = helper.itemView
            // The selected item gets a pink-to-purple gradient, and every other item gets a
            // translucent fill. Both use 16dp corners.
            val customTextBg = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp2px(16f).toFloat()
                if (selectedIndex == pos) {
                    val color1 = ColorUtils.string2Int("#F82FD4")
                    val color2 = ColorUtils.string2Int("#813CF9")
                    colors = intArrayOf(color1, color2)
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                } else {
                    setColor(ColorUtils.string2Int("#4D0F0C13"))
                }
            }
            itemContent.background = customTextBg
            val params: RecyclerView.LayoutParams =
                itemContent.layoutParams as RecyclerView.LayoutParams
            // 添加最后一个搭配数量之外, 添加左右边距
            if (pos == data.lastIndex) {
                // The trailing slot has a fixed 125dp width and no end margin. Padding is set only
                // in the other branch.
                params.apply {
                    width = SizeUtils.dp2px(125f)
                    marginEnd = 0
                }
            } else {
                params.apply {
                    // Presets wrap their text, with 18dp side padding and 10dp of spacing after
                    // each.
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    marginEnd = SizeUtils.dp2px(10f)
                    itemContent.setPadding(SizeUtils.dp2px(18f), 0, SizeUtils.dp2px(18f), 0)
                }
            }
            // Reassigning the params applies the width and margin changes to recycled views.
            itemContent.layoutParams = params
        }

    }

}
