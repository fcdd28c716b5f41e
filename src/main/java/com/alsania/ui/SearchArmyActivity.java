/*
 * Lists army groups, first in a browse mode with pages of 10. After the search icon is tapped, it
 * switches to a search mode with pages of 20 that uses the entered text. Pull-to-refresh and the
 * search icon restart at offset 0, and scrolling to the bottom fetches the next page from
 * startIndex. search tags each request with a serial number, and a reply is handled only if it
 * belongs to the newest one, so a restart overrides any page still in flight.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.net.RequestParams;
import app.net.BaseHttpRequest;
import app.net.RequestListener;

import com.alsania.domain.GetSearchArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiConfig;

import app.adapter2.SearchArmyAdapter;

import app.util2.AppPrefs;

public class SearchArmyActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {
    public SearchArmyAdapter armyAdapter;
    public TextView clearButton;
    public EditText searchInput;

    public View footerView;
    public LoadMoreFooter footerHelper;
    public ListView listView;
    /**
     * Guards page loads only; restarts at offset 0 go ahead even while it is set.
     */
    public boolean loading = false;
    public PullToRefreshView refreshView;
    public int scrollState;
    public TextView emptyText;
    public TextView errorText;
    public LoginResultInfo loginInfo;
    public int startIndex = 0;
    public boolean hasMore = false;
    public ArrayList<SearchArmyBean> armies = new ArrayList<>();
    /**
     * False in browse mode. The first search-icon tap sets it true and nothing resets it, so later
     * refreshes also search with the current text.
     */
    public boolean searching = false;
    /**
     * Raised by each request. A reply whose captured serial no longer matches is dropped.
     */
    private int requestSerial = 0;

    /**
     * Handles the latest request's reply and always clears loading. errorCodeC is the success status. -4100 shows
     * the server message and empties the list. Other statuses toast only in search mode and leave
     * the list as it was.
     */
    public final void showSearchResult(HashMap<Object, Object> hashMap) {
        this.refreshView.resetHeader();
        this.loading = false;
        // The empty-state wording is chosen by mode before the reply is looked at.
        if (this.searching) {
            this.emptyText.setText(getResources().getString(R.string.search_no_result));
        } else {
            this.emptyText.setText(getResources().getString(R.string.no_army));
        }
        this.errorText.setVisibility(8);
        this.emptyText.setVisibility(0);
        // A null reply leaves the list as it was.
        if (hashMap != null) {
            int intValue = ((Integer) hashMap.get(ApiConfig.statusCodeKey)).intValue();
            String str = (String) hashMap.get(ApiConfig.messageKey);
            // The status is unboxed directly, so a non-null map must carry it.
            if (intValue != ApiConfig.errorCodeC) {
                if (intValue == -4100) {
                    this.errorText.setText(str);
                    this.errorText.setVisibility(0);
                    this.emptyText.setVisibility(8);
                    this.armies.clear();
                    this.armyAdapter.updateArmies(this.armies);
                    return;
                }
                if (this.searching) {
                    Utils.showToast(this, str);
                }
                // Any other failure resets the empty text to the browse wording, even in search
                // mode.
                this.emptyText.setText(getResources().getString(R.string.no_army));
                return;
            }
            ArrayList arrayList = (ArrayList) hashMap.get("searchArmy");
            // Offset 0 means a restart, so the old rows are dropped before new ones are added.
            if (this.startIndex == 0) {
                this.armies.clear();
            }
            if (arrayList != null && !arrayList.isEmpty()) {
                this.armies.addAll(arrayList);
                // The threshold matches the page size the request asked for. For example, browsing
                // from 0, 10 results set hasMore and offset 10; a next page of 4 clears hasMore
                // and leaves offset 14.
                if (arrayList.size() < (this.searching ? 20 : 10)) {
                    this.hasMore = false;
                } else {
                    this.hasMore = true;
                }
                this.startIndex += arrayList.size();
            } else {
                this.hasMore = false;
            }
            if (this.hasMore) {
                this.footerHelper.setState(0);
            } else {
                this.footerHelper.setState(2);
            }
            this.armyAdapter.updateArmies(this.armies);
        }
    }

    public final void search() {
        // In search mode, an empty query toasts a hint and ends the pull animation without sending
        // a request. Browse mode sends the text as it is.
        if (this.searching && (this.searchInput.getText().toString() == null || "".equals(this.searchInput.getText().toString()))) {
            Utils.showToast(this, getResources().getString(R.string.search_army_hint));
            this.refreshView.resetHeader();
            return;
        }
        // A page load while busy is dropped. A restart still goes ahead, and its new serial makes
        // the busy request's reply ignored.
        if (this.loading && this.startIndex != 0) {
            return;
        }
        this.loading = true;
        final int serial = ++this.requestSerial;
        // The footer shows state 0 for a restart and the loading state 1 for a page load.
        if (this.startIndex == 0) {
            this.footerHelper.setState(0);
        } else {
            this.footerHelper.setState(1);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("uid", this.loginInfo.getUserId());
        requestParams.putInt("startindex", this.startIndex);
        requestParams.putString("searchtext", this.searchInput.getText().toString());
        // Browse mode asks for 10 records with searchtype 0; search mode asks for 20 with
        // searchtype 1.
        if (!this.searching) {
            requestParams.putInt("recordnum", 10);
            requestParams.putInt("searchtype", 0);
        } else {
            requestParams.putInt("recordnum", 20);
            requestParams.putInt("searchtype", 1);
        }
        new BaseHttpRequest(BaseHttpRequest.getSetting("armyservice/armygroupinfo/searcharmygroup.do", 1), requestParams, new GetSearchArmyParser(), this).postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object obj) {
                // The serial is compared when the reply arrives, so only the last request started
                // updates the screen.
                if (serial == SearchArmyActivity.this.requestSerial) {
                    SearchArmyActivity.this.showSearchResult((HashMap) obj);
                }
            }
        });
    }

    @Override
    public void init() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        this.searchInput = (EditText) findViewById(R.id.et_search);
        TextView textView = (TextView) findViewById(R.id.clear_text_button);
        this.clearButton = textView;
        textView.setOnClickListener(this);
        this.emptyText = (TextView) findViewById(R.id.tv_empty);
        TextView textView2 = (TextView) findViewById(R.id.tv_error);
        this.errorText = textView2;
        textView2.setVisibility(8);
        this.refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        this.listView = (ListView) findViewById(R.id.pull_refresh_listView);
        LoadMoreFooter loadMoreFooter = new LoadMoreFooter(this);
        this.footerHelper = loadMoreFooter;
        View footer = loadMoreFooter.getView();
        this.footerView = footer;
        this.listView.addFooterView(footer);
        SearchArmyAdapter searchArmyAdapter = new SearchArmyAdapter(this, this);
        this.armyAdapter = searchArmyAdapter;
        this.listView.setAdapter(searchArmyAdapter);
        this.listView.setOnScrollListener(this);
        this.refreshView.setOnHeaderRefreshListener(this);
        // Kicks off the pull view's refresh right after this activity is registered as its
        // listener.
        this.refreshView.startHeaderRefresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_back) {
            // Clearing the text does not reload the list.
            if (id == R.id.clear_text_button) {
                this.searchInput.setText("");
                return;
            } else {
                if (id != R.id.iv_search) {
                    return;
                }
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 2);
                this.searching = true;
                this.startIndex = 0;
                search();
                return;
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_army);
        setLightMode();
        // Loaded before init, since init ends by starting a refresh and every request sends this
        // user id.
        this.loginInfo = AppPrefs.loadLoginInfo(this);
        init();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        // A pull always restarts from offset 0 in the current mode.
        this.startIndex = 0;
        search();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page only during user scrolling, with the last row visible, more rows
        // available and nothing loading.
        if (this.scrollState != 0 && firstVisibleItem + visibleItemCount + (-1) == totalItemCount + (-1) && this.hasMore && !this.loading) {
            search();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void refresh(Object... objArr) {
    }
}
