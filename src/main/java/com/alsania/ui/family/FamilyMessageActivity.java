/*
 * Shows a family's messages in a paged pull-to-refresh list, with a title-bar button that asks for
 * confirmation before clearing them. Page loads use action 10107 and deletions use action 10099.
 * Both replies arrive in refresh, which merges pages or, after a successful change, restarts the
 * pull refresh. Paging follows the startIndex, hasMore, loading and refreshPending rules of the
 * member list, with 20 records per page.
 */
package com.alsania.ui.family;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.adapter.MessageAdapter2;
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
 * 家族消息列表界面
 */
public class FamilyMessageActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
	/** 分页加载消息起始位置 */
	private int startIndex = 0;
	/** 每页加载数量 */
	private int pageSize = 20;
	/** 标识是否还有更多数据 */
	private boolean hasMore = true;
	/** 标识是否在加载信息 */
	private boolean loading;
	/** 标识加载期间是否收到了下拉刷新请求 */
	private boolean refreshPending;
	/** 存放所有消息记录 */
	List messages = new ArrayList();

	private PullToRefreshView refreshView;
	private ListView listView;
	private LoadMoreFooter footerView;
	private View footerLayout;
	private MessageAdapter2 adapter;

	int lastVisibleIndex;
	int familyId;

	private void updateFooterAndNotify() {
		if (hasMore) {
			footerView.setState(0);
		} else {
			footerView.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	/** 消息操作的确认对话框 */
	final void showConfirm(String message, int btnId, int position) {
		// btnId and position are handed to MessageDeleteListener; the clear button passes btnId 2
		// and position 0.
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(R.string.confirm, new MessageDeleteListener(this, btnId, position))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 加载消息列表
	 */
	final void loadMessages() {
		// 当有更多数据且没有在加载时，可以进行加载
		if (!loading && hasMore) {
			// Set before the request so repeated scroll triggers or pulls do not ask for the same
			// page twice; refresh clears it.
			loading = true;
			if (startIndex == 0) {
				footerView.setState(0);
			} else {
				footerView.setState(1);
			}
			HashMap parameters = new HashMap();
			parameters.put("family_id", familyId);
			parameters.put("startindex", startIndex);
			parameters.put("recordnum", pageSize);

			RequestTask task = new RequestTask(10107, parameters);
			addTask(task, this);
		}

	}

	/** 删除消息 */
	public void deleteMessage(int position) {
		// Sends the position argument as the id field, with type 3. This method does not read or
		// set the loading flag.
		HashMap parameters = new HashMap();
		parameters.put("type", 3);
		parameters.put("family_id", familyId);
		parameters.put("id", position);

		RequestTask task = new RequestTask(10099, parameters);
		addTask(task, this);
		Utils.showProgress(this);

	}

	@Override
	public void refresh(Object... params) {
		loading = false;
		TaskManager.remove(this);
		refreshView.onHeaderRefreshComplete();
		Utils.dismissProgress(this);

		int action = (Integer) params[0];
		HashMap result = (HashMap) params[1];

		if (result != null) {
			int status = (Integer) result.get(NetKeys.CODE);
			String msg = (String) result.get(NetKeys.MESSAGE);
			switch (action) {
				case 10107:
					// 分页消息列表数据
					if (status == 0) {
						if (status == 0) {
							List newMessages = (List) result.get("messages");
							// 下拉刷新时，清空列表
							if (startIndex == 0) {
								// The list is cleared before the empty check, so an empty first
								// page empties the view.
								messages.clear();
							}
							if (newMessages != null && newMessages.size() > 0) {
								// 将新的消息集合加入原先的集合中
								messages.addAll(newMessages);
								// A full page of 20 moves startIndex from 0 to 20 and keeps
								// hasMore; 7 more move it to 27 and stop paging.
								startIndex = startIndex + newMessages.size();
								if (newMessages.size() < pageSize) {
									hasMore = false;
								} else {
									hasMore = true;
								}
							} else {
								hasMore = false;
							}
						} else {
							Utils.showToast(getApplicationContext(), msg);
						}
						updateFooterAndNotify();
						break;
					}
					Utils.showToast(getApplicationContext(), msg);
					break;
				case 10099:
					Utils.showToast(getApplicationContext(), msg);
					// On success the pull refresh restarts to reload the list; the server message
					// is shown either way.
					if (status == 0) {
						refreshView.startRefresh();
					}
					break;
				case 10108:
					Utils.showToast(getApplicationContext(), msg);
					if (status == 0) {
						refreshView.startRefresh();
					}
					break;

				default:
					break;
			}
		}

		// Replays a pull that came in while the request was pending, once this reply is handled.
		if (refreshPending && !loading) {
			onRefresh(refreshView);
		}

	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.family_messages_title);
		((Button) findViewById(R.id.left_button)).setOnClickListener(this);
		Button rightBtn = (Button) findViewById(R.id.right_button);
		// Turns the right title button into a text button for clearing messages.
		rightBtn.setBackgroundDrawable(null);
		rightBtn.setText(R.string.clear_messages);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.onrefresh_reflash_view);
		refreshView.setOnRefreshListener(this);

		listView = (ListView) findViewById(R.id.family_member_list);
		// footer view
		footerView = new LoadMoreFooter(this);
		footerLayout = footerView.getView();
		listView.addFooterView(footerLayout);
		adapter = new MessageAdapter2(this, messages);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new MessageScrollListener(this));
		listView.setOnItemLongClickListener(new MessageLongClickListener(this));

		// 第一次进来主动刷新去拿数据
		refreshView.startRefresh();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_members);
		// Read before init, because init starts the first load, which sends familyId.
		familyId = getIntent().getIntExtra("family_id", 0);
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_button:
				finish();
				break;
			case R.id.right_button:
				// Asks before clearing; the confirm listener receives btnId 2 and position 0.
				showConfirm(getString(R.string.clear_messages_prompt), 2, 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		if (loading) {
			refreshPending = true;
			return;
		}
		refreshPending = false;
		// A pull restarts from the first page, and hasMore is reset so loading runs even after the
		// last page was reached.
		startIndex = 0;
		hasMore = true;
		loadMessages();

	}
}
