/*
 * Shows a horizontal row of gift quantity chips followed by one custom slot, and reports the
 * chosen quantity through onNumberSelected. The adapter and the picker share selectedIndex,
 * selectedValue and realDatas: a tap updates the selection and redraws every chip, and tapping the
 * last slot also opens a bottom dialog where a number is typed. A confirmed entry, capped at
 * 10000, replaces the custom slot's value. onVisibilityChanged is told when that dialog is shown
 * and dismissed.
 */
package app.gift.picker

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GiftNumPicker(
    context: Context,
    private val datas: List<Int>,
    private var selectedValue: Int,
    private val onVisibilityChanged: ((Boolean) -> Unit)?,
    private var onNumberSelected: ((Int) -> Unit)?
) : RecyclerView(context) {

    /**
     * Inner class, so it reads and writes the picker's selectedIndex and selectedValue and calls
     * its callbacks directly.
     */
    private inner class PickerAdapter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(2131493995, data) {

        override fun convert(helper: BaseViewHolder, item: Int) {
            convertItem(helper, item)
        }

        private fun convertItem(helper: BaseViewHolder, item: Int) {
            // The layout position decides whether this row is the custom slot, which is always the
            // last index of data.
            val realPosition = helper.layoutPosition

            val tvNum = helper.getView<TextView>(2131300532)
            // An unset custom slot (-1, or 0 after clearSelection) shows a text label instead of
            // its number.
            tvNum.text = if (realPosition == (data.lastIndex) && item <= 0) "其他数量" else item.toString()

            helper.getView<ImageView>(2131297409).visibility = if (realPosition == data.lastIndex && item > 0) View.VISIBLE else View.GONE

            val layoutView = helper.itemView
            val bg = GradientDrawable()
            bg.cornerRadius = SizeUtils.dp2px(16f).toFloat()
            // Only the selected chip gets the left-to-right gradient; every other chip gets a flat
            // translucent fill.
            if (selectedIndex == realPosition) {
                bg.colors = intArrayOf(ColorUtils.string2Int("#F82FD4"), ColorUtils.string2Int("#813CF9"))
                bg.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            } else {
                bg.setColor(ColorUtils.string2Int("#4D0F0C13"))
            }
            layoutView.background = bg
            val layoutParams = layoutView.layoutParams as RecyclerView.LayoutParams
            // The custom slot has a fixed 125dp width and no trailing margin; the other chips wrap
            // their text and are spaced 10dp apart.
            if (realPosition == data.lastIndex) {
                layoutParams.width = SizeUtils.dp2px(125f)
                layoutParams.marginEnd = 0
            } else {
                layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT
                layoutParams.marginEnd = SizeUtils.dp2px(10f)
                layoutView.setPadding(SizeUtils.dp2px(18f), 0, SizeUtils.dp2px(18f), 0)
            }
            layoutView.layoutParams = layoutParams
        }

        /**
         * Reselecting the current index does nothing, so neither a redraw nor a callback happens.
         * On the custom slot, the callback receives whatever value the slot currently holds.
         */
        fun selectIndex(index: Int) {
            if (selectedIndex != index) {
                selectedIndex = index
                selectedValue = data[index]
                notifyDataSetChanged()
                onNumberSelected?.invoke(selectedValue)
            }
        }

        /**
         * Only the last element is replaced. selectedIndex already points at it from the tap that
         * opened the dialog.
         */
        fun commitValue(num: Int) {
            setData(data.lastIndex, num)
            onNumberSelected?.invoke(num)
        }
    }

    private val mAdapter by lazy {
        PickerAdapter(realDatas).apply {
            // Selection happens before the dialog opens, so the custom slot is highlighted while
            // the user types.
            setOnItemClickListener { _, _, position ->
                selectIndex(position)
                if (position == data.size - 1) {
                    showInputDialog()
                }
            }
        }
    }

    // The last slot holds a custom quantity, or -1 while none is set.
    private val realDatas by lazy {
        datas.toMutableList().apply {
            add(if (selectedValue != -1 && !datas.contains(selectedValue)) selectedValue else -1)
        }
    }

    /**
     * For example, datas [1, 10, 66] with selectedValue 520 gives realDatas [1, 10, 66, 520] and
     * index 3, while selectedValue 10 gives [1, 10, 66, -1] and index 1.
     */
    private var selectedIndex: Int = if (selectedValue != -1) realDatas.indexOf(selectedValue) else -1

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = mAdapter
    }

    /**
     * Sets the custom slot to 0 so it shows the label again, then rebinds the list so no chip is
     * highlighted.
     */
    fun clearSelection() {
        if (selectedIndex != -1) {
            selectedIndex = -1
            realDatas[realDatas.lastIndex] = 0
            mAdapter.setNewData(realDatas)
        }
    }

    private fun showInputDialog() {
        val dialogLayout: View = View.inflate(context, 2131493073, null)
        val etDefinedGiftNum = dialogLayout.findViewById<EditText>(2131296868)!!
        val tvConfirm = dialogLayout.findViewById<TextView>(2131300242)!!
        val mDialog = Dialog(context, 2131887232)

        mDialog.setCancelable(true)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.setContentView(dialogLayout)
        mDialog.setOnShowListener {
            onVisibilityChanged?.invoke(true)
        }
        // Focus is requested before show so that SOFT_INPUT_STATE_VISIBLE brings up the keyboard
        // on the input.
        etDefinedGiftNum.isFocusable = true
        etDefinedGiftNum.isFocusableInTouchMode = true
        etDefinedGiftNum.requestFocus()

        // Every way of closing the dialog, including cancel or outside touch, hides the keyboard
        // and reports false.
        mDialog.setOnDismissListener {
            KeyboardUtils.hideSoftInput(etDefinedGiftNum)
            onVisibilityChanged?.invoke(false)
        }
        val dialogWindow = mDialog.window
        dialogWindow?.apply {
            setGravity(Gravity.BOTTOM)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        mDialog.show()
        etDefinedGiftNum.addTextChangedListener(GiftNumWatcher(etDefinedGiftNum))
        tvConfirm.setOnClickListener {
            // Empty input leaves the custom slot unchanged, but the dialog still closes.
            if (etDefinedGiftNum.text != null && etDefinedGiftNum.text.isNotEmpty()) {
                val inputValue = etDefinedGiftNum.text.toString().toInt()
                // The watcher already caps typed text, and this clamp repeats the 10000 limit on
                // the committed value.
                mAdapter.commitValue(if (inputValue > 10000) 10000 else inputValue)
            }
            KeyboardUtils.hideSoftInput(etDefinedGiftNum)
            mDialog.dismiss()
        }
    }

    // Caps the typed quantity at 10000.
    private class GiftNumWatcher(private val etNum: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * Typing 12345 parses above the cap, so the text becomes "10000" and the cursor is moved
         * to its end, position 5.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.isNotEmpty()) {
                val inputValue = s.toString().toInt()
                if (inputValue > 10000) {
                    etNum.setText("10000")
                    etNum.setSelection(5)
                }
            }
        }
    }
}
