/*
 * Acts as a Gallery that logs each fling's velocities and each scroll's distances under the tag
 * HotShowGallery. It then hands the event to Gallery unchanged, so scrolling behaves as in the
 * base class.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import app.util2.Logger;

public class HotShowGallery extends Gallery {

	public HotShowGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HotShowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.infoWithTag("HotShowGallery","velocityX = "+velocityX+"  velocityY = "+velocityY);
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Called for each move during a drag, so one log line is written per step.
		Logger.infoWithTag("HotShowGallery","distanceX = "+distanceX+"   distanceY = "+distanceY);
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
