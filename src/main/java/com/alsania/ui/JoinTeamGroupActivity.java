/*
 * Lists army groups page by page and lets the user apply to join one or open group creation.
 * Pulling the header loads the first page, and scrolling to the bottom asks for the next.
 * requestGroupList sends each request, and handleGroupList merges the reply into groupList and
 * updates the footer. startIndex, hasMore and loading track paging, while requestGeneration lets a
 * refresh discard replies to requests sent before it. Join requests are sent separately from
 * paging.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import app.adapter2.TeamListAdapter;
import app.api.ApiConfig;
import app.util2.AppPrefs;

import com.valsatia.ui.R;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamGroupParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class JoinTeamGroupActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

    public PullToRefreshView refreshView;
    public ListView listView;
    public LoadMoreFooter footerLoader;
    public View footerView;
    public TeamListAdapter adapter;
    /**
     * Offset of the next page, advanced by the number of groups received.
     */
    public int startIndex = 0;
    public int scrollState;
    /**
     * True only when the last page came back full at 20 items, so another page may exist.
     */
    public boolean hasMore = false;
    /**
     * Blocks overlapping page requests; cleared when a reply is handled or a refresh starts.
     */
    public boolean loading = false;
    /**
     * Increased by each refresh; a reply whose captured generation differs is dropped.
     */
    private int requestGeneration = 0;
    public LoginResultInfo loginInfo;
    /**
     * Groups gathered across pages; cleared when a reply for offset 0 succeeds.
     */
    public ArrayList<TeamGroupBean> groupList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinarmy);
        setLightMode();
        loginInfo = AppPrefs.loadLoginInfo(this);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.join_team));
        TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setText(R.string.create_army);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);


        refreshView = (PullToRefreshView) findViewById(R.id.join_refresh_view);
        listView = (ListView) findViewById(R.id.join_list);
        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getView();
        listView.addFooterView(footerView);
        adapter = new TeamListAdapter(this, this,this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Triggers onHeaderRefresh, which loads the first page.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * 请求军团列表
     */
    public final void requestGroupList() {
        if (loading) {
            return;
        }
        loading = true;
        // The footer status depends on whether this is the first page or a later one.
        if (startIndex == 0) {
            footerLoader.setStatus(0);
        } else {
            footerLoader.setStatus(1);
        }

        RequestParams params = new RequestParams();
        params.put("uid", loginInfo.getUserId());
        params.put("startindex", startIndex);
        params.put("recordnum", 20);
        String url = BaseHttpRequest.getSetting("armyservice/armygroupinfo/getarmygrouplist.do", 1);
        GetTeamGroupParser parser = new GetTeamGroupParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        // Captured so that a reply arriving after a newer refresh is ignored; that refresh has
        // already reset loading for its own request.
        final int generation = requestGeneration;
        RequestListener listener = new RequestListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object hashMap) {
                if (generation != requestGeneration) {
                    return;
                }
                HashMap<Object, Object> message = (HashMap<Object, Object>) hashMap;
                handleGroupList(message);
            }
        };
        request.postJson2(listener);
    }

    public final void handleGroupList(HashMap<Object, Object> message) {
        // The header and loading flag reset on every handled reply, null included, so paging
        // cannot stall.
        refreshView.resetHeader();
        loading = false;
        if (message == null) return;
        int state = (Integer) message.get(ApiConfig.statusCodeKey);
        String hint = (String) message.get(ApiConfig.messageKey);
        if (state == ApiConfig.successCode) {
            @SuppressWarnings("unchecked")
            ArrayList<TeamGroupBean> beans = (ArrayList<TeamGroupBean>) message.get("armyGroupList");

            // Clearing only for offset 0 replaces the list on refresh and appends on later pages.
            if (startIndex == 0) {
                groupList.clear();
            }
            if (beans == null || beans.isEmpty()) {
                hasMore = false;
            } else {
                groupList.addAll(beans);
                // With 45 groups, pages return 20, 20 and 5 items, so startIndex goes 20, 40, 45;
                // the short last page turns hasMore off and the footer is set to 2.
                if (beans.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                startIndex += beans.size();
            }
            if (hasMore) {
                footerLoader.setStatus(0);
            } else {
                footerLoader.setStatus(2);
            }
            adapter.setTeams(groupList);
        } else {
            // On failure the list and offset stay unchanged and the server hint is shown.
            Utils.showToast(this, hint);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting loading overrides any request still in flight, and the new generation makes
        // its reply be discarded.
        startIndex = 0;
        loading = false;
        requestGeneration++;
        requestGroupList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only scrolling triggers paging; scroll callbacks while the list is idle are ignored.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            return;
        // True when the last visible item is the last item, footer included, so the bottom of the
        // list is on screen.
        if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (hasMore && !loading) {
                requestGroupList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rightBtn:
                Intent createTeam = new Intent(this, ArmyCreateActivity.class);
                startActivity(createTeam);
                break;
            case R.id.action:
                // Row action views carry their TeamGroupBean as the tag.
                TeamGroupBean group = (TeamGroupBean) v.getTag();
                requestJoinGroup(group.getId());
                break;
            default:
                break;
        }
    }

    public final void handleJoinResult(HashMap<Object, Object> message) {
        if (message == null) return;
        int state = (Integer) message.get(ApiConfig.statusCodeKey);
        String hint = (String) message.get(ApiConfig.messageKey);
        // A status of 0 shows the local success string; any other status shows the server hint.
        if (state == 0) {
            Utils.showToast(this, getResources().getString(R.string.join_army_success));
        } else {
            Utils.showToast(this, hint);
        }
    }

    /**
     * Join requests have no in-flight guard, so each click sends one.
     */
    public final void requestJoinGroup(int groupId) {
        RequestParams params = new RequestParams();
        params.put("uid", loginInfo.getUserId());
        params.put("armyGroupId", groupId);
        String url = BaseHttpRequest.getSetting("armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        RequestListener listener = new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object hashMap) {
                HashMap<Object, Object> message = (HashMap<Object, Object>) hashMap;
                handleJoinResult(message);
            }
        };
        request.postJson2(listener);
    }

    @Override
    public void finish() {
        // -1 is the value of RESULT_OK.
        setResult(-1);
        super.finish();
    }
}
