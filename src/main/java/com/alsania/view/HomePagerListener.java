/*
 * Keeps page-indicator dots in step with a ViewPager and toggles the shared
 * ViewPagerScrollFlag.canAutoScroll. Assign dots and pageViews before the first selection. The
 * static currentPage holds the raw, unwrapped position.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class HomePagerListener implements ViewPager.OnPageChangeListener {

	/** 当前页 */
	public static int currentPage;

	public ImageView[] dots;
	public ArrayList<View> pageViews;

	@Override
	public void onPageScrollStateChanged(int arg0) {
		switch (arg0) {
		case ViewPager.SCROLL_STATE_IDLE:
			ViewPagerScrollFlag.canAutoScroll = true;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			ViewPagerScrollFlag.canAutoScroll = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			ViewPagerScrollFlag.canAutoScroll = true;
			break;
		default:
			break;
		}
	}
	@Override
	public void onPageSelected(int position) {

		currentPage=position;

		// Any position past the last view is wrapped. With 5 views, position 7 maps to dot 2.
		if(position>=pageViews.size()){
			position=position%pageViews.size();
		}

		for(int i=0;i<dots.length;i++){
	        // The selected dot is set on every pass. A wrapped position that is not below
	        // dots.length throws ArrayIndexOutOfBoundsException.
	        dots[position].setBackgroundResource(R.drawable.white_circle_shape);
			if(position != i){
				dots[i].setBackgroundResource(R.drawable.white_big_circle_shape);
			}
		}

	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {


	}
}
