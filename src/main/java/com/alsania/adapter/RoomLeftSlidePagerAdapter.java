/*
 * Shows two caller-owned views as the two pages of a pager. instantiateItem attaches the view for
 * a position and destroyItem detaches it again, so each view can be added back later.
 */
package com.alsania.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 房间页左滑视图适配器
 */
public class RoomLeftSlidePagerAdapter extends PagerAdapter {
    public View first, second;

    public RoomLeftSlidePagerAdapter(View first, View second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // Any position other than 0 gets the second view, and getCount limits positions to 0 and
        // 1.
        if(position == 0){
            view = first;
        }else{
            view = second;
        }
        // addView throws if the view already has a parent, so destroyItem must have removed it
        // before the page is created again.
        container.addView(view);
        return view;
    }
}
