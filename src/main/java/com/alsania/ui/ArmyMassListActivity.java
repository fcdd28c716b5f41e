/*
 * Shows a paged list of mass messages for one army group, using the group id from the launching
 * intent and the logged-in user's id. loadMass posts a request for 20 records starting at
 * startIndex. handleMassResult clears the list for a first page, appends the page, advances
 * startIndex, sets hasMore and passes the list to the adapter. Pull-to-refresh restarts from index
 * 0, and scrolling to the last row during a gesture fetches the next page; loading and
 * refreshPending keep one request in flight and defer a refresh that arrives mid-load. Tapping an
 * item's action view opens the room stored in its bean tag.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter2.ArmyMassAdapter;
import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppPrefs;

import com.alsania.domain.GetArmyMassParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmyMassListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener,
        View.OnClickListener {

    public PullToRefreshView refreshView;
    public ListView listView;
    public LoadMoreFooter loadMoreView;
    public View footer;
    public ArmyMassAdapter adapter;
    public int scrollState;
    public LoginResultInfo loginInfo;
    public int armyGroupId;
    /**
     * Offset of the next page; it grows by the size of each non-empty page received.
     */
    public int startIndex = 0;
    /**
     * Starts false, so onScroll fetches nothing until a first full page sets it.
     */
    public boolean hasMore = false;
    public boolean loading = false;
    /**
     * Set when a pull-to-refresh arrives during a load; handleMassResult then drops that reply and
     * reloads from index 0.
     */
    public boolean refreshPending = false;

    public ArrayList<ArmyMassListBean> massList = new ArrayList<ArmyMassListBean>();

    /**
     * 拉取军团群发列表
     */
    public final void loadMass() {
        // Only one request may run; handleMassResult clears the flag.
        if (loading) {
            return;
        }
        loading = true;

        if (startIndex == 0) {
            loadMoreView.setState(0);
        } else {
            loadMoreView.setState(1);
        }

        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        params.putInt("armyGroupId", armyGroupId);
        params.putInt("startindex", startIndex);
        // The page size of 20 also appears in handleMassResult as the end-of-list test, so the two
        // must match.
        params.putInt("recordnum", 20);
        String url = BaseHttpRequest.getSetting("armyservice/custarmygroupsendmass/getarmymasslist.do", 1);
        GetArmyMassParser parser = new GetArmyMassParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, ArmyMassListActivity.this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // The result is the map built by GetArmyMassParser, or null, which
                // handleMassResult ignores.
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                handleMassResult(data);
            }

        });
    }

    /**
     * 跳转到房间
     */
    public final void openMomentsPage(final int roomId) {
        RoomEntry.openPullStreamWithContext(this, roomId, null, RoomEntry.EntrySource.ARMY_MOMENTS_PAGE.getCode());
    }

    public final void handleMassResult(HashMap<Object, Object> result) {
        // A deferred refresh wins: this reply is discarded, and loading is cleared first so
        // loadMass does not return early.
        if (refreshPending) {
            refreshPending = false;
            loading = false;
            onHeaderRefresh(refreshView);
            return;
        }
        refreshView.resetHeader();
        loading = false;
        // On a null result loading is already false, so a later pull or scroll can retry.
        if (result == null) {
            return;
        }
        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
        String message = (String) result.get(ApiConfig.messageKey);
        if (statusCode == ApiConfig.errorCodeC) {
            ArrayList<ArmyMassListBean> list = (ArrayList<ArmyMassListBean>) result.get("masslist");
            if (startIndex == 0) {
                massList.clear();
            }
            // An empty or null page ends the list and leaves startIndex unchanged.
            if (list == null || list.isEmpty()) {
                hasMore = false;
            } else {
                massList.addAll(list);
                // Example: a page of 20 moves startIndex from 0 to 20 and keeps hasMore; a next
                // page of 5 moves it to 25 and clears hasMore.
                if (list.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                startIndex += list.size();
            }
            // The footer state follows hasMore: 0 while more remain, 2 at the end.
            if (hasMore) {
                loadMoreView.setState(0);
            } else {
                loadMoreView.setState(2);
            }
            adapter.setArmyList(massList);
        } else {
            Utils.showToast(this, message);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh met by a load in flight runs once that load's response arrives, and the
        // response is dropped.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        loadMass();
    }

    @Override
    public void init() {
        View back = findViewById(R.id.back_btn);
        back.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText(getResources().getString(R.string.army_mass_states));
        refreshView = (PullToRefreshView) findViewById(R.id.army_refresh_view);
        listView = (ListView) findViewById(R.id.mic_list);
        loadMoreView = new LoadMoreFooter(this);
        footer = loadMoreView.getView();
        listView.addFooterView(footer);
        adapter = new ArmyMassAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.action_view:
                // The tapped view must carry an ArmyMassListBean as its tag, or this cast fails.
                ArmyMassListBean bean = (ArmyMassListBean) v.getTag();
                int roomId = bean.getRoomId();
                openMomentsPage(roomId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.army_mass_list);
        setLightMode();
        // Loaded before init because init starts the header refresh, and loadMass reads both the
        // user id and the group id.
        loginInfo = AppPrefs.loadLoginInfo(this);
        armyGroupId = getIntent().getIntExtra("jid", 0);
        init();
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Ignores the callbacks made while the list is idle, so paging starts only from a user
        // scroll.
        if (scrollState == 0) {
            return;
        }
        // Simplifies to first + visible == total, meaning the last row, including the footer, is
        // on screen. Example: first 10, visible 11, total 21 gives 20 == 20.
        if ((firstVisibleItem + visibleItemCount) - 1 == totalItemCount - 1) {
            if (!hasMore) {
                return;
            }
            if (loading) {
                return;
            }
            loadMass();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

}
