/*
 * Shows a two-page pager of gift-related fragments for one room. onCreate reads the room id and
 * anchor uid from the launching intent, then init builds the tab strip and pager. The adapter
 * picks each page's fragment by matching its title and passes both ids to it. applyIndicatorColor
 * sets the tab indicator color and builds a layered drawable, fading from the previous one when
 * there is one. The close button runs the back action.
 */
package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.R;
import com.alsania.show.fragment.GiftsNoticeFragment;
import com.alsania.show.fragment.GiftsPackFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.SlidingTabToPager;

import app.util2.AppConfig;

public class GiftPackActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public SlidingTabToPager tabLayout;
    /**
     * Order here sets page order and count, and getItem matches on these exact strings, so
     * renaming a title without changing getItem changes which fragment that page gets.
     */
    public String[] titles = {"动态","礼物包"};
    public MyPagerAdapter pagerAdapter;
    public int roomId;
    public int anchorUid;

    public int indicatorColor = AppConfig.themeColor;
    /**
     * Holds the layer drawable from the last applyIndicatorColor call; it is null until the first
     * call, which is how that first call skips the fade.
     */
    public Drawable background = null;
    public final Handler handler = new Handler();
    /**
     * Attached only on API levels below 17 so the built drawables can schedule frames on the
     * handler; invalidation requests are ignored.
     */
    public Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        @SuppressLint("NewApi")
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // Drawables pass `when` on the uptime clock, which is the clock postAtTime expects.
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    public void init() {

        ((Button)findViewById(R.id.btn_close)).setBackgroundResource(R.drawable.v3_live_arrow_down);
        ((Button)findViewById(R.id.btn_close)).setOnClickListener(this);
        tabLayout = (SlidingTabToPager) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Converts dips to pixels, then the cast truncates; at density 2.0, 4dp gives 8px and 66dp
        // gives 132px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        final int tabWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabLayout.setCustomIndicatorWidth(tabWidth);
        tabLayout.setTabSelectTextSize(16);
        tabLayout.setTabUnSelectTextSize(14);
        tabLayout.setShouldExpand(true);
        // Must come after tabLayout is found, since applyIndicatorColor calls into it.
        applyIndicatorColor(indicatorColor);
        // Runs after the adapter is set, so the tab strip can read the page count and titles.
        tabLayout.setViewPager(viewPager);
    }

    @SuppressLint("NewApi")
    public final void applyIndicatorColor(int color) {

        tabLayout.setIndicatorColor(color);

        if (Build.VERSION.SDK_INT >= 11) {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            // the resource id names a drawable, which is loaded as the line layer
            Drawable line = getResources().getDrawable(2131231168);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]
                    { colorDrawable,line });

            if (background == null) {
                if (Build.VERSION.SDK_INT < 17) {
                    layerDrawable.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]
                        {background, layerDrawable});
                if (Build.VERSION.SDK_INT < 17) {
                    td.setCallback(drawableCallback);
                }
                // Fades from the old drawable to the new one over 200 ms.
                td.startTransition(200);
            }
            // Saved on every call, including the first, so the next color change has something to
            // fade from.
            background = layerDrawable;
        }
        this.indicatorColor = color;
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.btn_close)
        {
            onBackPressed();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_gift_pack);
        // A missing extra gives 0. Both ids are set before init, so fragments built later in
        // getItem read the intent values.
        roomId = getIntent().getIntExtra("roomid",0);
        anchorUid = getIntent().getIntExtra("anchor_uid",0);
        init();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position runs from 0 to getCount() - 1, so it always indexes inside titles.
            String title  = (titles[position]);
            if(title != null && title.equals("动态"))
            {
                return GiftsNoticeFragment.newInstance(roomId,anchorUid);
            }
            else if(title != null && title.equals("礼物包")){
                return GiftsPackFragment.newInstance(roomId,anchorUid);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

}
