/*
 * Shows a room's visitor ranking in a fragment: a paged member list from a visitors endpoint, a
 * header with two toggle switches and three gift seats, and a card for the logged-in user.
 * initView reads the arguments, builds the refresh layout and adapter, attaches the header and
 * footer, then loads the first page. Pull-to-refresh resets the paging cursor, and scrolling to
 * the end loads the next page. parseVisitorsData fills members, giftSeats and personalMember from
 * each response, then redraws the header, card and switch state. The loading, hasMore and
 * pageStart fields are shared by the refresh, scroll and response paths and keep one list request
 * in flight at a time.
 */
package com.alsania.show.fragment;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.GiftSeatBean;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.ShowMember;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.FansRankView;
import com.alsania.view.PopupDialog;
import com.suke.widget.SwitchButton;

import statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.adapter.RankAdapter;

import app.refresh.LayoutController;

import app.config.ImageLoader2;

import event.RoomUiEvent;
import event.ProfileDialogEvent;

import app.api.ApiConfig;

import analytics.PageType;
import analytics.UiElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.show.overlay.BadgeBitmapListener;

import app.util2.AppPrefs;
import app.util2.LottieViewHelper;

import com.blankj.utilcode.util.ThreadUtils;

import network.BaseResponse;
import network.ResponseSubscriber;

import http.HttpClient2;

public class RoomVipFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {

    public SmartRefreshLayout refreshLayout;
    public ListView listView;
    public RankAdapter memberAdapter;

    /**
     * Sent as startindex. Refresh resets it to 0 and each response adds the number of users
     * received; a value of 0 also tells parseVisitorsData to clear members before appending.
     */
    public int pageStart = 0;   //翻页位置索引
    /**
     * Sent as recordnum. A page shorter than this ends paging, e.g. 12 users against 20 sets
     * hasMore to false.
     */
    public int pageSize = 20;   //每页人数
    /**
     * When false, loadVisitors returns at once; updateRankSwitchState also clears it when the rank
     * view is closed.
     */
    public boolean hasMore = true;  //是否还有更多
    /**
     * Set before a list request and cleared in its callback, so scroll and refresh triggers made
     * meanwhile are dropped.
     */
    public boolean loading = false; //是否正在加载
    /**
     * Last state from the scroll listener; onScroll loads more only while this is not idle, so
     * layout passes alone do not page.
     */
    public int scrollState;

    /**
     * The same list is given to memberAdapter, so any change needs notifyDataSetChanged. Because
     * of the header row, list position p maps to members.get(p - 1).
     */
    public List<ShowMember> members = new ArrayList<>();
    /**
     * Rebuilt from each response; only the first three entries are drawn or clickable.
     */
    public List<GiftSeatBean> giftSeats = new ArrayList<>();

    public int roomId;
    /**
     * From the arguments; forwarded to statistics and the rank view, and mapped to 2 when 0 (else
     * 1) in profile events.
     */
    public int type;
    public boolean showFansList;
    /**
     * Index 0 is the VIP switch and index 1 the rank switch; the array from the arguments is
     * updated in place once the server accepts a change.
     */
    public boolean[] switchStates;
    /**
     * At most one popup is kept; showRankDialog dismisses a showing one before replacing it.
     */
    public PopupDialog seatPopup;
    public View listHeaderView;
    /**
     * emptyHeaderView is a child found inside listHeaderView, while emptyFooterView is inflated on
     * its own and added as the list footer.
     */
    public View emptyHeaderView, emptyFooterView;

    //个人信息
    public ShowMember personalMember;
    /**
     * Holds the daily contribution text; found the first time updatePersonalCard runs.
     */
    public TextView dayContributionText;
    public View personalCardView;

    //快捷开关
    public SwitchButton vipSwitch, rankSwitch;

    /**
     * Raised by the touch listeners so onSwitchChanged acts only on toggles the user makes, not on
     * setChecked calls from the update methods.
     */
    public boolean switchTouched;

