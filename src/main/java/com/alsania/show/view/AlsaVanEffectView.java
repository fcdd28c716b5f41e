/*
 * Scrolls a single line of emoji-capable text from right to left across a FrameLayout. The
 * background is a nine-patch read from a file path, or a bundled fallback. The constructor only
 * stores the container, screen width and margin and styles the text through setupText. Nothing
 * moves until show(y, id) adds the view, measures it, pins it at top offset y and starts a linear
 * ObjectAnimator on translationX. The optional FlyListener hears onFlyAlmostDone once the tail has
 * cleared the right edge by margin pixels, and onFlyFinished after the view has removed itself.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import com.valsatia.ui.R;
import com.alsania.domain.flying.FlyingInfo;

import app.util2.ImageViewUtils;

import emoji.EmojiTextUtils;

import layoutdata.SplitLayout;

public class AlsaVanEffectView extends AppCompatTextView {

	public ObjectAnimator translateAnimator;//位移动画
	public int textWidth;//飞屏字体图片的宽
	public int screenWidth;//屏幕宽
	public int margin;
	/**
	 * Milliseconds the text takes to travel one screen width; setupText sets it to 5000.
	 */
	public int duration;//速度

	public FlyListener flyListener;
	public FrameLayout container;

	public interface FlyListener {
		void onFlyFinished(int inId);

		void onFlyAlmostDone(int inId);
	}


	@RequiresApi(api = 16)
	public AlsaVanEffectView(Context context, FrameLayout container, FlyingInfo flyingInfo, int screenWidth, int margin) {
		super(context);
		this.container = container;
		this.screenWidth = screenWidth;
		this.margin = margin;
		setupText(flyingInfo, context);
	}


	private ObjectAnimator getTranslateAnimation() {
		ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(this, TRANSLATION_X, screenWidth, -textWidth);
		// Scales the duration by the full travel distance, so the speed stays at one screen width
		// per duration: with duration 5000, screenWidth 1080 and textWidth 540 the run lasts 5000
		// × 1620 / 1080 = 7500 ms.
		translateAnimation.setDuration((long) (duration * ((textWidth + screenWidth) / (screenWidth * 1.0f))));
		translateAnimation.setInterpolator(new LinearInterpolator());
		return translateAnimation;
	}


	public void show(final int y, final int showid) {
		container.addView(this);
		// Measuring with unspecified specs gives the text's natural width, which sets both the
		// layout size and the end value -textWidth of the animation, so it must happen before
		// getTranslateAnimation.
		measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		textWidth = getMeasuredWidth();
		int textHeight = getMeasuredHeight();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(textWidth, textHeight);
		lp.setMargins(0, y, 0, 0);
		setLayoutParams(lp);

		translateAnimator = getTranslateAnimation();

		translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// translationX at or below screenWidth - textWidth - margin means the right edge
				// of the text sits at least margin pixels left of the screen edge.
				if ((float) animation.getAnimatedValue() <= -textWidth + screenWidth - margin) {
					if (flyListener != null) {
						// Dropping the update listeners makes this callback fire once; with no
						// listener set, the check keeps running every frame.
						translateAnimator.removeAllUpdateListeners();
						flyListener.onFlyAlmostDone(showid);
					}
				}
			}
		});

		translateAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// cancelAnimation uses end() rather than cancel(), so it also lands here, removes
				// the view and reports onFlyFinished.
				container.removeView(AlsaVanEffectView.this);
				if (flyListener != null) {
					flyListener.onFlyFinished(showid);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		translateAnimator.start();
	}
	
	public final Drawable loadNinePatch(String path, Context mContext) {
		// Density is multiplied before rounding, so a density of 2.75 gives 440.
		int screenDensity = Math.round(getContext().getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The file is decoded as if drawn at 320 dpi and scaled to the screen density, so on a 480
		// dpi screen it grows 1.5 times.
		options.inDensity = DisplayMetrics.DENSITY_DEFAULT*2;
		options.inTargetDensity = screenDensity;
		options.inScreenDensity = screenDensity;
		Bitmap bitmap = BitmapFactory.decodeFile(path,options);


		// An undecodable file yields null, which setupText turns into the bundled background.
		if (!ImageViewUtils.isValidBitmap(bitmap)) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		SplitLayout layout=SplitLayout.fromBytes(chunk);
		return new NinePatchDrawable(mContext.getResources(), bitmap,chunk, layout.margins, null);
	}

	@RequiresApi(api = 16)
	public final void setupText(FlyingInfo flyingInfo,Context mContext) {
		EmojiTextUtils.setEmojiText(this,flyingInfo.spannableString);
		Drawable drawable = null;
		if (!TextUtils.isEmpty(flyingInfo.playUrl)) {
			try{
				drawable = loadNinePatch(flyingInfo.playUrl,mContext);

			}catch (Exception e){
				e.toString();
			}
			// A null drawable, including after any exception in loadNinePatch, falls back to the
			// bundled background.
			if (drawable != null){
				setBackground(drawable);
			}else{
				setBackgroundResource(R.drawable.flying_screen_background);
			}
		}else{
				setBackgroundResource(R.drawable.flying_screen_background);
		}
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setMaxLines(1);
		duration=5000;
	}

	public void cancelAnimation() {
		if (translateAnimator != null && translateAnimator.isRunning()) {
			translateAnimator.end();
		}
	}

	public void setFlyListener(FlyListener flyListener) {
		this.flyListener = flyListener;
	}
}
