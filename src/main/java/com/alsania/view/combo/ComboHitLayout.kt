/*
 * Turns taps and holds on an inner view into a rising combo count, shows each hit with digit
 * images, a scale pulse, water ripples, flowers and a short vibration, and ends the combo with a
 * countdown animation that reports the last count. Touches go through onTouch: a release within
 * 200 ms becomes a click handled by onComboClick, while a hold past 200 ms starts handleLongPress,
 * which re-posts itself at shrinking intervals. Both paths call triggerHit, whose showHitEffect
 * hides any running countdown. A click, or the end of a hold, posts the countdown 300 ms later, so
 * the countdown only plays once hits stop. All delayed work is Handler messages on the main looper
 * with this view as callback. Call initTouchListeners and set both listeners before the first hit
 * or stop, because those fields are lateinit.
 */
package com.alsania.view.combo

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil

import com.airbnb.lottie.LottieAnimationView
import com.valsatia.ui.R
import com.valsatia.ui.databinding.ComboHitViewBinding
import com.alsania.view.combo.flower.FlowerFloatAnimator
import com.alsania.view.combo.flower.FlowerResources

import app.util2.Logger
import hitnum.HitNumTextManager

/**
 * ComboHitLayout
 *
 * 直播“连击按钮”视图：
 *  - 单击累计连击数（从 1 开始）；
 *  - 支持长按连击，长按触发间隔随长按阶段逐步缩短（初期慢、后期快），且可取消；
 *  - 停止点击后播放倒计时动画，倒计时结束后隐藏视图并回调连击数；
 *  - 点击命中时显示文字缩放、花朵喷发动画、lottie 水波效果等。
 *
 * 使用场景：
 *  - 使用时在布局里放置 `ComboHitLayout`，调用 `initTouchListeners`，并在代码中设置 `setComboHitListener` 等回调。
 *
 * 设计要点：
 *  1. 通过 Handler 实现长按、倒计时与清理相关的延迟逻辑；
 *  2. 连击数字视图使用 HitNumTextManager 生成 ImageView 列表（用于按位绘制数字）；
 *  3. 动画使用 Lottie 和 属性动画 (ObjectAnimator) 混合完成。
 */
class ComboHitLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnTouchListener, Handler.Callback {

    /* =========================
     * 外部回调
     * ========================= */

    //连击数监听（停止时回调连击数字）
    private lateinit var hitCountListener: (Int) -> Unit

    /* =========================
     * 核心视图
     * ========================= */

    private lateinit var dataBinding: ComboHitViewBinding
    //承载动态生成的连击数字（每个字符为一个 ImageView）
    private lateinit var textLayout: LinearLayout
    //水波效果容器
    private lateinit var waterLayout: RelativeLayout
    //倒计时动画视图（用于开始倒计时）
    private lateinit var countDownView: LottieAnimationView
    //缩放效果视图（点击时的放大动画）
    private lateinit var scaleView: LottieAnimationView
    //连击按钮（接收点击与触摸事件）
    private lateinit var comboView: View

    //数字绘制封装，负责将 hitCount 转为一组 ImageView
    private lateinit var hitNumTextManager: HitNumTextManager

    /* =========================
     * 状态与计时
     * ========================= */

    //最后一次按下与抬起时间（毫秒）
    private var lastDownTime = 0L
    private var lastUpTime = 0L

    //当前连击数
    private var hitCount = 0


    //缩放动画当前是否已加载黄色/红色资源
    private var yellowScaleShown = false
    /**
     * Together with yellowScaleShown, this records which colour is loaded into scaleView, so the
     * Lottie file is reloaded only when hitCount crosses 10 and not on every hit.
     */
    private var redScaleShown = false
    //倒计时动画是否已加载并开始
    private var countDownPlaying = false
    //长按阶段，用于计算长按连击间隔
    private var pressStage = 0

    //每次命中时的回调
    private lateinit var hitListener: () -> Unit

    /**
     * 是否处于长按连击状态
     */
    private var longPressing = false

    //震动器
    private var vibrator: Vibrator? = null

    //最后一次有效的连击数（停止时回调给外部）
    private var lastHitCount = 0

    //连击间隔控制（毫秒）
    private var pressDuration: Long = 200L

    /* =========================
     * Handler 配置与延迟
     * ========================= */

    //点击累积判断阈值（用于区分 click / 长按）
    private val clickThreshold = 200L

