/*
 * Hands mostly horizontal drags on a ListView to its parent and reports their direction. The down
 * position is recorded, and on each move past the horizontal touch slop with a shallow enough
 * angle, the list notifies scrollListener and declines to intercept.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class MyListView extends ListView {

	public int downX;
	public int downY;
	public int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	public OnMyScrollListener scrollListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) x;
				downY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) Math.abs(downX - x);
				// True when the finger has moved right of where it went down.
				boolean movedRight = downX - x < 0;
				if (dx > touchSlop) {
					// Below 0.7 counts as horizontal: dx 50 with dy 30 gives 0.6 and passes, while
					// dy 40 gives 0.8 and does not. dx is already above the slop, so the divisor
					// is nonzero.
					if (Math.abs(downY - y) / Math.abs(downX - x) < 0.7) {
						// scrollListener must be set before such a drag arrives.
						scrollListener.onScrollDirection(movedRight);
						return false;
					}
				}
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void setOnMyScrollListener(OnMyScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnMyScrollListener {
		void onScrollDirection(boolean yOrn);
	}

}
