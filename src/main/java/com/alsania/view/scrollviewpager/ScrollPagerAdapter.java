/*
 * Lets a ViewPager step through a short list of posters as if it never ended. It builds one
 * ImageView per page and loads that page's poster image into it with Glide.
 */
package com.alsania.view.scrollviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import com.alsania.ui.R;

import java.util.List;

import jc.PosterItem;

/**
 * Pages of a looping poster carousel: the count is far beyond the posters, page i shows poster
 * i % size, and each page carries its poster as its tag for the click listener.
 */
public class ScrollPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<PosterItem> posters;
    private final View.OnClickListener clickListener;

    public ScrollPagerAdapter(Context context, List<PosterItem> posters, View.OnClickListener clickListener) {
        this.context = context;
        this.posters = posters;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE / 2 is 1,073,741,823 pages. An empty list gives 0, so instantiateItem
        // never divides by a size of 0.
        return posters.isEmpty() ? 0 : Integer.MAX_VALUE / 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its ImageView.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 posters, page 7 shows poster 7 % 3 = 1.
        PosterItem poster = posters.get(position % posters.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(poster);
        imageView.setOnClickListener(clickListener);
        // The default poster shows while the image loads.
        Glide.with(context).load(poster.getImage()).placeholder(R.drawable.default_poster).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
