/*
 * Highlights the indicator image for the selected ViewPager page and resets all the others. The
 * caller must set pages and indicators before the first page change.
 */
package com.alsania.view;

import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.ui.R;

import java.util.List;

/**
 * 页面切换时更新指示器
 * 
 */
public class ChatPagerListener implements ViewPager.OnPageChangeListener {

	public List<GridView> pages;
	public ImageView[] indicators; 

	@Override
	public void onPageSelected(int position) {// 状态改变
		// Positions above 2 wrap modulo the page count, and 0 to 2 are used as is. With 3 pages,
		// position 4 becomes 1.
		if (position > 2) {
			position = position % pages.size();
		}
		// Each pass re-marks the selected indicator and sets every other index to the unselected
		// drawable.
		for (int i = 0; i < indicators.length; i++) {
			indicators[position].setBackgroundResource(R.drawable.gift_nd_sel);
			if (position != i) {
				indicators[i].setBackgroundResource(R.drawable.gift_nd_nosel);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
