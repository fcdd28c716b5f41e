/*
 * Draws a two-sided score bar in which the weight of the right segment follows the ratio of the
 * right score to the left score, along with a mm:ss countdown and an icon. updateScores accepts
 * only score increases, clamps the ratio in computeRatio, and passes it to animateWeight, which
 * animates the PkViewWrapper weight. The tag on the right bar holds the current weight as a Float:
 * init and reset set it to 1.0, each animation frame writes to it, and updateScores reads it as
 * the next starting point.
 */
package com.alsania.cylara.view

import android.animation.ObjectAnimator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SizeUtils
import com.valsatia.ui.databinding.LayoutCylaRaPkProgressBinding
import com.alsania.show.bean.PkViewWrapper
import com.alsania.utils.Utils
import kotlin.math.abs

/**
 * 团队PK进度条
 */
class CylaRaTeamPkProgressView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val binding =
        LayoutCylaRaPkProgressBinding.inflate(LayoutInflater.from(context), this)

    /**
     * 进度条容器
     */
    private val rightWeightedLayout: PkViewWrapper

    /**
     * 进度条实时动画
     */
    private var animator: ObjectAnimator? = null

    /**
     * Upper bound for the right/left ratio. Its reciprocal, about 0.271, is the lower bound.
     */
    private val maxRatio = 3.6875f
    private val ratioScale = 1.0f
    private val barWidth = Utils.getScreenWidth()

    init {
        rightWeightedLayout = PkViewWrapper(binding.rightProgressBar)
        binding.rightProgressBar.tag = 1.0f
        rightWeightedLayout.setWeight(1.0f)
        binding.rightScoreText.text = "0"
        binding.leftScoreText.text = "0"
    }

    private var leftTimer: CountDownTimer? = null
    private var rightTimer: CountDownTimer? = null
    /**
     *计算进度条之间的比例
     *
     * @param rightScore  右方进度值
     * @param leftScore 左方进度值
     * @return 右方进度值与左方进度值之比
     */
    private fun computeRatio(rightScore: Float, leftScore: Float): Float {
        // For right 100 and left 10 the ratio is 10, clamped to 3.6875. For right 10 and left 100
        // it is 0.1, raised to about 0.271. A left score of 0 with a right score above 0 gives
        // Infinity, and both scores at 0 give NaN; both cases end at maxRatio because the negated
        // comparison is true.
        var ratio: Float = rightScore / leftScore
        if (rightScore >= leftScore) {
            //临界点
            if (!(ratio < maxRatio))
                ratio = maxRatio * ratioScale
        } else {
            if (ratio <= 1 / maxRatio)
                ratio = 1 / maxRatio
        }
        return ratio
    }

    fun reset() {
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
            animator = null
        }
        binding.rightProgressBar.tag = 1.0f
        rightWeightedLayout.setWeight(1.0f)
        binding.rightScoreText.text = "0"
        binding.leftScoreText.text = "0"
        cancelCountdowns()
    }

    private fun setTimeText(str: String) {
        binding.pkTimeText.text = str
    }

    fun setPkIcon(iconResId: Int) {
        binding.pkIcon.setImageResource(iconResId)
    }

    fun startLeftCountdown(leftTime: Int) {
        // Because both timers are cancelled first, starting either countdown stops the other.
        cancelCountdowns()
        if (leftTime > 0) {
            // The value is passed as milliseconds and ticks once per second. Zero or a negative
            // value leaves the time text unchanged.
            leftTimer = PkCountDownTimer(leftTime.toLong(), 1000).apply { start() }
        }
    }

    fun startRightCountdown(rightTime: Int) {
        cancelCountdowns()
        if (rightTime > 0) {
            rightTimer = PkCountDownTimer(rightTime.toLong(), 1000).apply { start() }
        }
    }

    fun cancelCountdowns() {
        leftTimer?.cancel()
        rightTimer?.cancel()
    }

    fun animateWeight(fromWeight: Float, toWeight: Float, hasWeightFrom: Boolean) {
        if (hasWeightFrom)
            // Cancels a running animation so two animators never drive the weight at the same
            // time.
            if (animator != null && animator!!.isRunning) {
                animator!!.cancel()
            }
        if (hasWeightFrom) {
            animator = ObjectAnimator.ofFloat(rightWeightedLayout, "weight", fromWeight, toWeight)
                .apply {
                    // Duration is the weight change times the screen width, converted to dp, times
                    // 10 ms. For example, going from 1.0 to 2.0 on a 1080 px screen at density 3
                    // gives 360 dp, which is 3600 ms.
                    setDuration(SizeUtils.px2dp(abs(toWeight - fromWeight) * barWidth).toLong() * 10)
                    // Keeps the tag equal to the displayed weight, so an interrupted animation
                    // lets the next one start where it stopped.
                    addUpdateListener {
                        val anim = it.animatedValue as Float
                        binding.rightProgressBar.tag = anim
                    }
                }
            animator!!.start()
        } else rightWeightedLayout.setWeight(toWeight)
    }

    fun updateScores(rightScore: Int, leftScore: Int) {
        var hasChanged = false
        val curRightScore =
            binding.rightScoreText.text.toString()
                .let {
                    if (Utils.isNumeric(it)) it.toLong() else 0L
                }
        // Only a higher value replaces the displayed score, so a lower or repeated score for a
        // side is ignored. Non-numeric text counts as 0.
        if (rightScore > curRightScore) {
            binding.rightScoreText.text = rightScore.toString()
            hasChanged = true

        }
        val curLeftScore =
            binding.leftScoreText.text.toString()
                .let {
                    if (Utils.isNumeric(it)) it.toLong() else 0L
                }
        if (leftScore > curLeftScore) {
            binding.leftScoreText.text = leftScore.toString()
            hasChanged = true
        }
        if (hasChanged) {
            val weightFrom = binding.rightProgressBar.tag as Float
            val weightTo = computeRatio(rightScore.toFloat(), leftScore.toFloat())
            // If the weights are equal nothing would move, so no animation is started.
            if (weightFrom == weightTo)
                return
            animateWeight(weightFrom, weightTo, true)
        }
    }

    /**
     * 从窗口移除时进行相关UI回收操作
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }


    inner class PkCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Receives whole seconds, because onTick divides by 1000. For example, 125 gives "02:05",
         * and minutes of 10 or more are printed without padding.
         */
        private fun formatTime(millsUntilFinished: Int): String {
            val builder = StringBuffer()
            val minute = millsUntilFinished / 60
            if (minute >= 10) {
                builder.append("$minute:")
            } else if (minute in 1..9) {
                builder.append("0$minute:")
            } else {
                builder.append("00:")
            }
            val second = millsUntilFinished % 60
            if (second >= 10) {
                builder.append(second)
            } else if (second in 1..9) {
                builder.append("0$second")
            } else {
                builder.append("00")
            }
            return builder.toString()
        }

        override fun onFinish() {
            setTimeText("00:00")
        }
        override fun onTick(millisUntilFinished: Long) {
            val result: Int = (millisUntilFinished / 1000).toInt()
            setTimeText(formatTime(result))
        }
    }
}
