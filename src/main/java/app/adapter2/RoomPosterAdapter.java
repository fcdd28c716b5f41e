/*
 * Feeds a list with two rooms per row and, when specialPosition is above zero, one extra poster
 * row holding an auto-scrolling pager. setRooms caches the row count, getItemViewType marks the
 * poster row, and getView chooses the layout: type 6 uses the pk layout for every row, and other
 * types use a room row or the poster page. createPosterPage builds a single shared root view with
 * a pager and indicator dots, fills it from the posters JSON array and starts auto flow. The
 * pager's page listener and selectIndicator keep the highlighted dot in step with the current
 * page.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.adapter.PosterPagerAdapter;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.view.MyViewPager;
import com.alsania.view.PkRoomThemeItem;
import com.alsania.view.RoomThemeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.DensityUtils;

public class RoomPosterAdapter extends BaseAdapter {
    private View.OnClickListener itemClickListener;
    private Activity activity;
    private int type;
    private ArrayList<ShowRoomBean> rooms;
    /**
     * Cached row count, recomputed only in setRooms, so it reflects specialPosition as it was when
     * setRooms last ran.
     */
    private int count = 0;

    private int specialPosition;
    private JSONArray posters;

    public void setRooms(ArrayList<ShowRoomBean> rooms) {
        this.rooms = rooms;
        count = 0;
        if (rooms != null) {
            // Example: 5 rooms give 2 rows plus 1 for the odd room, which is 3 rows, or 4 when
            // specialPosition is above zero. A null list leaves 0.
            count = rooms.size() / 2;
            if (rooms.size() % 2 != 0) {
                count += 1;
            }

            if (specialPosition > 0) {
                count += 1;
            }
        }
    }


    public RoomPosterAdapter(Activity activity, int type) {
        super();
        this.activity = activity;
        this.type = type;

    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 can never be the poster row, because specialPosition must be above zero.
        if (specialPosition > 0 && position == specialPosition) {
            return 2;
        } else {
            return 1;

        }
    }

    /**
     * rootView and viewPager are created once and reused across rebuilds; needReload makes getView
     * rebuild the poster page even for a recycled view.
     */
    private View rootView;
    private MyViewPager viewPager;

    private boolean needReload;
    private LinearLayout indicatorLayout;
    private ArrayList<View> pageViews;
    private LinearLayout.LayoutParams indicatorParams;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 6 ignores the view type, so every row, including specialPosition, is drawn as a pk
        // row.
        if (type == 6) {
            PkRoomThemeItem item;
            if (null == convertView) {
                item = (PkRoomThemeItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.pk_room_theme, parent, false);

            } else {
                item = (PkRoomThemeItem) convertView;
            }
            item.setData(getRowItems(position, rooms), type);
            return item;
        } else {
            if (getItemViewType(position) == 1) {
                RoomThemeItem item;
                if (null == convertView) {
                    item = (RoomThemeItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.room_theme_item, parent, false);
                } else {
                    item = (RoomThemeItem) convertView;
                }
                item.bindItems(getRowItems(position, rooms), true, type);
                return item;
            } else {
                // createPosterPage returns the same rootView each time, so a recycled poster row
                // is rebuilt only when needReload is set.
                if (null == convertView) {
                    convertView = createPosterPage(parent);
                } else {
                    if (needReload) {
                        convertView = createPosterPage(parent);
                    }
                }

                return convertView;
            }
        }

    }

    /**
     * Takes up to two rooms starting at position*2. With 7 rooms, row 3 starts at index 6, only
     * index 6 exists, and the list holds one room.
     */
    private ArrayList<ShowRoomBean> getRowItems(int position, ArrayList<ShowRoomBean> rooms1) {
        ArrayList<ShowRoomBean> items = new ArrayList<ShowRoomBean>();
        int start;
        start = position * 2;
        for (int i = 0; i < 2; i++) {
            if (rooms1.size() > start + i) {
                items.add(rooms1.get(start + i));
            }
        }

        return items;
    }

    private View createPosterPage(ViewGroup parent) {
        // The first call inflates and sizes the root. Later calls stop the running auto flow
        // before the pages are replaced.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.index_titlebar, parent, false);
            // The height keeps a 135:720 ratio to the screen width; a 1080 px wide screen gives
            // 202 px.
            rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (135.0 * activity.getResources().getDisplayMetrics().widthPixels / 720)));

            viewPager = rootView.findViewById(R.id.viewpager);
            indicatorLayout = rootView.findViewById(R.id.view_num);
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            viewPager.stopAutoFlow();
        }
        // The adapter is detached and the old pages removed before new ones are built, so the
        // pager does not show both sets.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();

        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
        }

        // Each poster's "image" field feeds the image view, and the JSON object itself becomes the
        // page's tag, so the click listener can read the poster.
        for (int i = 0; i < posters.length(); i++) {
            JSONObject poster = posters.optJSONObject(i);
            View v = View.inflate(activity, R.layout.poster_item, null);
            ImageView iv_titlebar_image = v.findViewById(R.id.iv_titlebar_image);
            View owner_icon_layout = v.findViewById(R.id.owner_icon_layout);
            owner_icon_layout.setVisibility(View.GONE);
            ImageLoader imageLoader = ImageLoader.getInstance(activity);
            imageLoader.displayImage(poster.optString("image"), iv_titlebar_image, 2131234010);
            if (itemClickListener != null) {
                v.setOnClickListener(itemClickListener);
            }
            v.setTag(poster);
            pageViews.add(v);
        }

        // Dots are built before the pages are duplicated, so their count matches the number of
        // posters, not pages.
        buildIndicators();


        if (pageViews.size() == 2 || pageViews.size() == 3) {//页面为2或3个时再添加一份相同的页面
            // The copies use CENTER_CROP; the first set keeps the layout's scale type.
            for (int i = 0; i < posters.length(); i++) {
                JSONObject poster = posters.optJSONObject(i);
                View v = View.inflate(activity, R.layout.poster_item, null);
                ImageView iv_titlebar_image = v.findViewById(R.id.iv_titlebar_image);
                iv_titlebar_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                View owner_icon_layout = v.findViewById(R.id.owner_icon_layout);
                owner_icon_layout.setVisibility(View.GONE);
                ImageLoader imageLoader = ImageLoader.getInstance(activity);
                imageLoader.displayImage(poster.optString("image"), iv_titlebar_image, 2131234010);
                if (itemClickListener != null) {
                    v.setOnClickListener(itemClickListener);
                }
                v.setTag(poster);
                pageViews.add(v);
            }
        }
        PosterPagerAdapter adapter = new PosterPagerAdapter(activity, pageViews);
        viewPager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position modulo the dot count maps a page to its dot: with 3 posters doubled
                // to 6 pages, page 4 lights dot 1.
                if (indicatorLayout.getChildCount() > 0 && indicatorLayout.getChildAt(position % indicatorLayout.getChildCount()) != null) {
                    selectIndicator(position % indicatorLayout.getChildCount());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        viewPager.setAdapter(adapter);
        // Starts deep in the range so the user can swipe both ways. 500 times the page count is a
        // multiple of the dot count, so the start lands on dot 0: 6 pages give 3000, and 3000 % 3
        // = 0.
        int startPosition = 500 * pageViews.size();
        viewPager.scrollToItem(startPosition, 1);
        viewPager.setAutoFlowTime(5000);
        viewPager.startAutoFlow();
        // Cleared so that a recycled poster row is reused as is until a reload is requested again.
        needReload = false;
        return rootView;
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        // With zero or one poster the dot row is left empty; getChildAt(0) below is reached only
        // when dots exist.
        if (pageViews.size() <= 1) {
            return;
        }
        if (indicatorParams == null) {
            // One params object, 5 dp square with 3 dp side margins, is shared by every dot.
            indicatorParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(activity, 5), DensityUtils.dpToPx(activity, 5));
        }
        indicatorParams.rightMargin = DensityUtils.dpToPx(activity, 3);
        indicatorParams.leftMargin = DensityUtils.dpToPx(activity, 3);

        int count2 = pageViews.size();
        for (int i = 0; i < count2; i++) {
            ImageView image = new ImageView(activity);
            image.setImageResource(R.drawable.dot);
            image.setLayoutParams(indicatorParams);
            indicatorLayout.addView(image);
        }
        ((ImageView) indicatorLayout.getChildAt(0)).setImageResource(R.drawable.dot_current);
    }

    /**
     * 选中指定位置的指示器
     */
    private void selectIndicator(int whichPage) {
        // Highlights only whichPage and resets every other dot, so one dot is current at a time.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i))
                    .setImageResource(i == whichPage ? R.drawable.dot_current
                            : R.drawable.dot);
        }
    }


}
