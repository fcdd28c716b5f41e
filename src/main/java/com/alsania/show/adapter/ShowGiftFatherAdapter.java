/*
 * Pages a list of ViewPagers, adding each stored instance to the container on demand. The pages
 * field has to be assigned before the pager asks for a count, because getCount reads it directly.
 */
package com.alsania.show.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ShowGiftFatherAdapter extends PagerAdapter {
    public List<ViewPager> pages;

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same stored ViewPager object is added and returned, and destroyItem later detaches
        // that same object.
        container.addView(pages.get(position));
        return pages.get(position);
    }

}
