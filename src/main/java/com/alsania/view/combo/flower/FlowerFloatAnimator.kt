package com.alsania.view.combo.flower

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import java.util.Random

/**
 * Throws copies of one drawable out of a view's centre into parentView: each flower gets a random
 * scale, speed, direction and spin, is pulled by a constant acceleration, fades out over its last
 * fadeOutMillis and is removed after timeToLive ms. At most maxParticles fly at once.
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
    private var minScale = 1f
    private var maxScale = 1f
    private var minSpeed = 0f
    private var maxSpeed = 0f
    private var minAngle = 0
    private var maxAngle = 0
    private var acceleration = 0f
    private var accelerationAngle = 0
    private var minRotation = 0f
    private var maxRotation = 0f
    private var fadeOutMillis = 0L
    private var fadeOutInterpolator: TimeInterpolator = LinearInterpolator()
    private var flying = 0

    fun setScaleRange(min: Float, max: Float) {
        minScale = min
        maxScale = max
    }

    fun setSpeedRange(min: Float, max: Float, minAngle: Int, maxAngle: Int) {
        minSpeed = min
        maxSpeed = max
        this.minAngle = minAngle
        this.maxAngle = maxAngle
    }

    fun setAcceleration(value: Float, angle: Int) {
        acceleration = value
        accelerationAngle = angle
    }

    fun setRotationRange(min: Float, max: Float) {
        minRotation = min
        maxRotation = max
    }

    fun setFadeOut(millis: Long, interpolator: TimeInterpolator) {
        fadeOutMillis = millis
        fadeOutInterpolator = interpolator
    }

    /** Throws count flowers from the centre of emitter, which sits on the same window as parentView. */
    fun emit(emitter: View, count: Int) {
        val emitterAt = IntArray(2)
        val parentAt = IntArray(2)
        emitter.getLocationInWindow(emitterAt)
        parentView.getLocationInWindow(parentAt)
        val startX = emitterAt[0] - parentAt[0] + emitter.width / 2f
        val startY = emitterAt[1] - parentAt[1] + emitter.height / 2f
        repeat(count) {
            if (flying < maxParticles) fly(startX, startY)
        }
    }

    private fun fly(startX: Float, startY: Float) {
        val flower = ImageView(parentView.context)
        flower.tag = index
        flower.setImageDrawable(drawable.constantState?.newDrawable() ?: drawable)
        val size = ViewGroup.LayoutParams.WRAP_CONTENT
        parentView.addView(flower, ViewGroup.LayoutParams(size, size))
        val scale = between(minScale, maxScale)
        flower.scaleX = scale
        flower.scaleY = scale
        val speed = between(minSpeed, maxSpeed)
        val angle = Math.toRadians(between(minAngle.toFloat(), maxAngle.toFloat()).toDouble())
        val accelAngle = Math.toRadians(accelerationAngle.toDouble())
        val spin = between(minRotation, maxRotation)
        val halfWidth = drawable.intrinsicWidth / 2f
        val halfHeight = drawable.intrinsicHeight / 2f
        flying++
        val animator = ValueAnimator.ofFloat(0f, timeToLive.toFloat())
        animator.duration = timeToLive
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val t = it.animatedValue as Float
            flower.x = startX - halfWidth + (speed * Math.cos(angle) * t + 0.5 * acceleration * Math.cos(accelAngle) * t * t).toFloat()
            flower.y = startY - halfHeight + (speed * Math.sin(angle) * t + 0.5 * acceleration * Math.sin(accelAngle) * t * t).toFloat()
            flower.rotation = spin * t / 1000f
            val fadeStart = timeToLive - fadeOutMillis
            flower.alpha = if (fadeOutMillis > 0 && t > fadeStart) 1f - fadeOutInterpolator.getInterpolation((t - fadeStart) / fadeOutMillis) else 1f
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                parentView.removeView(flower)
                flying--
            }
        })
        animator.start()
    }

    private fun between(min: Float, max: Float) = min + random.nextFloat() * (max - min)
}
