/*
 * Feeds a list where each row shows two ShowRoomBean items, plus an optional row at headerIndex
 * that holds an auto-scrolling poster carousel built from a JSON array. setPosterData must come
 * before setData, because setData adds the header row to the count only when poster data is
 * already present. getView shifts row positions past the header back by one before calling
 * getPageItems. For the header row it calls createPosterHeader, which reuses one header view,
 * pager and dot strip, and rebuilds them when no recycled view is given or needsRebuild is set.
 */
package app.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.alsania.adapter.PosterPagerAdapter;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.R;
import com.alsania.view.MyViewPager;
import com.alsania.view.MyViewPager.OnPageChangeListener;
import com.alsania.view.RoomThemeItem;

import app.config.ImageLoader2;
import app.util2.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterAdapter extends BaseAdapter {

	private ArrayList<ShowRoomBean> posterList;
	private int count = 0;
	private Activity activity;
	private int themeStyle;
	private JSONArray posterJson;
	/**
	 * Row position of the carousel; only values above zero enable it, so the header can never be
	 * row 0.
	 */
	private int headerIndex;
	private View headerView;
	private MyViewPager viewPager;
	/**
	 * Pages handed to the pager, including the duplicate set added when there are two or three
	 * posters.
	 */
	private ArrayList<View> pageViews;
	private LinearLayout indicatorLayout;
	private OnClickListener posterClickListener;
	private LayoutParams indicatorParams;
	/**
	 * Set by setPosterData and cleared at the end of createPosterHeader, forcing the next header
	 * bind to rebuild the pages.
	 */
	private boolean needsRebuild;

	public PosterAdapter(Activity activity, int themeStyle) {
		super();
		this.activity = activity;
		this.themeStyle = themeStyle;
	}
	
	/**
	 * Adds one dot per page and is called before duplicate pages are added, so the dot count
	 * equals the poster count. With one page or none it returns before touching the strip.
	 */
	private void buildIndicators(){
		if(pageViews.size() <= 1){
			return;
		}
		indicatorLayout.removeAllViews();
		if(indicatorParams == null){
			indicatorParams = new LayoutParams(DensityUtils.dip2px(activity, 5), DensityUtils.dip2px(activity, 5));
		}
		indicatorParams.rightMargin = DensityUtils.dip2px(activity, 3);
		indicatorParams.leftMargin = DensityUtils.dip2px(activity, 3);
		int pc = pageViews.size();
		for(int i=0;i<pc;i++){
			ImageView v = new ImageView(activity);
			v.setImageResource(R.drawable.point_normal);
			v.setLayoutParams(indicatorParams);
			indicatorLayout.addView(v);
		}
		ImageView iv = (ImageView)indicatorLayout.getChildAt(0);
		iv.setImageResource(R.drawable.point_selected);
	}

	/**
	 * Page p takes list indices 2p and 2p+1 when they exist and stamps each bean with its index;
	 * with 5 items, page 2 yields only item 4.
	 */
	private ArrayList<ShowRoomBean> getPageItems(int page,ArrayList<ShowRoomBean> posterList){
		ArrayList<ShowRoomBean> posters = new ArrayList<ShowRoomBean>();
		int beginIndex = page*2;
		for(int i=0;i<2;i++){
			if(posterList.size() > beginIndex + i){
				posterList.get(beginIndex + i).setPosition(beginIndex + i);
				posters.add(posterList.get(beginIndex + i));
			}
		}
		return posters;
	}
	public void setOnPosterClickListener(OnClickListener l){
		this.posterClickListener = l;
	}
	public void setPosterData(JSONArray json,int headerIndex) {
		this.posterJson = json;
		this.headerIndex = headerIndex;
		needsRebuild = true;
	}

	/**
	 * The count is the number of item rows, rounded up, plus the header row. For example, 5 items
	 * with a non-empty poster array and headerIndex 1 give 3 + 1 = 4 rows, and a null list gives
	 * 0.
	 */
	public void setData(ArrayList<ShowRoomBean> list) {
		posterList = list;
		count = 0;
		if (posterList != null) {
			count = list.size() / 2;
			if (list.size() % 2 != 0) {
				count = count + 1;
			}
			if(posterJson != null && posterJson.length() > 0 && headerIndex > 0){
				count = count + 1;
			}
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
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
		if(posterJson != null && posterJson.length() > 0 && headerIndex > 0)
		{
			if(position == headerIndex)
			{
				return 1;
			}
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(getItemViewType(position) == 0){
			RoomThemeItem cell;
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(activity);
				cell = (RoomThemeItem)mInflater.inflate(R.layout.simple_poster_row, parent, false);
			} else {
				cell = (RoomThemeItem) convertView;
			}
			int position_ = position;
			// Rows after the header shift back by one so the header consumes no items; with
			// headerIndex 1, position 3 reads page 2, which holds items 4 and 5.
			if(headerIndex > 0 && position >= headerIndex)
			{
				position_ = position - 1;
			}
			cell.bindItems(getPageItems(position_, posterList),true, themeStyle);
			return cell;
		}
		
		// A recycled header view is returned as is unless new poster data arrived.
		if(convertView == null || (convertView !=null && needsRebuild)){
			convertView = createPosterHeader(parent);
		}
		return convertView;
	}
	
	private View createPosterHeader(ViewGroup parent)
	{
		JSONObject posterObj;

		if(headerView == null){
			headerView = LayoutInflater.from(activity).inflate(R.layout.view_adapter_header, parent,false);
			// The height keeps a 135:720 ratio to screen width; a 1080-pixel-wide screen gives 202
			// pixels.
			headerView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)(activity.getResources().getDisplayMetrics().widthPixels * 135.0 / 720.0)));
			viewPager = (MyViewPager) headerView.findViewById(R.id.banner_viewpager);
			indicatorLayout = (LinearLayout) headerView.findViewById(R.id.show_header_indicator);
			indicatorLayout.setVisibility(View.VISIBLE);
		}else{
			viewPager.stopAutoFlow();
		}
		
		viewPager.setAdapter(null);
		viewPager.removeAllViews();
		if(pageViews == null)
		{
			pageViews = new ArrayList<View>();
		}else{
			pageViews.clear();
		}
		
		// posterJson is non-null here, since this method is only reached for view type 1, which
		// requires a non-empty array.
		for(int i=0;i<posterJson.length();i++){
			posterObj = posterJson.optJSONObject(i);
			View posterView = View.inflate(activity, R.layout.view_header_item, null);
			ImageView img = (ImageView) posterView.findViewById(R.id.img);
			posterView.findViewById(R.id.ad_flag).setVisibility(View.GONE);
			
			ImageLoader2.displayRoundImage(activity, posterObj.optString("image"), R.drawable.default_poster,img, DensityUtils.dpToPx(6));
			
			if(posterClickListener != null)
			{
				posterView.setOnClickListener(posterClickListener);
			}
			// Each page view carries its poster JSON as its tag, next to the shared click listener
			// set just above.
			posterView.setTag(posterObj);
			this.pageViews.add(posterView);
		}
		buildIndicators();
		
		/** 如果广告轮播只有两张或者3张图片，复制一份，保证viewpager至少有四张图片 **/
		if(pageViews.size() == 2 || pageViews.size() == 3)
		{
			for(int i=0;i<posterJson.length();i++){
				posterObj = posterJson.optJSONObject(i);
				View posterView = View.inflate(activity, R.layout.view_header_item, null);
				ImageView img = (ImageView) posterView.findViewById(R.id.img);
				img.setScaleType(ScaleType.CENTER_CROP);
				posterView.findViewById(R.id.ad_flag).setVisibility(View.GONE);
				
				ImageLoader2.displayImage(posterObj.optString("image"), img, R.drawable.default_poster);
				
				if(posterClickListener != null)
				{
					posterView.setOnClickListener(posterClickListener);
				}
				posterView.setTag(posterObj);
				this.pageViews.add(posterView);
			}
		}
		PosterPagerAdapter mAdapter = new PosterPagerAdapter(activity, pageViews);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The modulo maps the pager's large page index onto a dot: with 3 posters doubled
				// to 6 pages, page 3004 selects dot 1.
				if(indicatorLayout.getChildCount() > 0 && indicatorLayout.getChildAt(arg0%indicatorLayout.getChildCount()) != null){
					selectPage(arg0%indicatorLayout.getChildCount());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setAdapter(mAdapter);
		// The start index pages × 500 lands on dot 0: with 2 posters doubled to 4 pages it is
		// 2000, and 2000 % 2 is 0, matching the dot buildIndicators selects.
		viewPager.setCurrentPage(pageViews.size() * 500, 1);
		viewPager.setAutoFlowTime(5 * 1000);
		viewPager.startAutoFlow();
		needsRebuild = false;
		return headerView;
	}
	
	private void selectPage(int page){
		int c = indicatorLayout.getChildCount(); 
		ImageView iv;
		for(int i=0;i<c;i++){
			iv = (ImageView)indicatorLayout.getChildAt(i);
			iv.setImageResource(i == page ? R.drawable.point_selected : R.drawable.point_normal);
		}
	}
}
