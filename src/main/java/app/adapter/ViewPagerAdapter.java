/*
 * Serves a fixed list of page views to a pager as an endless carousel. With two or more pages it
 * reports Integer.MAX_VALUE positions and maps each position to a page by remainder, so one view
 * serves many positions. pagePositions records the position each view was last attached for, so
 * destroyItem detaches a view only when no newer position has claimed it.
 */
package app.adapter;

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
 *
 * 循环翻页的ViewPager适配器
 *
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> pages;

	/**
	 * The position each page was last added for.
	 */
	private final Map<View, Integer> pagePositions = new HashMap<View, Integer>();

	public ViewPagerAdapter(Context context, List<View> pages) {
		this.pages = pages;
	}

	public void destroyItem(View container, int position, Object object) {
		// With two pages, the positions on either side share one view, so it stays attached
		if (pages.size() != 2) {
			// A null entry or a matching position means no later instantiateItem has reused this
			// view, so it can be detached.
			Integer current = pagePositions.get(object);
			if (current == null || current == position) {
				((MyViewPager) container).removeView((View) object);
				pagePositions.remove(object);
			}
		}
	}

	public int getCount() {
		if (pages == null || pages.size() == 0){
			return 0;

		}
		// A single page gets one position; it is never wrapped.
		if(pages.size() == 1){
			return 1;
		}
		else{
			return Integer.MAX_VALUE;
		}
	}

	public Object instantiateItem(View container, int position) {
		// 多页时前两个位置不创建页面
		if (position == 0 || position == 1) {
			if(pages.size() != 1)
				return null;
		}
		// Example: with 3 pages, position 7 maps to page 7 % 3 = 1.
		int idx = position % pages.size();
		if(idx >= pages.size())
			return null;

		View v = pages.get(idx);

		// The page may still sit in the container for another position, so it is detached before
		// being added again.
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		((MyViewPager) container).addView(v);
		// Overwrites any earlier position, which makes the pending destroyItem for that older
		// position leave the view in place.
		pagePositions.put(v, position);
		return v;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public Parcelable saveState() {
		// Returns no saved state, so the pager has nothing of this adapter's to restore.
		return null;
	}
}
