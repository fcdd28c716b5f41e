/*
 * Shows a paged list of contribution entries for one army group, fetched with a task request whose
 * action code is 20023. init reads the group id and name from the launching intent, wires the
 * list, footer and pull-to-refresh view, and starts a header refresh. onHeaderRefresh resets
 * startIndex to 0 and calls loadContributions, and scrolling to the last row during a gesture
 * calls it again for the next page. Responses come back through the handler into refresh, which
 * clears the list on a first page, appends each page, advances startIndex and clears the loading
 * flag. The loading and refreshPending flags keep at most one load in flight.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter2.ArmyContributionAdapter;
import app.api.ApiConfig;
import app.requests.TaskRequest;

import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmyContributionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Rows asked for per request; a returned page shorter than this marks the end of the list.
     */
    public static int pageSize = 20;
    /**
     * Offset of the next page to request, advanced by the size of each page received. It is
     * static, so every instance of this activity shares it, and it keeps its value after an
     * instance is destroyed.
     */
    public static int startIndex = 0;
    public View footer;
    public LoadMoreFooter loadMoreView;
    public ListView listView;
    public PullToRefreshView refreshView;
    public Button backButton;
    /**
     * Static like startIndex, so it is shared by all instances; init overwrites it from the intent
     * each time.
     */
    public static int armyGroupId;
    public ArmyContributionAdapter adapter;
    /**
     * Cleared once a short page arrives, which stops onScroll from asking for more until a later
     * full page sets it again.
     */
    public boolean hasMore = true;
    public boolean loading = false;
    /**
     * Set when a pull-to-refresh arrives during a load; refresh then drops that load's response
     * and starts over from index 0.
     */
    public boolean refreshPending = false;
    public TextView titleText;
    public String armyName;
    /**
     * Last state reported by onScrollStateChanged; 0 is the list's idle state.
     */
    public int scrollState;

    public ArrayList<ArmyContributionBean> contributions = new ArrayList<ArmyContributionBean>();


    /**
     * Routes each reply into refresh as (action code, result map, arg1). After onDestroy nulls the
     * field, late replies are dropped, and any exception thrown by refresh is printed and
     * swallowed.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ArmyContributionActivity.this.handler == null) {
                return;
            }
            try {
                refresh(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 拉取贡献
     */
    public final void loadContributions(int id, int start, int num) {
        // Only one load may run; the flag is cleared in refresh when the reply comes back.
        if (loading) {
            return;
        }
        loading = true;
        if (start == 0) {
            loadMoreView.setState(0);
        } else {
            loadMoreView.setState(1);
        }
        // Request keys are the group id, the offset and the record count; the reply is handled
        // under the same code 20023 in refresh.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("armyGroupId", id);
        map.put("startindex", start);
        map.put("recordnum", num);
        TaskRequest request = new TaskRequest(20023, map);
        addTask(request, this, handler);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh met by a load in flight runs once that load's response arrives, and the
        // response is dropped.
        if (loading) {
            refreshPending = true;
            return;
        }
        // With startIndex at 0, refresh clears the old rows before adding the new page.
        startIndex = 0;
        loadContributions(armyGroupId, startIndex, pageSize);
    }

    @Override
    public void init() {
        // A missing "jid" extra gives group id 0.
        armyGroupId = getIntent().getIntExtra("jid", 0);
        armyName= getIntent().getStringExtra("jname");
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        titleText= (TextView) findViewById(R.id.title_txt);
        titleText.setText(armyName+getResources().getString(R.string.army_contribution));
        refreshView = (PullToRefreshView) findViewById(R.id.rpjl_refreshview);
        listView = (ListView) findViewById(R.id.rpjl_listview);
        adapter = new ArmyContributionAdapter(this);
        listView.setAdapter(adapter);
        loadMoreView = new LoadMoreFooter(this);
        footer = loadMoreView.getView();
        listView.addFooterView(footer);
        listView.setOnItemClickListener(new ContributionItemClickListener());
        listView.setOnScrollListener(this);
        // The listener is registered before startHeaderRefresh is called.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            finish();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpjl_list);
        setLightMode();
        init();
    }

    @Override
    public void onDestroy() {
        // handleMessage checks this field and ignores replies that arrive after the activity is
        // gone.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
        // Skips the callbacks made while the list is idle, so loads start only from a user scroll.
        if (scrollState == 0) {
            return;
        }
        // Simplifies to first + visible == total, meaning the last row, including the footer, is
        // on screen. Example: first 15, visible 6, total 21 gives 20 == 20, so the next page is
        // requested; loadContributions ignores the call if a load is running.
        if ((firstVisiblePosition + visibleItemCount) - 1 == totalItemCount - 1) {
            if (!hasMore) {
                return;
            }
            loadContributions(armyGroupId, startIndex, pageSize);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void refresh(Object... params) {
        // A deferred refresh wins: this reply is discarded and a fresh load from index 0 begins,
        // with loading cleared first so loadContributions does not return early.
        if (refreshPending) {
            refreshPending = false;
            loading = false;
            onHeaderRefresh(refreshView);
            return;
        }
        refreshView.resetHeader();
        loading = false;
        int action = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        // A null result leaves the list unchanged, but loading is already false, so a later scroll
        // or pull can retry.
        if (result == null) {
            return;
        }
        // A missing or non-Integer status throws here; the handler catches it.
        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
        String message = (String) result.get(ApiConfig.messageKey);

        switch (action) {
        case 20023:
            if (statusCode == 0) {
                @SuppressWarnings("unchecked")
                ArrayList<ArmyContributionBean> list = (ArrayList<ArmyContributionBean>) result.get("armyContribution");
                if (startIndex == 0) {
                    contributions.clear();
                }
                // A null list ends the footer but leaves hasMore and startIndex as they were.
                if (list == null) {
                    loadMoreView.setState(2);
                    return;
                }
                // Example: a full page of 20 sets hasMore and moves startIndex from 0 to 20; a
                // following page of 7 clears hasMore and moves it to 27.
                if (list.size() < pageSize) {
                    hasMore = false;
                    loadMoreView.setState(2);
                } else {
                    loadMoreView.setState(0);
                    hasMore = true;
                }
                startIndex += list.size();
                contributions.addAll(list);
                adapter.setContributions(contributions);
            } else {
                Utils.showToast(this, message);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Opens CardActivity for the uid of the entry two places after the tapped position. It acts
     * only when the list holds more than 3 entries and the position is below size minus 2.
     * Example: with 10 entries, position 3 opens entry 5, and positions 8 and 9 do nothing.
     */
    public class ContributionItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (contributions == null) {
                return;
            }
            Intent intent = new Intent(ArmyContributionActivity.this, CardActivity.class);
            if (contributions.size() > 3) {
                if (position < contributions.size() - 2) {
                    int id = contributions.get(position + 2).getUid();
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        }
    }
}
