/*
 * A VideoView that takes the full size its parent offers instead of keeping the video's aspect
 * ratio, so playback stretches to fill its layout slot.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

//自定义videoView，能自动适应。
public class CustomerVideoView extends VideoView{

	public CustomerVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * With a zero default, getDefaultSize returns the spec size for EXACTLY or AT_MOST and zero
	 * for UNSPECIFIED. For example, an AT_MOST 1080 width measures 1080 whatever the video's
	 * width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//告诉VideoView自身的高度和宽度
		setMeasuredDimension(VideoView.getDefaultSize(0, widthMeasureSpec),
				             VideoView.getDefaultSize(0, heightMeasureSpec));
	}
	
}
