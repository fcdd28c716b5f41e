/*
 * A single-line text view that sits inside a FrameLayout container at its full text width. If the
 * text is wider than the available width, it scrolls left once and then reports completion through
 * MarqueeListener. Calls must come in this order: attach sets the container, available width and
 * listener; setDuration sets the speed; setContent adds the view to the container; startScroll
 * runs the scroll. ViewInvalidateCallback redraws the text when drawables in its ImageSpans ask to
 * be redrawn, and limits how often this happens when there are more than five CallbackDrawables.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.util2.DensityUtils;
import chat.badge.CallbackDrawable;
import chat.badge.ImageSpanCleanupWatcher;

import java.lang.ref.WeakReference;

public class MarqueeTextView2 extends AppCompatTextView {
	/**
	 * Full unwrapped width of the text, measured in setContent.
	 */
	private int textWidth;
	/**
	 * Computed in attach: screen width, minus the container's left and right margins, minus 110dp.
	 */
	private int availableWidth;
	/**
	 * Time in ms to scroll a distance of one availableWidth; longer overflow scrolls for longer.
	 */
	private int duration;
	private FrameLayout container;
	private MarqueeListener listener;
	/**
	 * The no-argument Handler posts to the looper of the thread that built the view, so completion
	 * callbacks run there.
	 */
	private Handler handler = new Handler();

	public interface MarqueeListener {

		void onScrollFinished(MarqueeTextView2 view);
	}

	public MarqueeTextView2(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// 14dp is converted to pixels and applied with COMPLEX_UNIT_PX, so no second scaling
		// happens.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(getContext(), 14.0F));
		setGravity(Gravity.START | Gravity.CENTER_VERTICAL); //默认靠左
		setMaxLines(1);
	}


	public void setContent(SpannableStringBuilder spannableStringBuilder, String color) {
		setText(spannableStringBuilder);
		if (!TextUtils.isEmpty(color)) {
			setTextColor(Color.parseColor(color));
		}
		//measure text
		measure(0, 0);
		textWidth = getMeasuredWidth();
		int textHeight = getMeasuredHeight();

		// The view is exactly as wide as the text and can stick out of the container; the
		// translation later brings the hidden tail into sight.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth,
				textHeight);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

		container.addView(MarqueeTextView2.this, layoutParams);

		// One callback is shared by every drawable in this text.
		ViewInvalidateCallback callback = new ViewInvalidateCallback(MarqueeTextView2.this);
		ImageSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ImageSpan.class);
		int imageSpanNum = 0;
		for (ImageSpan span : spans) {
			Drawable drawable = span.getDrawable();
			if (drawable != null) {
				// A CallbackDrawable can take several callbacks, so this one is added alongside
				// any others. Other drawables get setCallback, which replaces their single
				// callback and does not count toward throttling.
				if (drawable instanceof CallbackDrawable) {
					((CallbackDrawable)drawable).addCallback(callback);
					imageSpanNum++;
				} else {
					drawable.setCallback(callback);
				}
			}
		}

		// For example, six CallbackDrawables turn throttling on, while ten plain drawables leave
		// the count at 0 and do not.
		if (imageSpanNum > 5) { //图片多的时候使用节流策略，节省性能
			callback.setThrottled(true);
		}

		ImageSpanCleanupWatcher watcher = new ImageSpanCleanupWatcher(callback);
		// INCLUSIVE_INCLUSIVE over the whole text makes the watcher span grow with any text
		// inserted at either end.
		spannableStringBuilder.setSpan(watcher, 0, spannableStringBuilder.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE | Spanned.SPAN_PRIORITY);

		invalidate();
	}

	public void startScroll() {
		int dx = textWidth - availableWidth;
		// Text that fits does not move; completion is reported after a fixed 1600 ms.
		if (dx <= 0) {//不需要滚动,设置1600毫秒后执行完成动画
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onScrollFinished(MarqueeTextView2.this);
						}
					}
				}, 1600);
			}
			return;
		}

		// Uses floating point so the product does not overflow or round as an int. Example:
		// duration 4000, availableWidth 800, textWidth 1000 gives dx 200, a 1000 ms scroll and a
		// 600 ms delay, 1600 ms in total.
		final long scrollDuration = (long) (1.0 * duration * dx / availableWidth);
		final long delay = 1600 - scrollDuration; //动画结束需要显示的时长
		// Moves left by dx, so the end of the text lines up with the edge of the available width.
		// fillAfter keeps it there.
		TranslateAnimation translateAnimation = new TranslateAnimation(0,
				availableWidth - textWidth, 0, 0);
		translateAnimation.setDuration(scrollDuration);
		translateAnimation.setFillAfter(true);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Pads the display to at least 1600 ms. With textWidth 1200 in the same example,
				// the scroll takes 2000 ms, delay is -400, and completion is reported at once.
				if (delay > 0) {
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onScrollFinished(MarqueeTextView2.this);
								}
							}
						}, delay);
					}
				} else {
					if (listener != null) {
						listener.onScrollFinished(MarqueeTextView2.this);
					}
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		startAnimation(translateAnimation);
	}

	public void attach(FrameLayout marqueeContainer, MarqueeListener marqueeListener) {
		// Required before setContent, which adds this view to the container.
		this.container = marqueeContainer;
		// The cast requires the container to be a child of a RelativeLayout.
		RelativeLayout.LayoutParams packetLayoutParams =
				(RelativeLayout.LayoutParams) marqueeContainer.getLayoutParams();
		// Example: 1080 px screen, margins 20 and 20, and 110dp at density 3 (330 px) give 710 px.
		availableWidth = getResources().getDisplayMetrics().widthPixels
				- (packetLayoutParams.leftMargin + packetLayoutParams.rightMargin)
				- DensityUtils.dp2px(110.0F);
		this.listener = marqueeListener;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}


	/**
	 * 图片动画时刷新文字view
	 */
	public static class ViewInvalidateCallback implements Drawable.Callback {
		/**
		 * A weak reference, so drawables that hold this callback do not keep the text view alive.
		 */
		private WeakReference<TextView> viewRef;
		private boolean animating = true;
		/**
		 * When the last throttled invalidate happened, in ms since the epoch.
		 */
		private long lastInvalidateTime;
		private boolean throttled = false;

		public ViewInvalidateCallback(TextView view) {
			viewRef = new WeakReference<TextView>(view);
		}

		public void setThrottled(boolean throttled) {
			this.throttled = throttled;
		}

		@Override
		public void invalidateDrawable(@NonNull Drawable who) {
			if (!animating) {
				return;
			}

			TextView view = viewRef.get();
			if (view == null) {
				return;
			}

			// When throttled, redraws happen at most once per 40 ms window. For example, if the
			// last redraw was at t=100, a call at 130 is skipped and a call at 141 redraws.
			if (throttled) {
				if (System.currentTimeMillis() - lastInvalidateTime > 40) {
					lastInvalidateTime = System.currentTimeMillis();
					view.invalidate();
				}
			} else {
				view.invalidate();
			}
		}

		/**
		 * Scheduling requests from drawables are ignored; only invalidation is passed on to the
		 * view.
		 */
		@Override
		public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long delayCount) {

		}

		@Override
		public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

		}

	}
}
