/*
 * Shows a paged list of room members fetched over HTTP for one room and list kind, with
 * pull-to-refresh, scroll-to-end paging and an optional guard banner. initView reads the
 * arguments, builds the list with its footer and starts the first load. loadVisitors requests the
 * page at startIndex, and its callback hands the reply to parseVisitors, which replaces or appends
 * rows, advances startIndex, updates hasMore, the footer and the empty view, and reports totals to
 * the stats listener. onRefresh resets the paging state after a one second delay and loads again
 * from index 0, while requestSeq makes replies to superseded requests be ignored.
 */
package com.alsania.show.fragment;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.MemberAdapter;
import analytics.PageType;
import analytics.UiElement;
import event.ProfileDialogEvent;
import event.RoomUiEvent;
import app.config.ImageLoader2;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppPrefs;
import report.AudienceStats;
import statistics.GiftStatistics;

import com.luck.picture.lib.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.utils.AudienceDialogController;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

import app.refresh.LayoutController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the guard description
 * text.
 */
public class CommonListFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {
    // List status
    private static final int STATUS_REFRESH = 0;
    /**
     * Passed to LoadMoreFooter.setStatus once the server reports no further page; STATUS_REFRESH
     * is used while more pages may follow.
     */
    private static final int STATUS_NO_MORE = 2;

    // Request pagination parameters
    private int startIndex = 0;
    /**
     * Sent as recordnum on each request; startIndex grows by the rows actually received, not by
     * this value.
     */
    private int pageSize = 20;

    // List status
    private boolean hasMore = true;
    /**
     * Set while a request is outstanding so scroll events do not start another; cleared only by
     * the reply to the latest request or by onRefresh.
     */
    private boolean loading = false;
    /**
     * Incremented for each request sent; the callback compares its captured value with this to
     * drop replies that a later request superseded.
     */
    private int requestSeq = 0;

    /**
     * Passed through to the profile dialog event and to the statistics calls; 0 selects source
     * value 2 for the profile dialog, any other value 1.
     */
    private int type;

    // 是否是主播
    private boolean anchor = false;

    private int roomId;
    /**
     * Last scroll state from the list; paging on scroll runs only while it is not idle, so a list
     * that fits on screen does not keep loading.
     */
    private int scrollState;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private LoadMoreFooter footerLoader;
    private MemberAdapter memberAdapter;
    /**
     * Backing list shared with MemberAdapter; cleared by a first-page reply and appended to by
     * later pages.
     */
    private List<ShowMember> members = new ArrayList<>();
    private View footerView;

    /**
     * Second path segment of the visitors URL and the list kind sent with events; overwritten in
     * initView, where 0 is used if the key is absent.
     */
    private int reqType = 3;
    /**
     * Copy of reqType handed to MemberAdapter; the value 2 makes parseVisitors bind the guard
     * banner.
     */
    private int listMode = 0;
    private View guardView;
    private View emptyView;
    private TextView guardDesc;

    /**
     * Optional receiver of the user, wand and admin totals from each successful reply; may stay
     * null.
     */
    private AudienceDialogController.CountListener statsListener;

