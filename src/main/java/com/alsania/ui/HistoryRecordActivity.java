/*
 * Shows the user's viewing history as one list in which each date header row is followed by that
 * day's rooms, loaded from the server on start and on pull-to-refresh. Tapping a live room opens
 * its stream; tapping any other row opens a profile card. A popup from the more button deletes the
 * whole history, after which the list is reloaded. Follow requests arrive as EventBus events and
 * go through addTask. Their replies reach refresh, which updates the relation of the affected row.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.net.RequestParams;
import app.net.RequestConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;

import com.alsania.show.bean.HistoryRecordBean;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.PopupDialog;

import statistics.GiftStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.RecommendAnchorAdapter;

import event.FollowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.DensityUtils;

import tracking.Analytics;

import analytics.UiElement;

import analytics.PageType;

import app.requests.TaskRequest;

import app.api.ApiConfig;

import com.alsania.ui.show.RoomEntry;

public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    public ImageView backButton;
    public LinearLayout emptyView;
    /**
     * followType and position describe the follow reply being handled; refresh reads them to know
     * which row to change and in which direction.
     */
    public int followType;
    /**
     * Shared with the adapter by reference, so clearing or adding here followed by
     * notifyDataSetChanged updates the list view; date header rows are mixed in with room rows.
     */
    public List<RecommendAnchorInfo> historyList;
    public ListView listView;
    public PullToRefreshView mRefreshView;
    public ImageView moreButton;
    public PopupDialog popupDialog;
    public int position;
    /**
     * Forwards a message to refresh as (what, obj, arg1); the per-request handler in requestFollow
     * checks this field the same way before calling refresh.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (HistoryRecordActivity.this.refreshHandler != null) {
                HistoryRecordActivity.this.refresh(msg.what, msg.obj, msg.arg1);
            }
        }
    };
    public RecommendAnchorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        // Registered here and unregistered in onDestroy, so onEvent receives follow events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        setLightMode();
        init();
        initData();
        Analytics.trackEvent(UiElement.RoomList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.trackEvent(UiElement.Exit);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        this.mRefreshView = (PullToRefreshView) findViewById(R.id.refresh_header);
        this.backButton = (ImageView) findViewById(R.id.back_button);
        this.moreButton = (ImageView) findViewById(R.id.history_more);
        this.emptyView = (LinearLayout) findViewById(R.id.nullLayout);
        this.backButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.mRefreshView.setOnHeaderRefreshListener(this);
        this.listView = (ListView) findViewById(R.id.history_list_view);
        // Created before the adapter so both use the same list instance.
        this.historyList = new ArrayList();
        this.adapter = new RecommendAnchorAdapter(this, this.historyList);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                RecommendAnchorInfo recommendAnchor = HistoryRecordActivity.this.historyList.get(position);
                // Live status 1 records the entry and opens the room stream; any other status
                // opens the anchor's card, which is skipped when the uid is empty.
                if (recommendAnchor.getLive_status() == 1) {
                    GiftStatistics.trackRoomEnter(recommendAnchor.getRoomid(), PageType.RecordRoomList);
                    RoomEntry.openPullStream(HistoryRecordActivity.this, recommendAnchor.getRoomid(), RoomEntry.EntrySource.HISTORY_RECORD_ITEM.getCode());
                    return;
                }
                Intent intent = new Intent(HistoryRecordActivity.this, CardActivity.class);
                if (!TextUtils.isEmpty(recommendAnchor.getUid())) {
                    // Integer.valueOf throws NumberFormatException if the trimmed uid is not
                    // numeric.
                    intent.putExtra("id", Integer.valueOf(recommendAnchor.getUid().trim()));
                    HistoryRecordActivity.this.startActivity(intent);
                }
            }
        });
    }

    public final void initData() {
        loadHistory();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadHistory();
    }

    public final void loadHistory() {
        // GET with no parameters; any reply that is not a JSONObject only resets the refresh
        // header.
        new BaseHttpRequest(BaseHttpRequest.getSetting("v2/homepage/viewHistorygroupbydate", 1), new RequestParams(), new RequestConfig(1), this).get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                HistoryRecordActivity.this.mRefreshView.resetHeader();
                if (obj instanceof JSONObject) {
                    JSONObject resultData = (JSONObject) obj;
                    int status = resultData.optInt("statuscode");
                    String msg = resultData.optString("message");
                    // The list is cleared before the status is checked, so a failed reply also
                    // empties the list view.
                    HistoryRecordActivity.this.historyList.clear();
                    if (status == 0) {
                        JSONObject json = resultData.optJSONObject("data");
                        if (json != null) {
                            JSONArray groupArray = json.optJSONArray("entities");
                            // Expected shape: data.entities is an array of groups, each with
                            // "date" and "rooms". For example, two groups of 3 and 2 rooms give 7
                            // rows: header, 3 rooms, header, 2 rooms.
                            if (groupArray == null || groupArray.length() <= 0) {
                                // 8 and 0 are View.GONE and View.VISIBLE: an empty history hides
                                // the more button and shows the empty layout.
                                HistoryRecordActivity.this.moreButton.setVisibility(8);
                                HistoryRecordActivity.this.emptyView.setVisibility(0);
                            } else {
                                HistoryRecordActivity.this.moreButton.setVisibility(0);
                                HistoryRecordActivity.this.emptyView.setVisibility(8);
                                JSONObject groupObj;
                                RecommendAnchorInfo dateObj;
                                List rooms;
                                for (int i = 0; i < groupArray.length(); i++) {
                                    groupObj = groupArray.optJSONObject(i);
                                    dateObj = new RecommendAnchorInfo();
                                    dateObj.historyDate = groupObj.optString("date");
                                    // historyType 1 marks a date header row that carries no room
                                    // data.
                                    dateObj.historyType = 1;
                                    HistoryRecordActivity.this.historyList.add(dateObj);
                                    // HistoryRecordBean turns the rooms array into row items,
                                    // appended right after their date header.
                                    rooms = HistoryRecordBean.jsonToBean(groupObj.optJSONArray("rooms"));
                                    HistoryRecordActivity.this.historyList.addAll(rooms);
                                }
                            }
                            HistoryRecordActivity.this.adapter.notifyDataSetChanged();
                            return;
                        }
                        // Status 0 with no data object: the list is emptied and the empty layout
                        // shown, while the more button keeps its earlier visibility.
                        HistoryRecordActivity.this.adapter.notifyDataSetChanged();
                        HistoryRecordActivity.this.emptyView.setVisibility(0);
                        return;
                    }
                    // A non-zero status shows the empty layout and the server's message.
                    HistoryRecordActivity.this.adapter.notifyDataSetChanged();
                    HistoryRecordActivity.this.emptyView.setVisibility(0);
                    Utils.showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                return;
            // The cancel and clear ids belong to the popup view built in showMorePopup, which
            // registers this activity as their click listener.
            case R.id.cancel_history_tv:
                this.popupDialog.dismiss();
                return;
            case R.id.clear_history_btn:
                deleteHistory();
                return;
            case R.id.history_more:
                showMorePopup();
                return;
            default:
                return;
        }
    }

    public final void showMorePopup() {
        this.popupDialog = new PopupDialog();
        // Not cancelable, so the popup closes only through its cancel button or after a delete
        // reply.
        this.popupDialog.setCancelable(false);
        View popupView = LayoutInflater.from(this).inflate(R.layout.history_more_popup, null);
        TextView mCancelHistory = (TextView) popupView.findViewById(R.id.cancel_history_tv);
        ((TextView) popupView.findViewById(R.id.clear_history_btn)).setOnClickListener(this);
        mCancelHistory.setOnClickListener(this);
        // Shows a 255 by 128 dp popup with gravity 17, which is Gravity.CENTER.
        this.popupDialog.show(this, popupView, 1.0f, 17, DensityUtils.dpToPx(255.0f), DensityUtils.dpToPx(128.0f), R.style.DialogBottomPopupAnim, R.style.alpha_popup_dialog, false);
    }

    public final void deleteHistory() {
        // POSTs with no parameters to delete the history. The popup is dismissed on any reply. On
        // status 0 the list is reloaded from the server rather than cleared locally; otherwise the
        // server message is shown.
        new BaseHttpRequest(BaseHttpRequest.getSetting("v2/homepage/viewHistory/del", 1), new RequestParams(), new RequestConfig(1), this).postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                HistoryRecordActivity.this.mRefreshView.resetHeader();
                HistoryRecordActivity.this.popupDialog.dismiss();
                if (obj instanceof JSONObject) {
                    JSONObject resultObj = (JSONObject) obj;
                    int status = resultObj.optInt("statuscode");
                    String msg = resultObj.optString("message");
                    if (status == 0) {
                        HistoryRecordActivity.this.loadHistory();
                    } else {
                        Utils.showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * Each request keeps its own row item and follow type, which are copied into the position and
     * followType fields when its reply arrives, for refresh to read.
     */
    public void requestFollow(int i, int fuid, int position) {
        this.position = position;
        this.followType = i;
        // An out-of-range position captures null. The reply handler later uses indexOf to find the
        // item's current row, which gives -1 if the list no longer holds that object, and refresh
        // then leaves the list unchanged.
        final RecommendAnchorInfo item = position >= 0 && position < this.historyList.size() ? this.historyList.get(position) : null;
        final int type = i;
        HashMap<Object, Object> args = new HashMap<>();
        args.put("fuid", Integer.valueOf(fuid));
        args.put("type", Integer.valueOf(i));
        // Operation code 10052 is matched in refresh. This handler is created on the main thread
        // when the request comes from onEvent, so the reply is handled there.
        addTask(new TaskRequest(10052, args), this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (HistoryRecordActivity.this.refreshHandler != null) {
                    HistoryRecordActivity.this.position = HistoryRecordActivity.this.historyList.indexOf(item);
                    HistoryRecordActivity.this.followType = type;
                    HistoryRecordActivity.this.refresh(msg.what, msg.obj, msg.arg1);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        switch (event.getType()) {
            case FOLLOW: {
                // Event args are expected as [type Integer, fuid String, position Integer]; a
                // wrong type throws ClassCastException, and a non-numeric fuid throws
                // NumberFormatException.
                int type = (Integer) event.getArgs()[0];
                String fuid = (String) event.getArgs()[1];
                int itemPosition = (Integer) event.getArgs()[2];
                requestFollow(type, Integer.parseInt(fuid), itemPosition);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void refresh(Object... params) {
        // The header is reset for every reply, including one whose map is null, which then does
        // nothing else.
        this.mRefreshView.resetHeader();
        int operator = ((Integer) params[0]).intValue();
        HashMap dataMap = (HashMap) params[1];
        int status1 = 0;
        if (dataMap != null) {
            // A non-null map must hold the status code, since it is unboxed directly.
            int stateCode = ((Integer) dataMap.get(ApiConfig.statusCodeKey)).intValue();
            String message = (String) dataMap.get(ApiConfig.messageKey);
            switch (operator) {
                case 10052:
                    // Only code errorCodeC or -770 with a known row changes the relation; the
                    // message is shown for any non-null reply to 10052.
                    if ((stateCode == ApiConfig.errorCodeC || stateCode == -770) && this.position >= 0) {
                        // Update the item's relation for a follow (1) or unfollow (2) request.
                        int status2 = this.historyList.get(this.position).getRelation();
                        // Follow (1) maps 0 to 2 and 1 to 3; unfollow (2) maps 2 to 0 and 3 to 1;
                        // other values stay. For example, relation 1 followed becomes 3, and
                        // unfollowing it returns 1.
                        switch (this.followType) {
                            case 1:
                                if (status2 == 1) {
                                    status1 = 3;
                                    break;
                                } else if (status2 == 0) {
                                    status1 = 2;
                                    break;
                                } else {
                                    status1 = status2;
                                    break;
                                }
                            case 2:
                                if (status2 == 3) {
                                    status1 = 1;
                                    break;
                                } else if (status2 == 2) {
                                    status1 = 0;
                                    break;
                                } else {
                                    status1 = status2;
                                    break;
                                }
                            default:
                                status1 = status2;
                                break;
                        }
                        this.historyList.get(this.position).setRelation(status1);
                        this.adapter.notifyDataSetChanged();
                        // Relations 2 and 3 are tracked as a follow, all others as an unfollow.
                        Analytics.trackRoomEvent((status1 == 2 || status1 == 3) ? UiElement.FollowRoom : UiElement.UnFollowRoom, this.historyList.get(this.position).getRoomid());
                    }
                    Utils.showContextToast(this, message);
                    return;
                default:
                    return;
            }
        }
    }
}
