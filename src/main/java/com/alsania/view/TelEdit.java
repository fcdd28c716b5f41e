/*
 * Draws an edit field with black horizontal ruled lines behind its text, one per text line, and
 * keeps the lines aligned with the text as the field scrolls.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;

public class TelEdit extends AppCompatEditText {

	public Context context;
	public TelEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TelEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		this.context = context;
	}
	/**
	 * 重写onDraw方法，用于画背景的横线 public void onDraw(Canvas canvas) 它的参数就是将要被画出来的画布。
	 */
	@Override
	public void onDraw(Canvas canvas) {

		//获取窗口管理器
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		//通过WindowManager获取默认的显示，来获取屏幕的宽高
		int iWidth = windowManager.getDefaultDisplay().getWidth();
		int iHeight = windowManager.getDefaultDisplay().getHeight();

		Paint paint = new Paint(); // 初始化一个画笔
		paint.setStyle(Paint.Style.FILL); // 设置画笔属性
		paint.setColor(Color.BLACK);
		// 数字1：paddingTop 表示在y轴上的值，不包括TextView上面的空间；
		int iPaddingTop = getPaddingTop();

		// 数字2：paddingBottom 表示在y轴上的值，不包括TextView下面的空间；
		int iPaddingBottom = getPaddingBottom();

		// 数字3：getScrollY() 表示在有滑动条的情况下，向下滚动时在y轴上的变化值，默认 0
		int iScrollY = getScrollY();

		// 数字4：getScrollX() 表示在一行放不下且向有滚动时在x轴上的变化值，默认 0
		int iScrollX = getScrollX();

		// 数字5：getHeight() 表示 TextView 的绘制高度，从他的最底端到最顶端
		int iHeight_m = getHeight();

		// lineHeight 表示 TextView 每一行的高度
		int lineHeight = getLineHeight();

		// 从总高度中去掉 paddingBottom 值，并加上纵向滚动偏移
		int top = iHeight_m + iScrollY - iPaddingBottom; // 总高度

		// 这个数的目的是为了保证 TextView 在滚动的时候，一直是有线的；
		int iTemp = (iScrollY - iPaddingTop) % lineHeight;

		// Java's remainder keeps the sign of the left operand. With scrollY 0, paddingTop 10 and
		// lineHeight 40, iTemp is -10 and the first line lands at 0 + (40 + 10) = 50, one line
		// height below the top padding. With height 200 and paddingBottom 10, top is 190, so lines
		// fall at 50, 90, 130 and 170.
		int baseline = iScrollY + (lineHeight - iTemp); // 先画出来第一条线，下一条线 baseline 值加
		// lineHeight。
		while (baseline < top) {
			// Each line runs from 8 pixels in to 8 pixels short of the screen width, shifted by
			// the horizontal scroll.
			canvas.drawLine(8, baseline, iWidth + iScrollX - 8, baseline, paint);
			baseline += lineHeight;
		}

		// The text is drawn after the lines, so it sits on top of them.
		super.onDraw(canvas);
	}
}
