/*
 * Shows an activity's poster, title and a paged list of its partners, which are fetched through
 * message task 10038 and delivered back in refresh. onCreate loads the login info before init,
 * because init reads the user id from it. Pull-to-refresh and scrolling to the list's end both go
 * through loadPartners, where the loading flag allows only one request at a time. refresh clears
 * that flag, applies the page to the shared partners list and the startIndex cursor, and redraws
 * through refreshViews. A refresh pulled while a page is in flight is remembered and replayed once
 * that page arrives.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.ui.activity.ActivityDiscussActivity;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.FriendListAdapter3;
import app.response.ApiEndpoints;
import app.common.AppPreferences;
import app.common.ResourceUtils;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StopedActiActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

	private PullToRefreshView refreshView;
	private ListView listView;
	private View headerView;
	private ImageView posterImage;

	private Button backButton;
	private Button personButton;

	private String posterUrl;
	private ImageLoader imageLoader;
	private LoginResultInfo loginInfo;
	private int userId;
	private int activityId;
	private TextView titleView;
	private String activityName;
	private String ruleUrl;
	private int actionId;
	private TheActivityInfo activityInfo;

	private FriendListAdapter3 adapter;
	private LoadMoreFooter footer;
	private View footerView;
	/**
	 * Cleared once a page comes back shorter than pageSize or without a partner list, which stops
	 * further loads until a header refresh sets it again.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	private boolean refreshPending = false;
	private int scrollState;
	/**
	 * Offset of the next page; it grows by each page's size, and a header refresh resets it to
	 * zero so the next response replaces the list.
	 */
	private int startIndex = 0;
	private int pageSize = 20;

	private List<FriendInfo> partners = new ArrayList<FriendInfo>();

	private void loadPartners() {
		// No request is sent after the last page or while one is outstanding; loading stays true
		// until refresh runs.
		if (!hasMore||loading)
			return;
		loading = true;
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("aid", activityId);
		map.put("fuid", userId);
		map.put("startindex", startIndex);
		map.put("recordnum", pageSize);
		addTask(new MessageTask(10038, map), this);
	}

	private void refreshViews() {
		refreshView.stopRefreshing();
		imageLoader.displayImage(posterUrl, posterImage);
		// Footer state 0 while more pages remain, 2 once the list has ended.
		if(hasMore){
			footer.setState(0);
		}
		else{
			footer.setState(2);
		}
		adapter.setFriends(partners);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView surceView) {
		// A page still in flight is dropped when it arrives, and the fresh load is sent then.
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		hasMore = true;
		footer.setState(0);
		loadPartners();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.back_btn);
		personButton = (Button) findViewById(R.id.title_btn_right);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.list_view);
		titleView = (TextView) findViewById(R.id.activity_title);
		String title=getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
			titleView.setSelected(true);			
		}
		// Without an "aid" extra the fixed default id is used.
		activityId = getIntent().getIntExtra("aid", 202);
		userId = loginInfo.getUserId();

		backButton.setOnClickListener(this);
		personButton.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		headerView = View.inflate(this, R.layout.activity_head, null);
		posterImage = (ImageView) headerView.findViewById(R.id.activity_poster);
		// The poster is half as tall as the screen is wide, e.g. 540 pixels on a 1080-pixel-wide
		// display.
		posterImage.getLayoutParams().height = this.getWindowManager()
				.getDefaultDisplay().getWidth() / 2;
		footer = new LoadMoreFooter(this);
		footerView = footer.getView();
		// Header and footer count as list items, so totalItemCount in the scroll check includes
		// both.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		
		posterImage.setOnClickListener(this);
		
		adapter = new FriendListAdapter3(this, partners);
		adapter.setActivityId(activityId);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				StopedActiActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only scrolling in progress triggers a load; calls made while the list is idle
				// are ignored.
				if(scrollState==SCROLL_STATE_IDLE)
					return;
				// True when the last visible row is the last item, e.g. first 5, visible 10 and
				// total 15 give 14 on both sides.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount -1
						&& hasMore) {
					loadPartners();
					footer.setState(1);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.title_btn_right:
			//参与者页面
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), ActvyPersonActivity.class);
			intent.putExtra("id", activityId);
			intent.putExtra("fuid", userId);
			intent.putExtra("activityInfo", activityInfo);
			startActivity(intent);
			break;
		case R.id.activity_poster:
			//活动话题讨论页面
			Intent intent1=new Intent();
			intent1.setClass(getApplicationContext(), ActivityDiscussActivity.class);
			intent1.putExtra("aid", activityId);
			intent1.putExtra("aname", activityName);
			intent1.putExtra("ruleUrl", ruleUrl);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stoped);
		loginInfo = AppPreferences.loadLoginInfo(this);
		init();
		refreshView.startRefreshing();
		imageLoader = ImageLoader.getInstance(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ResourceUtils.clearList(partners);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... obj) {
		loading=false;
		// The arriving page answers the old request, so it is dropped and a fresh load from offset
		// zero is sent instead.
		if (refreshPending) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		
		// obj[1] carries the response map; a null map skips the data handling but still redraws.
		HashMap<Object, Object> result = (HashMap<Object, Object>) obj[1];
		if (result != null) {
			int event = (Integer) result.get(ApiEndpoints.KEY_STATUS);
			if (event == 0) {
				activityInfo = (TheActivityInfo) result
						.get("activity");
				titleView.setText(activityInfo.getTitle());
				titleView.setSelected(true);
				posterUrl = activityInfo.getPosterimage();
				activityName = activityInfo.getTitle();
				ruleUrl = activityInfo.getRules();
				actionId = activityInfo.getActionid();
				// The person button is shown only when actionId is 1, and nothing here hides it
				// again.
				if (actionId == 1) {
					personButton.setBackgroundDrawable(Utils.createStateDrawable(
							R.drawable.person_orange,
							R.drawable.person_gray));
					personButton.setVisibility(View.VISIBLE);
				}
				
				// A first page replaces the list; later pages append.
				if(startIndex==0){
					partners.clear();
				}
				
				List<FriendInfo> temp=activityInfo.getPartners();
				if(temp!=null){	
					partners.addAll(temp);
					// A full page means more may follow: with pageSize 20, a page of 20 moves
					// startIndex to 20 and keeps hasMore, and a following page of 7 moves it to 27
					// and ends paging.
					if(temp.size()<pageSize){
						hasMore=false;
					}
					else{
						hasMore=true;
					}
					startIndex+=temp.size();
				}
				else{
					hasMore=false;
				}
			}
			else{
				// On a non-zero status the server message is shown after the error prefix, and the
				// list, cursor and hasMore stay as they were.
				String errorString = (String) result
						.get(ApiEndpoints.KEY_MESSAGE);
				String toastString = getString(R.string.error) + errorString;
				Utils.showToast(toastString);
			}
			
		}
		// Runs for every response, so the refresh spinner stops even on errors.
		refreshViews();
		MessageCenter.unregisterActivity(this);
	}
}
