/*
 * Shows a list of glory ranking entries that loads on pull-to-refresh, and opens a detail screen
 * when an entry is tapped. initView wires the list, footer and click routing, then starts a header
 * refresh 200 ms later. onHeaderRefresh queues task 10062 on the host activity, with the handler
 * as callback. The handler forwards each reply to handleResult, which swaps in the returned list,
 * gives it to the adapter and updates the footer. A loading flag stops refreshes from overlapping,
 * and setting the handler to null in onDestroy stops later replies from being handled.
 */
package com.alsania.fragment;

import app.requests.TaskRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.GloryInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.GloryActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.R;
import com.alsania.ui.RedPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;

import app.adapter2.GloryAdapter;

import app.util2.ResourceUtils;

public class StartsFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private BaseActivity activity;
    private Context context;
    private GloryAdapter adapter;
    private PullToRefreshView refreshView;
    private View footerView;
    private LoadMoreFooter footerHelper;
    private ListView listView;
    private List<GloryInfo> gloryInfos = new ArrayList<GloryInfo>();
    private boolean hasMore = false;
    private boolean loading = false;
    private TextView shareMsgView;
    private Button back;
    /**
     * Replies from activity.addTask arrive here. msg.what carries the request tag and msg.obj the
     * result map, and handleResult reads them as results[0] and results[1].
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results arriving after onDestroy are ignored
            if (getHandler(StartsFragment.this) == null) {
                return;
            }
            int what = msg.what;
            handleResult(what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void initView() {
        shareMsgView = (TextView) findViewById(R.id.share_msg);
        back = (Button) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.starRankingTittle);

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity(StartsFragment.this).finish();

            }
        });

        // The footer is added as the row after the last entry, so its position equals the list
        // size.
        footerHelper = new LoadMoreFooter(activity);
        footerView = footerHelper.getView();
        listView.addFooterView(footerView);
        adapter = new GloryAdapter(context, gloryInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Skips taps on the footer row. For example, in a three-entry list the footer is
                // at position 3 and fails this test.
                if (position < getGloryInfos(StartsFragment.this).size()) {
                    Intent intent = new Intent();
                    GloryInfo info = (GloryInfo) getGloryInfos(StartsFragment.this).get(position);
                    // Template is checked first, so an entry with template 4 and subtype 1 opens
                    // RedPersonActivity, not PKActivity.
                    if (info.getTemplate() == 4) {
                        intent.setClass(getAppContext(StartsFragment.this), RedPersonActivity.class);
                        intent.putExtra("title", info.getTitle());
                    } else if (info.getSubtype() == 1) {
                        intent.setClass(getAppContext(StartsFragment.this), PKActivity.class);
                    } else {
                        // Any other entry opens GloryActivity with its title, type, subtype and
                        // template as extras.
                        intent.setClass(getAppContext(StartsFragment.this), GloryActivity.class);
                        intent.putExtra("title", info.getTitle());
                        intent.putExtra("type", info.getType());
                        intent.putExtra("subtype", info.getSubtype());
                        intent.putExtra("template", info.getTemplate());
                    }
                    startActivity(intent);
                }

            }
        });

        // Posted on the same handler with a 200 ms delay, so the first load starts after view
        // setup has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRefreshView(StartsFragment.this).startHeaderRefresh();
            }
        }, 200);
    }

    /**
     * Static accessors through which the anonymous listeners and the handler read this fragment's
     * fields.
     */
    private static PullToRefreshView getRefreshView(StartsFragment consumptionRankingFragment) {
        return consumptionRankingFragment.refreshView;
    }

    private static List getGloryInfos(StartsFragment consumptionRankingFragment) {
        return consumptionRankingFragment.gloryInfos;
    }

    private static Context getAppContext(StartsFragment consumptionRankingFragment) {
        return consumptionRankingFragment.context;
    }

    private static Handler getHandler(StartsFragment consumptionRankingFragment) {
        return consumptionRankingFragment.handler;
    }

    private static BaseActivity getHostActivity(StartsFragment consumptionRankingFragment) {
        return consumptionRankingFragment.activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh while a request is pending is ignored. handleResult clears the flag when the
        // reply comes in.
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            // Each refresh sends the same fixed query, starting at index 0 with a record count of
            // 0.
            params.put("type", 10);
            params.put("subtype", 0);
            params.put("startindex", 0);
            params.put("recordnum", 0);
            // Tag 10062 comes back as msg.what and selects the matching case in handleResult.
            TaskRequest request = new TaskRequest(10062, params);
            activity.addTask(request, context, handler);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and context are set here because setView, initView and onHeaderRefresh all use
        // them.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handler = null;
        // The entry list is emptied as well, after the handler field is cleared.
        ResourceUtils.clearList(gloryInfos);
        super.onDestroy();
    }

    @Override
    public View setView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.activity_glory, null);
    }

    @Override
    public void updateMsgNum() {
        String num = NotificationNumber.getShareNotificationNum().getTotalNum();
        // A null total hides the count view. Otherwise the text is shown as given.
        if (num == null) {
            shareMsgView.setVisibility(View.GONE);
        } else {
            shareMsgView.setText(num);
            shareMsgView.setVisibility(View.VISIBLE);
        }
    }

    public void handleResult(Object... results) {
        // The flag and the refresh header are reset for every reply, including failures and
        // unknown tags, so another pull can start.
        loading = false;
        refreshView.resetHeader();
        int tag = (Integer) results[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> resultcode = (HashMap<Object, Object>) results[1];
        if (resultcode != null) {
            Integer code = (Integer) resultcode
                    .get(ApiConfig.statusCodeKey);
            String message = (String) resultcode.get(ApiConfig.messageKey);
            switch (tag) {
                case 10062:
                    if (code==0) {
                        // The field is replaced rather than filled, so the click listener and the
                        // adapter both read the new list.
                        gloryInfos = (ArrayList<GloryInfo>) resultcode.get("funcs");
                        adapter.setGloryList((ArrayList<GloryInfo>) gloryInfos);
                        updateFooter();
                    } else {
                        Utils.showToastSafe(context, message);
                    }
                    break;
            }
        }
    }


    private void updateFooter() {
        // hasMore selects footer state 0, and otherwise state 2. The adapter is then told to
        // redraw.
        if (hasMore) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(2);
        }
        adapter.notifyDataSetChanged();
    }
}