    //礼物位推荐
    public ImageView giftAvatar1, giftAvatar2, giftAvatar3;
    public TextView nickname1Text, nickname2Text, nickname3Text;
    public TextView giftCount1Text, giftCount2Text, giftCount3Text;
    /**
     * seatName3Text is bound to tv_spend_money3 and shows the third seat's contribution, matching
     * the other two contribution fields.
     */
    public TextView contribution1Text, contribution2Text, seatName3Text;

    /**
     * The keys written here must match those read in initView. switchStates needs at least two
     * elements, since indices 0 and 1 are read.
     */
    public static RoomVipFragment newInstance(int roomId, int type, boolean showFansList, boolean[] switchStates) {
        RoomVipFragment fragment = new RoomVipFragment();
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putInt("type", type);
        args.putBoolean("fansList", showFansList);
        args.putBooleanArray("switchs", switchStates);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false so the touch still reaches the switch and toggles it; the call only marks the
     * change as user-made.
     */
    private boolean onVipSwitchTouch(View v, MotionEvent event) {
        switchTouched = true;
        return false;
    }

    private boolean onRankSwitchTouch(View v, MotionEvent event) {
        switchTouched = true;
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initHeaderAndFooter() {
        listHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.layout_room_vip_header, null);
        emptyHeaderView = listHeaderView.findViewById(R.id.ll_rank_empty);
        vipSwitch = listHeaderView.findViewById(R.id.switchButton_vip);
        rankSwitch = listHeaderView.findViewById(R.id.switchButton_rank);
        vipSwitch.setOnTouchListener((v, event) -> onVipSwitchTouch(v, event));
        rankSwitch.setOnTouchListener((v, event) -> onRankSwitchTouch(v, event));
        vipSwitch.setOnCheckedChangeListener((v, status) -> onSwitchChanged(v, status));
        rankSwitch.setOnCheckedChangeListener((v, status) -> onSwitchChanged(v, status));

        giftAvatar1 = listHeaderView.findViewById(R.id.iv_gift_avatar1);
        giftAvatar2 = listHeaderView.findViewById(R.id.iv_gift_avatar2);
        giftAvatar3 = listHeaderView.findViewById(R.id.iv_gift_avatar3);
        nickname1Text = listHeaderView.findViewById(R.id.tv_gift_nickname1);
        nickname2Text = listHeaderView.findViewById(R.id.tv_gift_nickname2);
        nickname3Text = listHeaderView.findViewById(R.id.tv_gift_nickname3);
        giftCount1Text = listHeaderView.findViewById(R.id.tv_gift_num1);
        giftCount2Text = listHeaderView.findViewById(R.id.tv_gift_num2);
        giftCount3Text = listHeaderView.findViewById(R.id.tv_gift_num3);
        contribution1Text = listHeaderView.findViewById(R.id.tv_spend_money1);
        contribution2Text = listHeaderView.findViewById(R.id.tv_spend_money2);
        seatName3Text = listHeaderView.findViewById(R.id.tv_spend_money3);
        // Rank badges are fixed here; the count views stay hidden until updateGiftSeats fills a
        // seat.
        giftCount1Text.setBackgroundResource(R.drawable.top_first);
        giftCount2Text.setBackgroundResource(R.drawable.top_second);
        giftCount3Text.setBackgroundResource(R.drawable.top_third);
        giftCount1Text.setVisibility(View.GONE);
        giftCount2Text.setVisibility(View.GONE);
        giftCount3Text.setVisibility(View.GONE);

        listView.addHeaderView(listHeaderView);

        // The fan-list entries in the header and the footer both go to onClick, which loads the
        // hidden rank.
        emptyHeaderView.findViewById(R.id.ll_rank_list).setOnClickListener(this);

        emptyFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_room_fans_rank_empty_footer, null);
        emptyFooterView.findViewById(R.id.ll_rank_list_footer).setOnClickListener(this);
        listView.addFooterView(emptyFooterView);

        listHeaderView.findViewById(R.id.rl_gift1).setOnClickListener(this);
        listHeaderView.findViewById(R.id.rl_gift2).setOnClickListener(this);
        listHeaderView.findViewById(R.id.rl_gift3).setOnClickListener(this);

        //更新快捷开关状态
        updateVipSwitchState();
        updateRankSwitchState();
    }

