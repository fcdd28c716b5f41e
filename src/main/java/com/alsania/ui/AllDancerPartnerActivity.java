/*
 * Shows a paged list of the dance partners of the user passed in the "fuid" extra, with an
 * optional header describing the viewer's relation to that user. Pull-to-refresh and scrolling to
 * the list end both go through loadPersons, which sends a paged request. The reply arrives in
 * refresh, which fills the shared partners list, advances offset and updates the header and
 * footer. The loading flag is shared by list and relation requests, so a new request is dropped
 * while another is pending. Header button presses send a relation request whose success triggers a
 * reload and a broadcast.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.DancerPartnerAdapter;
import app.common.AppPreferences;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllDancerPartnerActivity extends  BaseBindingActivity implements PullToRefreshView.OnHeaderRefreshListener{
	private View headerView;
	private View footerLayout;
	private PullToRefreshView refreshView;
	private LoadMoreFooter footerView;
	
	private ListView listView;
	private DancerPartnerAdapter adapter;
	
	/**
	 * Set before a list or relation request is sent and cleared at the start of refresh; while
	 * set, new requests of either kind are ignored.
	 */
	private boolean loading;
	/**
	 * Turns false once a page returns fewer than pageSize items or none, which stops
	 * scroll-triggered loads until onHeaderRefresh sets it back.
	 */
	private boolean hasMore = true;
	private int pageSize = 20;
	/**
	 * Start index of the next page, equal to the number of partners received since the last reset;
	 * for example, 20 after one full page and 35 after a second page of 15.
	 */
	private int offset;
	/**
	 * Latest state from the scroll listener; 0 is the AbsListView idle state, so end-of-list loads
	 * only fire while the user is scrolling.
	 */
	private int scrollState;
	
	private LoginResultInfo loginInfo;
	private List<DancerPartner> partners = new ArrayList<DancerPartner>();
	private ImageLoader imageLoader;
	
	private ImageView myAvatarView;
	private ImageView friendAvatarView;
	private ImageView relationIcon;

	private TextView relationText;
	private TextView intimacyText;
	private Button actionButton;
	
	/**
	 * Taken from the "fuid" extra, defaulting to 0, and sent with every request.
	 */
	private int friendUid;
	
	private String avatarUrl;
	private int isMyself;		//0 不是本人访问，1 本人访问
	private int followStatus;
	private int relationStatus;
	private String intimacy;	//亲密度
	private String categoryDesc;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showself_dance_all_person);
		
		Intent intent = getIntent();
		friendUid = intent.getIntExtra("fuid", 0);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		loginInfo = AppPreferences.loadLoginInfo(getApplicationContext());
		init();
	}
	
	
	@Override
	protected void onDestroy() {
		if (this.partners != null) {
			this.partners.clear();
			this.partners = null;
		}
		super.onDestroy();
	}
	

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.relation_user1_avatar:
				{
					Intent intent = new Intent(getApplicationContext(), CardActivity.class);
					intent.putExtra("id", loginInfo.getUserId());
					startActivity(intent);
				}
					break;
				case R.id.relation_user2_avatar:
				{
					Intent intent = new Intent(getApplicationContext(), CardActivity.class);
					intent.putExtra("id", friendUid);
					startActivity(intent);
				}
					break;
				
				case R.id.head_btnRight:
					// With relationStatus 0, the type 1 request is sent only when followStatus is
					// 2 or 3; any other follow state only shows a tip.
					if (relationStatus == 0) {
						if (followStatus == 2 || followStatus == 3) {
							requestRelation(1);
						}else {
							Utils.showToastIfActive(getApplicationContext(), R.string.dancer_partner_delete_cancel_tip);
						}
					}else if(relationStatus == 2){
						showConfirmDialog();
					}
					break;

					case R.id.head_btnLeft:
					finish();
					break;
			}
		}
	};
	
	/**
	 * The loading guard drops repeat taps while a request is pending; the loading dialog stays up
	 * until refresh dismisses it.
	 */
	private void requestRelation(int status) {
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("fuid", friendUid);
			map.put("type", status);
			MessageTask messageTask = new MessageTask(10118, map);
			addTask(messageTask, getApplicationContext());
			Utils.showLoadingDialog(this);
		}
	}
	
	/**
	 * refresh calls this before adding the page, so offset is still 0 for the first page only and
	 * the header is filled just once per reload. When the viewer is the same user (isMyself 1),
	 * the header is removed instead.
	 */
	private void updateHeader() {
		if (offset == 0) {
			if (isMyself == 1) {
				listView.removeHeaderView(headerView);
			}else {
				headerView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(loginInfo.getAvatar(), myAvatarView);
				imageLoader.displayImage(avatarUrl, friendAvatarView);
				myAvatarView.setOnClickListener(clickListener);
				friendAvatarView.setOnClickListener(clickListener);
				if (relationStatus == 0) {
					relationIcon.setBackgroundResource(R.drawable.dance_dond_no);
					relationText.setText(categoryDesc);
					intimacyText.setText(getString(R.string.dancer_partner_index_relation_intimacy)+intimacy);
					actionButton.setText(R.string.dancer_partner_delete_relation);
					actionButton.setVisibility(View.VISIBLE);
				}else if (relationStatus == 1){
					relationIcon.setBackgroundResource(R.drawable.dance_show_heart);
					relationText.setText(categoryDesc);
					intimacyText.setText(getString(R.string.dancer_partner_index_relation_intimacy)+intimacy);
					actionButton.setVisibility(View.GONE);
				}else if (relationStatus == 2) {
					relationIcon.setBackgroundResource(R.drawable.dance_broken_heart);
					relationText.setText(categoryDesc);
					intimacyText.setText(getString(R.string.dancer_partner_index_relation_intimacy)+intimacy);
					actionButton.setText(2131821064);
					actionButton.setVisibility(View.VISIBLE);
				}

				actionButton.setOnClickListener(clickListener);
				
			}
		}
		
		// Runs for every page, so the adapter is handed the shared partners list after each reply.
		adapter.setPartners(partners);
		
	}
	@Override
	public void init() {
		Button back = (Button) findViewById(R.id.head_btnLeft);
		back.setOnClickListener(clickListener);
		TextView title = (TextView) findViewById(R.id.title_head_name);
		title.setText(R.string.dance_partner_see_all_dancer);

		actionButton = (Button) findViewById(R.id.head_btnRight);

		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		
		listView = (ListView) findViewById(R.id.listview);
		headerView = View.inflate(getApplicationContext(), R.layout.showself_showme_header_dancer_relation, null);
		headerView.setVisibility(View.GONE);
		myAvatarView = (ImageView) headerView.findViewById(R.id.relation_user1_avatar);
		friendAvatarView = (ImageView) headerView.findViewById(R.id.relation_user2_avatar);
		relationIcon = (ImageView) headerView.findViewById(R.id.relation_icon);
		relationText = (TextView) headerView.findViewById(R.id.relation_text);
		intimacyText = (TextView) headerView.findViewById(R.id.intimacy);
		
		listView.addHeaderView(headerView);

		footerView = new LoadMoreFooter(this);
		footerLayout = footerView.getView();
		listView.addFooterView(footerLayout);

		adapter = new DancerPartnerAdapter(this, partners);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				AllDancerPartnerActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and footer views. With a header, 20 partners
				// and a footer, the total is 22, so firstVisibleItem 13 with 9 visible items gives
				// 13 + 9 - 1 = 21, which matches the last index and triggers a load.
				if (scrollState != 0
						&& (firstVisibleItem + visibleItemCount) - 1 == totalItemCount-1) {
					loadPersons();
				}
			}
		});
		refreshView.startRefreshing();

	}
	private void loadPersons() {
		// Prevents overlapping requests and skips loading once the last page has arrived.
		if (loading || !hasMore) {
			return;
		}
		loading = true;
		// The footer gets state 0 for a first page and 1 for a later one; finishLoad later sets 0
		// or 2 depending on hasMore.
		if (offset == 0) {
			footerView.setStatus(0);
		}else {
			footerView.setStatus(1);
		}
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", friendUid);
		// The list request always uses type 2, while relation requests use type 1 or 2 with
		// another message id.
		map.put("type", 2);
		map.put("startindex", offset);
		map.put("recordnum", pageSize);
		
		MessageTask messageTask = new MessageTask(10120, map);
		addTask(messageTask, getApplicationContext());
		
	}
	
	private void finishLoad() {
		// Runs after both success and failure replies, so the footer and list redraw even when the
		// request failed.
		if (hasMore) {
			footerView.setStatus(0);
		}else{
			footerView.setStatus(2);
		}
		
		adapter.notifyDataSetChanged();
	}

	private void showConfirmDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_title)
		.setMessage(R.string.dance_partner_cancel)
		.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestRelation(2);
			}
		} ).setNegativeButton(R.string.dialog_cancel, null).create();

		dialog.show();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting offset and hasMore makes the next reply replace the list instead of appending,
		// and it lets loading resume after the last page was reached.
		offset = 0;
		hasMore = true;
		loadPersons();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// These steps run before the reply is checked, so a failed or empty reply still unlocks
		// new requests and stops the spinners.
		loading = false;
		MessageCenter.unregisterActivity(this);
		refreshView.stopRefreshing();
		Utils.dismissLoading(this);
		// params[0] must be the Integer message id and params[1] the response map; other types
		// cause a ClassCastException.
		int messageId = (Integer) params[0];
		HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
		if (map != null) {
			int flag = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String message = (String) map.get(ApiEndpoints.messageKey);
			switch (messageId) {
			// partner list loaded
			case 10120:
				if (flag == 0) {
					// The header fields are read from every successful page, but updateHeader only
					// shows them when offset is 0.
					avatarUrl = (String) map.get("avatar");
					isMyself = (Integer) map.get("is_myself");
					followStatus = (Integer) map.get("follow_relation_status");
					relationStatus = (Integer) map.get("dp_relation_status");
					intimacy = (String) map.get("intimate");
					categoryDesc = (String) map.get("category_desc");
					
					List<DancerPartner> list = (List<DancerPartner>) map.get("persons");
					
					updateHeader();
					
					if (list != null && list.size() > 0) {
						// The old list is cleared only when a first page brings items, so a
						// refresh replaces the list rather than appending to it.
						if (offset == 0) {
							partners.clear();
						}
						partners.addAll(list);
						offset += list.size();
						// A page shorter than pageSize marks the end; for example, 12 items with
						// pageSize 20 sets hasMore false, while exactly 20 keeps it true and
						// allows one more request.
						if (list.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
					}else {
						hasMore = false;
					}
				}else{
					Utils.showToastSafe(getApplicationContext(), message);
				}
				finishLoad();
				break;
			// relation changed
			case 10118:
				Utils.showToastSafe(AllDancerPartnerActivity.this, message);
				// On the pending status, the list is reloaded through the refresh view and a
				// broadcast with this action is sent; on other statuses only the server message is
				// shown.
				if(flag == ApiEndpoints.pendingFlag){
					refreshView.startRefreshing();
					Intent intent = new Intent();
					intent.setAction("com.valsatia.updata");
					sendBroadcast(intent);
				}
				break;
			}
		}
	}
}
