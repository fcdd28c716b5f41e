/*
 * Shows posters in a paging banner sized from the screen width, with one row of dot indicators and
 * click-through navigation. setUpDates is the entry point: refreshPosters clears old pages and
 * indicators, resizes or collapses the header and reports the first background color; setupPosters
 * installs the adapter and indicators; bindPageChange attaches the page listener and prepares
 * looping. PosterPageChangeListener keeps the selected dot and the reported background color in
 * step with the current page. The posters list is shared by reference with whoever passes it in.
 */
package com.alsania.view.hall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import report.StatisticsReporter;

import app.widget.DurationScroller;

import com.alsania.ui.R;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.Utils;
import com.alsania.view.scrollviewpager.ScrollPagerAdapter;
import com.alsania.view.scrollviewpager.ScrolllViewPager;

import java.util.concurrent.CopyOnWriteArrayList;

import jc.PosterItem;
import app.util2.DensityUtils;
import app.util2.IntentRouter;

public class HallHeader extends RelativeLayout implements View.OnClickListener {

    public ScrolllViewPager viewPager;
    public int headerHeight;
    public int screenWidth;
    public int posterHeight;
    public int posterWidth;
    public int pageSpacing;
    public CopyOnWriteArrayList<PosterItem> posters = new CopyOnWriteArrayList<>();
    public LinearLayout indicatorLayout;

    public HallHeader(Context context) {
        this(context, null);
    }


    public HallHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HallHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_header_hall_poster, this);
        viewPager = (ScrolllViewPager) findViewById(R.id.poster_grally);
        // Converts 20dp to pixels for the gap between pages, using the current display density.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setChangePagerSpeed(500);
        viewPager.setLoopSpeed(5000);
        DurationScroller durationScroller = new DurationScroller(context, new DecelerateInterpolator());
        viewPager.setViewPagerScroller(durationScroller);
        indicatorLayout = (LinearLayout) findViewById(R.id.poster_indictor_layout);
        screenWidth = Utils.getScreenWidth();
        // For example, a 1080px screen at density 3 gives 1080 - 60 = 1020 wide and 1020 * 110 /
        // 355 = 316 high, since integer division truncates.
        posterWidth = screenWidth - DensityUtils.dp2px(20);
        posterHeight = (posterWidth * 110) / 355;
        // The header is 6dp taller than the poster; refreshPosters restores this height when
        // posters exist.
        headerHeight = posterHeight + DensityUtils.dp2px(6);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = posterWidth;
        layoutParams.height = posterHeight;
        viewPager.setLayoutParams(layoutParams);
        pageSpacing = DensityUtils.dp2px(10);
    }

    public final void addIndicators(boolean isEven) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 5));
        lp.rightMargin = DensityUtils.dip2px(getContext(), 3);
        lp.leftMargin = DensityUtils.dip2px(getContext(), 3);
        // Integer halving gives 1 indicator for both 2 and 3 posters. For any other non-empty
        // count, there is one indicator per poster.
        int indicatorCount = isEven ? posters.size() / 2 : posters.size();
        for (int i = 0; i < indicatorCount; i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setImageResource(R.drawable.bg_s_color_indicator_normal);
            indicator.setLayoutParams(lp);
            indicatorLayout.addView(indicator);
        }
        ((ImageView) indicatorLayout.getChildAt(0)).setImageResource(R.drawable.bg_s_color_indicator_selected);
    }

    public final void setupPosters() {
        // Computed before the empty check. An empty list collapses the header to zero height and
        // adds no indicators.
        boolean isEven = posters.size() == 2 || posters.size() == 3;
        if (posters.size() == 0) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = 0;
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        viewPager.setAdapter(new ScrollPagerAdapter(getContext(), posters, this));
        // The start index is a multiple of the poster count, so position % size is 0 and the first
        // poster lines up with the first indicator that addIndicators marks selected.
        viewPager.setCurrentItem(posters.size() * 500, true);
        addIndicators(isEven);
    }

    /**
     * Marks only the indicator at currentPosition as selected and resets every other one to
     * normal.
     */
    public final void updateIndicator(int currentPosition) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView indicator = (ImageView) indicatorLayout.getChildAt(i);
            indicator.setImageResource(i == currentPosition ? R.drawable.bg_s_color_indicator_selected : R.drawable.bg_s_color_indicator_normal);
        }
    }

    public final void bindPageChange() {
        viewPager.setOnPageChangeListener(new PosterPageChangeListener());
        // Called on every setUpDates, so a new page listener replaces the previous one each time.
        viewPager.initLoop();
    }

    public final void refreshPosters() {
        // Clearing indicators here keeps addIndicators from appending to dots left over from an
        // earlier list.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        indicatorLayout.removeAllViews();
        if (posters != null && posters.size() > 0) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = headerHeight;
            indicatorLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(VISIBLE);
            // Reports the first poster's color right away, before any page change, so the listener
            // matches the initial page.
            String bg = posters.get(0).getBgColor();
            if (posterListener != null) {
                posterListener.onPosterSelected(bg);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = 0;
            indicatorLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    public void startAutoScroll() {
        viewPager.startLoop();
    }

    public void stopAutoScroll() {
        viewPager.stopLoop();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped.
        if (Utils.isFastClick()) {
            return;
        }
        if (getContext() instanceof Activity) {
            // When this call returns true the tap ends here and no poster navigation happens.
            if (LoginListDialogActivity.startActivity((Activity) getContext(), true)) {
                return;
            }
        }
        // The clicked view's tag must be a PosterItem.
        PosterItem poster = (PosterItem) v.getTag();
        Intent intent = null;
        try {
            StatisticsReporter.report(poster.getLink());
            intent = IntentRouter.buildIntentFromUrlOrDefault(poster.getLink(), getContext(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent != null) {
            IntentRouter.startActivity(getContext(), intent);
        }
    }

    public class PosterPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Returns on an empty list before the modulo, which would otherwise divide by zero. It
            // also returns when the offset is not positive, meaning no scroll is in progress.
            if (posters.size() == 0) {
                return;
            }
            if (positionOffset <= 0.0f) {
                return;
            }
            int curColor = Color.parseColor(posters.get(position % posters.size()).getBgColor());
            int nectColor = Color.parseColor(posters.get((position + 1) % posters.size()).getBgColor());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Indicators exist only after a non-empty list was set up, so this guard also protects
            // both modulo operations below.
            if (indicatorLayout.getChildCount() == 0) {
                return;
            }
            // With 2 or 3 posters there is a single indicator, so the index is always 0.
            if (indicatorLayout.getChildAt(position % indicatorLayout.getChildCount()) != null) {
                updateIndicator(position % indicatorLayout.getChildCount());
            }
            // The pager position grows without bound from the start index, and the modulo maps it
            // back to a poster: with 4 posters, position 2001 gives poster 1.
            String bg = posters.get(position % posters.size()).getBgColor();
            if (posterListener != null) {
                posterListener.onPosterSelected(bg);
            }

        }
    }

    /**
     * Receives a poster's background color string on setup and on each page selection.
     */
    public OnPosterSelectedListener posterListener;

    public void setOnPosterScrollListener(OnPosterSelectedListener posterListener) {
        this.posterListener = posterListener;
    }

    public interface OnPosterSelectedListener {
        void onPosterSelected(String content);
    }

    /**
     * The order matters: setupPosters needs the indicators cleared and the height set by
     * refreshPosters, and bindPageChange needs the adapter in place.
     */
    public void setUpDates(CopyOnWriteArrayList<PosterItem> posterpostion) {
        posters = posterpostion;
        refreshPosters();
        setupPosters();
        bindPageChange();
    }
}
