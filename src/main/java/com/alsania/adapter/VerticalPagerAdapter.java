/*
 * Supplies page views for a ViewPager over a list of room beans, reusing views that destroyItem
 * released before inflating new ones. The first time position 0 is built, the listener receives
 * that page; later pages, and position 0 built again, are not reported. Each returned view carries
 * its position as its id and its bean as its tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.R;
import com.alsania.domain.RoomVerticalVewPagerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VerticalPagerAdapter extends PagerAdapter {
    public Context context;
    public List<RoomVerticalVewPagerBean> pages;
    public boolean pendingFirstPage = true;
    public OnPageInitListener listener;
    public ArrayList<View> recycledViews = new ArrayList<>();
    public VerticalPagerAdapter(Context context, List<RoomVerticalVewPagerBean> pages, OnPageInitListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
        // The check runs after the fields are assigned, so a null listener still makes
        // construction throw.
        Objects.requireNonNull(listener);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View pageView;
        // Reused views are taken oldest first from the pool that destroyItem fills.
        if (recycledViews.size() > 0) {
            pageView = recycledViews.remove(0);
        } else {
            pageView = LayoutInflater.from(context).inflate(R.layout.view_vertical_view_pager, null);
        }
        container.addView(pageView);
        if (pendingFirstPage && position == 0) {
            pendingFirstPage = false;
            listener.onPageReady((ViewGroup) pageView);
        }
        pageView.setId(position);
        pageView.setTag(pages.get(position));
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    public interface OnPageInitListener {
        void onPageReady(ViewGroup v);
    }
}
