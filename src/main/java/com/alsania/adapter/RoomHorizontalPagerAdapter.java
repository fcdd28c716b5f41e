/*
 * Offers two caller-supplied fragments as the two horizontal pages of the room screen. getItem
 * hands back those same instances rather than creating new ones.
 */
package com.alsania.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 房间页左右滑动适配器
 */
public class RoomHorizontalPagerAdapter extends FragmentPagerAdapter {
    public Fragment first, second;

    public RoomHorizontalPagerAdapter(FragmentManager fm, Fragment first, Fragment second) {
        super(fm);
        this.first = first;
        this.second = second;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null, and getCount keeps the pager from asking for
        // them.
        switch (position) {
            case 0:
                return first;
            case 1:
                return second;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
