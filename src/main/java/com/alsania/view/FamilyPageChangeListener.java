/*
 * Keeps a row of indicator dots in step with a ViewPager, and clears the shared
 * ViewPagerScrollFlag.canAutoScroll while the user drags. dots and pageViews must be assigned
 * before the pager first calls onPageSelected. currentPage is static, so every instance writes the
 * same value.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class FamilyPageChangeListener implements ViewPager.OnPageChangeListener {

	/**
	 * 当前页
	 */
	public static int currentPage;
	public ImageView[] dots;
	public List<View> pageViews;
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

		// Only positions above 2 are wrapped. With three page views, position 4 becomes 1 and
		// position 2 is left as it is.
		if(position>2){
			position=position%pageViews.size();
		}

		
		for(int i=0;i<dots.length;i++){
			if(position != i){
				dots[i].setBackgroundResource(R.drawable.white_big_circle_shape);
			}else{
		        dots[position].setBackgroundResource(R.drawable.white_circle_shape);
			}
		}

	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {


	}

}
