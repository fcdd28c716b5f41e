/*
 * Shows one message in a bar that slides in from the right edge of the screen, lets a marquee
 * scroll the text, then plays an exit animation and takes itself off its parent. The caller uses
 * attach to set the parent and removal listener, and setGapAndDuration to set the scroll speed.
 * showMessage adds the view and chains two steps: the end of the enter slide starts
 * MarqueeTextView2.startScroll, and the marquee's finish callback starts startExitAnimation. The
 * listener is called once, after the view has been removed.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.util2.DensityUtils;

/**
 * 滚动消息显示layout
 */
public class AnimatedMessageLayout extends RelativeLayout {
	/**
	 * Kept for inflating the layout and loading animation resources later.
	 */
	private Context mContext;
	private RelativeLayout parentLayout; //添加的父view
	private RemoveListener listener;

	/**
	 * Chooses the background; the right-hand variant also gets a 90dp right margin in initViews.
	 */
	private boolean mLeft; // 是否显示在左边

	/**
	 * Passed to MarqueeTextView2.setDuration as the time in ms to scroll one available width of
	 * overflowing text.
	 */
	private int duration;//动画显示时间ms
	// 主要布局及控件
	private RelativeLayout contentLayout;
	private FrameLayout messageContainer;
	private MarqueeTextView2 messageView;

	/**
	 * Screen width in pixels. The enter slide starts at this translation, fully off-screen to the
	 * right. For example, at 1080 px it moves to 108, then drifts to 32.4.
	 */
	private float baseOffset;//动画偏移量
	private int gap;//两个动效间隔
    	
	public AnimatedMessageLayout(Context context, boolean left) {
		super(context);
		this.mContext = context;
		this.mLeft = left;
		// baseOffset must be set before initViews so it is ready for any later showMessage.
		baseOffset = DensityUtils.getScreenWidth(context);
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Inflates into this view, so the findViewById lookups below search its own children.
		inflate(mContext, 2131494318, this);

		contentLayout = findViewById(2131298906);
		messageContainer = findViewById(2131296954);

		if (this.mLeft) {
			contentLayout.setBackgroundResource(2131233118);
		}else{
			((LayoutParams)contentLayout.getLayoutParams()).rightMargin = DensityUtils.dp2px(90.0F);
			contentLayout.setBackgroundResource(2131233239);
		}
	}

	private AnimationSet getEnterTranslateAnimation() {
		AnimationSet animSet = new AnimationSet(false);

		Animation translateAnim = AnimationUtils.loadAnimation(mContext, 2130772075);
		translateAnim.setFillAfter(true);
		animSet.addAnimation(translateAnim);

		return animSet;
	}

	/**
	 * The resource's timing is overridden: 200 ms delay, then 400 ms of motion, so removal comes
	 * about 600 ms after the scroll finishes.
	 */
	private Animation getExitTranslateAnimation() {
		Animation translateAnim = AnimationUtils.loadAnimation(mContext, 2130772023);
		translateAnim.setDuration(400);
		translateAnim.setStartOffset(200);
		return translateAnim;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showMessage(SpannableStringBuilder spannableStringBuilder, String color) {

		// attach must be called first: the layout adds itself to that parent here and removes
		// itself again on exit.
		parentLayout.addView(this);
		//文字内容
		messageView = new MarqueeTextView2(mContext);
		messageView.attach(messageContainer, new MarqueeTextView2.MarqueeListener() {
			@Override
			public void onScrollFinished(MarqueeTextView2 view) {
				startExitAnimation();
			}
		});
		// Must come before startScroll, which runs only after the enter slide ends and reads this
		// duration.
		messageView.setDuration(duration);

		messageView.setContent(spannableStringBuilder, color);

		// Scrolling does not start here; it starts when the first animator in startEnterAnimation
		// ends.
		startEnterAnimation();

	}

	/**
	 * 动画进入模式： 先进入然后单独设置stay时间
	 */
	protected void startEnterAnimation() {
		//从右侧进入
		ObjectAnimator enterAnim = ObjectAnimator.ofFloat(this, "translationX", baseOffset, baseOffset * 0.1F);
		// 400 ms slide from off-screen to 10% of the screen width.
		long enterDuration = 400;
		enterAnim.setDuration(enterDuration);
		enterAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Scrolling begins while the 1600 ms drift below is still running, which matches
				// the 1600 ms minimum display time the marquee enforces.
				messageView.startScroll();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		// Slow drift from 10% to 3% of the screen width after arrival.
		ObjectAnimator exitAnim = ObjectAnimator.ofFloat(this, "translationX",
				baseOffset * 0.1F, baseOffset * 0.03F);

		exitAnim.setDuration(1600);
		AnimatorSet set = new AnimatorSet();
		// Runs enter then drift, 2000 ms in total. The enter animator's own listener still fires
		// between the two.
		set.playSequentially(enterAnim, exitAnim);
		set.start();

		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	/**
	 * 退出动画 将布局从父布局中移除
	 */
	protected void startExitAnimation() {
		// This is a view Animation, separate from the translationX property animators, so it plays
		// on top of the final 3% offset.
		Animation exitAnimationSet = getExitTranslateAnimation();

		exitAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Only this view is removed from the parent layout.
				AnimatedMessageLayout.this.clearAnimation();
				// 从父容器中移除自己
				parentLayout.removeView(AnimatedMessageLayout.this);

				// Fires only after removal, so the listener can add another message to the same
				// parent.
				if (listener != null) {
					listener.onRemoved(AnimatedMessageLayout.this);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		startAnimation(exitAnimationSet);
	}

	/**
	 * 设置父布局和动画结束监听
	 * @param layout 父布局
	 * @param removeListener remove监听
	 */
	public void attach(RelativeLayout layout, RemoveListener removeListener) {
		// Both values are read later: the parent in showMessage and on exit, the listener on
		// removal.
		this.parentLayout = layout;
		this.listener = removeListener;
	}

	/**
	 * 动画时间间隔和循环间隔
	 * @param interval
	 * @param duration
	 */
	public void setGapAndDuration(int interval, int duration) {
		this.gap = interval;
		// Copied into the marquee inside showMessage, so changing it later has no effect on a
		// message already showing.
		this.duration = duration;
	}

	/**
	 * Called once per shown message, after the exit animation has removed the view.
	 */
	public interface RemoveListener {
		void onRemoved(AnimatedMessageLayout view);
	}
}
