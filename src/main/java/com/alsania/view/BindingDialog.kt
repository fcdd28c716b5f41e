/*
 * A base dialog whose subclass supplies a ViewBinding. onCreate inflates the binding and sets it
 * as content, then applies the gravity, size and cancel flags given to the constructor. It then
 * calls the hooks initViews, initData and initListeners in that order. SafeDialog supplies the
 * show, dismiss and cancel behaviour.
 */
package com.alsania.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.viewbinding.ViewBinding

/**
 * @Description BindingDialog基类
 */
abstract class BindingDialog<VB : ViewBinding>(
    context: Context,
    themeResId: Int = 2131887254,
    private val width: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    private val height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    private val gravity: Int = Gravity.BOTTOM,
    private val cancelable: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true,
) : SafeDialog(context, themeResId) {

    // ViewBinding实例
    lateinit var binding: VB

    // 创建ViewBinding实例的抽象方法，由子类实现
    abstract fun inflateBinding(inflater: LayoutInflater): VB

    /**
     * Reading binding before onCreate runs throws, because the lateinit property is assigned only
     * here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 创建ViewBinding
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)

        // 给Dialog配置属性
        window?.run {
            setGravity(gravity)
            setLayout(width, height)
        }
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)

        // 初始化视图
        initViews()
        // Data setup runs after views exist and before listeners are attached.
        initData()
        initListeners()

    }

    /**
     * 初始化视图
     */
    open fun initViews() {}

    /**
     * 初始化事件监听
     */
    open fun initListeners() {}

    /**
     * 初始化数据
     */
    open fun initData() {}
}
