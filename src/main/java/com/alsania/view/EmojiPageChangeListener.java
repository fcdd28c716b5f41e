package com.alsania.view;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.ui.R;

import java.util.List;

/** Lights the dot of the emoji page shown (pages turn round, so page p is p % count). */
public class EmojiPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final List pages;
    private final ImageView[] dots;

    public EmojiPageChangeListener(List pages, ImageView[] dots) {
        this.pages = pages;
        this.dots = dots;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(i == position % pages.size() ? R.drawable.dot_cur : R.drawable.dot_normal);
        }
    }
}
