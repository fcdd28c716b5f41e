/*
 * Fragment that shows the user's stock of props and money balance, refreshed by pull-to-refresh. A
 * pull sends request 10083 with type 2 through the host BaseActivity's task queue, and the reply
 * comes back on handler into handleResponse. A 10084 result on the same handler dismisses the
 * progress dialog, toasts the message and, on success, starts a new refresh. onCreate must run
 * before onCreateView, because the refresh started there uses the host activity and context saved
 * in onCreate.
 */
package com.alsania.ui;

import app.requests.TaskRequest;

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

import app.adapter2.PropGridAdapter;
import app.api.ApiConfig;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

public class MyGoodsBox extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

	private BaseActivity activity;
	private Context appContext;
	private PullToRefreshView refreshView;
	private ListView propList;
	private List<PropInfo> props;
	private PropGridAdapter propAdapter;
	private LoadMoreFooter footerView;
	private TextView moneyText;
	/**
	 * Keeps list requests from overlapping; handleResponse clears it for any request code, 10084
	 * included.
	 */
	private boolean requesting = false;
	/**
	 * Server's "current_pid"; handed to the adapter with the list on each successful load.
	 */
	private int currentPid;

	public MyGoodsBox() {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull while a request is pending sends nothing new.
		if (!requesting) {
			requesting = true;
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("type", 2);
			TaskRequest task = new TaskRequest(10083,
					params);
			activity.addTask(task, appContext, handler);
		}
	}

	@SuppressWarnings("unchecked")
	public void handleResponse(Object...params) {
		requesting = false;
		refreshView.resetHeader();
		int requestCode = (Integer) params[0];
		HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
		if (resultMap != null) {
			Integer statuscode = (Integer) resultMap.get(ApiConfig.statusCodeKey);
			String statusMessage = (String) resultMap.get(ApiConfig.messageKey);
			switch (requestCode) {
			case 10083:// 库存列表
				if (statuscode == 0) {
					currentPid = (Integer) resultMap.get("current_pid");
					props = (List<PropInfo>) resultMap.get("props");
					
					// The amount follows the localized label after a space, e.g. a money value of
					// 120 shows the label, a space, then "120".
					int money= (Integer) resultMap.get("money");
					moneyText.setText(getResources().getString(R.string.manage_money)+" "+money);
					// The last argument, 2, is the same type value sent in the 10083 request.
					propAdapter.setData(props,currentPid,2);
				} else {
					Utils.showToast(getActivity(), statusMessage);
				}
				break;
			case 10084:
				Utils.dismissProgress(getActivity());
				if (statuscode == 0) {
					// A successful 10084 restarts the header refresh so the list and balance
					// reflect the change.
					refreshView.startHeaderRefresh();
				}
				Utils.showToast(getActivity(), statusMessage);
				break;
			}
		}
	}

	/**
	 * Passes what, obj and arg1 as the three params, so what must be the request code and obj the
	 * result map.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			handleResponse(msg.what, msg.obj, msg.arg1);
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=(BaseActivity) getActivity();
		appContext=activity.getApplicationContext();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_goods_box, null,
				 false);
		moneyText=(TextView)v.findViewById(R.id.tv_money);
		refreshView = (PullToRefreshView) v.findViewById(R.id.pull_refresh_view);
		propList = (ListView) v.findViewById(R.id.gv_goodsBox);
		View emptyLayout = v.findViewById(R.id.myshowui_emptiness);
		emptyLayout.setVisibility(View.VISIBLE);
		refreshView.setOnHeaderRefreshListener(this);
		// props is still null here; rows come later through setData once 10083 succeeds.
		propAdapter=new PropGridAdapter(getActivity(),props,handler);
		footerView = new LoadMoreFooter(getActivity());
		propList.addFooterView(footerView.getView());
		propList.setAdapter(propAdapter);
		// Starts the first refresh as soon as the view exists, the same call used after a
		// successful 10084.
		refreshView.startHeaderRefresh();
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	

}
