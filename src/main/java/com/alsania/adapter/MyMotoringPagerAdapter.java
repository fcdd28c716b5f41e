/*
 * Splits a prop list into pages of twelve and shows each page as a GridView backed by
 * ShowPropCardAdapter. The constructor slices the list once with subList and keys each slice by
 * page index. instantiateItem inflates a new grid for the requested slice.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.ShowProp;
import com.alsania.view.ShowPropPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter2.ShowPropCardAdapter;

public class MyMotoringPagerAdapter extends PagerAdapter {
	public LayoutInflater inflater;
	public Context context;
	public ArrayList<ShowProp> props;
	/**
	 * Maps a page index to the props on that page.
	 */
	public HashMap<Integer, List<ShowProp>> propPages = new HashMap<Integer, List<ShowProp>>();
	public ShowPropPanel propListener;
	public int pageCount;

	public MyMotoringPagerAdapter(Context context, ArrayList<ShowProp> props,
			ShowPropPanel l) {
		this.context = context;
		this.props = props;
		this.propListener = l;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 25 props give 25 / 12 + 1 = 3 pages, 24 props give 2, and none give 0.
		if (props.size() % 12 == 0)
			pageCount = props.size() / 12;
		else
			pageCount = props.size() / 12 + 1;

		List<ShowProp> page;
		for (int i = 0; i < pageCount; i++) {
			int max = (i + 1) * 12;
			// The last page is cut at the list size, so with 25 props it is subList(24, 25).
			if (i == pageCount - 1)
				max = props.size();
			page = props.subList(i * 12, max);
			propPages.put(i, page);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent so it can be added to the container here and removed by
		// destroyItem.
		GridView view = (GridView) inflater.inflate(
				2131494010, null);

		// A transparent selector hides the grid's pressed highlight.
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		view.setAdapter(new ShowPropCardAdapter(propListener, context,
				propPages.get(position)));

		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
