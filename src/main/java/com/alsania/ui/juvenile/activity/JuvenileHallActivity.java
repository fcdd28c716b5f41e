/*
 * Shows the juvenile-mode room list with paging and pull to refresh, and enforces the supervision
 * limits while it is open. loadRooms queues request 20009 for a page of 20 rooms starting at
 * startIndex. The reply reaches refresh through the handler, which appends the rooms, advances
 * startIndex and sets hasMore; onScroll and onHeaderRefresh then call loadRooms again. startTimer
 * adds one unit of use per minute for the user through a Timer and, on the main thread, shows the
 * limit or password dialog and stops counting once the period or daily maximum is reached.
 * onDestroy stops the timer and clears the handler, which the background steps check before
 * posting.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.sobot.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter2.RoomPosterAdapter;
import app.api.ApiConfig;
import exit.ExitHelper;
import app.config.ResourceConfig;
import app.requests.TaskRequest;
import app.util2.ActionCallback;
import app.util2.AppPrefs;

import juvenile.JuvenileDialogs;
import juvenile.JuvenileEvent;
import juvenile.JuvenilePrefs;
import juvenile.SupervisionConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JuvenileHallActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    public PullToRefreshView refreshView;
    public ListView listView;
    public RoomPosterAdapter adapter;
    public TextView emptyView;
    public LoadMoreFooter footerView;
    public TextView actionButton;

    /**
     * Rooms loaded so far across all pages; the list is cleared when a reply for index 0 arrives.
     */
    public ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    /**
     * Offset sent as startIndex in the next request; it grows by the size of each received page
     * and is reset to 0 on pull to refresh.
     */
    public int startIndex = 0;
    public boolean hasMore = true;
    /**
     * Set while a request is pending, so scrolling and refreshing do not queue a second one.
     */
    public boolean loading;
    public int scrollState;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is cleared once the activity is destroyed
            if (handler == null) {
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
     * Supervision mode passed in the starting intent, defaulting to 0; value 2 changes the action
     * button, and the value is handed to the limit dialogs.
     */
    public int spvSwitch;
    public Timer timer;
    public LoginResultInfo loginInfo;

    @Override
    public void refresh(Object... objects) {
        // The progress dialog, header and loading flag are reset before the reply is inspected, so
        // a null or failed reply still lets the next load start.
        Utils.dismissProgressDialog(null);
        refreshView.resetHeader();
        loading = false;
        // The handler passes msg.what, msg.obj and msg.arg1, so the first two arguments are the
        // request id and the reply map.
        int id = (Integer) objects[0];
        HashMap<Object, Object> data = (HashMap<Object, Object>) objects[1];
        if (null != data) {
            int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
            String msg = (String) data.get(ApiConfig.messageKey);
            switch (id) {
                case 20009:
                    if (statusCode == 0) {
                        ArrayList<ShowRoomBean> tmp = (ArrayList<ShowRoomBean>) data.get("entities");
                        // Only a first page rebuilds the list, and it shows the empty text instead
                        // of the list when that page has no rooms.
                        if (startIndex == 0) {
                            rooms.clear();
                            if (null == tmp || tmp.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                refreshView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (tmp != null && !tmp.isEmpty()) {
                            rooms.addAll(tmp);
                            // A full page of 20 means more may follow. For example, 20 rooms move
                            // startIndex from 0 to 20 and keep hasMore true, while 7 further rooms
                            // move it to 27 and set hasMore false.
                            hasMore = tmp.size() >= 20;
                            startIndex += tmp.size();
                        } else {
                            hasMore = false;
                        }
                        // Footer status 0 is shown while pages remain and 2 once none do.
                        if (hasMore) {
                            footerView.setStatus(0);
                        } else {
                            footerView.setStatus(2);
                        }
                        adapter.setRooms(rooms);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(this, msg);
                    }
                    break;
            }
        }
        Utils.hideLoadingView(this);
    }

    public final void loadRooms() {
        if (loading) {
            return;
        }
        loading = true;
        // Status 0 is used for a first page and 1 for a later one.
        if (startIndex == 0) {
            footerView.setStatus(0);
        } else {
            footerView.setStatus(1);
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        params.put("startIndex", startIndex);
        params.put("recordNum", 20);
        params.put("tag_id", SupervisionConfig.getTagId());
        // The reply is delivered to this activity's handler, which passes it to refresh.
        addTask(new TaskRequest(20009, params), this, handler);
    }

    // Counts usage minute by minute and shows the limit dialogs once a limit is reached
    public final void startTimer() {
        // If the restricted period is active, the limit dialog is shown after 300 ms and no timer
        // is started.
        if (JuvenileDialogs.isInJuvenilePeriod()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JuvenileDialogs.showJuvenileLimitDialog(spvSwitch);
                }
            }, 300);
            return;
        }
        // The value compared is today's total built from the timer ticks, one per minute, checked
        // against the configured maximum.
        int millis = JuvenilePrefs.getPeriodToday(loginInfo.getUserId());
        if (millis >= SupervisionConfig.getMaxMins()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JuvenileDialogs.showJuvenilePasswordDialog(spvSwitch);
                }
            }, 300);
            return;
        }

        // Only one timer exists at a time, so calling startTimer again while counting starts
        // nothing new.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread. The initial delay is 0, so the first tick
                    // runs at once and one unit is counted as soon as the timer starts.
                    JuvenilePrefs.addPeriod(loginInfo.getUserId(), 1);
                    // The handler is read into a local once, so it cannot become null between the
                    // check and the post after onDestroy clears the field.
                    Handler h = handler;
                    if (h == null) {
                        return;
                    }
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The limits are checked again on the main thread every minute,
                            // because the period can begin or the maximum can be reached while the
                            // screen stays open.
                            if (JuvenileDialogs.isInJuvenilePeriod()) {
                                cancelTimer();
                                JuvenileDialogs.showJuvenileLimitDialog(spvSwitch);
                            } else {
                                int millis = JuvenilePrefs.getPeriodToday(loginInfo.getUserId());
                                if (millis >= SupervisionConfig.getMaxMins()) {
                                    JuvenileDialogs.showJuvenilePasswordDialog(spvSwitch);
                                    cancelTimer();
                                }
                            }
                        }
                    });
                }
            }, 0L, 60 * 1000L);
        }
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets a later startTimer, such as one from a START_TIMER event,
            // create a new timer.
            timer = null;
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull while a load is pending only closes the header and leaves the pending request to
        // finish.
        if (loading) {
            refreshView.resetHeader();
            return;
        }
        // Pulling reloads from the first page, and the current list is cleared when that reply
        // arrives.
        startIndex = 0;
        loadRooms();
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        spvSwitch = intent.getIntExtra("spvSwitch", 0);

        actionButton = findViewById(R.id.action);
        // spvSwitch 2 shows the unique code action, which opens the web page; any other value
        // opens the state screen instead.
        actionButton.setText(spvSwitch == 2 ? R.string.juvenile_unique_code : R.string.juvenile_password_state);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spvSwitch == 2) {
                    Intent intent = new Intent(JuvenileHallActivity.this, HtmlDisplayActivity.class);
                    intent.putExtra("title", getString(R.string.juvenile_state_over_age));
                    intent.putExtra("url", ResourceConfig.getIdCardUnbindValidUrl());
                    intent.putExtra("type", 0);
                    intent.putExtra("bindState", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(JuvenileHallActivity.this, JuvenileStateActivity.class);
                    startActivity(intent);
                }
            }
        });
        listView = findViewById(R.id.listview);
        footerView = new LoadMoreFooter(this);
        listView.addFooterView(footerView.getView());
        adapter = new RoomPosterAdapter(this, SupervisionConfig.getTagId());
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        refreshView = findViewById(R.id.refresh_view);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
        // loginInfo must be loaded before startTimer, which reads its user id immediately and on
        // every tick.
        loginInfo = AppPrefs.loadLoginInfo(this);

        startTimer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_activity_hall);
        setLightMode();
        // Registration happens before init so events such as FINISH_ACTIVITY are received from the
        // start; onDestroy unregisters.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelTimer();
        // Pending posts and messages are removed and the handler is set to null, so delayed
        // dialogs and timer posts are dropped once the activity is gone.
        JuvenileDialogs.dismissDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JuvenileEvent event) {
        switch (event.getType()) {
            case FINISH_ACTIVITY:
                finish();
                break;
            case START_TIMER:
                startTimer();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed because the method returns true; only a back key ACTION_DOWN opens
        // the quit confirmation.
        int key = event.getAction();
        if (key == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Utils.showConfirmDialog(this, null, getString(R.string.juvenile_quit_hall), getString(R.string.cancel), getResources().getColor(R.color.show_base_color_323f52),
                        getString(R.string.confirm), getResources().getColor(R.color.show_base_color_000000), new ActionCallback() {
                            @Override
                            public void onResult(boolean confirm) {
                                // When the callback reports false, the home screen is brought up,
                                // exit is prepared, and the static exit runs 500 ms later.
                                if (!confirm) {
                                    try {
                                        Intent i = new Intent();
                                        i.addCategory(Intent.CATEGORY_HOME);
                                        i.setAction(Intent.ACTION_MAIN);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ExitHelper.prepareExit();
                                    actionButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuvenileHallActivity.exit();
                                        }
                                    }, 500);
                                }
                            }
                        }, true);
            }
        }
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only scrolls in progress (a state other than SCROLL_STATE_IDLE) load more pages, so
        // layout changes while idle do not.
        if (scrollState != 0) {
            // Checks whether the last visible position is the last adapter position, footer
            // included. For example, first 15, 6 visible and 21 total give 20 == 20, which
            // triggers the next page.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                if (hasMore && !loading) {
                    loadRooms();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
}
