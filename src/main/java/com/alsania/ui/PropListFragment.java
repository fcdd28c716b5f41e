/*
 * Shows the user's props and lucky-money balance in a pull-to-refresh list. A header refresh sends
 * command 10083 through the host activity together with this fragment's handler. Replies reach
 * that handler, which passes them to handleResponse to update the balance text and the adapter. A
 * 10084 reply dismisses the loading dialog and, on success, refreshes the list again. The
 * requesting flag keeps at most one 10083 request pending.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.PropGridAdapter2;
import app.request.dispatch.MessageTask;
import app.response.ApiRetCode;

import java.util.HashMap;
import java.util.List;

public class PropListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

	private int currentPid;

	private BaseBindingActivity activity;
	private Context context;

	private List<PropInfo> propInfos;

	private PullToRefreshView refreshView;
	private TextView moneyText;
	private ListView propList;

	/**
	 * Set when a 10083 request is sent and cleared by any reply, so pulls made while a request is
	 * pending send nothing.
	 */
	private boolean requesting = false;

	private PropGridAdapter2 adapter;

	private LoadMoreFooter footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host is a BaseBindingActivity; the application context is kept for
		// submitting tasks.
		this.activity = (BaseBindingActivity) getActivity();
		context = this.activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_prop_list, null,
				false);
		moneyText = (TextView) layout.findViewById(R.id.lucky_money_text);
		refreshView = (PullToRefreshView) layout
				.findViewById(R.id.prop_pull_refresh_view);
		propList = (ListView) layout.findViewById(R.id.prop_list_grid);
		layout.findViewById(R.id.connect_fail_image_view).setVisibility(View.GONE);
		refreshView.setOnHeaderRefreshListener(this);

		// propInfos is still null here, and the data arrives later through adapter.setData. The
		// same handler is passed to the adapter.
		adapter = new PropGridAdapter2(getActivity(), propInfos, handler);

		footer = new LoadMoreFooter(getActivity());
		// The footer is added before setAdapter, which ListView requires on versions before API
		// 19.
		propList.addFooterView(footer.getFooterView());

		propList.setAdapter(adapter);
		refreshView.startRefreshing();

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!requesting) {
			requesting = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("type", 2);
			MessageTask task = new MessageTask(10083,
					map);
			// Uses the handler overload of addTask, passing this fragment's handler with the task.
			activity.addTask(task, context, handler);
		}

	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			// msg.what is taken as the command and msg.obj as the result map. arg1 is passed too,
			// but handleResponse reads only the first two values.
			handleResponse(msg.what, msg.obj, msg.arg1);
		}
	};
	
	public void handleResponse(Object...values){
		// The flag and the refresh indicator are reset for every reply, including a null map or an
		// unknown command.
		requesting = false;
		refreshView.stopRefreshing();
		int cmd = (Integer) values[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) values[1];
		if (map != null) {
			Integer result = (Integer) map.get(ApiRetCode.RESULT);
			String msg = (String) map.get(ApiRetCode.MSG);
			switch (cmd) {
			case 10083:
				// Example: {result: 0, current_pid: 3, money: 150, props: list} sets the text to
				// the my_lucky_money string plus " 150" and calls adapter.setData(list, 3, 2).
				if (result == 0) {
					currentPid = (Integer) map.get("current_pid");
					propInfos = (List<PropInfo>) map.get("props");
					int money = (Integer) map.get("money");
					moneyText.setText(getResources().getString(R.string.my_lucky_money) + " " + money);
					adapter.setData(propInfos, currentPid, 2);
				} else {
					Utils.showToastSafe(getActivity(), msg);
				}
				break;
			case 10084:
				Utils.dismissLoadingDialog(getActivity());
				if (result == 0) {
					// On success the refresh path runs again to reload the list; the message is
					// toasted whether or not the call succeeded.
					refreshView.startRefreshing();
				}
				Utils.showToastSafe(getActivity(), msg);
				break;
			}
		}
	}

}
