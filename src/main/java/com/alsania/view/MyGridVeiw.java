/*
 * Makes a GridView take the full height of its content by measuring it with an AT_MOST height of
 * Integer.MAX_VALUE >> 2.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridVeiw extends GridView {
	
	public MyGridVeiw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The shift keeps the size inside the 30 size bits of a MeasureSpec; the top two bits hold
		// the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
	
}
