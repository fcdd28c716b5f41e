/*
 * Listens to a Lottie animation and, once it ends, drops all of the view's animator listeners and
 * removes the view from the layout returned by ComboHitLayout.getWaterLayout.
 */
package com.alsania.view.combo

import android.animation.Animator

import com.airbnb.lottie.LottieAnimationView

internal class RemoveViewListener(
    private val view: LottieAnimationView,
    private val layout: ComboHitLayout
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        // This listener is among those cleared, so it no longer stays attached to the view.
        view.removeAllAnimatorListeners()
        ComboHitLayout.getWaterLayout(layout).removeView(view)
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