    //短延迟（点击或停止长按后延迟开始倒计时）
    private val delayShort = 300L
    /**
     * 自定义 Handler Message 类型
     */
    private val msgPress = 2
    /**
     * The three message codes share one Handler: msgPress drives the long-press loop, msgCountDown
     * starts the countdown and msgClear hides the digits.
     */
    private val msgCountDown = 3
    private val msgClear = 4

    /**
     * 清除连击数字显示的延迟（毫秒）
     */
    private val clearDelay = 3500L

    /**
     * 延迟发送消息
     */
    private val handler = Handler(Looper.getMainLooper(), this)


    /* =========================
     * 初始化
     * ========================= */

    init {
        // Runs during construction, so every view field is bound before any public method can be
        // called.
        initViews(context)
    }

    /**
     * 清理所有状态与运行中的任务与动画
     */
    private fun resetState() {
        // Puts counters and flags back to their defaults. lastHitCount and longPressing are left
        // as they are, so a stop that runs after this can still report the final count.
        pressDuration = 200L
        hitCount = 0
        lastUpTime = 0L
        lastDownTime = 0L
        yellowScaleShown = false
        redScaleShown = false
        countDownPlaying = false
        pressStage = 0
        // A null token removes every pending message and callback, so no press, countdown or clear
        // scheduled earlier can fire after the reset.
        handler.removeCallbacksAndMessages(null)

        waterLayout.removeAllViews()
        textLayout.removeAllViews()
        textLayout.visibility = GONE

        if (scaleView.isAnimating) scaleView.cancelAnimation()
        scaleView.visibility = GONE

        if (countDownView.isAnimating) countDownView.cancelAnimation()
        countDownView.visibility = GONE

        vibrator?.cancel()
    }


