/*
 * Each water ripple Lottie view removes itself from the combo layout's water container when its
 * animation ends, which frees one of the six ripple slots.
 */
package com.alsania.view.combo

import android.animation.Animator

import com.airbnb.lottie.LottieAnimationView

/**
 * Lottie 完成监听，播放结束后自动从父容器移除
 */
class HitAnimatorListener(
    private val lottieAnimationView: LottieAnimationView,
    private val comboHitView: ComboHitLayout
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // The listeners are dropped before removal, so the finished view keeps no reference back
        // to the layout.
        lottieAnimationView.removeAllAnimatorListeners()
        ComboHitLayout.getWaterLayout(comboHitView).removeView(lottieAnimationView)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
