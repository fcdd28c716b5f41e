package com.alsania.view

import android.app.Dialog
import android.content.Context
import com.alsania.utils.Utils

open class SafeDialog : Dialog {
    /** The context given, not Dialog's theme wrapper of it, which is never an Activity. */
    private val owner: Context

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        owner = context
    }

    /**
     * When Utils.isContextAvailable reports the context gone, show, dismiss and cancel do nothing
     * instead of reaching Dialog.
     */
    override fun show() {
        if (Utils.isContextAvailable(owner)) {
            super.show()
        }
    }

    override fun dismiss() {
        if (Utils.isContextAvailable(owner)) {
            super.dismiss()
        }
    }

    override fun cancel() {
        if (Utils.isContextAvailable(owner)) {
            super.cancel()
        }
    }
}
