/*
 * Shows a paged list of followed-user activity for one of four tabs, with `type` (1 to 4) choosing
 * the kind of data. A pull-to-refresh clears `items` and requests the first page through
 * requestUsers, which queues a TaskRequest with code 10063. Scrolling to the last row requests the
 * next page at offset `items.size()`. The reply arrives in refresh, which appends the rows, sets
 * the adapter's view type, and ends paging when a page is short. A broadcast with action
 * "com.valsatia.updata_load" restarts the header refresh, and the tab badges are drawn from counts
 * in the shared NotificationNumber holder.
 */
package com.alsania.ui.notificationbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter2.MyAttentionAdapter;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;

import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的关注
 */
public class FollowNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	public Button backButton;
	public TextView titleView;
	public PullToRefreshView refreshView;
	public ListView listView;
	public MyAttentionAdapter adapter;
	public View footerView;
	public LoadMoreFooter footer;
	/**
	 * Written by the scroll listener; onScroll only pages while this is not idle, so layout passes
	 * that report the bottom row start no request.
	 */
	public int scrollState;public TabClickListener tabListener;
	/**
	 * Shared with the adapter; its size is the start index of the next page, so clearing it in
	 * onHeaderRefresh restarts paging at zero.
	 */
	public List<MyAttentionInfo> items = new ArrayList<MyAttentionInfo>();
	public int pageSize = 20;
	public boolean hasMore = true;
	/**
	 * Set true in requestUsers and false at the top of refresh; while it is true the scroll
	 * listener sends no further request.
	 */
	private boolean loading;
	/**
	 * Sent as the request's "type" and used as the adapter's view type; defaults to 1.
	 */
	public int type = 1;
	public TextView tabFollowing;
	public TextView tabGift;
	public TextView tabGlory;
	public TextView tabUpload;

	/**
	 * 顶部指示按钮
	 */
	public ImageView indicatorView;
	/**
	 * 卡片宽度
	 */
	public int tabWidth;
	/**
	 * Left positions of the indicator under each of the four tabs, one tab width apart; on a 1080
	 * px wide display tabWidth is 270, so the offsets are 0, 270, 540 and 810.
	 */
	public float offsetStart;
	public float offset1;
	public float offset2;
	public float offset3;
	public float currentOffset = 0;
	public TextView followingBadge;
	public TextView giftBadge;
	public TextView gloryBadge;
	public TextView uploadBadge;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131493115);
		tabListener=new TabClickListener();
		init();
	}

	@Override
	public void init() {
		backButton = (Button) this.findViewById(2131296598);
		backButton.setOnClickListener(tabListener);
		titleView = (TextView) this.findViewById(2131300586);
		titleView.setText("我的关注");
		tabFollowing = (TextView) findViewById(R.id.follow_tab_following);
		tabGift = (TextView) findViewById(R.id.follow_tab_gift);
		tabGlory = (TextView) findViewById(R.id.follow_tab_glory);
		tabUpload = (TextView) findViewById(R.id.follow_tab_upload);
		followingBadge = (TextView) findViewById(R.id.follow_badge_following);
		giftBadge = (TextView) findViewById(R.id.follow_badge_gift);
		gloryBadge = (TextView) findViewById(R.id.follow_badge_glory);
		uploadBadge = (TextView) findViewById(R.id.follow_badge_upload);
		indicatorView = (ImageView) findViewById(R.id.follow_tab_indicator);

		tabFollowing.setOnClickListener(tabListener);
		tabGift.setOnClickListener(tabListener);
		tabGlory.setOnClickListener(tabListener);
		tabUpload.setOnClickListener(tabListener);

		// Registered here and unregistered in onDestroy; each matching broadcast restarts the
		// header refresh.
		refreshReceiver=new RefreshReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.valsatia.updata_load");
		ContextCompat.registerReceiver(this,refreshReceiver,intentFilter,2);
		refreshView = (PullToRefreshView) this.findViewById(2131298774);
		refreshView.setOnHeaderRefreshListener(this);
		footer = new LoadMoreFooter(this);
		footerView = footer.getView();
		listView = (ListView) this.findViewById(2131298372);
		adapter = new MyAttentionAdapter(this, items);
		// The footer is added before setAdapter, which ListView required on older platform
		// versions.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		refreshView.startHeaderRefresh();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				FollowNotificationActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				if (scrollState != SCROLL_STATE_IDLE) {
					// The footer counts in totalItemCount, so with 20 items the total is 21, and
					// rows 15 to 20 visible give 15 + 6 - 1 = 20 = 21 - 1, which asks for the next
					// page.
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
						if (loading) {
							return;
						}
						// All four cases act alike: they stop if there are no more pages,
						// otherwise request pageSize rows from items.size() and set the footer to
						// state 1; any other type requests nothing.
						switch (type) {
							case 1:
								if (!hasMore) {
									return;
								}
								requestUsers(type, items.size(), pageSize);
								footer.setState(1);
								break;
							case 2:
								if (!hasMore) {
									return;
								}
								requestUsers(type, items.size(), pageSize);
								footer.setState(1);
								break;
							case 3:
								if (!hasMore) {
									return;
								}
								requestUsers(type, items.size(), pageSize);
								footer.setState(1);
								break;
							case 4:
								if (!hasMore) {
									return;
								}
								requestUsers(type, items.size(), pageSize);
								footer.setState(1);
								break;
						}
					}
				}
			}
		});
		// Each tab takes a quarter of the display width, and the indicator is sized to match.
		tabWidth =getWindowManager().getDefaultDisplay().getWidth() / 4;
		ViewGroup.LayoutParams lp2 = indicatorView.getLayoutParams();
		lp2.width = tabWidth;

		offsetStart = 0;
		offset1 = offsetStart + tabWidth;
		offset2 = offset1 + tabWidth;
		offset3 = offset2 + tabWidth;

		refreshBadges();
	}

	/**
	 * Sets loading before queuing, so scroll events that arrive while the request is out are
	 * ignored; refresh handles the reply under code 10063.
	 */
	public final void requestUsers(int type, int index, int count) {
		HashMap m = new HashMap();
		m.put("type", type);
		m.put("startindex", index);
		m.put("recordnum", count);
		TaskRequest task = new TaskRequest(10063, m);
		loading = true;
		addTask(task, getApplicationContext());
	}

	/**
	 * A positive count is shown as text on its badge, and zero or less hides the badge; a count of
	 * 3 shows "3", while 0 sets GONE.
	 */
	public final void refreshBadges() {
		int followingNum = NotificationNumber.getShareNotificationNum().getFollowNum()
				.getActions_following();
		int giftNum = NotificationNumber.getShareNotificationNum().getFollowNum()
				.getActions_gift();
		int gloryNum = NotificationNumber.getShareNotificationNum().getFollowNum()
				.getActions_glory();
		int uploadNum = NotificationNumber.getShareNotificationNum().getFollowNum()
				.getActions_upload();

		if (followingNum > 0) {
			followingBadge.setText("" + followingNum);
			followingBadge.setVisibility(View.VISIBLE);
		} else {
			followingBadge.setVisibility(View.GONE);
		}

		if (giftNum > 0) {
			giftBadge.setText("" + giftNum);
			giftBadge.setVisibility(View.VISIBLE);
		} else {
			giftBadge.setVisibility(View.GONE);
		}

		if (gloryNum > 0) {
			gloryBadge.setText("" + gloryNum);
			gloryBadge.setVisibility(View.VISIBLE);
		} else {
			gloryBadge.setVisibility(View.GONE);
		}

		if (uploadNum > 0) {
			uploadBadge.setText("" + uploadNum);
			uploadBadge.setVisibility(View.VISIBLE);
		} else {
			uploadBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check keeps unregisterReceiver to one call; a second call would throw because
		// the receiver is no longer registered.
		if(refreshReceiver!=null)
		{
			unregisterReceiver(refreshReceiver);
			refreshReceiver=null;
		}
	}
	public RefreshReceiver refreshReceiver;
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView.startHeaderRefresh();
		}

	}

	/**
	 * Clears the list and resets hasMore before asking for offset 0, so the reply replaces the
	 * rows instead of appending to them.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		items.clear();
		hasMore = true;
		switch (type) {
			case 1:
				requestUsers(type, 0, pageSize);
				break;
			case 2:
				requestUsers(type, 0, pageSize);
				break;
			case 3:
				requestUsers(type, 0, pageSize);
				break;
			case 4:
				requestUsers(type, 0, pageSize);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * params[0] is the request code and params[1] the result map; the header refresh ends and
	 * loading clears whatever the outcome.
	 */
	@Override
	public void refresh(Object... params) {
		refreshView.finishHeaderRefresh();
		loading = false;
		int what = (Integer) params[0];
		HashMap data = (HashMap) params[1];
		if (data != null) {
			int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
			String desc = (String) data.get(ApiConfig.messageKey);
			switch (what) {
				case 10063:
					if (statusCode == 0) {
						List<MyAttentionInfo> list = (List<MyAttentionInfo>) data.get("users");
						if (list != null) {
							// A short page is the last one: 20 rows keep hasMore, while 7 rows set
							// it false and put the footer in state 2.
							if (list.size() < 20) {
								hasMore = false;
								footer.setState(2);
							}
							// Each case appends the page and hands the list and view type to the
							// adapter; type 1 also redraws the badges.
							switch (type) {
								case 1:
									items.addAll(list);
									adapter.setViewType(1);
									adapter.setItems(items);
									NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
									refreshBadges();
									break;
								case 2:
									items.addAll(list);
									adapter.setViewType(2);
									adapter.setItems(items);
									break;
								case 3:
									items.addAll(list);
									adapter.setViewType(3);
									adapter.setItems(items);
									break;
								case 4:
									items.addAll(list);
									adapter.setViewType(4);
									adapter.setItems(items);
									break;
							}
						} else {
							// A missing list shows a resource message and returns before the
							// loading dialog is dismissed.
							footer.setState(2);
							Utils.showResMessage(this, 2131822228);
							return;
						}
					} else {
						Utils.showMessage(this, desc);
					}
					break;
			}
		}
		DialogHelper.dismissLoading(this);
	}
/**
 * Used by the tabs and the back button alike; any click resets hasMore and redraws the badges from
 * the shared counts.
 */
public class TabClickListener implements android.view.View.OnClickListener
{

	@Override
	public void onClick(View v) {
		hasMore=true;
		v.getId();
	refreshBadges();
}
}
}
