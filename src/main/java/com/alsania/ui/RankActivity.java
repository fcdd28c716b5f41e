/*
 * Shows either a user's medal list or a level list in a pull-to-refresh ListView, chosen by the
 * "type" extra, where 3 means medals. onCreate reads the extras, init picks the adapter, and
 * startRefreshing begins a refresh. A header refresh calls requestRankData, which queues a
 * MessageTask with this activity as its target. The result comes back through refresh, which fills
 * the adapter, stops the refresh indicator and unregisters the activity from MessageCenter. The
 * loading flag keeps one request in flight at a time.
 */
package com.alsania.ui;

import com.alsania.ui.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.MedalInfo;
import com.alsania.domain.RankInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import app.adapter.MedalAdapter;
import app.adapter2.RankAdapter;

public class RankActivity extends BaseBindingActivity implements PullToRefreshView
        .OnHeaderRefreshListener {
    private Button backButton;
    /** title显示 */
    private TextView titleView;
    /** 下拉刷新view */
    private PullToRefreshView refreshView;
    /** 数据列表 */
    private ListView listView;
    /** footer */
    private LoadMoreFooter loadMoreFooter;
    private View footerView;
    /** 等级 */
    private RankAdapter levelAdapter;
    private List<RankInfo> levels = new ArrayList<RankInfo>();
    /** 勋章 */
    private MedalAdapter medalAdapter;
    private List<MedalInfo> receivedMedals = new ArrayList<MedalInfo>();
    private List<MedalInfo> wantedMedals = new ArrayList<MedalInfo>();
    /**
     * Set when a task is queued and cleared when refresh starts, so pulls during a pending request
     * send nothing.
     */
    private boolean loading = false;
    private String title;
    private int rankType;
    private int targetUid;
    private int gender;
    private int userLevelId;
    private int selectedId;

    /**
     * Index of the level whose lid equals userLevelId; the last match wins, and with no match it
     * keeps its previous value, 0 at first.
     */
    private int selectedPosition; //动态计算Listview选中项的下标值


    /**
     * 请求等级
     */
    private void requestRankData() {
        if (!loading) {
            loading = true;
            // Type 3 sends task 10066 with only "fuid"; every other type sends task 10067 with
            // "type", "fuid" and "gender".
            if (rankType == 3) {
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("fuid", targetUid);
                addTask(new MessageTask(10066, map), this);
            } else {
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("type", rankType);
                map.put("fuid", targetUid);
                map.put("gender", gender);
                addTask(new MessageTask(10067, map), this);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestRankData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        title = getIntent().getStringExtra("title");
        rankType = getIntent().getIntExtra("type", 0);
        targetUid = getIntent().getIntExtra("fuid", 0);
        // When an extra is absent, gender defaults to 2, type and fuid to 0, and id to -1.
        gender = getIntent().getIntExtra("gender", 2);
        selectedId = getIntent().getIntExtra("id", -1);
        init();
        refreshView.startRefreshing();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setSelected(true);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        titleView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadMoreFooter = new LoadMoreFooter(RankActivity.this);
        footerView = loadMoreFooter.getView();
        // The footer is added before any adapter is set, which older ListView versions require.
        listView.addFooterView(footerView);
        // The medal adapter is created here but attached only when medal results arrive, while the
        // level adapter is attached at once.
        if (rankType == 3) {
            medalAdapter = new MedalAdapter(RankActivity.this, receivedMedals);
            listView.setDividerHeight(0);
        } else {
            levelAdapter = new RankAdapter(RankActivity.this, levels);
            listView.setAdapter(levelAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        loading = false;
        // params[0] is the task id and params[1] is the result map, which may be null.
        int id = (Integer) params[0];
        HashMap result = (HashMap) params[1];
        if (result != null) {
            Integer flag = (Integer) result.get(ApiEndpoints.resultCodeKey);
            String msg = (String) result.get(ApiEndpoints.resultMessageKey);
            switch (id) {
                case 10066:
                    // A response counts as successful only when its result code equals
                    // ApiEndpoints.pendingFlag; otherwise the server message is shown as a toast.
                    if (flag == ApiEndpoints.pendingFlag) {
                        // Both medal lists are replaced by the lists in the result, but only the
                        // received medals are displayed.
                        receivedMedals = (List<MedalInfo>) result.get("rcv_medals");
                        wantedMedals = (List<MedalInfo>) result.get("wanted_medals");
                        medalAdapter.setMedals(receivedMedals);
                        listView.setAdapter(medalAdapter);
                    } else {
                        Utils.showToastSafe(RankActivity.this, msg);
                    }
                    break;
                case 10067:
                    if (flag == ApiEndpoints.pendingFlag) {
                        userLevelId = (Integer) result.get("user_level_id");
                        levels = (List<RankInfo>) result.get("levels");
                        if (levelAdapter != null) {
                            levelAdapter.setSelectedId(userLevelId);
                            levelAdapter.setRanks(levels);
                            levelAdapter.notifyDataSetChanged();
                        }

                        // For example, levels with lids [1, 2, 3] and a user_level_id of 2 give a
                        // selectedPosition of 1.
                        if (levels != null) {
                            if ((levels.size() > 0))
                                for (int i = 0; i < levels.size(); i++) {
                                    if (userLevelId == levels.get(i).getLid()) {
                                        selectedPosition = i;
                                    }
                                }
                        }
                        // The scroll is posted 150 ms later so the list has taken the new data
                        // before setSelection moves to it.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                listView.setSelection(selectedPosition);
                            }
                        }, 150);
                    } else {
                        Utils.showToastSafe(RankActivity.this, msg);
                    }
                    break;
                default:
                    break;
            }
        }
        // These steps run for every task id, and even for a null result, so the refresh indicator
        // always stops and the activity is unregistered.
        refreshView.stopRefreshing();
        loadMoreFooter.setState(2);
        MessageCenter.unregisterActivity(this);// 解除Activity注册
    }
}
