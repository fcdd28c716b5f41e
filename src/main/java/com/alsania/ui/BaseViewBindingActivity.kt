/*
 * Base activity that inflates a view binding supplied by the subclass and makes its root the
 * content view, all after super.onCreate. It then calls the initView, initData and
 * initClickListener hooks in that order.
 */
package com.alsania.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding

/**
 * 封装了ViewBinding的Activity的基类
 */
abstract class BaseViewBindingActivity<VB : ViewBinding> : BaseActivity<ViewDataBinding>() {

    /**
     * Set in onCreate; reading it before then throws.
     */
    lateinit var mViewBinding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewBinding = newViewBinding(layoutInflater)
        setContentView(mViewBinding.root)

        initView()
        initData()
        initClickListener()
    }

    open fun initView() {
        // do nothing
    }

    open fun initData() {
        // do nothing
    }

    open fun initClickListener() {
        // do nothing
    }

    abstract fun newViewBinding(inflater: LayoutInflater): VB
}