    /**
     * listmode is stored under the "reqType" key, so initView reads it back into reqType and copies
     * it into listMode.
     */
    public static CommonListFragment newInstance(int roomId, int listmode, boolean anchor, int type) {
        CommonListFragment userList = new CommonListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putInt("reqType", listmode);
        bundle.putInt("type", type);
        bundle.putBoolean("anchor", anchor);
        userList.setArguments(bundle);
        return userList;
    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.layout_guardianslist, null);
    }

    @Override
    public void initView() {
        // getArguments is not null-checked, so the fragment must be built through newInstance or
        // be given the same keys.
        Bundle bundle = getArguments();
        roomId = bundle.getInt("roomId");
        type = bundle.getInt("type");
        anchor = bundle.getBoolean("anchor");
        reqType = bundle.getInt("reqType", 0);
        listMode = reqType;

        guardView = findViewById(R.id.show_guard_right);
        emptyView = findViewById(R.id.show_list_empty_root);

        refreshLayout = (SmartRefreshLayout) findViewById(2131298754);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(mActivity, 2695732));
        refreshLayout.setOnRefreshListener(this);
        guardDesc = (TextView) findViewById(R.id.show_guard_desc);
        listView = (ListView) findViewById(R.id.lv_visitlist);
        footerLoader = new LoadMoreFooter(getActivity());
        footerView = footerLoader.getView();
        // The footer is added as the last row, so its position equals members.size().
        listView.addFooterView(footerView);
        memberAdapter = new MemberAdapter(mActivity, members, listMode);
        listView.setAdapter(memberAdapter);
        guardDesc.setOnClickListener(this);
        // The first page is requested before the click and scroll listeners are attached;
        // loadVisitors ignores calls while loading, so an early scroll cannot send a second
        // request.
        loadVisitors();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the footer row are ignored.
                if (position >= members.size()) {
                    return;
                }

                // Asks another component over EventBus to open the tapped member's profile,
                // passing the list kind so the dialog knows which list it came from.
                EventBus.getDefault().post(new ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                        new ProfileDialogEvent.PositionParam(members.get(position).getUid()),
                        type == 0 ? 2 : 1, reqType));

                AudienceStats.reportMemberClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type, reqType);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last row, footer included, while the user
                // scrolls; for example, 13 rows shown from index 8 out of 21 gives 8 + 13 = 21.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    loadVisitors();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                CommonListFragment.this.scrollState = scrollState;
            }
        });
    }

    public void loadVisitors() {
        // Skips while a request is outstanding or after the server reported no further page;
        // onRefresh clears both conditions.
        if (loading || !hasMore) {
            return;
        }
        // No request is sent once the fragment is detached.
        if (getContext() == null) {
            return;
        }

        loading = true;
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();

        // With roomId 5, reqType 2 and startIndex 20, the path v2/yrooms/5/visitors/2 goes through
        // getSetting and &startindex=20&recordnum=20&terminal=2 is appended to its result.
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%d/visitors/%d", roomId, reqType), 1) + "&startindex=" + startIndex + "&recordnum=" + pageSize + "&terminal=2";

        BaseHttpRequest request = new BaseHttpRequest(url, params, new RequestConfig(1), mActivity);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                // A reply to an older request is ignored. For the latest request, the flag and the
                // refresh indicator are cleared before the other checks, so a null result or a
                // detached fragment still allows later loads.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                refreshLayout.finishRefresh();

                // A null reply only ends the load; a non-null one is parsed only while the
                // fragment is still attached.
                JSONObject result = (JSONObject) data;
                if (result != null && getContext() != null) {
                    parseVisitors(result);
                }
            }
        });
    }

    /**
     * Starts the layout's automatic refresh, which calls onRefresh and reloads from the first
     * page; does nothing before initView has set refreshLayout.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void parseVisitors(JSONObject result) {
        // A non-zero statuscode or a missing data object shows the server message as a toast and
        // leaves the rows, startIndex and hasMore as they were, so the next scroll asks for the
        // same page.
        int statusCode = result.optInt("statuscode");
        String message = result.optString("message");
        JSONObject json = result.optJSONObject("data");
        if (statusCode != 0 || json == null) {
            Utils.showToast(mActivity, message);
            return;
        }
        try {
            // A reply for startIndex 0 replaces the current rows; later pages are appended.
            if (startIndex == 0) {
                members.clear();
            }
            List<ShowMember> receiveMembers = new ArrayList<>();
            JSONArray array = json.optJSONArray("user");
            // A missing hasNext reads as 0, which ends paging.
            Integer hasNext = Integer.valueOf(json.optInt("hasNext"));
            if (array != null && array.length() > 0) {
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject data = array.getJSONObject(i);
                    ShowMember member = ShowMember.json2Bean(data);
                    receiveMembers.add(member);
                }
            }
            if (listMode == 2) {
                bindGuardInfo(json);
            }

            int userTotal = json.optInt("vnum_plus_guest"); // 用户总数
            json.optInt("guest");
            int adminTotal = json.optInt("admin_num"); // 房管总数
            int wandTotal = json.optInt("wand_num"); // 魔杖总数

            // The totals are passed in the order user, wand, admin, which differs from the order
            // they are read.
            if (statsListener != null) {
                statsListener.onChange(userTotal, wandTotal, adminTotal);
            }

            members.addAll(receiveMembers);
            // Any hasNext of 1 or more keeps scroll paging on.
            hasMore = hasNext >= 1;
            if (startIndex == 0) {
                // Member ids are recorded only for a first page, so the record holds the uids of
                // that page alone.
                saveMemberIds(members);
            }

            // Advances by the rows received, for example from 0 to 20 after a full page, so the
            // next request starts at index 20.
            startIndex += receiveMembers.size();
            memberAdapter.notifyDataSetChanged();

            // The empty view appears only for list kinds other than 3; for kind 3 an empty list
            // still shows the footer.
            if (members.size() == 0 && reqType != 3) {
                emptyView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                if (hasMore) {
                    footerLoader.setStatus(STATUS_REFRESH);
                } else {
                    footerLoader.setStatus(STATUS_NO_MORE);
                }
            }
        } catch (JSONException e) {
            // Reached when an entry of the user array is not a JSON object; the steps after the
            // loop are then skipped, so startIndex, hasMore and the views keep their old values.
            e.printStackTrace();
        }
    }

    /**
     * A listener set after a load only receives totals from the next successful reply.
     */
    public void setStatsListener(AudienceDialogController.CountListener statsListener) {
        this.statsListener = statsListener;
    }

    /**
     * Collects each member's uid in order and passes the JSON array text with the room id to
     * GiftStatistics; an empty or null list gives an empty array.
     */
    private void saveMemberIds(List<ShowMember> members) {
        JSONArray jsonArray = new JSONArray();

        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                jsonArray.put(members.get(i).getUid());
            }
        }

        GiftStatistics.recordRoomMembers(roomId, jsonArray.toString());
    }

    /**
     * 绑定最新守护用户和主播相关信息。
     */
    private void bindGuardInfo(JSONObject jsonObject) {
        // The banner shows only for a viewer who is not the anchor, and only when the reply holds
        // a roomUserGuard object.
        JSONObject guardObj = jsonObject.optJSONObject("roomUserGuard");
        if (!anchor && guardObj != null) {
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
            findViewById(R.id.list_div_hor).setVisibility(View.VISIBLE);
            guardView.setVisibility(View.VISIBLE);

            // 当存在守护谁的前提下，绑定信息。
            if (getContext() == null) {
                // When the fragment is detached the dividers and banner stay visible, but their
                // images and text are not bound.
                return;
            }

            ImageLoader2.displayImage(guardObj.optString("userAvatar"), (ImageView) guardView.findViewById(R.id.guard_user_icon));
            ImageLoader2.displayImage(guardObj.optString("anchorAvatar"), (ImageView) guardView.findViewById(R.id.current_anchor_icon));

            guardDesc.setText(guardObj.optString("desc"));
        } else {
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
            guardView.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing to update for this list.
     */
    @Override
    public void updateMsgNum() {
    }

    @Override
    public void onRefresh(@NonNull LayoutController refreshLayout) {
        // After one second, paging state is reset and a first-page load starts; clearing loading
        // lets it go out even while an older request is pending, whose reply the sequence check
        // then drops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startIndex = 0;
                hasMore = true;
                loading = false;
                loadVisitors();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the guard description is registered with this listener; tapping it closes the VIP
        // dialog through an EventBus event and reports a ward-button click.
        if (id == R.id.show_guard_desc) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSE_VIP_DIALOG, "1"));

            AudienceStats.reportButtonClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type,
                    PageType.WardPage, UiElement.WardButton);
        }
    }
}
