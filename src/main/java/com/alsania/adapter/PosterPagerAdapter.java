/*
 * Pages a list of views in a loop. With two or more views, getCount reports Integer.MAX_VALUE and
 * position p maps to views[p % size], so 3 views put position 7 on view 1. viewPositions records
 * the latest position each view was attached for. destroyItem removes a view only while that
 * record matches, so destroying an old position does not detach a view re-added for a new one.
 */
package com.alsania.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.view.MyViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于循环展示图片的适配器
 */
public class PosterPagerAdapter extends PagerAdapter {

	public List<View> views;

	/**
	 * The position each view was last added for.
	 */
	private final Map<View, Integer> viewPositions = new HashMap<View, Integer>();

	public PosterPagerAdapter(Context context, List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public int getCount() {
		// One view gives a single page with no looping, and no views give an empty pager.
		if (views == null || views.size() == 0) {
			return 0;
		} else if (views.size() == 1) {
			return 1;
		} else {
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * viewpager设置Object
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		// With more than one view, positions 0 and 1 produce no page and return null.
		if(position==0||position==1){
			if(views.size()!=1)return null;
		}
		int index = position % views.size();
		if (index >= views.size()) {
			return null;
		}

		View v = views.get(index);
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);

		((MyViewPager) container).addView(v);
		viewPositions.put(v, position);
		return v;

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// With two pages, the positions on either side share one view, so it stays attached
		if (views.size() != 2) {
			// A view with no record, or one last added for this same position, is removed and
			// forgotten.
			Integer current = viewPositions.get(object);
			if (current == null || current == position) {
				((MyViewPager)container).removeView((View) object);
				viewPositions.remove(object);
			}
		}
	}

}
