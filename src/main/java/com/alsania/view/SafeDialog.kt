package com.alsania.view

import android.app.Dialog
import android.content.Context
import com.alsania.utils.Utils

open class SafeDialog : Dialog {
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * When Utils.isContextAvailable reports the context gone, show, dismiss and cancel do nothing
     * instead of reaching Dialog.
     */
    override fun show() {
        if (Utils.isContextAvailable(context)) {
            super.show()
        }
    }

    override fun dismiss() {
        if (Utils.isContextAvailable(context)) {
            super.dismiss()
        }
    }

    override fun cancel() {
        if (Utils.isContextAvailable(context)) {
            super.cancel()
        }
    }
}
