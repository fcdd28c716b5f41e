package com.alsania.view.combo.flower

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import app.animation.IntValueAnimator
import app.animation.ValueUpdater
import particle.AngularPositionInitializer
import particle.FloatRangeInitializer
import particle.InvertedRangeInitializer
import particle.ParticleInitializer
import particle.PolarPositionInitializer
import java.util.Random

/**
 * Throws copies of one drawable out of a view's centre into parentView as ComboFlowerViews: the
 * settings become the particle initializers each flower starts from, the fade-out a value updater
 * of its alpha. At most maxParticles fly at once; each is removed after timeToLive ms.
 * Speeds are in px per ms, angles in degrees (0 points right, 90 down), spin in degrees per second.
 */
class FlowerFloatAnimator(
    private val parentView: ViewGroup,
    private val maxParticles: Int,
    private val drawable: Drawable,
    private val timeToLive: Long,
    private val index: Int
) {
    private val random = Random()
    private val initializers = ArrayList<ParticleInitializer>()
    private val updaters = ArrayList<ValueUpdater>()
    private var flying = 0

    fun setScaleRange(min: Float, max: Float) {
        initializers.add(FloatRangeInitializer(min, max))
    }

    fun setSpeedRange(min: Float, max: Float, minAngle: Int, maxAngle: Int) {
        initializers.add(AngularPositionInitializer(min, max, minAngle, maxAngle))
    }

    fun setAcceleration(value: Float, angle: Int) {
        initializers.add(PolarPositionInitializer(value, value, angle, angle))
    }

    fun setRotationRange(min: Float, max: Float) {
        initializers.add(InvertedRangeInitializer(min, max))
    }

    fun setFadeOut(millis: Long, interpolator: Interpolator) {
        updaters.add(IntValueAnimator(255, 0, timeToLive - millis, timeToLive, interpolator))
    }

    /** Throws count flowers from the centre of emitter, which sits on the same window as parentView. */
    fun emit(emitter: View, count: Int) {
        val emitterAt = IntArray(2)
        val parentAt = IntArray(2)
        emitter.getLocationInWindow(emitterAt)
        parentView.getLocationInWindow(parentAt)
        val x = emitterAt[0] - parentAt[0] + emitter.width / 2f
        val y = emitterAt[1] - parentAt[1] + emitter.height / 2f
        repeat(count) {
            if (flying < maxParticles) fly(x, y)
        }
    }

    private fun fly(x: Float, y: Float) {
        val flower = ComboFlowerView(parentView.context, drawable.constantState?.newDrawable() ?: drawable)
        flower.tag = index
        for (initializer in initializers) initializer.initialize(flower, random)
        val size = ViewGroup.LayoutParams.WRAP_CONTENT
        parentView.addView(flower, ViewGroup.LayoutParams(size, size))
        flower.start(x, y, timeToLive, updaters)
        flying++
        val animator = ValueAnimator.ofInt(0, timeToLive.toInt())
        animator.duration = timeToLive
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { flower.update((it.animatedValue as Int).toLong()) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                parentView.removeView(flower)
                flying--
            }
        })
        animator.start()
    }
}
