/*
 * Splits the emoji set into pages of 24, each shown as a newly built 8-column GridView backed by
 * an EmojiAdapter over a start–end range of EmojiCache. Pages are created on demand, removed on
 * destroy, and no pager state is saved.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.ui.view.EmojiView;

import emoji.EmojiCache;

import app.adapter.EmojiAdapter;

public class EmojiPagerAdapter extends PagerAdapter {

	public EmojiView.OnEmojiSelectedListener emojiListener;

	public Context context;
	public int pageCount;

	public EmojiPagerAdapter(Context context, int pageCount, EmojiView.OnEmojiSelectedListener emojiListener) {
		super();
		this.context = context;
		this.emojiListener = emojiListener;
		this.pageCount = pageCount;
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
		GridView gridView = new GridView(context);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setNumColumns(8);
		int end = 0;
		// Every page covers 24*position up to 24*(position+1); the last page instead ends at the
		// cache size, so it holds whatever remains, e.g. 50 emojis in 3 pages gives 48 to 50 on
		// the last.
		if (position == pageCount - 1) {
			end = EmojiCache.emojisByCode.size();
		} else {
			end = 24 * (position + 1);
		}
		gridView.setAdapter(new EmojiAdapter(context, 24 * position, end, emojiListener));
		container.addView(gridView);
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