    /**
     * 绑定点击与触摸监听，设置连击数字管理器
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initTouchListeners() {
        // hitNumTextManager is created only here. animateTextScale needs it, so
        // setComboHitViewStatus(true) must come after this call.
        hitNumTextManager = HitNumTextManager(context)
        comboView.setOnTouchListener(this)
        comboView.setOnClickListener { onComboClick(it) }
    }

    /**
     * 初始化布局与视图（倒计时、缩放、水波等）
     */
    private fun initViews(context: Context) {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // layout and the binding fields point at them.
        dataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.combo_hit_view,
            this,
            true
        )
        textLayout = dataBinding.linearContainer
        waterLayout = dataBinding.relativeFirst
        countDownView = dataBinding.lottieFirst
        scaleView = dataBinding.lottieSecond
        comboView = dataBinding.dividerView
    }

    /* =========================
     * 外部动作与回调
     * ========================= */

    /*
    设置连击监听
     */
    fun setComboHitListener(listener: () -> Unit) {
        hitListener = listener
    }

    //设置连击数监听（外部可读取连击数）
    fun setHitCountListener(listener: (Int) -> Unit) {
        hitCountListener = listener
    }

    /**
     * 设置连击视图整体状态（显示/停止）
     * @param status true 显示并开始倒计时，false 停止并清理
     */
    fun setComboHitViewStatus(status: Boolean) {
        //先重置
        resetState()
        if (status) {
            //开始
            visibility = View.VISIBLE
            lastHitCount = 0
            // The opening hit counts as 1, so the first click after showing makes 2. The digits
            // pulse for 200 ms and the countdown starts at once.
            hitCount = 1
            lastHitCount = 1
            animateTextScale(200L)
            showCountDown()
        } else {
            // lastHitCount has survived resetState, so after five hits the listener receives 5.
            // The countdown's end also reaches this branch.
            hitCountListener(lastHitCount)
            visibility = View.GONE
        }
    }

    /**
     * 停止长按连击，并延迟开始倒计时
     */
    fun cancelComboLongPress() {
        // Restores the first-step speed: the next hold again fires its first hit 200 ms after the
        // touch goes down. Its first animation also uses 200 ms.
        longPressing = false
        pressStage = 0
        pressDuration = 200L
        handler.removeMessages(msgPress)
        handler.removeMessages(msgCountDown)
        // Any pending countdown is replaced, so the countdown starts 300 ms after the hold ends
        // and not earlier.
        handler.sendEmptyMessageDelayed(msgCountDown, delayShort)
    }

    /* =========================
     * 触摸与点击响应
     * ========================= */

    /**
     * 判断触摸点是否在视图内
     */
    private fun isTouchInside(x: Float, y: Float, view: View): Boolean {
        // The coordinates are local to the view, and the right and bottom edges are excluded: with
        // a width of 100, x = 100 counts as outside.
        return x >= 0 && x < view.width && y >= 0 && y < view.height
    }

    /**
     * 触摸事件入口：
     *  - ACTION_DOWN：记录按下并发送 Handler 延迟消息用于长按判断；
     *  - ACTION_UP：移除长按消息，短按时触发点击，否则停止长按；
     *  - ACTION_MOVE：若移出视图则取消长按；
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // The method always returns true, so the view's own touch handling never runs. A click
        // happens only through the explicit performClick below.
        val action = event!!.action
        val x = event.x
        val y = event.y

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastDownTime = System.currentTimeMillis()
                // handleMessage checks this pressed flag before each long-press step. Clearing it
                // on release or on leaving the view stops the loop.
                view!!.isPressed = true

                val msg = Message.obtain()
                msg.obj = view
                msg.what = msgPress

                // The message carries the touched view in obj, so the long-press loop can check
                // and re-post for that view.
                handler.sendMessageDelayed(msg, this.clickThreshold)
            }

            MotionEvent.ACTION_UP -> {
                handler.removeMessages(msgPress)

                if (isTouchInside(x, y, view!!)) {
                    // If the finger goes down at t and lifts at t+150, this is a click. At t+250,
                    // msgPress has already fired at t+200, so the hold has produced hits and no
                    // click is added.
                    if ((System.currentTimeMillis() - lastDownTime) < clickThreshold) {
                        view.performClick()
                        view.isPressed = false
                        Logger.error("Count---TouchUp", "1111111")
                    } else {
                        view.isPressed = false
                        lastUpTime = System.currentTimeMillis()
                        Logger.error("Count---TouchUp", "222222")
                        if (this.longPressing) {
                            cancelComboLongPress()
                        }
                    }
                } else {
                    Logger.error("Count---TouchUp", "333333")
                    view.isPressed = false
                    if (this.longPressing) {
                        cancelComboLongPress()
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                //当触摸移出视图区域（包括快速滑动）时，取消长按
                if (!isTouchInside(x, y, view!!)) {
                    view.isPressed = false
                    if (longPressing) {
                        cancelComboLongPress()
                    }
                }
            }

            else -> {
                // Covers ACTION_CANCEL and every other action: the press is released and any
                // running hold is ended.
                view!!.isPressed = false
                if (longPressing) {
                    cancelComboLongPress()
                }
            }
        }

        return true
    }
    /*点击事件执行内容
     */
    private fun onComboClick(view: View) {
        // Every click pushes the countdown 300 ms further out, so steady tapping keeps it from
        // playing. The 200 ms threshold is reused as the length of the digit pulse.
        longPressing = false

        handler.removeMessages(msgPress)
        handler.removeMessages(msgCountDown)
        handler.sendEmptyMessageDelayed(msgCountDown, delayShort)

        hitCount++
        lastHitCount=hitCount
        Logger.error("Count--initListener---",hitCount.toString())
        triggerHit(view, clickThreshold)
    }

    /* =========================
     * 长按处理
     * ========================= */

    /**
     * 开始或继续长按连击
     *  - Message 携带了被按下的 view，用于重复发送长按消息
     *  - 使用 pressStage 控制长按速度曲线（初期慢 -> 中期快 -> 后期更快）
     */
    private fun handleLongPress(message: Message, view: View) {
        // Holding does not schedule a countdown. It starts only when cancelComboLongPress runs on
        // release, on leaving the view or on a cancel event.
        longPressing = true
        hitCount++
        lastHitCount=hitCount
        Logger.error("Count---startLongPress", hitCount.toString())
        triggerHit(view, pressDuration)

        // 长按阶段越靠后，间隔越短
        pressStage++
        pressDuration = when (pressStage) {
            1, 2 -> 400L
            3 -> 300L
            4, 5 -> 250L
            6 -> 200L
            else -> 150L
        }

        // A fresh Message is built because the one being handled is recycled by the Looper after
        // dispatch and cannot be sent again.
        val nextMsg = Message.obtain().apply {
            what = message.what
            obj = message.obj
        }
        handler.sendMessageDelayed(nextMsg, pressDuration)
    }

    /* =========================
     * 动画与视图更新
     * ========================= */

    /**
     * 显示倒计时 Lottie
     * - 根据次数选择不同颜色的倒计时动画
     */
    private fun showCountDown() {
        if (countDownView.visibility != View.VISIBLE) countDownView.visibility = View.VISIBLE
        // Listeners are cleared before one is added, so repeated countdown starts never stack
        // several listeners on the same view.
        countDownView.removeAllAnimatorListeners()
        countDownView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // When the countdown starts, it rewinds and hides the scale pulse left over from
                // the last hit.
                if (getScaleView(this@ComboHitLayout).visibility == View.VISIBLE) {
                    getScaleView(this@ComboHitLayout).setFrame(0)
                    getScaleView(this@ComboHitLayout).visibility = View.GONE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // Acts only when the animation reached its last frame, so an early stop leaves the
                // combo running. A full run hides the countdown and digits and then stops the
                // whole view.
                if (getCountDownView(this@ComboHitLayout).progress == 1f) {
                    setCountDownPlaying(this@ComboHitLayout, false)
                    getCountDownView(this@ComboHitLayout).removeAllAnimatorListeners()
                    getCountDownView(this@ComboHitLayout).visibility = View.GONE
                    getTextLayout(this@ComboHitLayout).removeAllViews()
                    getTextLayout(this@ComboHitLayout).visibility = View.GONE
                    setComboHitViewStatus(false)
                }
            }


            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        // The file is loaded only when no countdown is loaded, and the colour follows the count at
        // that moment: 9 hits give yellow, 10 give red. showHitEffect clears countDownPlaying, so
        // each new countdown picks its colour again.
        if (!countDownPlaying) {
            if (hitCount < 10)
                countDownView.setAnimation("lottie/combo/combo_count_down_yellow.json")
            else
                countDownView.setAnimation("lottie/combo/combo_count_down_red.json")
            countDownPlaying = true
        }
        countDownView.playAnimation()
    }

    /**
     * 执行一次命中效果（触发回调 + 震动 + 视觉反馈）
     * @param view 被点击的 view
     * @param delay 当前命中的节奏控制，用于动画时长计算
     */
    private fun triggerHit(view: View, delay: Long) {
        hitListener()
        // The pattern waits 0 ms and then vibrates for 30 ms. The delay is passed on only as the
        // length of the pulse animation.
        vibrate(context, longArrayOf(0L, 30L))
        showHitEffect(view, delay)
    }

    /**
     * 动态更新连击数字显示（先清空再添加，并带缩放）
     * @param duration 缩放动画时长
     */
    private fun animateTextScale(duration: Long) {
        // Each update moves the clear 3.5 s further out, so the digits vanish 3.5 s after the last
        // update unless the combo ends first.
        handler.removeMessages(msgClear)
        handler.sendEmptyMessageDelayed(msgClear, clearDelay)
        if (textLayout.visibility != View.VISIBLE) {
            textLayout.visibility = View.VISIBLE
        }

        val imageViews = hitNumTextManager.getNumberViews(hitCount)
        textLayout.removeAllViews()

        for (imageView in imageViews) {
            textLayout.addView(imageView)
        }
        // Both axes shrink from 1.2 to 1 together over the given duration, which makes each new
        // number seem to pop.
        val scaleXAnimator = ObjectAnimator.ofFloat(textLayout, "scaleX", 1.2f, 1f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
        }
        val scaleYAnimator = ObjectAnimator.ofFloat(textLayout, "scaleY", 1.2f, 1f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
        }
        AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            start()
        }
    }

    /**
     * 花朵喷发动画：随机选取 8 朵花，从 view 处发射。
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun spawnFlowers(view: View) {
        for (i in 0 until 8) {
            // Math.random() is below 1, so the index always falls in 0 until flowerIds.size. The
            // same index is also passed to the animator.
            val randomIndex = (Math.random() * FlowerResources.flowerIds.size).toInt()
            val drawable = context.resources.getDrawable(FlowerResources.flowerIds[randomIndex])

            val flowerAnimator = FlowerFloatAnimator(dataBinding.relativeSecond, 12, drawable, 800, randomIndex)
            flowerAnimator.setScaleRange(0.8f, 1.5f)
            flowerAnimator.setSpeedRange(0.35f, 0.4f, 150, 300)
            flowerAnimator.setAcceleration(0.0001f, 90)
            flowerAnimator.setRotationRange(90f, 360f)
            flowerAnimator.setFadeOut(150, LinearInterpolator())
            flowerAnimator.emit(view, 1)
        }
    }

    /**
     * 在水波图层中添加 Lottie 水波效果（最多 6 个）
     */
    private fun addWaterEffect(jsonPath: String) {
        // At most six ripples play at once. Each one removes itself when it ends through
        // HitAnimatorListener, and a hit that finds six still playing adds no ripple.
        if (waterLayout.childCount < 6) {
            val lottieAnimationView = LottieAnimationView(context)
            waterLayout.addView(lottieAnimationView)
            lottieAnimationView.addAnimatorListener(
                HitAnimatorListener(
                    lottieAnimationView,
                    this@ComboHitLayout
                )
            )
            lottieAnimationView.setAnimation(jsonPath)
            lottieAnimationView.playAnimation()
        }
    }

    /**
     * 统一的“命中后视觉反馈”
     *  - 文字缩放动画 (animateTextScale)
     *  - 花朵喷发 (spawnFlowers)
     *  - 缩放动画切换与水波效果
     */
    private fun showHitEffect(view: View, duration: Long) {
        animateTextScale(duration)
        // The flowers start from waterLayout, whatever view was hit.
        spawnFlowers(waterLayout)

        // A hit stops and hides the countdown and clears countDownPlaying, so the next
        // msgCountDown reloads the countdown file with a freshly chosen colour.
        if (countDownView.isAnimating) countDownView.cancelAnimation()
        if (countDownView.visibility == VISIBLE) {
            countDownPlaying = false
            countDownView.removeAllAnimatorListeners()
            countDownView.visibility = GONE
        }
        // 显示缩放动画（播放一次）
        if (scaleView.visibility != VISIBLE) scaleView.visibility = VISIBLE
        if (hitCount < 10) {
            if (!yellowScaleShown) {
                scaleView.setAnimation("lottie/combo/combo_yellow_scale.json")
                yellowScaleShown = true
                // Clearing the other flag lets the colour switch back if the count falls below 10
                // again, which only happens after a reset.
                redScaleShown = false
            }
            addWaterEffect("lottie/combo/combo_yellow_water.json")
        } else {
            if (!redScaleShown) {
                scaleView.setAnimation("lottie/combo/combo_red_scale.json")
                redScaleShown = true
                yellowScaleShown = false
            }
            addWaterEffect("lottie/combo/combo_red_water.json")
        }

        // Cancelling first makes rapid hits restart the pulse from the beginning. The new listener
        // rewinds it to frame 0 when a run ends.
        scaleView.cancelAnimation()
        scaleView.removeAllAnimatorListeners()
        scaleView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                scaleView.setFrame(0)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        scaleView.playAnimation()
    }

    /**
     * 简单震动封装（在支持的系统上使用 AudioAttributes）
     * - 注意：在 API 21+ 使用 Vibrator.vibrate(long[], int, AudioAttributes)
     * - 兼容低版本直接 vibrator.vibrate(patters, -1)
     */
    fun vibrate(context: Context, patters: LongArray?) {
        try {
            if (vibrator == null) {
                // The vibrator is fetched once. On later hits the previous vibration is cancelled,
                // so fast hits do not queue up buzzes.
                vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            } else {
                vibrator!!.cancel()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val attributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()
                // A repeat index of -1 plays the pattern once. Any exception, such as a missing
                // vibrate permission, is swallowed so the hit effect continues.
                vibrator!!.vibrate(patters, -1, attributes)
            } else {
                vibrator!!.vibrate(patters, -1)
            }
        } catch (e: Exception) {
        }
    }

    /* =========================
     * 内部视图访问
     * ========================= */

    /**
     * 供动画监听器访问内部视图与状态
     */
    companion object {
        /**
         * These accessors give HitAnimatorListener, which lives in another file, access to the
         * private views and the countdown flag.
         */
        fun getWaterLayout(comboHitView: ComboHitLayout): RelativeLayout {
            return comboHitView.waterLayout
        }

        fun getScaleView(comboHitView: ComboHitLayout): LottieAnimationView {
            return comboHitView.scaleView
        }

        fun getCountDownView(comboHitView: ComboHitLayout): LottieAnimationView {
            return comboHitView.countDownView
        }

        fun getTextLayout(comboHitView: ComboHitLayout): LinearLayout {
            return comboHitView.textLayout
        }

        fun setCountDownPlaying(comboHitView: ComboHitLayout, value: Boolean) {
            comboHitView.countDownPlaying = value
        }
    }

    /* =========================
     * Handler 消息回调
     * ========================= */

    /**
     * 处理自定义消息（长按/倒计时/清理）
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            msgPress -> {
                // A stale msgPress does nothing once the view is no longer pressed, so releasing
                // ends the loop even if a message is queued.
                val targetView = msg.obj as View
                if (targetView.isPressed)
                    handleLongPress(msg,targetView )
            }

            msgCountDown -> {
                showCountDown()
            }

            msgClear -> {
                // Only the digits are cleared here. The combo count and the countdown keep going.
                textLayout.removeAllViews()
                textLayout.visibility = GONE
            }
        }
        return true
    }
}
