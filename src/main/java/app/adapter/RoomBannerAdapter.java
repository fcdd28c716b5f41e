/*
 * Lays out rooms two per list row and can reserve one row for a swipeable banner carousel.
 * setRooms computes the row count from the list and the banner row index at that moment, and
 * getCount just returns that count. getView chooses between a pk theme item, a normal two-room
 * item and the banner row. The banner view is built once and kept in headerView; later rebuilds
 * reuse it by stopping auto-flow, clearing the pages and rebuilding the pager pages and indicator
 * dots from the banners array. Page selection maps back to a dot by modulo, so duplicated pages
 * still light the right dot.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.R;
import com.alsania.view.MyViewPager;
import com.alsania.view.PkRoomThemeItem;
import com.alsania.view.RoomThemeItem;

import app.util2.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间列表适配器，每行两个房间，可插入一行横幅广告
 */
public class RoomBannerAdapter extends BaseAdapter {
	private ArrayList<ShowRoomBean> rooms;
	/**
	 * Number of list rows, cached by setRooms: the rooms rounded up to pairs, plus one when a
	 * banner row is reserved.
	 */
	private int count;
	int themeType;
	//////////////////以下是横幅广告的属性////////////
	// 横幅广告界面避免频繁销毁视图
	private Activity activity;
	private JSONArray banners;
	private View headerView;
	private int extraRowIndex;//广告插入位置
	private LinearLayout indicatorLayout;
	private ArrayList<View> pageViews;
	private LinearLayout.LayoutParams dotParams;
	/**
	 * When true, the next bind of the banner row rebuilds the carousel even for a recycled view;
	 * createBannerView clears it.
	 */
	private boolean needRefresh;
	private MyViewPager pager;
	private View.OnClickListener itemClickListener;
	
	public RoomBannerAdapter(Activity activity,int themeType) {
		this.activity = activity;
		this.themeType = themeType;
	}

	public void setRooms(ArrayList<ShowRoomBean> rooms) {
		this.rooms = rooms;
		this.count = 0;
		if(rooms != null){
			// Rounds up: 5 rooms give 2 full rows plus 1 for the odd room, so 3 rows; 4 rooms with
			// a banner row index above 0 also give 3.
			int row = rooms.size() / 2;
			if(rooms.size() % 2 != 0){
				row ++;
			}
			this.count = row;
			if(this.extraRowIndex > 0){
				this.count += 1;
			}
		}
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		//位置相对当前显示的房间列表
		if(this.extraRowIndex > 0
				&& position == this.extraRowIndex){
			//需要广告这一行
			return 2;
		}
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Theme 6 renders every position, including any banner position, as a pk item holding two
		// rooms.
		if (themeType == 6) {
			PkRoomThemeItem pkItem;
			if (convertView == null){
				pkItem = (PkRoomThemeItem) LayoutInflater.from(activity.getBaseContext())
						.inflate(R.layout.layout_room_theme_pk_item, parent, false);
			} else {
				pkItem = (PkRoomThemeItem) convertView;
			}
			pkItem.setData(sliceRooms(position,rooms), themeType);
			return pkItem;
		}

		if(this.getItemViewType(position) == 1) {
			RoomThemeItem roomItem;
			if (convertView == null){
				roomItem = (RoomThemeItem) LayoutInflater.from(activity.getBaseContext())
						.inflate(R.layout.layout_room_theme_item, parent, false);
			} else {
				roomItem = (RoomThemeItem) convertView;
			}
			roomItem.bindItems(sliceRooms(position,rooms),true, themeType);
			return roomItem;
		}
		// A recycled banner view is returned unchanged unless needRefresh is set.
		if(convertView == null){
			convertView = createBannerView(parent);
		}else if(this.needRefresh){
			convertView = createBannerView(parent);
		}
		return convertView;
	}

