/*
 * Feeds a list whose rows each show up to two rooms, plus one extra row at themePosition that
 * holds a swiping banner built from a JSON array. setBanners stores the JSON and flags a rebuild.
 * setRooms then derives the row count, so banners must be set before rooms for the banner row to
 * be counted. getView sends the banner row to createPagerView, which reuses one cached pager view,
 * refills its pages and indicator dots and restarts automatic paging. Every other row is bound to
 * a pair of rooms chosen by getRoomsForPage.
 */
package app.adapter;

import com.alsania.ui.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import app.util2.DensityUtils;
import app.config.ImageLoaders;

import com.alsania.show.bean.ShowRoomBean;
import com.alsania.view.MyViewPager;
import com.alsania.view.RoomThemeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdapter2 extends BaseAdapter {
    private Activity activity;
    /**
     * List row that holds the banner; zero or less means no banner row, even when banners exist.
     */
    private int themePosition;
    private ArrayList<ShowRoomBean> rooms;
    private View.OnClickListener itemClickListener;
    private LayoutParams indicatorParams;
    /**
     * Pages handed to the pager; may hold each banner twice (see createPagerView), while the dots
     * count each banner once.
     */
    private ArrayList<View> pageViews;
    private int style;
    /**
     * Row count as last computed by setRooms; setBanners does not update it.
     */
    private int count = 0;
    private JSONArray bannerJson;
    private MyViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * The banner row view, inflated once and refilled on each rebuild, so only one banner view
     * exists per adapter.
     */
    private View pagerView;
    /**
     * Set by setBanners and cleared at the end of createPagerView; a recycled banner row is
     * rebuilt only while it is set.
     */
    private boolean needsReload;

    public BannerAdapter2(Activity activity, int style) {
        super();

        this.activity = activity;
        this.style = style;
    }

    /**
     * build indicator for viewpage
     */
    private void buildIndicators() {
        // indicator
        indicatorLayout.removeAllViews();
        // With zero or one page no dots are drawn, so onPageSelected later finds no children and
        // returns early.
        if (pageViews.size() <= 1) {
            return;
        }
        // All dots share one LayoutParams object of 5 by 5 dp, created on first use; the 3 dp side
        // margins are reapplied on each call.
        if (indicatorParams == null) {
            indicatorParams = new LayoutParams(DensityUtils.dip2px(activity, 5),
                    DensityUtils.dip2px(activity, 5));
        }
        indicatorParams.rightMargin = DensityUtils.dip2px(activity, 3);
        indicatorParams.leftMargin = DensityUtils.dip2px(activity, 3);

        int count = pageViews.size();
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(activity);
            indicator.setImageResource(R.drawable.indicator_bg_unselect);

            indicator.setLayoutParams(indicatorParams);
            indicatorLayout.addView(indicator);
        }

        // Only reached with two or more pages, so child 0 exists; the first dot starts selected.
        ImageView iv = (ImageView) indicatorLayout.getChildAt(0);
        iv.setImageResource(R.drawable.indicator_bg_select);
    }

    /**
     * Page p takes room indices 2p and 2p+1 when present and stamps each room with its index in
     * the full list. With 5 rooms, page 2 starts at 4 and yields only room 4; a page past the end
     * yields an empty list.
     */
    private ArrayList<ShowRoomBean> getRoomsForPage(int position, ArrayList<ShowRoomBean> rooms) {
        ArrayList<ShowRoomBean> temp = new ArrayList<ShowRoomBean>();

        int startPosition = position * 2;
        for (int i = 0; i < 2; i++) {
            if (rooms.size() > (startPosition + i)) {
                rooms.get(startPosition + i).setPosition(startPosition + i);
                temp.add(rooms.get(startPosition + i));
            }
        }
        return temp;
    }



    /**
     * Selects the dot at index and resets all the others, so one dot is selected when index is in
     * range.
     */
    private void selectIndicator(int index) {
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView iv = (ImageView) indicatorLayout.getChildAt(i);
            if (i == index) {
                iv.setImageResource(R.drawable.indicator_bg_select);
            } else {
                iv.setImageResource(R.drawable.indicator_bg_unselect);
            }
        }
    }

    @SuppressWarnings("deprecation") private View createPagerView(ViewGroup parent) {

        // Height is the screen width times 135/720; for example, a width of 1080 px gives 202 px.
        if (pagerView == null) {
            pagerView = LayoutInflater.from(activity).inflate(R.layout.item_pagerview, parent, false);
            pagerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDisplayMetrics().widthPixels * 135.0 / 720)));// 宽高比为720/135
            viewPager = (MyViewPager) pagerView.findViewById(R.id.viewpager_);
            indicatorLayout = (LinearLayout) pagerView.findViewById(R.id.layout_indicator);
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            // On a rebuild the running auto paging is stopped before the pages are swapped out.
            viewPager.stopAutoFlow();

        }

        // Detaching the adapter and the old views first lets the same pager be refilled without
        // stale pages.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();

        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        } else {
            pageViews.clear();
        }

        for (int i = 0; i < bannerJson.length(); i++) {
            JSONObject json = bannerJson.optJSONObject(i);

            View rootView = null;
            ImageView iv;
            // Each banner gets a fresh page with a rounded image of 6 dp corner radius and a
            // placeholder shown while loading or on error.
            rootView = View.inflate(activity, R.layout.item_advertisement, null);
            iv = (ImageView) rootView.findViewById(R.id.advertisement_ImageView);
            ImageView icon = (ImageView) rootView.findViewById(R.id.online_iv);
            icon.setVisibility(View.GONE);

            ImageLoaders.loadRoundedImage(
                    activity,
                    json.optString("image"), DensityUtils.dp2px(6), R.drawable.advertisement_null, R.drawable.advertisement_null, iv);

            if (itemClickListener != null) {
                rootView.setOnClickListener(itemClickListener);
            }
            // The page is tagged with its JSON object so the shared click listener can read the
            // banner's data from the view it receives.
            rootView.setTag(json);
            pageViews.add(rootView);
        }
        // Dots are built here, before any duplicate pages are added, so their count equals the
        // number of banners.
        buildIndicators();

        // With two or three banners each banner is added a second time, with a center-cropped,
        // unrounded image; two banners give four pages but two dots.
        if (pageViews.size() == 2 || pageViews.size() == 3) {
            for (int i = 0; i < bannerJson.length(); i++) {
                JSONObject json = bannerJson.optJSONObject(i);

                View rootView = null;
                ImageView iv;
                rootView = View.inflate(activity, R.layout.item_advertisement, null);
                iv = (ImageView) rootView.findViewById(R.id.advertisement_ImageView);
                iv.setScaleType(ScaleType.CENTER_CROP);
                ImageView icon = (ImageView) rootView.findViewById(R.id.online_iv);
                icon.setVisibility(View.GONE);

                ImageLoaders.loadImageWithError(
                        json.optString("image"),
                        iv, R.drawable.advertisement_null);

                if (itemClickListener != null) {
                    rootView.setOnClickListener(itemClickListener);
                }
                rootView.setTag(json);
                pageViews.add(rootView);
            }
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(activity, pageViews);
        viewPager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (indicatorLayout.getChildCount() == 0) {
                    return;
                }
                // Page indices in the looping pager run far past the dot count, so they are folded
                // onto the dots: with 3 dots, page 3001 selects dot 1. Duplicates keep the same
                // order, so with 2 dots page 5 maps to dot 1.
                View current = indicatorLayout.getChildAt(arg0
                        % indicatorLayout.getChildCount());
                if (current == null) {
                    return;
                }
                int realIndexWithoutRepeat = arg0
                        % indicatorLayout.getChildCount();
                selectIndicator(realIndexWithoutRepeat);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The start index pageViews.size() * 500 is a multiple of the dot count, so paging starts
        // on the first dot: 3 banners give 6 pages, a start of 3000, and 3000 % 3 = 0.
        viewPager.setAdapter(adapter);

        // 设置第一项为循环中值处
        viewPager.setCurrentItem(pageViews.size() * 500, 1);
        viewPager.setAutoFlowTime(5000);
        viewPager.startAutoFlow();

        // The pages now match bannerJson, so recycled banner rows keep this view until setBanners
        // is called again.
        needsReload = false;
        return pagerView;
    }

    /**
     * Only stores the data and flags a rebuild; the row count changes on the next setRooms call,
     * and the list redraws only when notified.
     */
    public void setBanners(JSONArray json, int themePosition) {
        bannerJson = json;
        this.themePosition = themePosition;
        needsReload = true;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position, not a room or banner.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row at themePosition uses the banner type, and only when banners exist and
        // themePosition is positive; all other rows are room rows.
        if (bannerJson != null && bannerJson.length() > 0 && themePosition > 0
                && position == themePosition) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            RoomThemeItem item;
            if (convertView == null) {                
                item = (RoomThemeItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.item_roomtheme, parent, false);
            } else {
                item = (RoomThemeItem) convertView;
            }

            // Rows after the banner shift back by one to find their room page: with themePosition
            // 2, row 3 shows page 2, which holds rooms 4 and 5.
            int realPosition = position;
            if (themePosition > 0 && position >= themePosition) {
                realPosition--;
            }

            item.bindItems(getRoomsForPage(realPosition, rooms), true, style);
            return item;
        } else {
            View baner;
            if (convertView == null) {
                baner = createPagerView(parent);
            } else {
                baner = convertView;
                // A recycled banner row is reused as is unless new banners have arrived; either
                // way the result is the single cached pagerView.
                if (needsReload) {
                    baner = createPagerView(parent);
                }
            }
            return baner;
        }
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setRooms(ArrayList<ShowRoomBean> rooms) {
        this.rooms = rooms;
        // Rows are ceil(rooms / 2) plus one banner row: 5 rooms, with banners at a positive
        // themePosition, give 3 + 1 = 4. A null list gives 0. No change notification is sent from
        // here.
        count = 0;
        if (rooms != null) {
            count = rooms.size() / 2;
            if (rooms.size() % 2 != 0) {
                count++;
            }
            if (bannerJson != null && bannerJson.length() > 0
                    && themePosition > 0) {
                count++;
            }
        }
    }
}
