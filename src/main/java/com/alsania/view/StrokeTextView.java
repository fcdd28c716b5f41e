/*
 * Draws outlined text by keeping a second TextView, built from the same attributes, whose paint
 * strokes instead of fills. onDraw paints that copy first and the normal text on top, so the fill
 * covers the inner half of the stroke. Measure, layout and layout params are mirrored to the copy,
 * and its text is synced again on each measure.
 */
package com.alsania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valsatia.ui.R;

public class StrokeTextView extends TextView
{
	public TextView strokeView = null;

	public StrokeTextView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public StrokeTextView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		strokeView = new TextView(context, attrs, defStyleAttr);
		applyStrokeAttributes(attrs);
	}

	/**
	 * The defaults are a white stroke 2 px wide. Gravity is copied once here, so later gravity
	 * changes do not reach the outline.
	 */
	public final void applyStrokeAttributes(AttributeSet attrs)
	{
		// 读取自定义的属性
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.StrokeTextView);
		int strokeColor = a
				.getColor(0, 0xffffffff);
		float strokeWidth = a
				.getDimension(1, 2.0F);
		a.recycle();
		// 获取装饰者TextView的画笔，设置画笔风格
		TextPaint paint = strokeView.getPaint();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		strokeView.setTextColor(strokeColor);
		strokeView.setGravity(getGravity());
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		strokeView.layout(left, top, right, bottom);
	}

	// 由于添加了一个TextView显示外部描边，因此需要对对应的方法进行同样的处理
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence currentText = strokeView.getText();
		// The copy is filled only from here, so a text change shows in the outline after the next
		// measure.
		if (currentText == null || !currentText.equals(getText()))
		{
			strokeView.setText(getText());
			postInvalidate();
		}
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}
}
