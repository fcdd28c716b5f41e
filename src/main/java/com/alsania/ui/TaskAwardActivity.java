/*
 * Shows a pull-to-refresh list of reward tasks for the logged-in user and lets the user claim a
 * task's reward. A header refresh calls loadTasks, which posts the user id to the task-list
 * endpoint. A click on a list item posts that item's tag as the task id to the reward endpoint.
 * Both requests use the same parser, and their callbacks follow one pattern: hide the loading
 * indicator, stop refreshing and clear the loading flag, then either replace taskList and redraw
 * the adapter when the status code is 0, or show the server message.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FindAllTaskParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreView;
import com.alsania.view.PullToRefreshView;

import app.adapter.TaskAwardAdapter;
import app.common.AppPreferences;
import app.api.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskAwardActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Keeps loadTasks to one task-list request at a time; both result handlers set it back to
	 * false.
	 */
	private boolean loading = false;
	private ArrayList<TaskAwardBean> taskList = new ArrayList<TaskAwardBean>();
	private ListView taskListView;
	private TaskAwardAdapter taskAdapter;
	private PullToRefreshView refreshView;
	private LoadMoreView footer;
	private View footerView;
	private TextView titleView;

	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The adapter must tag each clickable view with an Integer, and that value is sent as
			// userTaskId.
			int position = (Integer)view.getTag();
			claimReward(position);
		}
	};

	/**
	 * A successful reward response carries the refreshed task list under "taskaward_list", and
	 * that list replaces the whole shown list. The server message is toasted on both success and
	 * failure, and a null result only resets the indicators.
	 */
	private void handleRewardResult(HashMap<Object, Object> map) {
		Utils.dismissLoading(null);
		refreshView.stopRefreshing();
		loading = false;
		if (map != null) {
			int responseCode = (Integer) map.get(ApiConfig.statusCodeKey);
			String message = (String) map.get(ApiConfig.messageKey);
			if (responseCode == 0) {
				ArrayList<TaskAwardBean> list = (ArrayList<TaskAwardBean>)map.get("taskaward_list");
				taskList.clear();
				taskList.addAll(list);
				taskAdapter.setItems(taskList);
				taskAdapter.notifyDataSetChanged();
				Utils.showToastSafe(this, message);
			} else {
				Utils.showToastSafe(this, message);
			}
		}

	}

	private void claimReward(int id) {
		
		// The stored login info supplies the user id sent as uid.
		LoginResultInfo info = AppPreferences.loadLoginInfo(this);
		RequestParams data = new RequestParams();
		data.putInt("uid", info.getUserId());
		data.putInt("userTaskId", id);
		// convertText turns the relative service path into the request URL.
		String url = BaseHttpRequest.convertText(
				"lehaicoreservice/systemtask/getTaskReward.do", 1);
		FindAllTaskParser parser = new FindAllTaskParser();
		BaseHttpRequest br = new BaseHttpRequest(url, data, parser, this);
		br.executeJsonPost(new RequestCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest task, Object result) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) result;
				handleRewardResult(map);
			}
		});

	}
	
	/**
	 * Does nothing while a load is pending, so two quick pulls send only one request.
	 */
	private void loadTasks() {
		if (!loading) {
			loading = true;
			LoginResultInfo info = AppPreferences.loadLoginInfo(this);
			RequestParams data = new RequestParams();
			data.putInt("uid", info.getUserId());
			String url = BaseHttpRequest.convertText(
					"lehaicoreservice/systemtask/findAllTask.do", 1);
			FindAllTaskParser parser = new FindAllTaskParser();
			BaseHttpRequest br = new BaseHttpRequest(url, data, parser, this);
			br.executeJsonPost(new RequestCallback() {

				@Override
				public void onRequestFinish(BaseHttpRequest task, Object result) {
					HashMap<Object, Object> map = (HashMap<Object, Object>) result;
					handleTaskList(map);
				}
			});
		}
	}
	private void handleTaskList(HashMap<Object, Object> map) {
		Utils.dismissLoading(null);
		refreshView.stopRefreshing();
		loading = false;
		if (map != null) {
			int responseCode = (Integer) map.get(ApiConfig.statusCodeKey);
			String message = (String) map.get(ApiConfig.messageKey);
			if (responseCode == 0) {
				ArrayList<TaskAwardBean> list  = (ArrayList<TaskAwardBean>)map.get("taskaward_list");
				// A null or empty list keeps the tasks already shown instead of blanking the
				// screen, but the adapter is still re-bound and redrawn.
				if (list!=null) {
					if (!list.isEmpty()) {
						taskList.clear();				
						taskList.addAll(list);	
					}
				}
				taskAdapter.setItems(taskList);
				taskAdapter.notifyDataSetChanged();
			} else {
				// Only failures are toasted here; a successful load stays silent, unlike a reward
				// claim.
				Utils.showToastSafe(this, message);
			}
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadTasks();
	}

	@Override
	public void init() {
		// Runs after setContentView in onCreate, so every findViewById call here resolves against
		// activity_task_award.
		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		Button rtnBtn = (Button) findViewById(R.id.btn_return);
		//标题
		titleView = (TextView) findViewById(R.id.tv_display);
		titleView.setText("做任务赚秀币");
		taskListView = (ListView) findViewById(R.id.listView);
		footer = new LoadMoreView(this);
		footerView=footer.getView();
		taskAdapter = new TaskAwardAdapter(this, itemClickListener);
		// The footer is added before setAdapter, because older Android releases reject
		// addFooterView once an adapter is set.
		taskListView.addFooterView(footerView);
		taskListView.setAdapter(taskAdapter);

		refreshView.setOnHeaderRefreshListener(this);
		// Starts the refresh indicator as soon as the screen is built.
		refreshView.startRefreshing();
		rtnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_award);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		titleView.setText("做任务赚秀币");
		// Also runs right after onCreate, so on first launch startRefreshing is called twice: once
		// from init and once here.
		refreshView.startRefreshing();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Left empty; reloading the list goes through onHeaderRefresh instead.
	 */
	@Override
	public void refresh(Object... params) {

	}

}