    /**
     * The switch is shown only when isCylaRa() and unusedFlagV are both true. The closed notice
     * replaces the entrance only when the switch is off and unusedFlagV is false; e.g. status
     * false with unusedFlagV true still shows the entrance.
     */
    public final void updateVipSwitchState() {
        boolean showSwitch = false;
        // mActivity must be an TelraFenActivity, or this cast throws.
        TelraFenActivity activity = (TelraFenActivity) mActivity;
        if (activity.isCylaRa() && activity.unusedFlagV) {
            showSwitch = true;
        }

        boolean status = switchStates[0];
        vipSwitch.setChecked(status);
        vipSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);

        if (!status && !activity.unusedFlagV) {
            findViewById(R.id.tv_vip_All_entrance).setVisibility(View.GONE);
            findViewById(R.id.tv_vip_close_auth).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_vip_All_entrance).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_vip_close_auth).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same visibility rule as the VIP switch. When the rank is off and unusedFlagV is
     * false, the list is emptied and paging stops. Otherwise the empty placeholders are shown only
     * when members is empty, and showFansList decides whether their fan-list entries appear.
     */
    public final void updateRankSwitchState() {
        boolean showSwitch = false;
        TelraFenActivity activity = (TelraFenActivity) mActivity;
        if (activity.isCylaRa() && activity.unusedFlagV) {
            showSwitch = true;
        }

        boolean status = switchStates[1];
        rankSwitch.setChecked(status);
        rankSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);

        if (!status && !activity.unusedFlagV) {
            //关闭查看
            members.clear();
            memberAdapter.notifyDataSetChanged();
            hasMore = false;
            findViewById(R.id.tv_rank_close_auth).setVisibility(View.VISIBLE);
            emptyHeaderView.setVisibility(View.GONE);
            emptyFooterView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_rank_close_auth).setVisibility(View.GONE);
            if (members.isEmpty()) {
                emptyHeaderView.setVisibility(View.VISIBLE);
                emptyFooterView.setVisibility(View.VISIBLE);
                if (showFansList) {
                    emptyHeaderView.findViewById(R.id.ll_rank_list).setVisibility(View.VISIBLE);
                    emptyFooterView.findViewById(R.id.ll_rank_list_footer).setVisibility(View.VISIBLE);
                } else {
                    emptyHeaderView.findViewById(R.id.ll_rank_list).setVisibility(View.INVISIBLE);
                    emptyFooterView.findViewById(R.id.ll_rank_list_footer).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps the switch to a type (1 for VIP, 2 for rank) and posts the new state. On success it
     * stores the state and redraws that switch. On failure it toasts and puts the switch back; the
     * flag is already cleared, so that revert does not post again.
     */
    public final void onSwitchChanged(SwitchButton switchButton, boolean status) {
        if (!switchTouched) { //忽略其他触发的状态变化
            return;
        }
        // Cleared before the request so any setChecked made during the redraw or revert is ignored
        // by the guard above.
        switchTouched = false;

        final int type;
        int id = switchButton.getId();
        if (id == R.id.switchButton_rank) {
            type = 2;
        } else if (id == R.id.switchButton_vip) {
            type = 1;
        } else {
            type = 0;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", this.roomId);
        params.put("type", type);
        // The server value is the inverse of the switch: checked is sent as 0, unchecked as 1.
        params.put("status", status ? 0 : 1);
        HttpClient2.request("v2/yrooms/audio/rank/switch/update", params)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int code, String message, BaseResponse data) {
                        if (code == 0) {
                            // Type 1 gives index 0 (VIP) and type 2 gives index 1 (rank), matching
                            // the layout of switchStates.
                            int index = type - 1;
                            switchStates[index] = status;
                            if (index == 0) {
                                updateVipSwitchState();
                            } else {
                                updateRankSwitchState();
                            }
                        } else {
                            ToastUtils.showShort(message);
                            switchButton.setChecked(!status);
                        }
                    }
                });
    }

    /**
     * autoRefresh plays the header animation and calls onRefresh.
     */
    public void refreshList() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull LayoutController refreshLayout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    return;
                }
                pageStart = 0;
                hasMore = true;
                loadVisitors();
            }
        }, 1000);
    }

    @Override
    public View setView() {
        return View.inflate(mActivity, R.layout.layout_room_vip, null);
    }

    @Override
    public void initView() {
        // Keys must match those written by newInstance; fansList defaults to false when absent.
        roomId = getArguments().getInt("roomId");
        type = getArguments().getInt("type");
        showFansList = getArguments().getBoolean("fansList", false);
        switchStates = getArguments().getBooleanArray("switchs");

        findViewById(R.id.iv_fans_rank_back).setVisibility(View.VISIBLE);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_fans_rank);
        // The header colour is given as an ARGB int.
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(mActivity, 0x00292234);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_fans_rank);
        memberAdapter = new RankAdapter(mActivity, members);
        listView.setAdapter(memberAdapter);

        // Order matters: the header needs the adapter, updatePersonalCard binds the card and back
        // listeners and hides the card while personalMember is null, and loadVisitors then fetches
        // page 0.
        initHeaderAndFooter();
        updatePersonalCard();
        loadVisitors();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; positions 1 to members.size() are members. With 3
                // members the footer sits at 4, and 3 >= 4 fails, so footer taps are ignored.
                if (position != 0 && members.size() >= position) {
                    EventBus.getDefault().post(new ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                            new ProfileDialogEvent.PositionParam(members.get(position - 1).getUid()),
                            type == 0 ? 2 : 1, 4));
                    StatisticsHelper.reportProfileClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type, 4);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RoomVipFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (RoomVipFragment.this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // True when the last adapter row, the footer included, is visible; repeat
                    // calls are dropped by the guards in loadVisitors.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        loadVisitors();
                    }
                }
            }
        });
    }

    @Override
    public void updateMsgNum() {
    }

    @Override
    public void onClick(View v) {
        // Profile and gift-seat taps post a profile event and report a click; the back button
        // closes the VIP dialog.
        int id = v.getId();
        if (id == R.id.ll_rank_list || id == R.id.ll_rank_list_footer) {
            loadHiddenRank();   //查看粉丝团列表
            StatisticsHelper.reportButtonClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type, PageType.FollowingPage, UiElement.FanListButton);
        } else if (id == R.id.rl_personal_card) {
            EventBus.getDefault().post(new ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG, new ProfileDialogEvent.PositionParam(AppPrefs.loadLoginInfo(mActivity).getUserId()), type == 0 ? 2 : 1, 4));
            StatisticsHelper.reportProfileClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type, 4);
        } else if (id == R.id.rl_gift1) {
            // Each gift slot opens a profile only when that seat exists, e.g. slot 3 needs at
            // least three seats.
            if (giftSeats.size() > 0) {
                EventBus.getDefault().post(new ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG, new ProfileDialogEvent.PositionParam(giftSeats.get(0).getUid()), type == 0 ? 2 : 1, 4));
                StatisticsHelper.reportProfileClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type, 4);
            }
        } else if (id == R.id.rl_gift2) {
            if (giftSeats.size() > 1) {
                EventBus.getDefault().post(new ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG, new ProfileDialogEvent.PositionParam(giftSeats.get(1).getUid()), type == 0 ? 2 : 1, 4));
                StatisticsHelper.reportProfileClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type, 4);
            }
        } else if (id == R.id.rl_gift3) {
            if (giftSeats.size() > 2) {
                EventBus.getDefault().post(new ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG, new ProfileDialogEvent.PositionParam(giftSeats.get(2).getUid()), type == 0 ? 2 : 1, 4));
                StatisticsHelper.reportProfileClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type, 4);
            }
        } else if (id == R.id.iv_rank_back) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSE_VIP_DIALOG, "2"));
            StatisticsHelper.reportButtonClick(AppPrefs.loadLoginInfo(mActivity).getUserId(), roomId, type, PageType.RoomHome, UiElement.VIPButton);
        }
    }

    /**
     * Returns early while a request is running, after the last page, or once the fragment is
     * detached. The query is appended to the URL from getSetting, e.g. the second page of 20 adds
     * startindex=20&recordnum=20&terminal=2.
     */
    public void loadVisitors() {
        if (loading || !hasMore || mActivity == null) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.getSetting(String.format(Locale.CHINA, "v2/yrooms/%d/visitors/%d", this.roomId, 4), 1);  //获取访客列表数据地址
        url = url + "&startindex=" + pageStart + "&recordnum=" + pageSize + "&terminal=2";
        RequestConfig requestConfig = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, requestConfig, mActivity);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                // Reset before parsing so a failed or empty response does not leave paging locked,
                // and the refresh animation ends in every case.
                loading = false;
                refreshLayout.finishRefresh();
                JSONObject root = (JSONObject) result;
                // Parsing is skipped on a null result or when the fragment has detached, leaving
                // the list unchanged.
                if (root != null && mActivity != null) {
                    parseVisitorsData(root);
                }
            }
        });
    }

    /**
     * Fetches the hiddenRank string for this room. On status 0 with data, it closes the VIP dialog
     * and opens the rank popup. A non-zero status toasts the server message, and a result that is
     * not a JSONObject toasts a generic failure.
     */
    public final void loadHiddenRank() {
        String url = BaseHttpRequest.getSetting(String.format(ApiConfig.hiddenRank, this.roomId), 1);
        RequestConfig requestConfig = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, new RequestParams(), requestConfig, mActivity);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    int statusCode = object.optInt("statuscode");
                    String msg = object.optString("message");
                    JSONObject data = object.optJSONObject("data");
                    if (statusCode == 0 && data != null) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSE_VIP_DIALOG));
                        String hiddenRank = data.optString("hiddenRank");
                        showRankDialog(hiddenRank);
                    } else {
                        Utils.toastMessage(msg);
                    }
                } else {
                    Utils.toastRes(R.string.request_failed);
                }
            }
        });
    }

    /**
     * Starts an auto refresh, the same as refreshList; it does not end a running one.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * On status 0 with data it appends the page's users, replaces the gift seats, advances paging
     * and redraws the card. Otherwise it toasts the message and changes nothing. E.g. a first page
     * of 20 users gives pageStart 20 and hasMore true; a next page of 5 gives 25 and false.
     */
    public final void parseVisitorsData(JSONObject root) {
        int statusCode = root.optInt("statuscode");
        String message = root.optString("message");
        JSONObject data = root.optJSONObject("data");
        if (statusCode == 0 && data != null) {
            try {
                //重新加载数据时清空列表
                boolean show;
                if (this.pageStart == 0) {
                    this.members.clear();
                }
                List<ShowMember> userList = new ArrayList<>();
                JSONArray userArray = data.optJSONArray("user");
                // A JSONException while reading a user entry jumps to the outer catch, so the rest
                // of this response's updates are skipped.
                if (userArray != null && userArray.length() > 0) {
                    for (int i = 0, len = userArray.length(); i < len; i++) {
                        userList.add(ShowMember.json2Bean(userArray.getJSONObject(i)));
                    }
                }
                members.addAll(userList);
                // The empty header shows only when there are no members, and the footer only when
                // there are some.
                show = this.members.size() == 0;
                emptyHeaderView.setVisibility(show ? View.VISIBLE : View.GONE);
                emptyFooterView.setVisibility(show ? View.GONE : View.VISIBLE);

                giftSeats.clear();
                JSONArray giftRanks = data.optJSONArray("giftRanks");
                if (giftRanks != null && giftRanks.length() > 0) {
                    for (int i = 0, len = giftRanks.length(); i < len; i++) {
                        GiftSeatBean giftSeat = new GiftSeatBean();
                        // A bad gift entry is skipped by this inner catch, so the remaining seats
                        // still load.
                        try {
                            JSONObject giftRank = giftRanks.getJSONObject(i);
                            giftSeat.setGift_url(giftRank.optString("giftUrl"));
                            giftSeat.setUid(giftRank.optInt("uid"));
                            giftSeat.setNickname(giftRank.optString("nickname"));
                            giftSeat.setGiftNum(giftRank.optInt("giftNum"));
                            giftSeat.spendmoney = giftRank.optInt("spendmoney");
                            giftSeats.add(giftSeat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                updateGiftSeats();

                if (userList.size() < this.pageSize) {
                    this.hasMore = false;
                } else {
                    this.hasMore = true;
                }
                this.pageStart += userList.size();
                memberAdapter.notifyDataSetChanged();

                personalMember = ShowMember.json2Bean(data.optJSONObject("personal"));
                updatePersonalCard();

                // Re-applied last so a closed rank view empties the just-loaded members and stops
                // paging.
                updateRankSwitchState();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.toastWithContext(mActivity, message);
        }
    }

    /**
     * Resets all three slots to the placeholder, then fills one slot per available seat in order.
     * E.g. two seats fill slots 1 and 2 and leave slot 3 empty; seats past the third are ignored.
     */
    public final void updateGiftSeats() {
        nickname1Text.setText("虚位以待");
        nickname2Text.setText("虚位以待");
        nickname3Text.setText("虚位以待");
        giftAvatar1.setBackgroundResource(R.drawable.tip_empty_1);
        giftAvatar2.setBackgroundResource(R.drawable.tip_empty_2);
        giftAvatar3.setBackgroundResource(R.drawable.tip_empty_3);
        giftAvatar1.setImageDrawable(null);
        giftAvatar2.setImageDrawable(null);
        giftAvatar3.setImageDrawable(null);
        contribution1Text.setVisibility(View.GONE);
        contribution2Text.setVisibility(View.GONE);
        seatName3Text.setVisibility(View.GONE);
        giftCount1Text.setVisibility(View.GONE);
        giftCount2Text.setVisibility(View.GONE);
        giftCount3Text.setVisibility(View.GONE);

        if (giftSeats.size() > 0) {
            ImageLoader2.loadImage(mActivity, giftSeats.get(0).getGift_url(), giftAvatar1);
            contribution1Text.setVisibility(View.VISIBLE);
            giftCount1Text.setVisibility(View.VISIBLE);
            giftCount1Text.setText(giftSeats.get(0).getGiftNum() + "");
            nickname1Text.setText(giftSeats.get(0).getNickname());
            contribution1Text.setText(giftSeats.get(0).spendmoney + "贡献值");
        }
        if (giftSeats.size() > 1) {
            ImageLoader2.loadImage(mActivity, giftSeats.get(1).getGift_url(), giftAvatar2);
            contribution2Text.setVisibility(View.VISIBLE);
            giftCount2Text.setVisibility(View.VISIBLE);
            giftCount2Text.setText(giftSeats.get(1).getGiftNum() + "");
            nickname2Text.setText(giftSeats.get(1).getNickname());
            contribution2Text.setText(giftSeats.get(1).spendmoney + "贡献值");
        }
        if (giftSeats.size() > 2) {
            ImageLoader2.loadImage(mActivity, giftSeats.get(2).getGift_url(), giftAvatar3);
            seatName3Text.setVisibility(View.VISIBLE);
            giftCount3Text.setVisibility(View.VISIBLE);
            giftCount3Text.setText(giftSeats.get(2).getGiftNum() + "");
            nickname3Text.setText(giftSeats.get(2).getNickname());
            seatName3Text.setText(giftSeats.get(2).spendmoney + "贡献值");
        }
    }

    /**
     * On the first call it finds the card and binds the card and back-button listeners; later
     * calls reuse them. It then fills the card from personalMember, or hides it when that is null.
     * Rank text is "-" for 0 or less, "99+" above 99, else the number: 150 gives "99+", 7 gives
     * "7".
     */
    public final void updatePersonalCard() {
        if (personalCardView == null) {
            personalCardView = findViewById(R.id.rl_personal_card);
            dayContributionText = personalCardView.findViewById(R.id.tv_consumption);
            dayContributionText.setTextColor(getResources().getColor(R.color.C2));
            findViewById(R.id.iv_rank_back).setOnClickListener(this);
            personalCardView.setOnClickListener(this);
        }
        personalCardView.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seat_seat).setVisibility(View.VISIBLE);
        personalCardView.findViewById(R.id.iv_constellation).setVisibility(View.GONE);

        findViewById(R.id.iv_rank_back).setVisibility(View.VISIBLE);
        if (personalMember != null) {
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
            dayContributionText.setText(personalMember.day_contribute + "贡献值");
            TextView rankText = personalCardView.findViewById(R.id.tv_rank_number);
            rankText.setText(personalMember.rankValue <= 0 ? "-" : (personalMember.rankValue > 99 ? "99+" : ("" + personalMember.rankValue)));
            ((TextView) personalCardView.findViewById(R.id.tv_user_name)).setText(personalMember.getNickname());
            ((TextView) personalCardView.findViewById(R.id.tv_user_name)).setMaxEms(9);
            ImageLoader2.loadAvatar(personalMember.getAvatar(), (ImageView) (personalCardView.findViewById(R.id.iv_list_header)));
            ImageView ivCredit = personalCardView.findViewById(R.id.iv_credit);
            ImageView ivRankMask = personalCardView.findViewById(R.id.iv_rank_mask);
            // The rank mask is considered only when a credit badge URL is present; without a
            // credit URL both are hidden.
            if (!TextUtils.isEmpty(personalMember.credit_url)) {
                ivCredit.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(mActivity, personalMember.credit_url, new BadgeBitmapListener(ivCredit, mActivity));
                if (!TextUtils.isEmpty(personalMember.rank_mask)) {
                    ivRankMask.setVisibility(View.VISIBLE);
                    ImageLoader2.loadBitmap(mActivity, personalMember.rank_mask, new BadgeBitmapListener(ivRankMask, mActivity));
                } else {
                    ivRankMask.setVisibility(View.GONE);
                }
            } else {
                ivCredit.setVisibility(View.GONE);
                ivRankMask.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(personalMember.wand_icon)) {
                personalCardView.findViewById(R.id.iv_wand).setVisibility(View.GONE);
            } else {
                personalCardView.findViewById(R.id.iv_wand).setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(mActivity, personalMember.wand_icon, new BadgeBitmapListener((ImageView) personalCardView.findViewById(R.id.iv_wand), mActivity));

            }
            if (TextUtils.isEmpty(personalMember.vip_icon)) {
                personalCardView.findViewById(R.id.iv_vip).setVisibility(View.GONE);
            } else {
                personalCardView.findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
                ImageLoader2.loadIcon(personalMember.vip_icon, ((ImageView) personalCardView.findViewById(R.id.iv_vip)));
            }

            ImageView roleIcon = personalCardView.findViewById(R.id.iv_roler_icon);
            if (TextUtils.isEmpty(personalMember.role_icon)) {
                roleIcon.setVisibility(View.GONE);
            } else {
                roleIcon.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(mActivity, personalMember.role_icon, new BadgeBitmapListener(roleIcon, mActivity));
            }
            // The avatar frame is applied after 200 ms on the UI thread. personalMember is read
            // when this runs, so it uses the latest value; an empty frame URL stops and hides the
            // animation.
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView frameView = personalCardView.findViewById(R.id.lottie_avatar_frame);
                    boolean empty = TextUtils.isEmpty(personalMember.avatarFrame);
                    if (empty) {
                        frameView.cancelAnimation();
                        frameView.clearAnimation();
                        frameView.setVisibility(View.GONE);
                    } else {
                        LottieViewHelper.loadAnimationFromUrlLooping(frameView, personalMember.avatarFrame);
                    }
                }
            }, 200);
        } else {
            personalCardView.setVisibility(View.GONE);
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }
    }


    /**
     * Shows the hidden rank in a new bottom popup at full width and wrapped height, after
     * dismissing any popup still showing.
     */
    public final void showRankDialog(String hiddenRank) {
        if (seatPopup != null && seatPopup.isShowing()) {
            seatPopup.dismiss();
        }
        seatPopup = new PopupDialog();
        FansRankView rankView = new FansRankView((TelraFenActivity) mActivity, roomId, hiddenRank, seatPopup);
        rankView.setSource(type);
        View view = rankView.createView();
        seatPopup.show(mActivity, view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }
}
