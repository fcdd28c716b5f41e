/*
 * Shows a paged ranking list: the first three entries go to a header view and the rest go to a
 * list adapter. Requests go through the hosting activity with an offset and a page size of 20, and
 * they pass the handler whose messages feed handleTaskResult. A loading flag allows only one
 * request at a time; a reload asked for in the meantime is remembered and sent once the running
 * reply arrives. Each reply reports the ids it received under the refresh type that caused it, and
 * category 30 switches the header, ids and reports from rooms to users.
 */
package com.alsania.show.fragment;

import app.requests.TaskRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfos;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.RankingListAnchorHeader;
import com.alsania.view.RankingListUserHeader;

import app.stat.RankingRoomReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.refresh.LayoutController;

import org.json.JSONArray;

import app.media.listener.PrepareListener;

import app.adapter2.RankListAdapter2;

import app.api.ApiConfig;

public class AnchorListFragment extends BaseFragment implements PrepareListener, AbsListView.OnScrollListener {
	public Context context;
	public BaseActivity activity;
	public int category, subcategory;
	/**
	 * Pull-to-refresh resets the offset so that the reply replaces the list instead of appending
	 * to it.
	 */
	@Override
	public void onPrepared(LayoutController refreshLayout) {
		startIndex = 0;
		requestData("dropdown_refresh");
	}

	public ListView listView;
	public SmartRefreshLayout refreshLayout;
	public RankingListAnchorHeader header;
	public LoadMoreFooter footerLoader;
	/**
	 * Offset of the next page, equal to the number of items received since the last reset. A value
	 * of 0 means the next reply replaces rankList.
	 */
	public int startIndex = 0;
	public View footerView, stickyHeaderView;
	public RankListAdapter2 adapter;
	public boolean loading = false, hasMore = true;
	private String pendingRefreshType;
	/**
	 * Last state given by the list; 0 is AbsListView's idle state.
	 */
	public int scrollState;

	public List<RankListInfos> rankList = new ArrayList<>();

