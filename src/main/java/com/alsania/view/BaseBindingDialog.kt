/*
 * Base for dialogs built on a view binding. Subclasses supply inflateBinding, and onCreate applies
 * the window gravity, size and cancel settings from the constructor before calling the three setup
 * hooks.
 */
package com.alsania.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.alsania.ui.R

abstract class BaseBindingDialog<VB : ViewBinding>(
    context: Context,
    theme: Int = R.style.common_dialog,
    private val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val gravity: Int = Gravity.BOTTOM,
    private val cancelable: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true
) : Dialog(context, theme) {

    /**
     * Set only in onCreate, so reading it before the dialog is first shown throws.
     */
    protected lateinit var binding: VB

    abstract fun inflateBinding(inflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)

        window?.apply {
            setGravity(gravity)
            setLayout(width, height)
        }

        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)

        // The hooks run in this order, after the content view and window are set, so each of them
        // can use binding.
        onSetupViews()
        onSetupData()
        onSetupListeners()
    }

    protected open fun onSetupViews() {}
    protected open fun onSetupData() {}
    protected open fun onSetupListeners() {}
}
