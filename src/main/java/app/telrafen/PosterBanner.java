/*
 * Shows the room's poster carousel. createView inflates an initially hidden pager with a dot row,
 * and setPosters fills it with one image per poster, adds dots and starts auto-scrolling. With
 * more than one poster each image is built twice, so the page list holds two copies and the dot
 * count is half its size. Every image click is reported to RoomTrack and opens the poster's link
 * in the activity. createView must run before setPosters or setVisible, since both use the views
 * it creates.
 */
package app.telrafen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util2.DensityUtils;
import app.room.track.RoomTrack;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import adapter.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PosterBanner {
    private TelraFenActivity activity;
    private View rootView;
    private ShowPosterScrollableViewPager posterPager;
    private LinearLayout indicatorContainer;
    /**
     * Poster images, doubled when there is more than one poster.
     */
    private List<View> pageViews; // 轮播图图片
    private ViewListPagerAdapter posterAdapter; // 轮播图图片Adapter
    /**
     * Created once and reused; its margins are set again on each update.
     */
    private LinearLayout.LayoutParams dotParams;

    public PosterBanner(TelraFenActivity activity) {
        this.activity = activity;
    }

    private void updateIndicators() {
        // With no posters, the dots are not rebuilt and the first-dot highlight is skipped.
        if (pageViews.isEmpty()) {
            return;
        }
        indicatorContainer.removeAllViews();
        if (dotParams == null) {
            dotParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 4), DensityUtils.dp2px(activity, 4));
        }
        dotParams.rightMargin = DensityUtils.dp2px(activity, 2);
        dotParams.leftMargin = DensityUtils.dp2px(activity, 2);

        // Several posters are held twice, so halving gives one dot per poster: 3 posters give 6
        // views and 3 dots, while a single poster keeps its 1 dot.
        int size = pageViews.size() == 1 ? 1 : pageViews.size() / 2;
        for (int i = 0; i < size; i++) { // 每页的指示图标数量
            ImageView view = new ImageView(activity);
            view.setImageResource(R.drawable.dot_normal);
            view.setLayoutParams(dotParams);
            indicatorContainer.addView(view);
        }
        ((ImageView) indicatorContainer.getChildAt(0)).setImageResource(R.drawable.dot_focus);
    }

    // 主播海报点击
    private void posterOnClick(ShowPosterInfo poster, View v) {
        // Double taps are dropped, so a click is counted and opened once.
        if (Utils.isDoubleClick()) {
            return;
        }
        // 统计该次点击
        RoomTrack.reportRoomPosterClick(poster.getRef_html(), poster.getId());
        // A failing loadUrl is only logged, after the click has been reported.
        try {
            activity.loadUrl(poster.getRef_html());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     * 海报副本的点击
     */
    private void posterOnExtraClick(ShowPosterInfo poster, View v) {
        // Handles taps on the second copy of a poster the same way as posterOnClick.
        if (Utils.isDoubleClick()) {
            return;
        }
        // 统计该次点击
        RoomTrack.reportRoomPosterClick(poster.getRef_html(), poster.getId());
        try {
            activity.loadUrl(poster.getRef_html());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 选择指示图标
    private void selectIndicator(int index) {
        // Index is capped at the last dot, so every poster's dot can be highlighted.
        index = (index >= indicatorContainer.getChildCount()) ? indicatorContainer.getChildCount() - 1 : index;
        // Exactly one dot gets the focus image and all others are reset.
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ((ImageView) indicatorContainer.getChildAt(i))
                    .setImageResource(i == index ? R.drawable.dot_focus : R.drawable.dot_normal);
        }
    }

    public View createView() {
        /** 初始化海报 */
        rootView = View.inflate(activity, R.layout.show_poster_scrollable_viewpager, null);
        posterPager = (ShowPosterScrollableViewPager) rootView.findViewById(R.id.poster_pager);
        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.guide_group);
        // Hidden until setVisible(true).
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    public void setPosters(List<ShowPosterInfo> posters, int intervalSeconds) {
        // The interval arrives in seconds and is passed on in milliseconds: 5 becomes 5000.
        posterPager.setTime(intervalSeconds * 1000);
        pageViews = new ArrayList<>(); /* 轮播图图片 */
        // Detaching the old adapter and views first drops any earlier poster set before the new
        // list is built.
        posterPager.setAdapter(null);
        posterPager.removeAllViews();
        if (posters != null && posters.size() > 0) {
            int size = posters.size();
            for (int i = 0; i < size; i++) {
                ImageView iv = new ImageView(activity.getApplicationContext());
                final ShowPosterInfo poster = posters.get(i);
                iv.setOnClickListener(v -> posterOnClick(poster, v));
                /* 这里会显示网络图片 */
                ImageLoader.getInstance(ShowSelfApp.getApp()).displayImage(posters.get(i).getImage(), iv);

                pageViews.add(iv);
            }
            // Second copies are made only for several posters; a single poster is not duplicated.
            if (pageViews.size() > 1) { // 轮播的图片数量大于1
                for (int i = 0; i < size; i++) {
                    ImageView iv = new ImageView(activity.getApplicationContext());
                    final ShowPosterInfo poster = posters.get(i);
                    iv.setOnClickListener(v -> posterOnExtraClick(poster, v));
                    /* 这里会显示网络图片 */
                    ImageLoader.getInstance(ShowSelfApp.getApp()).displayImage(posters.get(i).getImage(), iv);
                    pageViews.add(iv);
                }
            }
        }

        // 为轮播图添加Adapter
        posterAdapter = new ViewListPagerAdapter(pageViews);
        posterPager.setAdapter(posterAdapter);
        // The start position is a multiple of the list size and so of the dot count, so it lines
        // up with the first dot. With 3 posters the list has 6 views and the start is 3000, and
        // 3000 % 3 = 0.
        posterPager.jumpToPage(pageViews.size() * 500, 1);
        posterPager.startAutoScroll();

        // 轮播图指示图标切换监听
        posterPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Page i maps to dot i modulo the dot count, so both copies of a poster light the
                // same dot.
                if (indicatorContainer.getChildAt(i % indicatorContainer.getChildCount()) != null) {
                    selectIndicator(i % indicatorContainer.getChildCount());
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Dots are rebuilt after the adapter and listener are in place.
        updateIndicators();
    }

    public void setVisible(boolean visible) {
        if(visible){
            rootView.setVisibility(View.VISIBLE);
        }else {
            rootView.setVisibility(View.GONE);
        }
    }
}
