/*
 * Shows the available rewards as a swipeable grid, eight per page, lets the user pick one, and
 * posts a request to grant it to a receiver. RewardPagerAdapter splits the list into pages, and
 * each page gets a RewardGridAdapter. The grid's click listener writes the chosen reward's id,
 * type and expiry into the dialog's fields, which sendGift later reads. A RadioGroup of dots
 * follows the current page through PageChangeListener. createView must run before any interaction,
 * because it wires the pager, the indicator and the buttons.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ArmyRewardBean;
import com.alsania.utils.Utils;

import app.util2.DensityUtils;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArmyRewardDialog implements View.OnClickListener {

	private View			mView;
	private FansListCallback mActionHost;
	private Context			mContext;
	private Button			mOKButton;
	private ImageView		mCloseButton;
	private TextView		mTitleView;
	private ViewPager		mPager;
	private RadioGroup		mIndicator;
	private ArrayList<ArmyRewardBean> mRewards;
	private RewardPagerAdapter mPagerAdapter;
	private String			mTitle;
	private int				mGroupId;
	private int				mSender;
	/**
	 * The receiving user, taken from the constructor's uid argument.
	 */
	private int				mReciever;
	/**
	 * 0 means no reward is chosen yet; the send button refuses to post while it is still 0.
	 */
	private int				mRewardId;
	private int				mRewardType;
	/**
	 * Holds the selected reward's getExpireTime value and is sent as giftDate.
	 */
	private int				mRewardDate;
	/**
	 * Prevents overlapping grant requests; handleSendResult resets it.
	 */
	private boolean			mExecuting = false;
	
	public ArmyRewardDialog(Context context, FansListCallback hostDialog, ArrayList<ArmyRewardBean> rewards, 
			String title, int uid, int senderId, int groupId) {
		mContext = context;
		mActionHost = hostDialog;
		mRewards = rewards;
		mPagerAdapter = new RewardPagerAdapter(mContext, mRewards);
		mTitle = title;
		mGroupId = groupId;
		mSender = senderId;
		mReciever = uid;
		mRewardId = 0;
	}
	
	/**
	 * Supplies one GridView page per group of eight rewards. A null list is treated as empty,
	 * which gives zero pages.
	 */
	public class RewardPagerAdapter extends PagerAdapter {

		private ArrayList<ArmyRewardBean> mRewards;
		private SparseArray<List<ArmyRewardBean>> mPages = new SparseArray<List<ArmyRewardBean>>();
		private Context mContext;
		private LayoutInflater mInflater;
		private int mPageCount = 0;
		
		public RewardPagerAdapter(Context context, ArrayList<ArmyRewardBean> rewards) {
			mRewards = rewards;
			if (mRewards == null) {
				mRewards = new ArrayList<ArmyRewardBean>();
			}
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Page count is the ceiling of size/8. For example, 19 rewards gives 19/8 = 2 with
			// remainder 3, so 3 pages; exactly 16 gives 2 pages.
			if (mRewards.size() % 8 == 0) {
				mPageCount = mRewards.size() / 8;
			} else {
				mPageCount = mRewards.size() / 8 + 1;
			}
			for (int pageIndex = 0; pageIndex < mPageCount; pageIndex++) {
				int end = (pageIndex + 1) * 8;
				// Every page but the last ends at a multiple of 8; the last ends at the list size.
				// With 19 items this gives the ranges 0–8, 8–16 and 16–19.
				if (pageIndex == mPageCount - 1) {
					end = mRewards.size();
				}
				// subList returns views backed by the reward list, so that list must not be
				// structurally changed after this adapter is built.
				mPages.put(pageIndex, mRewards.subList(pageIndex * 8, end));
			}
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mPageCount;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates a new grid with its own adapter; destroyItem removes it again, so
			// page views are not reused.
			ViewGroup view = (ViewGroup)mInflater.inflate(R.layout.page_army_reward, null);
			GridView awardGrid = (GridView)view;
			awardGrid.setAdapter(new RewardGridAdapter(mPages.get(position), mContext, awardGrid));
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		/**
		 * Returning null means the pager keeps no saved page state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	/**
	 * Binds one page's slice of rewards to grid cells and records the user's selection in the
	 * enclosing dialog.
	 */
	public class RewardGridAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<ArmyRewardBean> mAwards;
		private GridView			mGridView;
		private ImageLoader mImageLoader;
		
		private class ViewHolder {
			ImageView iconView;
			TextView nameView;
			TextView giftCountView;
			TextView expireView;
			TextView badgeView;
			LinearLayout itemContainer;
		}
		
		public RewardGridAdapter(List<ArmyRewardBean> awards, Context context, GridView gridView) {
			mAwards = awards;
			mContext = context;
			mGridView = gridView;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mImageLoader = ImageLoader.getInstance(mContext);
		}
		
		@Override
		public int getCount() {
			if (mAwards == null) {
				return 0;
			}
			return mAwards.size();
		}

		@Override
		public Object getItem(int position) {
			return mAwards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View gridItem = convertView;
			if (gridItem == null) {
				ViewHolder holder = new ViewHolder();
				gridItem = mInflater.inflate(R.layout.grid_item_army_reward, null);
				holder.iconView = (ImageView) gridItem.findViewById(R.id.gift_icon);
				holder.nameView = (TextView) gridItem.findViewById(R.id.gift_name);
				holder.giftCountView = (TextView) gridItem.findViewById(R.id.gift_count);
				holder.expireView = (TextView) gridItem.findViewById(R.id.gift_date);
				holder.badgeView = (TextView) gridItem.findViewById(R.id.army_badge);
				holder.itemContainer = (LinearLayout) gridItem.findViewById(R.id.item_container);
				// The state drawable is set once, when the cell is created; reused cells keep it.
				holder.itemContainer.setBackgroundDrawable(Utils.createStateDrawable(R.drawable.xu_item_bg, R.color.xu_selector_color));
				gridItem.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) gridItem.getTag();
			ArmyRewardBean bean = mAwards.get(position);
			mImageLoader.displayImage(bean.getPic_url(), holder.iconView);
			holder.nameView.setText(bean.getName());
			holder.badgeView.setVisibility(View.GONE);
			holder.expireView.setVisibility(View.VISIBLE);
			holder.badgeView = (TextView) gridItem.findViewById(R.id.army_badge);
			holder.expireView.setText(String.format(mContext.getString(R.string.expired_time), bean.getExpireTime()));
			// The count label appears only for a positive gift number; it is hidden for 0 or less.
			if (bean.getGiftNum() > 0) {
				holder.giftCountView.setVisibility(View.VISIBLE);
				holder.giftCountView.setText("" + bean.getGiftNum());
			} else {
				holder.giftCountView.setVisibility(View.GONE);
			}
			// The bean is stored on the container so that the click handler reads the reward
			// currently bound to that cell, even after the cell is recycled.
			holder.itemContainer.setOnClickListener(new ItemClickListener());
			holder.itemContainer.setTag(bean);
			return gridItem;
		}
		
		class ItemClickListener implements View.OnClickListener {

			public ItemClickListener() {}
			
			@Override
			public void onClick(View v) {
				// Rapid repeated taps are ignored, so the selection does not flicker.
				if (Utils.isDoubleClick()) {
					return;
				}
				// Clears the highlight on every visible cell of this page's grid, so only the
				// tapped cell stays selected.
				for (int itemIndex = 0; itemIndex < mGridView.getChildCount(); itemIndex++) {
					mGridView.getChildAt(itemIndex).findViewById(R.id.item_container).setSelected(false);
				}
				v.setSelected(true);
				ArmyRewardBean data = (ArmyRewardBean)v.getTag();
				// These three fields are what sendGift posts; a later tap overwrites them.
				mRewardId = data.getId();
				mRewardType = data.getGiftType();
				mRewardDate = data.getExpireTime();
			}
		};
	}
	
	/**
	 * Builds one dot per page, each 8dp wide and 5dp high with an 8dp left margin. A single page,
	 * or none, gets no dots, and the first dot starts checked.
	 */
	private void buildPageIndicator(int pageCount) {
		RadioGroup.LayoutParams params = new 
				RadioGroup.LayoutParams(DensityUtils.dip2px(mContext, 8.0F), DensityUtils.dip2px(mContext, 5.0F));
		params.leftMargin= DensityUtils.dip2px(mContext, 8.0F);
		if(pageCount>1){
			for(int i= 0;i<pageCount;i++){		
				RadioButton point = new RadioButton(mContext);
				// The empty drawable removes the radio circle, so only the selector background
				// draws the dot.
				point.setButtonDrawable(new BitmapDrawable());
				point.setBackgroundResource(R.drawable.rb_indicator_bg_selector);
				point.setLayoutParams(params);
				mIndicator.addView(point);
			}
			((RadioButton)mIndicator.getChildAt(0)).setChecked(true);
		}
	}
	
	/**
	 * Posts the group, sender, receiver and selected reward to the grant endpoint. A call made
	 * while a request is pending returns without doing anything.
	 */
	private void sendGift() {
		if (mExecuting) {
			return;
		}
		mExecuting = true;
		
		RequestParams params = new RequestParams();
		params.putInt("armyGroupId", mGroupId);
		params.putInt("grantUid", mSender);
        params.putInt("reciveUid", mReciever);
		params.putInt("giftId", mRewardId);
		params.putInt("giftType", mRewardType);
		params.putInt("giftDate", mRewardDate);
		String url = BaseHttpRequest.convertText("armyservice/custarmygroupreward/updatecustarmyrewardsentgift.do", 1);
		ResponseParser parser = new ResponseParser(2);
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, mContext);
		request.executeJsonPost(new RequestCallback() {
			
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object event) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> result = (HashMap<Object, Object>) event;
				handleSendResult(result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button: {
			// A toast asks the user to choose a reward first when nothing is selected yet.
			if (mRewardId == 0) {
				Utils.showToastById(R.string.choose_gift);
				return;
			}
			sendGift();
		} break;
		case R.id.back_button: {
			mActionHost.closeDialog();
		} break;
		default: {
			
		} break;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		/**
		 * Checks the dot at the new page index; this relies on the indicator having one child per
		 * page.
		 */
		@Override
		public void onPageSelected(int position) {
			((RadioButton)mIndicator.getChildAt(position)).setChecked(true);
		}
		
	}
	
	public View createView() {
		mView = View.inflate(mContext, R.layout.view_army_reward, null);
		mTitleView = (TextView)mView.findViewById(R.id.title_text);
		mTitleView.setText(mTitle);
		mOKButton = (Button) mView.findViewById(R.id.send_button);
		mCloseButton = (ImageView) mView.findViewById(R.id.back_button);
		mPager = (ViewPager)mView.findViewById(R.id.rg_pager);
		mIndicator = (RadioGroup)mView.findViewById(R.id.rg_indicator);
		
		mCloseButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		// add page indicator 
		int currentPageCount = 0;
		if (mRewards != null) {
			// Uses the same ceiling as RewardPagerAdapter, so the dot count matches the pager's
			// page count.
			currentPageCount = (mRewards.size() % 8 == 0 ? mRewards.size() / 8 : mRewards.size() / 8 + 1) ;
		}
		buildPageIndicator(currentPageCount);
		// add pager
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new PageChangeListener());
		return mView;
	}

	/**
	 * Success is a response code equal to ApiEndpoints.pendingFlag: the dialog closes and a
	 * success toast appears. Any other code shows the server message and leaves the dialog open
	 * for a retry.
	 */
	protected void handleSendResult(HashMap<Object, Object> result) {
		mExecuting = false;
		if (result != null) {
			String message = (String) result.get(ApiEndpoints.responseMessage);
			int code = (Integer) result.get(ApiEndpoints.responseCode);
			if (code == ApiEndpoints.pendingFlag) {
				mActionHost.closeDialog();
				Utils.showToastIfActive(mContext, R.string.send_reward_success);
			} else {
				Utils.showToastSafe(mContext, message);
			}
			
		}
	}

}
