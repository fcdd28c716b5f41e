/*
 * Shows a paged ranking list of families chosen by the board_type extra, with pull-to-refresh and
 * a load-more footer. loadRanking sends action 10104 with the board type and page window, and
 * refresh merges each reply into familys. A pull made during a load is stored in refreshPending.
 * When the pending reply arrives, it is dropped and a fresh first page is requested instead.
 */
package com.alsania.ui.family;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.adapter.RankAdapter;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.OnRefreshListener;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家族排行榜界面
 */
public class FamilyRankActivity extends BaseActivity implements OnRefreshListener {
	/** 排行榜种类 */
	private int boardType;
	/** 分页请求每页数量 */
	private int pageSize = 20;
	/** 标识是否在加载数据 */
	private boolean loading;
	/** 标识是否还有更多家族 */
	private boolean hasMore = true;
	/** 请求数据的开始位置 */
	private int startIndex = 0;
	/** 标识加载中收到了下拉刷新 */
	private boolean refreshPending;
	/** 家族列表数据 */
	List familys = new ArrayList();
	int lastVisibleIndex;

	private PullToRefreshView refreshView;
	private ListView listView;
	/** 分页加载 footer view */
	private LoadMoreFooter footerView;
	private RankAdapter adapter;

	/**
	 * 更新footerView的状态并且刷新数据
	 */
	private void updateFooterAndNotify() {
		if (hasMore) {
			footerView.setState(0);
		} else {
			footerView.setState(2);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载家族列表数据
	 */
	final void loadRanking() {
		// 判断是否正在加载数据
		if (!loading && hasMore) {
			// Set before the request so scroll triggers or pulls cannot overlap it; refresh clears
			// it first thing.
			loading = true;
			if (startIndex == 0) {
				footerView.setState(0);
			} else {
				footerView.setState(1);
			}
			HashMap parameters = new HashMap();
			parameters.put("board_type", boardType);
			parameters.put("startindex", startIndex);
			parameters.put("recordnum", pageSize);

			RequestTask task = new RequestTask(10104, parameters);
			addTask(task, this);
		}

	}

	/** 数据刷新 */
	@Override
	public void refresh(Object... params) {
		loading = false;
		TaskManager.remove(this);
		// A pull made mid-load takes priority: this reply is ignored and the first page is
		// requested, and the header stays in its refreshing state until that reply returns.
		if (refreshPending) {
			refreshPending = false;
			startIndex = 0;
			hasMore = true;
			loadRanking();
			return;
		}
		refreshView.onHeaderRefreshComplete();

		int action = (Integer) params[0];
		HashMap result = (HashMap) params[1];

		if (result != null) {
			int status = (Integer) result.get(NetKeys.CODE);
			String msg = (String) result.get(NetKeys.MESSAGE);
			switch (action) {
				case 10104:
					if (status == 0) {
						List newFamilys = (List) result.get("familys");
						// 下拉刷新时，清空类表
						if (startIndex == 0) {
							// Cleared even when the reply is empty, so a pull that finds no
							// families empties the list.
							familys.clear();
						}
						if (newFamilys != null && newFamilys.size() > 0) {
							// 将新的家族集合加入原先的集合中
							familys.addAll(newFamilys);
							// With pageSize 20, a full page moves startIndex from 0 to 20 and
							// keeps hasMore; a later page of 4 moves it to 24 and ends paging.
							startIndex = startIndex + newFamilys.size();
							if (newFamilys.size() < pageSize) {
								// 请求得数目小于每页数量时，则已经没有更多数据可供请求
								hasMore = false;
							} else {
								hasMore = true;
							}
						} else {
							// 没有返回数据，即已加载到数据的最后
							hasMore = false;
						}
					} else {
						Utils.showToast(getApplicationContext(), msg);
					}
					updateFooterAndNotify();
					break;
				default:
					break;
			}

		}

	}

	@Override
	public void init() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		// Board type 1 gets the rank title; any other value, including the default 0 when the
		// extra is absent, gets the board title.
		if (boardType == 1) {
			titleText.setText(R.string.family_rank_title);
		} else {
			titleText.setText(R.string.family_board_title);
		}
		((Button) findViewById(R.id.left_button)).setOnClickListener(new RankBackListener(this));

		refreshView = (PullToRefreshView) findViewById(R.id.onrefresh_reflash_view);
		refreshView.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.family_ranking_list);
		adapter = new RankAdapter(this.getApplicationContext(), familys);
		footerView = new LoadMoreFooter(this);
		listView.addFooterView(footerView.getView());

		listView.setAdapter(adapter);
		listView.setOnScrollListener(new RankScrollListener(this));
		listView.setOnItemClickListener(new RankItemClickListener(this));

		refreshView.startRefresh();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_rank);
		// Read before init, which uses it for the title and for the first load it starts.
		boardType = getIntent().getIntExtra("board_type", 0);
		init();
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
	protected void onDestroy() {
		// Releases the list data and the view reference when the activity is destroyed; familys is
		// null afterwards.
		if (familys != null) {
			familys.clear();
			familys = null;
		}
		listView = null;
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		if (loading) {
			refreshPending = true;
			return;
		}
		// refreshPending is not reset here; refresh resets it itself when it replays the pull.
		startIndex = 0;
		hasMore = true;
		loadRanking();

	}
}
