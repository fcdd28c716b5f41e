/*
 * Pages a caller-filled list of views into a ViewPager, adding and removing the views directly.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages, and
 * saveState returns nothing to keep.
 */
package com.alsania.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class HomePagerAdapter extends PagerAdapter {
	public ArrayList<View> views;

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Positions beyond the current list are skipped, for example after the list has shrunk.
		if (position < views.size()) {
			((ViewPager) container).removeView(views.get(position));
		}
	}

	@Override
	public int getCount() {
		return views == null? 0 : views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// An add that throws, such as for a view that still has a parent, is ignored, and the view
		// is still returned as the page key.
		try {
			((ViewPager) container).addView(views.get(position % views.size()), 0);
		} catch (Exception e) {
			//do nothing
		}
		return views.get(position % views.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	// 关闭viewpager中控件的缓存
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
