/*
 * Shows an activity with a header poster and a paged list of its partners. Pull-to-refresh resets
 * the offset, and scrolling near the end asks for the next page. requestPartners sends request
 * 10037 with aid, the user's id, startindex and recordnum. refresh handles each reply: it updates
 * the title, poster and apply button from the TheActivityInfo, appends the page's partners and
 * advances the offset. The loading flag keeps one request in flight, and requestedIndex lets a
 * reply overtaken by a reset be dropped and requested again.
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
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.adapter.ActvyPartnerAdapter;
import app.db.AppConfig;
import com.alsania.domain.TheActivityInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.utils.ListUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.OnRefreshListener;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProceedActiActivity extends BaseActivity implements View.OnClickListener,
		OnRefreshListener {

	private Button backButton;
	private Button actionButton;
	private TextView titleView;
	private PullToRefreshView refreshView;
	private ListView listView;
	private ActvyPartnerAdapter adapter;
	/**
	 * Grows page by page and is cleared only when a page for offset 0 arrives.
	 */
	private List partners = new ArrayList();

	/**
	 * From the join flag; set to 1 after ApplyActivity returns 101.
	 */
	private int applyState;
	/**
	 * From the activity status; the apply button is updated only while this is 0.
	 */
	private int applyStatus;
	int activityId;
	private int friendUid;
	String activityUrl;
	String activityTitle;
	ImageLoader imageLoader;
	private LoginResultInfo userInfo;

	private String title;
	private TheActivityInfo activityInfo;

	/**
	 * Cleared after a short page, an error or a missing reply; only onRefresh sets it back.
	 */
	boolean hasMore = true;
	private boolean loading = false;

	/**
	 * Offset of the next page to ask for; advanced by each page's size.
	 */
	private int startIndex = 0;
	/**
	 * startIndex at the moment the pending request was sent.
	 */
	private int requestedIndex = 0;
	LoadMoreFooter footerHelper;
	/**
	 * Default page size, replaced in onCreate by the configured value when one is set.
	 */
	private int pageSize = 21;

	/**
	 * With applyStatus other than 0, the button is left as it is.
	 */
	private void updateApplyButton() {
		if (applyStatus == 0) {
			actionButton.setVisibility(View.VISIBLE);
			if (applyState == 0) {
				actionButton.setText(getString(R.string.show_actvy_application));
			} else {
				actionButton.setText("");
				actionButton.setBackgroundDrawable(Utils
						.getSelectorDrawable(R.drawable.btn_partners,
								R.drawable.btn_partners_press));
			}
		}
	}

	/**
	 * Footer state 0 while more pages remain, 2 when the list is complete.
	 */
	private void refreshList() {
		refreshView.onHeaderRefreshComplete();
		if (hasMore) {
			footerHelper.setState(0);
		} else {
			footerHelper.setState(2);
		}
		adapter.setData(partners);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing while a request is pending or after the last page, so repeated scroll events
	 * send only one request.
	 */
	final void requestPartners() {
		if (hasMore && !loading) {
			loading = true;
			requestedIndex = startIndex;
			HashMap<String, Integer> params = new HashMap<String, Integer>();
			params.put("aid", activityId);
			params.put("fuid", friendUid);
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			addTask(new RequestTask(10037, params), this);
		}
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		// When a request is already pending, nothing is sent now; its reply sees the changed
		// offset and requests the first page. For example, if a page at offset 21 is loading and
		// refresh sets startIndex to 0, the reply arrives with requestedIndex 21, is dropped, and
		// offset 0 is requested.
		startIndex = 0;
		hasMore = true;
		footerHelper.setState(0);
		requestPartners();
	}

	@Override
	public void init() {
		this.backButton = (Button) this.findViewById(R.id.media_back_btn);
		this.actionButton = (Button) this.findViewById(R.id.button_clear);
		this.titleView = (TextView) this.findViewById(R.id.tv_title);
		this.titleView.setSelected(true);
		this.refreshView = (PullToRefreshView) this.findViewById(R.id.pull_frame);
		this.listView = (ListView) this.findViewById(R.id.listview);

		activityId = getIntent().getIntExtra("aid", 0);
		// userInfo is loaded in onCreate before init runs.
		this.friendUid = this.userInfo.getUserId();
		title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			this.titleView.setSelected(true);
		}
		this.backButton.setOnClickListener(this);
		this.actionButton.setOnClickListener(this);
		this.refreshView.setOnRefreshListener(this);
		this.headerView = View.inflate(this, R.layout.item_actvyproceed_head, null);
		this.footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();
		// Header and footer are added before setAdapter, which older ListView versions require.
		this.listView.addHeaderView(headerView);
		this.listView.addFooterView(footerView);
		this.listView.setCacheColorHint(0);
		this.headerView.setOnClickListener(new ActivityHeaderClickListener(this));
		adapter = new ActvyPartnerAdapter(this, partners);
		adapter.setActivityId(activityId);
		this.listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}

			// totalItemCount counts the header and footer. With 21 partners the total is 23; first
			// visible 15 and 7 visible give 22, which reaches 22 and asks for the next page.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// load the next page when the end of the list comes into view
				if((firstVisibleItem + visibleItemCount) >= (totalItemCount -1)){
					requestPartners();
				}
			}
		});
		
	}

	private View headerView;
	private View footerView;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked.
		if (resultCode == 101) {
			applyState = 1;
			updateApplyButton();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.media_back_btn:
			finish();
			break;
		case R.id.button_clear:
			// Not joined yet: open ApplyActivity for a result; otherwise open the partner screen.
			if (applyState == 0) {
				intent = new Intent();
				intent.setClass(getApplicationContext(), ApplyActivity.class);
				intent.putExtra("aid", activityId);
				intent.putExtra("activityInfo", activityInfo);
				startActivityForResult(intent, 100);
			} else {
				intent = new Intent();
				intent.setClass(getApplicationContext(),
						ActvyPersonActivity.class);
				intent.putExtra("aid", activityId);
				intent.putExtra("fuid", friendUid);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_actvy_info);
		this.userInfo = UserInfoManager.getUserInfo(this);
		this.init();
		// Read before the first load; a non-numeric value makes parseInt throw.
		String pageStorageStr = AppConfig.getInstance().getValue(
				133, "act_partners");
		if (!TextUtils.isEmpty(pageStorageStr)) {
			pageSize = Integer.parseInt(pageStorageStr);
		}
		this.refreshView.startRefresh();
		imageLoader = ImageLoader.getInstance(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Partners are released after the base class tears down.
		ListUtils.release(partners);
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
	public void refresh(Object... params) {
		// Cleared first so the retry below, and later scrolls, can send again.
		loading = false;
		if (requestedIndex != startIndex) {
			// The offset was reset while this page was loading, so load the first page instead.
			TaskManager.finishTask(this);
			requestPartners();
			return;
		}
		HashMap<String, Object> value = (HashMap<String, Object>) params[1];

		if (value != null) {
			int error = ((Integer) value.get(NetKeys.STATUS_CODE)).intValue();

			if (error == 0) {
				activityInfo = (TheActivityInfo) value.get("activity");

				titleView.setText(activityInfo.getTitle());
				titleView.setSelected(true);
				activityUrl = activityInfo.getRules();
				activityTitle = activityInfo.getTitle();
				applyState = activityInfo.getJoinflag();
				applyStatus = activityInfo.getStatus();
				updateApplyButton();
				ImageView preShowPic = (ImageView) headerView
						.findViewById(R.id.actvy_image);
				// The poster height is half the screen width, for example 540 pixels on a screen
				// 1080 pixels wide.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				preShowPic.getLayoutParams().height = width / 2;
				imageLoader.displayImage(activityInfo.getPosterimage(),
						preShowPic, R.drawable.no_picture);

				// A first page replaces the list; later pages append.
				if (startIndex == 0) {
					partners.clear();
				}
				List list = activityInfo.getPartners();
				if (list != null) {
					partners.addAll(list);
					// With pageSize 21, a page of 15 ends paging and startIndex moves from 21 to
					// 36; a full page of 21 keeps hasMore true.
					if (list.size() < pageSize) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					startIndex += list.size();
				} else {
					hasMore = false;
				}
			} else {
				hasMore = false;
				String message = (String) value.get(NetKeys.STATUS_MESSAGE);
				Toast.makeText(this, getString(R.string.load_data_error) + message,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			hasMore = false;
		}
		// Runs for every reply that is not dropped, so the header refresh always completes.
		refreshList();
		TaskManager.finishTask(this);
	}
}