	private View createBannerView(ViewGroup parent) {
		// headerView is created only once, and every later call reuses it, so the pager's
		// auto-flow is stopped before its pages are replaced.
		if(headerView == null){
			headerView = LayoutInflater.from(activity).inflate(R.layout.activity_showbanner, parent, false);
			// The height keeps a 135:720 ratio to the screen width: a screen 1080 pixels wide
			// gives 1080 × 135 / 720 = 202.5, truncated to 202.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(activity.getResources().getDisplayMetrics().widthPixels * 135.0 / 720.0));
			headerView.setLayoutParams(params);
			pager = (MyViewPager) headerView.findViewById(R.id.scrollable_poster);
			indicatorLayout = (LinearLayout) headerView.findViewById(R.id.item_showbanner_navigation);
			indicatorLayout.setVisibility(View.VISIBLE);
		}else{
			pager.stopAutoFlow();
		}
		// Detaching the adapter before removing the views keeps the pager from holding pages from
		// the previous build.
		pager.setAdapter(null);
		pager.removeAllViews();
		if(this.pageViews == null){
			this.pageViews = new ArrayList<View>();
			
		}else{
			this.pageViews.clear();
		}
		for (int i = 0; i < banners.length(); i++) {
			JSONObject poster = banners.optJSONObject(i);
			View view = View.inflate(activity, R.layout.item_showbanner, null);
			ImageView img_pic = (ImageView) view.findViewById(R.id.item_showbanner_img);
			View img_play = view.findViewById(R.id.item_play);
			img_play.setVisibility(View.GONE);
			ImageLoader.getInstance(activity).displayImage(poster.optString("image"), img_pic, R.drawable.telrafen_holder_bg);
			if(this.itemClickListener != null){
				view.setOnClickListener(this.itemClickListener);
			}
			view.setTag(poster);
			pageViews.add(view);
		}
		// The dots are built before the duplication below, so their count equals the real banner
		// count.
		buildIndicatorDots();
		// With 2 or 3 banners, each page is added a second time, giving 4 or 6 pages while the
		// dots still number 2 or 3.
		if(pageViews.size() == 2 || pageViews.size() == 3){
			//如果只有两个或三个item，那就copy一份
			for (int i = 0; i < banners.length(); i++) {
				JSONObject poster = banners.optJSONObject(i);
				View view = View.inflate(activity, R.layout.item_showbanner, null);
				ImageView img_pic = (ImageView) view.findViewById(R.id.item_showbanner_img);
				img_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				View img_play = view.findViewById(R.id.item_play);
				img_play.setVisibility(View.GONE);
				ImageLoader.getInstance(activity).displayImage(poster.optString("image"), img_pic, R.drawable.telrafen_holder_bg);
				if(this.itemClickListener != null){
					view.setOnClickListener(this.itemClickListener);
				}
				view.setTag(poster);
				pageViews.add(view);
			}
		}
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(activity, pageViews);
        pager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The modulo maps duplicated pages back to their dot: with 3 banners and 6 pages,
				// page 4 lights dot 1.
				if(indicatorLayout.getChildCount() > 0 && indicatorLayout.getChildAt(arg0 % indicatorLayout.getChildCount()) != null){
					highlightDot(arg0 % indicatorLayout.getChildCount());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        pager.setAdapter(pagerAdapter);
        // Starts at pageViews.size() × 500, a multiple of the page count, so the pager opens on a
        // copy of the first page; with 6 pages that is item 3000.
        pager.scrollToItem(pageViews.size() * 500, 1);
        pager.setAutoFlowTime(5000);
        // 开始自动翻页
        pager.startAutoFlow();
		
        this.needRefresh = false;
		return headerView;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the pair for one row: row 2 of 5 rooms asks for indexes 4 and 5, and since only 4
	 * exists, the list holds one room.
	 */
	private ArrayList<ShowRoomBean> sliceRooms(int position, ArrayList<ShowRoomBean> rooms) {
		ArrayList<ShowRoomBean> objects = new ArrayList<ShowRoomBean>();
        for (int i = 0; i < 2; i++) {
            if (rooms.size() > position * 2 + i)
                objects.add(rooms.get(position * 2 + i));
        }
		return objects;
	}
	
	private void buildIndicatorDots() {
		indicatorLayout.removeAllViews();
		// A single page, or none, gets no dots at all.
		if(this.pageViews.size() <= 1){
			return;
		}
		// One LayoutParams instance is shared by every dot, giving each a 5 dp square with 3 dp
		// margins on both sides.
		if(dotParams == null){
			dotParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 5),
					DensityUtils.dp2px(activity, 5));
		}
		dotParams.rightMargin = DensityUtils.dp2px(activity, 3);
		dotParams.leftMargin = DensityUtils.dp2px(activity, 3);
		int count = this.pageViews.size();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(activity);
			dot.setImageResource(R.drawable.show_platformbanner_dot_normal);
			dot.setLayoutParams(dotParams);
			indicatorLayout.addView(dot);
			
		}
		((ImageView) indicatorLayout.getChildAt(0)).setImageResource(
				R.drawable.show_platformbanner_dot_focused);
	}
	
	/**
	 * Focuses the dot at the given position and resets every other dot to the normal image.
	 */
	private void highlightDot(int position){
		for (int i = 0; i < this.indicatorLayout.getChildCount(); i++) {
			((ImageView) this.indicatorLayout.getChildAt(i)).setImageResource(
					i == position ? R.drawable.show_platformbanner_dot_focused : R.drawable.show_platformbanner_dot_normal);
		}
	}

}
