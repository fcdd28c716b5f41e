/*
 * Lists pending join applications for an army group, with pull-to-refresh and scroll-to-bottom
 * paging, and lets the user decide on each one. onHeaderRefresh and onScroll call loadApplies, and
 * handleListResult merges each response into applyList and hands it to the adapter. Each row
 * button carries its applicant bean as the view tag. onClick sends that uid with status 2 or 1
 * through updateApplyStatus, and a successful update restarts the header refresh.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.ArmyApproveAddParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SetArmyApproveParser;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiConfig;
import app.api.ApiUrls;

import app.adapter2.ArmyApproveAdapter;

import app.util2.AppPrefs;

public class ArmyApproveAdd extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
	public TextView titleText;
	public Button backButton;

	public ArrayList<ArmyApproveAddBean> applyList = new ArrayList<ArmyApproveAddBean>();
	public ArmyApproveAdapter adapter;
	public Context context;

	public LoginResultInfo loginInfo;
	public static int pageSize = 20;
	/**
	 * Both paging fields are static, so their values are shared by every instance of this class;
	 * onHeaderRefresh resets loadedCount to 0 before loading the first page.
	 */
	public static int loadedCount = 0;
	public PullToRefreshView refreshView;
	public ListView listView;
	public View footerView ;
	public LoadMoreFooter footerHelper;
	/**
	 * Taken from the jid extra, or 0 when that extra is absent.
	 */
	public int armyGroupId;
	public boolean hasMore = true;
	public int scrollState;
	public boolean loading = false;
	/**
	 * Raised on each request. A response whose captured number no longer matches is dropped, so
	 * only the newest request reaches handleListResult.
	 */
	private int requestSeq = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492904);
		setLightMode();
		loginInfo = AppPrefs.loadLoginInfo(this);
		context = this;
		armyGroupId = getIntent().getIntExtra("jid", 0);
		adapter = new ArmyApproveAdapter(context, applyList, ArmyApproveAdd.this);
		init();
	}

	@Override
	public void init() {
		refreshView = (PullToRefreshView) findViewById(2131298758);
		listView = (ListView) findViewById(2131298061);
		titleText = (TextView) findViewById(2131300586);
		titleText.setText(getResources().getString(2131820985));
		backButton = (Button) findViewById(2131296598);
		backButton.setOnClickListener(this);

		listView.setAdapter(adapter);
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();
		listView.addFooterView(footerView);
		refreshView.setOnHeaderRefreshListener(this);
		listView.setOnScrollListener(this);
		refreshView.startHeaderRefresh();
	}

	/**
	 * Pages by offset: startIndex is the count already loaded, with pageSize items per request.
	 * Only one request runs at a time, except that a first-page load supersedes one in flight;
	 * handleListResult clears loading.
	 */
	public final void loadApplies(int startIndex, int armyGroupId) {
		// Example: a request at startIndex 20 while another is loading returns here. A startIndex
		// 0 request always goes through and raises requestSeq, so the earlier response is ignored.
		if(loading && startIndex != 0){
			return;
		}else{
			loading = true;
		}
		final int seq = ++requestSeq;
		if(startIndex==0){
			footerHelper.setState(0);
		}else{
			footerHelper.setState(1);
		}

		RequestParams requestParams = new RequestParams();
		requestParams.putInt("uid", loginInfo.getUserId());
		requestParams.putInt("armyGroupId", armyGroupId);
		requestParams.putInt("startindex", startIndex);
		requestParams.putInt("recordnum", pageSize);
		String url = ApiUrls.getInstance().buildUrl("armyservice/custarmygroupmemberapply/armyGroupMemberApply.do");
		ArmyApproveAddParser parser = new ArmyApproveAddParser();
		BaseHttpRequest request = new BaseHttpRequest(url, requestParams,
				parser, ArmyApproveAdd.this);
		request.postJson2(new RequestListener() {
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				// A dropped response leaves loading as it is; the newer request that made it stale
				// has set loading, and its own handleListResult clears it.
				if (seq != requestSeq) {
					return;
				}
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> object = (HashMap<Object, Object>) response;
				handleListResult(object);
			}
		});
	}

	public final void handleListResult(HashMap<Object, Object> object) {
		refreshView.resetHeader();
		loading = false;
		if (object == null) {
			return;
		}
		int statusCode = (Integer) object.get(ApiConfig.statusCodeKey);
		String message = (String) object.get(ApiConfig.messageKey);
		if (statusCode == ApiConfig.errorCodeC) {
			ArrayList<ArmyApproveAddBean> list = (ArrayList<ArmyApproveAddBean>) object.get("armyapproveadd");
			// loadedCount is still 0 only for a first-page response, so the old list is replaced
			// rather than appended to.
			if(ArmyApproveAdd.this.loadedCount==0){
				applyList.clear();
			}
			// A null list stops paging through footer state 2, but hasMore is left unchanged.
			if (list == null) {
				footerHelper.setState(2);
				return;
			}
			// A page shorter than pageSize marks the end. Example: pages of 20 and then 7 give
			// loadedCount 27 and hasMore false; a full page of 20 keeps hasMore true, so the next
			// scroll requests from 20.
			if(list.size()<pageSize){
				hasMore = false;
				footerHelper.setState(2);
			}else{
				footerHelper.setState(0);
				hasMore = true;
			}
			loadedCount += list.size();
			applyList.addAll(list);
			adapter.setBeans(applyList);
		}
		else {
			Utils.showToast(ArmyApproveAdd.this, message);
		}
	}

	/**
	 * Sends the applicant's uid as uids and the current user as disposeUid; the response goes to
	 * handleUpdateResult.
	 */
	public final void updateApplyStatus(int uid, int status) {
		RequestParams requestParams = new RequestParams();
		requestParams.putInt("armyGroupId", armyGroupId);
		requestParams.putInt("uids", uid);
		requestParams.putInt("status", status);
		requestParams.putInt("disposeUid", loginInfo.getUserId());
		String url = ApiUrls.getInstance().buildUrl("armyservice/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do");
		SetArmyApproveParser parser=new SetArmyApproveParser();
		BaseHttpRequest request = new BaseHttpRequest(url, requestParams,parser, context);
		request.postJson2(new RequestListener() {

			public void onRequestFinish(BaseHttpRequest request, Object response) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> object = (HashMap<Object, Object>) response;
				handleUpdateResult(object);
			}
		});
	}

	public final void handleUpdateResult(HashMap<Object, Object> object) {
		if (object == null) {
			return;
		}
		int statusCode = (Integer) object.get(ApiConfig.statusCodeKey);
		String message = (String) object.get(ApiConfig.messageKey);
		if (statusCode == ApiConfig.errorCodeC) {
			// Success reloads the list from the first page.
			refreshView.startHeaderRefresh();
			Utils.showToast(context,getResources().getString(2131821080));
		} else {
			Utils.showToast(context, message);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2131296598:
			finish();
			break;
		case 2131296652:
			// Both row buttons read the applicant's bean from their tag and differ only in the
			// status they send.
			updateApplyStatus(((ArmyApproveAddBean) view.getTag()).getUserUid(), 2);
			break;
		case 2131296653:
			updateApplyStatus(((ArmyApproveAddBean) view.getTag()).getUserUid(), 1);
			break;
		}
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadedCount = 0;
		loadApplies(0, armyGroupId);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 0 is AbsListView's idle state, so callbacks during layout or idle never load a page;
		// only an active scroll or a fling can.
		if (scrollState == 0) {
			return ;
		}
		// True when the last visible position is the last item, footer included. Example: first
		// 15, visible 6 and total 21 gives 20 == 20.
		if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
			if (hasMore == false) {
				return;
			}
			loadApplies(loadedCount, armyGroupId);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
}
