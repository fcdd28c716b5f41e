/*
 * Shows the current user's task list with pull-to-refresh, and a reward dialog for request 10082.
 * Requests are queued with the handler, so replies arrive as messages that the handler forwards to
 * refresh(). There, 10081 replaces the task list and 10082 opens the dialog, both through
 * handleResult. A receiver for the share-finish broadcast, and closing the dialog, both restart
 * the refresh. onDestroy clears the handler field and unregisters the receiver.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.TaskInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreView;
import com.alsania.view.PullToRefreshView;

import app.adapter.TaskListAdapter;
import app.common.AppLog;
import app.util2.AppPrefs;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    /**
     * Set to this in onCreate before init, which passes it to the adapter, footer and requests.
     */
    private BaseActivity context;
    private PullToRefreshView refreshView;
    private ListView listView;
    private TaskListAdapter taskAdapter;
    private View footerView;
    /**
     * Turns each message into a refresh call: msg.what is the request id, msg.obj the result map
     * and msg.arg1 a third parameter that refresh does not read. The adapter also gets this
     * handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 页面销毁后不再处理消息
            if (handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };
    /**
     * Null until a 10081 reply succeeds, then replaced by each successful reply; a failed reply
     * leaves the previous list.
     */
    private ArrayList<TaskInfo> tasks;
    private ShareFinishReceiver shareReceiver;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        initData();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.task_title);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listView = (ListView) findViewById(R.id.automessagelist);
        // The load-more footer stays until a non-empty task list arrives.
        footerView = new LoadMoreView(context).getView();
        listView.addFooterView(footerView);
        taskAdapter = new TaskListAdapter(context, tasks, handler);
        listView.setAdapter(taskAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                LinearLayout ll_child = (LinearLayout) view.findViewById(R.id.ll_child);
                TaskInfo taskInfo = taskAdapter.getItem(position);
                if (taskInfo != null) {
                    // Toggles the row's expanded state. The slide-in animation is set only when
                    // expanding, and notifyDataSetChanged rebinds the rows.
                    taskInfo.isClick = !taskInfo.isClick;

                    if (taskInfo.isClick) {
                        LayoutAnimationController controller = new LayoutAnimationController(
                                AnimationUtils.loadAnimation(context, R.anim.layout_slide_in));
                        ll_child.setLayoutAnimation(controller);
                    }

                    taskAdapter.notifyDataSetChanged();
                }
            }
        });
        refreshView.setOnHeaderRefreshListener(this);
        // The first load is started through the refresh view after 200 ms instead of calling
        // initData directly.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                refreshView.startRefreshing();

            }
        }, 200);
    }

    /**
     * Queues request 10081 for the stored user's id; the reply comes back through the handler.
     */
    private void initData() {
        HashMap<Object, Object> msg = new HashMap<Object, Object>();
        msg.put("fuid", AppPrefs.loadLoginInfo(context).getUserId());
        MessageTask messageTask = new MessageTask(10081, msg);
        context.addTask(messageTask, context, handler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    /**
     * For 10081 it stops the refresh indicator and hands the current tasks to the adapter,
     * creating the adapter if none exists. For 10082 it shows the dialog from the reply map.
     */
    private void handleResult(int id, HashMap<Object, Object> data) {
        switch (id) {
            case 10081:
                refreshView.stopRefreshing();
                if (null == taskAdapter) {
                    taskAdapter = new TaskListAdapter(context, tasks, handler);
                    listView.setAdapter(taskAdapter);
                } else {
                    taskAdapter.setTasks(tasks);
                }
                break;
            case 10082:
                showShareDialog(data);
                break;
            default:
                break;
        }
    }

    /**
     * Every field is read from the 10082 reply map; status_code must be present, because unboxing
     * a null Integer would throw.
     */
    private void showShareDialog(HashMap<Object, Object> data) {
        String title = (String) data.get("title");
        String iconUrl = (String) data.get("icon");
        String detail = (String) data.get("detail");
        String detailIconUrl = (String) data.get("detail_icon");
        int status_code = (Integer) data.get("status_code");
        final ImageLoader imageLoader = ImageLoader.getInstance(this);


        final Dialog dialog = new Dialog(context,
                R.style.Theme_Dialog_common);
        View vDialog = View.inflate(context, R.layout.dialog_layout_task, null);
        // Closing the dialog re-attaches the refresh listener, reloads the task list and
        // broadcasts the store-refresh action.
        vDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                refreshView.setOnHeaderRefreshListener(TaskActivity.this);
                refreshView.startRefreshing();
                context.sendBroadcast(new Intent("com.valsatia.refresh.stor"));
            }
        });
        TextView tvTitle = (TextView) vDialog.findViewById(com.sobot.chat.R.id.tv_title);
        TextView tvDetail = (TextView) vDialog.findViewById(R.id.tv_detail);
        ImageView ivDetailIcon = (ImageView) vDialog.findViewById(R.id.iv_detail_icon);
        ImageView ivIcon = (ImageView) vDialog.findViewById(R.id.iv_icon);
        tvTitle.setText(title);
        tvDetail.setText(detail);
        // A null or empty icon URL hides that image instead of loading it.
        if (!TextUtils.isEmpty(iconUrl)) {
            imageLoader.displayImage(iconUrl, ivIcon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detailIconUrl)) {
            imageLoader.displayImage(detailIconUrl, ivDetailIcon);
        } else {
            ivDetailIcon.setVisibility(View.GONE);
        }
        // Stretches the dialog content to the full display width.
        vDialog.setMinimumWidth(dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth());
        dialog.setContentView(vDialog);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        registerReceiver();
        setContentView(R.layout.activity_weekly_ranking);
        init();
    }

    @Override
    public void onDestroy() {
        handler = null;
        unregisterReceiver(shareReceiver);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {
        Utils.dismissLoading(context);
        int id = (Integer) params[0];
        HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];
        if (null == data) {
            return;
        }
        String resultMessage;
        int resultCode;
        switch (id) {
            case 10081:
                resultCode = (Integer) data.get(ApiEndpoints.resultCode);
                resultMessage = (String) data.get(ApiEndpoints.resultMessage);
                if (ApiEndpoints.pendingFlag == resultCode) {
                    tasks = (ArrayList<TaskInfo>) data.get("tasks");
                    // Removes the load-more footer once a non-empty list arrives; an empty or
                    // failed reply keeps it.
                    if (tasks != null && !tasks.isEmpty()) {
                        listView.removeFooterView(footerView);
                    }
                } else {
                    Utils.showToastSafe(context, resultMessage);
                }
                handleResult(id, null);
                break;
            case 10082:
                resultCode = (Integer) data.get(ApiEndpoints.resultCode);
                resultMessage = (String) data.get(ApiEndpoints.resultMessage);
                if (ApiEndpoints.pendingFlag == resultCode) {
                    handleResult(id, data);
                } else {
                    Utils.showToastSafe(context, resultMessage);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On the share-finish action it reloads the task list if the view has been created.
     */
    private class ShareFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logError("MyReceiver", "onReceive");
            if ("com.valsatia.sharefinish".equals(intent.getAction())) {
                if (refreshView != null) {
                    refreshView.setOnHeaderRefreshListener(TaskActivity.this);
                    refreshView.startRefreshing();
                }
            }
        }
    }

    private void registerReceiver() {
        shareReceiver = new ShareFinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.sharefinish");
        // Registered with RECEIVER_EXPORTED and filtered to the share-finish action only.
        ContextCompat.registerReceiver(this, shareReceiver, filter,
                ContextCompat.RECEIVER_EXPORTED);
    }

}
