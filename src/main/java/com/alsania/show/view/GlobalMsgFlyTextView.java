/*
 * Shows one line of styled text in a fixed-width FrameLayout, then slides it left by the width
 * difference and tells a FlyEndListener when done. Calls must follow the order attach,
 * setDuration, showText, startFly, since attach supplies the container and usable width that the
 * later calls read. The end callback is held back so that a short slide plus its pause lasts 2000
 * ms in total. stopHandler drops any pending callback.
 */
package com.alsania.show.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.ui.ShowSelfApp;

import app.util2.DensityUtils;

@SuppressLint("ViewConstructor")
public class GlobalMsgFlyTextView extends AppCompatTextView {

	public int textWidth;//飞屏字体图片的宽
	public int containerWidth;//容器宽
	public int duration;
	public Handler handler=new Handler();

	public FlyEndListener flyEndListener;
	public FrameLayout container;
	public boolean compact;

	public interface FlyEndListener {
		void onFlyEnd(GlobalMsgFlyTextView textView);
	}

	public GlobalMsgFlyTextView(Context context, boolean isSmallSpaceSize) {
		super(context);
		this.compact = isSmallSpaceSize;
		setupStyle();
	}

	public void showText(Spanned text) {
		setText(text);
		measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		textWidth = getMeasuredWidth();
		int textHeight = getMeasuredHeight();
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(textWidth,textHeight);
		//文字比容器窄时靠右
		if (containerWidth > textWidth) {
			lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		} else {
			lp.gravity=Gravity.CENTER_VERTICAL;
		}
		if(compact){
			// Compact layout pads 4 dp on both sides; the other layout reserves 34 dp on the left.
			container.setPadding(DensityUtils.dpToPx(4f),0,DensityUtils.dpToPx(4f),0);
		}else{
			container.setPadding(DensityUtils.dpToPx(34f),0,DensityUtils.dpToPx(4f),0);
		}
		container.addView(this,lp);
	}

	//开始飞，偏移量为文字与容器宽度之差
	public void startFly() {
		int flyWidth = textWidth - containerWidth;
		// The slide takes duration per container width of travel. With duration 4000,
		// containerWidth 600 and textWidth 750, it moves 150 px in 1000 ms and then waits another
		// 1000 ms before notifying.
		long finallyDuration = (long) (duration * 1.0 * Math.abs(flyWidth) / containerWidth);
		long delayed = 2000 - finallyDuration;
		// Because of the absolute value, text 150 px narrower than the container also moves 150 px
		// left.
		animateFly(finallyDuration, delayed, -Math.abs(flyWidth));
	}

	@SuppressLint("RtlHardcoded")
	public final void setupStyle() {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.designToPx(getContext(), 14));
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setMaxLines(1);
	}


	public void attach(FrameLayout container, FlyEndListener listener) {
		this.container = container;
		if (compact) {
			// Compact mode uses the wider 251-unit design width; both widths lose 16 units below.
			containerWidth = DensityUtils.designToPx(ShowSelfApp.getInstance(), 251);
		} else {
			containerWidth = DensityUtils.designToPx(ShowSelfApp.getInstance(), 221);
		}
		containerWidth -= DensityUtils.designToPx(ShowSelfApp.getInstance(), 16);
		this.flyEndListener = listener;
	}

	public void stopHandler() {
		if(handler!=null){
			// After this the handler is null, so a later slide that ends with a positive delay
			// never reaches the listener.
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
	}

	public final void animateFly(final long duration, final long delayed, float flyX) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0,
				flyX, 0, 0);
		translateAnimation.setDuration(duration);
		// Fill-after keeps the text at its shifted position once the slide ends.
		translateAnimation.setFillAfter(true);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A slide of 2000 ms or more leaves no pause and notifies at once.
				if (delayed > 0) {
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (flyEndListener != null) {
									flyEndListener.onFlyEnd(GlobalMsgFlyTextView.this);
								}
							}
						}, delayed);
					}
				} else {
					if (flyEndListener != null) {
						flyEndListener.onFlyEnd(GlobalMsgFlyTextView.this);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		startAnimation(translateAnimation);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
