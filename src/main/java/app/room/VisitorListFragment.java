/*
 * Lists a room's visitors or members for one request type, paging with pageStart and pageSize
 * through GET requests made in requestVisitors. Each response goes to handleVisitorsResponse,
 * which appends parsed members, updates hasMore from hasNext, passes role counts to countListener,
 * may fill a guard banner, and toggles the empty view and footer. The first page loads from
 * initViews and later pages from scrolling to the bottom. A pull-down reloads from the start after
 * a one-second delay, and tapping a member posts an event to show that user's profile.
 */
package app.room;

import event.RoomUiEvent;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.ShowMember;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import adapter.ShowMemberAdapter;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;
import app.telrafen.SeatDialogController;
import app.util2.AppPrefs;
import event.PositionEvent;
import event.ViewEvent;
import fragment.BaseDataBindingFragment;
import app.config.ImageLoaders;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.refresh.LayoutController;
import app.room.track.RoomTrack;
import app.room.track.VipListReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorListFragment extends BaseDataBindingFragment implements OnRefreshListener, View.OnClickListener {
    private ListView listView;
    //是否在请求
    private boolean loading;
    //最后一次ListView 的状态
    private int scrollState;

    private int pageStart = 0;

    private int pageSize = 20;
    //是否有更多数据
    private boolean hasMore = true;

    private List<ShowMember> members = new ArrayList<>();

    private ShowMemberAdapter adapter;

    private int roomId;

    private int memberType;

    private int sourceType;
    //是否为主播
    private boolean anchor = false;

    private TextView guardDescView;

    private View guardView;

    private int reqType = 3;

    private LoadMoreFooter footerLoader;

    private View footerView;

    private SeatDialogController.RoleChangeListener countListener;

    private View emptyView;

    private SmartRefreshLayout refreshLayout;

    /**
     * The type argument is stored under reqType, and the member argument under type, which
     * initViews reads into sourceType.
     */
    public static VisitorListFragment newInstance(int roomId, int type, boolean anchor, int member) {
        VisitorListFragment fragment = new VisitorListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putInt("reqType", type);
        bundle.putInt("type", member);
        bundle.putBoolean("anchor", anchor);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void handleVisitorsResponse(JSONObject response) {
        int statusCode = response.optInt("statuscode");
        String message = response.optString("message");
        JSONObject data = response.optJSONObject("data");
        // A nonzero status or missing data shows the message and leaves members and paging as they
        // were.
        if (statusCode == 0 && data != null) {
            try {
                // Cleared before parsing, so a JSONException thrown later leaves a first page
                // empty.
                if (pageStart == 0) {
                    members.clear();
                }
                List<ShowMember> list = new ArrayList<>();
                JSONArray userArray = data.optJSONArray("user");
                int hasNext = Integer.valueOf(data.optInt("hasNext"));

                if (userArray != null && userArray.length() > 0) {
                    int len = userArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = userArray.getJSONObject(i);
                        list.add(ShowMember.json2Bean(obj));
                    }
                }

                if (memberType == 2) {
                    showGuardBanner(data);
                }

                // Passed to countListener in the order vnum_plus_guest, wand_num, admin_num.
                int vPlusGuest = data.optInt("vnum_plus_guest");
                data.optInt("guest");
                int vnum = data.optInt("admin_num");
                int king = data.optInt("wand_num");

                if (countListener != null)
                    countListener.onRolesChanged(vPlusGuest, king, vnum);

                {
                    members.addAll(list);
                    if (hasNext < 1) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // Only a first page is reported, and it is reported with the whole members
                    // list.
                    if (pageStart == 0) {
                        reportMembers(members);
                    }
                    // Example: a first page of 20 users with hasNext 1 leaves pageStart at 20 and
                    // hasMore true. A second page of 6 with hasNext 0 makes it 26 and stops
                    // paging.
                    pageStart += list.size();
                }
                adapter.notifyDataSetChanged();

                // Request type 3 never shows the empty view, even with no members; it keeps the
                // footer with state 0 or 2. Other types with no members show the empty view and
                // hide the footer.
                if (members.size() != 0 || reqType == 3) {
                    emptyView.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    if (hasMore) {
                        footerLoader.setLoadState(0);
                    } else {
                        footerLoader.setLoadState(2);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showToastSafe(hostActivity, message);
        }
    }

    /**
     * 上报VIP用户列表
     */
    private void reportMembers(List<ShowMember> list) {
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i).getUid());
            }
        }
        RoomTrack.reportRoomMemberList(roomId, array.toString());
    }

    private void showGuardBanner(JSONObject data) {
        // This local guardView is the banner JSON and shadows the field; this.guardView is the
        // banner view.
        JSONObject guardView = data.optJSONObject("roomUserGuard");
        //主播，或者 banner 为空时，不显示 banner
        if (anchor || guardView == null) {
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
            this.guardView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
            findViewById(2131298834).setVisibility(View.VISIBLE);
            this.guardView.setVisibility(View.VISIBLE);
            // Checked only after the views are made visible; once the fragment is detached, the
            // avatars and text are not loaded.
            if (getContext() == null)
                return;
            ImageLoaders.loadCircleImage(guardView.optString("userAvatar"),
                    (ImageView) this.guardView.findViewById(2131297478));
            ImageLoaders.loadCircleImage(guardView.optString("anchorAvatar"),
                    (ImageView) this.guardView.findViewById(2131297479));
            guardDescView.setText(guardView.optString("desc"));
        }
    }

    /**
     * 请求VIP用户列表
     */
    public void requestVisitors() {
        // A refresh has to set hasMore back to true before calling this, as onRefresh does.
        // Otherwise a list that has reached its end would never reload.
        if (loading || !hasMore || getContext() == null)
            return;
        loading = true;
        RequestParams params = new RequestParams();
        // The room id and request type go into the path; paging and terminal are appended
        // afterwards as query parameters.
        String uri = BaseHttpRequest.convertText(String.format("v2/yrooms/%d/visitors/%d", roomId, reqType), 1);
        uri = uri + "&startindex=" + pageStart + "&recordnum=" + pageSize + "&terminal=2";
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(uri, params, parser, hostActivity);
        request.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest sender, Object result) {
                // Loading is cleared and the refresh ended before the null check, so a failed
                // request still stops the animation and allows a retry by scroll or pull.
                loading = false;
                refreshLayout.finishRefresh();
                JSONObject response = (JSONObject) result;
                if (response == null)
                    return;
                // Skipped once the fragment is detached, since parsing touches views.
                if (getContext() != null)
                    handleVisitorsResponse(response);
            }
        });
    }

    //用于外部控制刷新状态
    public void finishRefresh() {
        // Starts an auto refresh, which runs onRefresh and reloads from the first page after its
        // delay. Does nothing before initViews has set refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public void setCountListener(SeatDialogController.RoleChangeListener listener) {
        this.countListener = listener;
    }

    @Override
    public void onRefresh(@NonNull LayoutController refreshLayout) {
        // The reset and request run one second later. If a request is still loading by then,
        // requestVisitors returns at once, and that earlier request's callback is what ends the
        // refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageStart = 0;
                hasMore = true;
                requestVisitors();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id is guardDescView's, so tapping the banner text closes the member dialog and
            // reports the click.
            case 2131300367:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSE_VIP_DIALOG, "1"));
                VipListReport.clickVipList(AppPrefs.loadLoginInfo(hostActivity).getUserId(),
                        roomId, sourceType,
                        ScreenName.WardPage, UiElement.WardButton);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        roomId = bundle.getInt("roomId");
        sourceType = bundle.getInt("type");
        anchor = bundle.getBoolean("anchor");
        // Defaults to 0 when absent, replacing the field's initial 3.
        reqType = bundle.getInt("reqType", 0);
        guardView = findViewById(2131298113);
        emptyView = findViewById(2131298878);
        refreshLayout = (SmartRefreshLayout) findViewById(2131298709);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(hostActivity, 2695732));
        refreshLayout.setOnRefreshListener(this);

        guardDescView = (TextView) findViewById(2131300367);
        listView = (ListView) findViewById(2131296738);

        footerLoader = new LoadMoreFooter(getActivity());
        footerView = footerLoader.getFooterView();
        listView.addFooterView(footerView);

        adapter = new ShowMemberAdapter(hostActivity, members, memberType);
        listView.setAdapter(adapter);

        guardDescView.setOnClickListener(this);

        // The first page loads here directly, without the pull-to-refresh animation.
        requestVisitors();

        //设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added, so the footer row sits at index members.size(); taps on it
                // are ignored.
                if (position >= members.size()) {
                    return;
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new PositionEvent(PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                        new PositionEvent.ValueEventData(members.get(position).getUid()), sourceType == 0 ? 2 : 1, reqType));
                VipListReport.clickUserAvatar(AppPrefs.loadLoginInfo(hostActivity).getUserId(),
                        roomId, sourceType, reqType);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                VisitorListFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (VisitorListFragment.this.scrollState == SCROLL_STATE_IDLE) {
                    return;
                }

                // Reached the last row, footer included. requestVisitors ignores the call while
                // loading or when nothing more exists, so repeated scroll events send at most one
                // request.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    requestVisitors();
                }
            }
        });
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), 2131494047, null);
    }

    @Override
    public void onFirstVisible() {

    }
}
