/*
 * Lists the user's props and coin balance in a pull-to-refresh list, loading them through the host
 * BaseActivity's task queue. onHeaderRefresh sends the request through handler unless one is
 * already pending. handleResult resets the header, pushes the balance to moneyHandler and hands
 * the props to the adapter. PropReceiver is registered on the host in onCreate and unregistered in
 * onDestroy.
 */
package com.alsania.ui.fragments;

import app.requests.TaskRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alsania.domain.PropInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.HashMap;
import java.util.List;

import app.adapter2.PropGridAdapter;

import app.api.ApiConfig;

/**
 * Shows the prop list and coin balance, fetched with task 10083. It refreshes on pull-down, 200 ms
 * after the view is created, and on the "com.valsatia.refresh.stor" broadcast.
 */
public class StorFragment extends Fragment implements
PullToRefreshView.OnHeaderRefreshListener {

	private BaseActivity activity;
	private Context appContext;
	private PullToRefreshView refreshView;
	private ListView listView;
	private PropGridAdapter adapter;
	/**
	 * Blocks overlapping requests. onHeaderRefresh sets it and every reply clears it.
	 */
	private boolean refreshing;
	private List<PropInfo> props;
	private PropReceiver receiver;
	private TextView moneyView;
	private final int defaultType = 0;
	private LoadMoreFooter footerHelper;

	/**
	 * Balance from the last successful reply, read by moneyHandler when it redraws the text.
	 */
	private int money = 0;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// After onDestroy nulls this field, replies are dropped without touching the views.
			if ( handler==null ){
				return;
			}
			handleResult(msg.what, msg.obj, msg.arg1);
		}
	};

	/**
	 * Message 0 rewrites the balance text from the money field.
	 */
	private Handler moneyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// UI Handler
			switch (msg.what) {
			case 0:
				moneyView.setText("我的秀币:" + money);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		appContext = activity.getApplicationContext();
		receiver = new PropReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsatia.refresh.stor");
		// RECEIVER_EXPORTED lets broadcasts from outside the app reach the receiver too. onDestroy
		// unregisters it from the same activity.
		activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stor, null, false);
		moneyView = (TextView) view.findViewById(R.id.text_stor_money);
		refreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		// empty
		view.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
		listView = (ListView) view.findViewById(R.id.lv_stor);
		// props is still null at this point. The list reaches the adapter through setData after
		// the first successful reply.
		adapter = new PropGridAdapter(getActivity(), props);
		footerHelper = new LoadMoreFooter(getActivity());
		listView.addFooterView(footerHelper.getView());
		listView.setAdapter(adapter);
		
		// The first load is started by this delayed header refresh, which goes through
		// onHeaderRefresh and its refreshing guard.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.startHeaderRefresh();
			}
		}, 200);
		 
		return view;
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!refreshing) {
			refreshing = true;
			HashMap<Object, Object> params = new HashMap<>();
			// Task 10083 is sent with type 1, and the reply returns through handler to
			// handleResult.
			params.put("type", 1);
			TaskRequest task = new TaskRequest(10083, params);
			activity.addTask(task, appContext, handler);
		}
	}

	public void handleResult(Object... params) {
		// The flag and the header are reset before the result is checked, so a null or failed
		// reply still allows another pull.
		refreshing = false;
		refreshView.resetHeader();
		int taskId = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null) {
			Integer status = (Integer) result.get(ApiConfig.statusCodeKey);
			String message = (String) result
					.get(ApiConfig.messageKey);
			switch (taskId) {
			case 10083:
				// Only status 0 replaces the balance and the list. Other statuses show the server
				// message as a toast and keep the old data.
				if (status.intValue() == 0) {
					money = (Integer) result.get("money");
					moneyHandler.sendEmptyMessage(0);
					// The list reference in props is replaced on each successful reply.
					props = (List<PropInfo>) result.get("props");
					adapter.setData(props, -1, 1);
				} else {
					Utils.showToast(appContext, message);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Each matching broadcast starts a header refresh, and the refreshing guard in onHeaderRefresh
	 * then ignores it if a request is already pending.
	 */
	private class PropReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView.startHeaderRefresh();
		}
	}
}
