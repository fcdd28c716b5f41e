/*
 * Draws one bitmap stretched over the view's laid-out bounds and wobbles it by rotating the canvas
 * about its center. The view starts GONE. setBackgroundResource swaps in a new bitmap and, only
 * when the view was GONE, starts the shake and shows it. Hiding the view or detaching it from the
 * window sets the rotation back to zero and stops the animator's updates from reaching it.
 */
package com.alsania.show.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.valsatia.ui.R;

import app.util2.ImageViewUtils;

public class FirstRechargeView extends View {

	public float rotation = 0f;
	public ValueAnimator animator;
	public Paint paint;
	public Bitmap bitmap;
	public RectF bounds;
	public Rect bitmapRect;

	public FirstRechargeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.firstcharge_guide);
		bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		setVisibility(GONE);
	}

	private void updateRotation(ValueAnimator animator) {
		rotation = (float) animator.getAnimatedValue();
		postInvalidate();
	}

	public final void resetAnimation() {
		if (animator != null) {
			animator.removeAllUpdateListeners();
			animator = null;
		}
		rotation = 0f;
		postInvalidate();
	}

	@Override
	public void clearAnimation() {
		resetAnimation();
	}

	public void startShake() {
		resetAnimation();
		// 22 keyframes give 21 linear segments alternating between +20 and -20 degrees, each 10500
		// / 21 = 500 ms long, ending back at 0.
		animator = ValueAnimator.ofFloat(0f, 20f, -20f, 20f, -20f, 20f,
				-20f, 20f, -20f, 20f, -20f, 20f, -20f, 20f, -20f, 20f, -20f, 20f, -20f, 20f, -20f, 0f);
		animator.addUpdateListener(animation -> updateRotation(animation));
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(10500);
		animator.start();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearAnimation();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until onLayout has set bounds.
		if (bounds != null && ImageViewUtils.isValidBitmap(bitmap)) {
			canvas.save();
			canvas.rotate(rotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.drawBitmap(bitmap, bitmapRect, bounds, paint);
			canvas.restore();
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Bounds are in local coordinates and cover the whole view, so the bitmap is stretched to
		// fill it.
		bounds = new RectF(0, 0, right - left, bottom - top);
	}

	@Override
	public void setBackgroundResource(int resid) {
		bitmap = BitmapFactory.decodeResource(getResources(), resid);
		// Checked before setVisibility(VISIBLE), so repeated calls while visible swap the image
		// without restarting the shake.
		if (getVisibility() == GONE) startShake();
		setVisibility(VISIBLE);
		bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		postInvalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == GONE) resetAnimation();
	}
}