	@Override
	public void initView() {
		Bundle bundle = getArguments();
		category = bundle.getInt("category");
		subcategory = bundle.getInt("subcategory");
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		stickyHeaderView = findViewById(R.id.ll_category_anchor);
		stickyHeaderView.setVisibility(View.GONE);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.category_anchor_root_layout);
		refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(mActivity, 0));
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.category_anchor_listview);

		// Category 30 uses the user header; every other category uses the anchor header.
		if (category == 30) {
			header = new RankingListUserHeader(activity);
		} else {
			header = new RankingListAnchorHeader(activity);
		}
		header.setShowInfo(category, subcategory);
		listView.addHeaderView(header);

		footerLoader = new LoadMoreFooter(activity);
		footerView = footerLoader.getView();
		adapter = new RankListAdapter2(activity, rankList, category, subcategory);

		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(this);
	}

	public static AnchorListFragment newInstance(int category, int subcategory) {
		AnchorListFragment fragment = new AnchorListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putInt("subcategory", subcategory);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onDestroy() {
		// Clearing the handler makes handleMessage drop replies that arrive after the fragment is
		// destroyed.
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page and is reported as enter_refresh.
		startIndex = 0;
		requestData("enter_refresh");
	}

	@Override
	public void updateMsgNum() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// More rows load only while the list is moving and the last item is visible. For example,
		// first 10, visible 11 and total 21 give 10 + 11 - 1 = 20, which equals 21 - 1. The total
		// includes the header and footer rows.
		if (scrollState != 0) { // 不在静止状态
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
				requestData("pull_up_loading");
			}
		}
		// The sticky header shows as soon as the first visible child has scrolled partly above the
		// top of the list.
		if(listView.getChildAt(0) !=null  ){
			if(listView.getChildAt(0).getTop()<0){
				stickyHeaderView.setVisibility(View.VISIBLE);
			}else{
				stickyHeaderView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Sends uids for category 30 and room ids otherwise, as a JSON array string. A null or empty
	 * list gives "[]", and an unrecognised refresh type reports nothing.
	 */
	public final void sendRankIds(String refreshType, ArrayList<RankListInfos> rank_list) {
		JSONArray array = new JSONArray();
		if(rank_list != null && rank_list.size() >0){
			if(category == 30){
				for(int i=0;i< rank_list.size();i++){
					array.put(rank_list.get(i).getInfo().getUid());
				}
			}else{
				for(int i=0;i< rank_list.size();i++){
					array.put(rank_list.get(i).getInfo().getRoomid());
				}
			}
		}
		String ids = array.toString();
		if ("enter_refresh".equals(refreshType)) {
			if(category == 30){
				RankingRoomReport.reportViewUsers(category,subcategory,ids);
			}else{
				RankingRoomReport.reportViewRooms(category,subcategory,ids);
			}
		} else if ("dropdown_refresh".equals(refreshType)) {
			if(category == 30){
				RankingRoomReport.reportFlipDownUsers(category,subcategory,ids);
			}else{
				RankingRoomReport.reportFlipDownRooms(category,subcategory,ids);
			}
		} else if ("pull_up_loading".equals(refreshType)) {
			if(category == 30){
				RankingRoomReport.reportFlipUpUsers(category,subcategory,ids);
			}else{
				RankingRoomReport.reportFlipUpRooms(category,subcategory,ids);
			}
		}
	}

	/**
	 * A call made while busy is kept only when startIndex is 0, which the reload paths set before
	 * calling. A later kept call replaces an earlier one, and other calls are dropped.
	 */
	public final void requestData(String refreshType) {
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<>();
			map.put("startindex", startIndex);
			// The page size must match the size check in handleTaskResult, which uses a short page
			// to detect the end.
			map.put("recordnum", 20);
			map.put("category", category);
			map.put("subcategory", subcategory);
			map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
			map.put("refresh_type", refreshType);
			// Request type 999 is the value that handleTaskResult matches on.
			TaskRequest task = new TaskRequest(999, map);
			activity.addTask(task, context, handler);
		} else if (startIndex == 0) {
			// A reload asked for while another request runs is sent once that reply arrives.
			pendingRefreshType = refreshType;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy the handler is null, so late messages are ignored.
			if (getHandler(AnchorListFragment.this) == null) {
				return;
			}
			// An exception while handling a reply is printed and swallowed, so the handler keeps
			// working.
			try {
				handleTaskResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static Handler getHandler(AnchorListFragment fragment) {
		return fragment.handler;
	}

	@Override
	public View setView() {
		return View.inflate(getActivity(), R.layout.fragment_ranking_list_anchor, null);
	}

	/**
	 * params holds the request type, the result map and arg1, in that order; arg1 is not read.
	 */
	public void handleTaskResult(Object... params) {
		// loading is cleared first so that the pending reload below can actually send.
		loading = false;
		if (pendingRefreshType != null) {
			// The reply belongs to a request made before a reload; drop it and start the reload.
			String refreshType = pendingRefreshType;
			pendingRefreshType = null;
			startIndex = 0;
			requestData(refreshType);
			return;
		}
		// The refresh animation is finished for every processed reply, including failures.
		refreshLayout.finishRefresh();
		int requestType = (int) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
		if (null != resultMap) {
			int statusCode = (int) resultMap.get(ApiConfig.statusCodeKey);
			String message = (String) resultMap.get(ApiConfig.messageKey);
			if (requestType == 999) {
				if (statusCode == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<RankListInfos> anchorList = (ArrayList<RankListInfos>) resultMap.get("items");
					String refreshType = (String) resultMap.get("refresh_type");
					sendRankIds(refreshType, anchorList);
					// A missing item list sets the footer to state 2 and leaves the list, the
					// offset and hasMore unchanged.
					if (anchorList == null) {
						footerLoader.setState(2);
					} else {
						if (startIndex == 0) {
							rankList.clear();
						}
						// The offset advances by the count received, so a full page of 20 makes
						// the next request start at 20.
						startIndex += anchorList.size();
						// A page shorter than 20 marks the end; with 7 items, hasMore becomes
						// false and onScroll stops asking for more.
						if (anchorList.size() < 20) {
							hasMore = false;
							footerLoader.setState(2);
						} else {
							hasMore = true;
						}
						rankList.addAll(anchorList);
						List<RankListInfos> headerList = null;
						List<RankListInfos> subList = null;
						// With 25 items, the header gets positions 0 to 2 and the adapter gets 3
						// to 24. With 3 or fewer, the adapter receives null. Both lists are views
						// over rankList.
						if (rankList.size() > 3) {
							headerList = rankList.subList(0, 3);
							subList = rankList.subList(3, rankList.size());
						} else {
							headerList = rankList;
						}
						header.setRankList(headerList, category);
						adapter.updateList(subList);
					}
				} else {
					// A non-zero status shows the server's message as a toast and leaves the list
					// unchanged.
					Utils.showToast(context, message);
				}
			}
		}
	}
}
