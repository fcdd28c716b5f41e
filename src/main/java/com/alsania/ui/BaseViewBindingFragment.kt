/*
 * Base fragment whose setView inflates the subclass's binding and returns its root. mViewBinding
 * is therefore initialized only once setView has run, and any earlier access throws.
 */
package com.alsania.ui

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.alsania.fragment.BaseFragment

/**
 * 封装了ViewBinding的Fragment的基类
 */
abstract class BaseViewBindingFragment<VB : ViewBinding> : BaseFragment<ViewDataBinding>() {

    lateinit var mViewBinding: VB

    override fun setView(): View {
        mViewBinding = newViewBinding(layoutInflater)
        return mViewBinding.root
    }

    abstract fun newViewBinding(inflater: LayoutInflater): VB
}
