/*
 * Builds an auto-scrolling poster banner with a dot indicator for a room screen. createView must
 * run first, because it inflates the layout and sets the pager and indicator fields that
 * setPosters and setContentVisible use. setPosters fills the pager with one image page per poster,
 * doubled when there is more than one, and rebuilds the dots so that the selected page's position
 * maps to a dot. Tapping a poster reports the click and has the activity load the poster's link.
 */
package app.show.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.show.adapter.ShowPosterScrollableAdapter;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import statistics.GiftStatistics;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PosterBannerController {
    public TelraFenActivity activity;
    public ShowPosterScrollableViewPager viewPager;
    public LinearLayout indicatorContainer;
    public View rootView;
    public LinearLayout.LayoutParams dotParams;
    public List<View> pageViews;
    public ShowPosterScrollableAdapter adapter;

    public PosterBannerController(TelraFenActivity activity) {
        this.activity = activity;
    }

    public View createView() {
        rootView = View.inflate(activity, R.layout.layout_room_poster, null);
        viewPager = (ShowPosterScrollableViewPager) rootView.findViewById(R.id.viewpager);
        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.dot_linearlayout);
        // The banner stays hidden until setContentVisible(true) is called.
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    public void setPosters(List<ShowPosterInfo> posters, int posterTime) {
        // posterTime is in seconds, so 5 becomes 5000.
        viewPager.setTime(posterTime * 1000);
        pageViews = new ArrayList<>();
        // The old adapter and pages are cleared before the new pages are built.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (posters != null && posters.size() > 0) {
            int size = posters.size();
            for (int index = 0; index < size; index++) {
                ImageView header = new ImageView(activity.getApplicationContext());
                ShowPosterInfo showPosterInfo = posters.get(index);
                header.setOnClickListener(view -> onPosterClick(showPosterInfo, view));
                ImageLoader.getInstance(ShowSelfApp.getInstance()).displayImage(posters.get(index).getImage(),
                        header);
                pageViews.add(header);
            }
            // With more than one poster, the same images are added a second time, so 3 posters
            // give 6 pages; a single poster stays as one page.
            if (pageViews.size() > 1) {
                for (int i = 0; i < size; i++) {
                    ImageView header = new ImageView(activity.getApplicationContext());
                    ShowPosterInfo showPosterInfo = posters.get(i);
                    header.setOnClickListener(view -> onLoopPosterClick(showPosterInfo, view));
                    ImageLoader.getInstance(ShowSelfApp.getInstance()).displayImage(posters.get(i).getImage(),
                            header);
                    pageViews.add(header);
                }
            }

        }
        adapter = new ShowPosterScrollableAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // The pager starts at the page count times 500, far from position 0: 3000 for 6 pages,
        // which is a multiple of both the page count and the dot count.
        viewPager.jumpToPage(pageViews.size() * 500, 1);
        viewPager.startAutoScroll();
        viewPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position modulo the dot count picks the dot: with 3 dots, position 3004
                // selects dot 1.
                if (indicatorContainer.getChildAt(position % indicatorContainer.getChildCount())
                        != null) {
                    setCurrentDot(position % indicatorContainer.getChildCount());
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        buildIndicators();
    }

    public void setContentVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Quick repeated taps are ignored; otherwise the click is reported and the activity loads the
     * link, and any exception is only printed.
     */
    private void onPosterClick(ShowPosterInfo info, View view) {
        if (Utils.isFastClick()) {
            return;
        }
        GiftStatistics.reportPosterClick(info.getRef_html(), info.getId());
        try {
            activity.loadUrl(info.getRef_html());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles taps the same way as onPosterClick, but for the second copy of each poster.
     */
    private void onLoopPosterClick(ShowPosterInfo info, View view) {
        if (Utils.isFastClick()) {
            return;
        }
        GiftStatistics.reportPosterClick(info.getRef_html(), info.getId());
        try {
            activity.loadUrl(info.getRef_html());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void buildIndicators() {
        // With no pages, this returns before clearing, so any existing dots stay in place.
        if (pageViews.isEmpty()) {
            return;
        }
        indicatorContainer.removeAllViews();
        // The 4dp size params are created once and shared by every dot, while the margins are set
        // again on each call.
        if (dotParams == null) {
            dotParams = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(activity, 4.0F),
                    DensityUtils.dip2px(activity, 4.0F));
        }
        dotParams.rightMargin = DensityUtils.dip2px(activity, 2.0F);
        dotParams.leftMargin = DensityUtils.dip2px(activity, 2.0F);
        // Pages are doubled when there are several posters, so halving gives one dot per poster: 6
        // pages give 3 dots.
        int dotCount = pageViews.size() == 1 ? 1 : pageViews.size() / 2;
        // After the loop the first dot is marked selected, which matches the starting page, since
        // 3000 % 3 is 0.
        for (int i = 0; i < dotCount; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.gift_dot);
            imageView.setLayoutParams(dotParams);
            indicatorContainer.addView(imageView);
        }
        ((ImageView) indicatorContainer.getChildAt(0)).setImageResource(R.drawable.gift_dot_selected);
    }

    public final void setCurrentDot(int index) {
        // Index is capped at the last dot, so every poster's dot can be highlighted.
        index = index >= indicatorContainer.getChildCount() ? indicatorContainer.getChildCount() - 1 : index;
        // Every dot is reset, so only the capped index shows the selected drawable.
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ((ImageView) indicatorContainer.getChildAt(i)).setImageResource(i == index ? R.drawable.gift_dot_selected : R.drawable.gift_dot);
        }
    }
}
