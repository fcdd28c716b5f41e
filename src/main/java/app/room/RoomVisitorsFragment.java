/*
 * Shows a room's visitor list as a paged, pull-to-refresh ListView, with a header for the top
 * three gift senders and a bottom panel for the current user's own rank. initViews reads the
 * arguments stored by newInstance, builds the list, header and footer, and starts loadVisitors.
 * Each page response goes through handleVisitorsResponse, which appends members, redraws the
 * header via updateTopGifts and the personal panel via updatePersonalRank. The scroll listener,
 * onRefresh and the request callback share the paging fields, so only one page request runs at a
 * time. Taps on rows, the top slots or the personal panel post a profile event on the EventBus.
 */
package app.room;

import event.RoomUiEvent;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.luck.picture.lib.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GiftSeatBean;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.ShowMember;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.FansRankPanel;
import com.alsania.view.PopupDialog;

import adapter.MemberRankAdapter;

import app.telrafen.IconSizer;
import app.common.LoginInfoLoader;
import app.common.LottieHelper;
import com.blankj.utilcode.util.ThreadUtils;
import app.config.ImageLoaders;
import app.response.ApiEndpoints;
import app.room.track.VipListReport;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

import event.PositionEvent;
import event.ViewEvent;

import fragment.BaseDataBindingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room visitors Fragment.
 */
public class RoomVisitorsFragment extends BaseDataBindingFragment implements com.scwang.smartrefresh.layout.listener.OnRefreshListener, View.OnClickListener {
    /**
     * Room id from the arguments; it is formatted into both the visitors URL and the hidden-rank
     * URL and is sent with every tracking report.
     */
    private int roomId;
    /**
     * Passed to FansRankPanel and to the reports; in every profile event it selects the third
     * argument, 2 when type is 0 and 1 otherwise.
     */
    private int type;
    /**
     * When false, both fan-list buttons are hidden, so requestHiddenRank cannot be reached from
     * this list.
     */
    private boolean fansList;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private MemberRankAdapter adapter;
    private View headerView;
    private View footerView;
    private View emptyView;
    /**
     * Last state reported by onScrollStateChanged; onScroll pages only while this is not idle, so
     * a layout pass that merely shows the last row does not start a load.
     */
    private int scrollState;
    private TextView personalContributeText;
    private PopupDialog hiddenRankDialog;
    private View personalRankView;
    /**
     * Replaced by every successful page; while null, updatePersonalRank hides the personal panel
     * and its bottom line.
     */
    private ShowMember personalMember;
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private ImageView thirdAvatar;
    private TextView firstNickname;
    private TextView secondNickname;
    private TextView thirdNickname;
    private TextView firstSpendText;
    private TextView secondSpendText;
    private TextView thirdSpendText;
    private TextView firstGiftCount;
    private TextView secondGiftCount;
    private TextView thirdGiftCount;
    /**
     * Offset of the next page, equal to the members received since the last reset to 0; a value of
     * 0 also tells handleVisitorsResponse to clear the list before appending.
     */
    private int startIndex = 0;
    /**
     * Sent as recordnum; a page with fewer members than this ends paging.
     */
    private int pageSize = 20;
    /**
     * Cleared by a short page and set again by onRefresh or by a dropped in-flight response, so
     * loadVisitors can pass its guard after the end of the list.
     */
    private boolean hasMore = true;
    /**
     * True from the start of a page request until its callback runs; it blocks overlapping calls
     * to loadVisitors and makes onRefresh defer through refreshPending.
     */
    private boolean loading = false;
    /**
     * Set when a pull-to-refresh arrives while a page is in flight. That page is then dropped and
     * the reload starts from offset 0.
     */
    private boolean refreshPending = false;
    /**
     * Handed to the adapter in initViews, then changed in place and followed by
     * notifyDataSetChanged; row position p maps to index p - 1 because the header takes position
     * 0.
     */
    private List<ShowMember> memberList = new ArrayList<>();
    /**
     * Rebuilt from each page's response; its first three entries fill the header slots and decide
     * whether a slot click in onClick does anything.
     */
    List<GiftSeatBean> giftRanks = new ArrayList<>();

    /**
     * Builds the list header, which holds the top-three slots and the empty-state view, and the
     * footer, and routes their clicks to onClick. It uses listView and fansList, so initViews
     * calls it only after both are set.
     */
    private void initHeaderAndFooter() {
        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.recyclerview_header_report, null);
        emptyView = headerView.findViewById(R.id.nodata);
        firstAvatar = headerView.findViewById(R.id.first_avatar);
        secondAvatar = headerView.findViewById(R.id.second_avatar);
        thirdAvatar = headerView.findViewById(R.id.third_avatar);
        firstNickname = headerView.findViewById(R.id.first_nickname);
        secondNickname = headerView.findViewById(R.id.second_nickname);
        thirdNickname = headerView.findViewById(R.id.third_nickname);
        firstGiftCount = headerView.findViewById(R.id.first_gift_count);
        secondGiftCount = headerView.findViewById(R.id.second_gift_count);
        thirdGiftCount = headerView.findViewById(R.id.third_gift_count);
        firstSpendText = headerView.findViewById(R.id.first_beans);
        secondSpendText = headerView.findViewById(R.id.second_beans);
        thirdSpendText = headerView.findViewById(R.id.third_beans);
        // Each slot gets its own badge background; the badges stay hidden until updateTopGifts has
        // an entry for that slot.
        firstGiftCount.setBackgroundResource(R.drawable.room_visitors_first_gift_bg);
        secondGiftCount.setBackgroundResource(R.drawable.room_visitors_second_gift_bg);
        thirdGiftCount.setBackgroundResource(R.drawable.room_visitors_third_gift_bg);
        firstGiftCount.setVisibility(View.GONE);
        secondGiftCount.setVisibility(View.GONE);
        thirdGiftCount.setVisibility(View.GONE);
        // emptyView lives inside the header, so the empty state scrolls with the list instead of
        // replacing it.
        listView.addHeaderView(headerView);

        emptyView.findViewById(R.id.btn_fan_list).setOnClickListener(this);
        footerView = LayoutInflater.from(hostActivity).inflate(R.layout.recyclerview_footer_report, null);
        footerView.findViewById(R.id.btn_fan_list2).setOnClickListener(this);
        listView.addFooterView(footerView);
        headerView.findViewById(R.id.layout_first).setOnClickListener(this);
        headerView.findViewById(R.id.layout_second).setOnClickListener(this);
        headerView.findViewById(R.id.layout_third).setOnClickListener(this);
        //控制显示隐藏粉丝列表按钮
        if (fansList) {
            // INVISIBLE keeps the empty-state button's space in its layout, while the footer
            // button below is GONE and collapses.
            emptyView.findViewById(R.id.btn_fan_list).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.btn_fan_list2).setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.btn_fan_list).setVisibility(View.INVISIBLE);
            footerView.findViewById(R.id.btn_fan_list2).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches this room's hidden rank. On status 0 with a data object it closes the VIP dialog
     * through the EventBus and opens the rank panel; a non-zero status or missing data shows the
     * server message, and a non-JSON response shows the generic failure toast.
     */
    private void requestHiddenRank() {
        String url = String.format(ApiEndpoints.hiddenRankApi, roomId);
        url = BaseHttpRequest.convertText(url, 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest httpTask = new BaseHttpRequest(url, new RequestParams(), parser, hostActivity);
        httpTask.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpTask, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject) response;
                    int status = jsonObj.optInt("statuscode");
                    String message = jsonObj.optString("message");
                    if (status == 0 && jsonObj.optJSONObject("data") != null) {
                        // Posted before showHiddenRankDialog, so the VIP dialog is asked to close
                        // before the rank panel opens.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSE_VIP_DIALOG));
                        String hiddenRank = jsonObj.optJSONObject("data").optString("hiddenRank");
                        showHiddenRankDialog(hiddenRank);
                    } else {
                        Utils.showToast(message);
                    }
                } else {
                    Utils.showToastById(R.string.request_failed);
                }
            }
        });
    }

    /**
     * Stores the three values in a Bundle; initViews reads them back under the same keys, so the
     * key strings here and there must stay in step.
     */
    public static RoomVisitorsFragment newInstance(int roomId, int type, boolean fansList) {
        RoomVisitorsFragment fragment = new RoomVisitorsFragment();
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putInt("type", type);
        args.putBoolean("fansList", fansList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies one visitors page. With status 0 and a data object it appends members, toggles the
     * empty view and footer, rebuilds giftRanks, advances paging and redraws header and personal
     * panel; any other response only shows the server message.
     */
    private void handleVisitorsResponse(JSONObject jsonObj) {
        int status = jsonObj.optInt("statuscode");
        String message = jsonObj.optString("message");
        JSONObject dataObject = jsonObj.optJSONObject("data");
        if (status == 0 && dataObject != null) {
            try {
                // Offset 0 means a first load or a reload after refresh, so earlier members are
                // dropped before the new ones are added.
                if (startIndex == 0) {
                    memberList.clear();
                }
                final List<ShowMember> newMemberList = new ArrayList<>();
                JSONArray visitorArray = dataObject.optJSONArray("user");
                // A missing or empty "user" array gives an empty page, which the size check below
                // treats as the end of paging.
                if (visitorArray != null && visitorArray.length() > 0) {
                    for (int i = 0, length = visitorArray.length(); i < length; i++) {
                        // getJSONObject throws on a non-object element; the outer catch then
                        // abandons the page, so the adapter is not notified and startIndex stays
                        // unchanged, although a clear at offset 0 has already run.
                        JSONObject visitorJson = visitorArray.getJSONObject(i);
                        newMemberList.add(ShowMember.json2Bean(visitorJson));
                    }
                }
                memberList.addAll(newMemberList);
                // Both are toggled from the total list, not the new page, so an empty later page
                // leaves the rows and footer showing.
                emptyView.setVisibility(memberList.size() == 0 ? View.VISIBLE : View.GONE);
                footerView.setVisibility(memberList.size() == 0 ? View.GONE : View.VISIBLE);

                //头帮前三数据解析
                giftRanks.clear();
                JSONArray masks = dataObject.optJSONArray("giftRanks");
                if (masks != null && masks.length() > 0) {
                    for (int i = 0, length = masks.length(); i < length; i++) {
                        GiftSeatBean team = new GiftSeatBean();
                        // The catch is per entry, so a malformed rank entry is skipped and the
                        // remaining entries are still added.
                        try {
                            JSONObject maskInfo = masks.getJSONObject(i);
                            team.setGift_url(maskInfo.optString("giftUrl"));
                            team.setUid(maskInfo.optInt("uid"));
                            team.setNickname(maskInfo.optString("nickname"));
                            team.setGiftNum(maskInfo.optInt("giftNum"));
                            team.spendmoney = maskInfo.optInt("spendmoney");
                            giftRanks.add(team);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                updateTopGifts();

                // Example with pageSize 20: a page of 20 keeps hasMore true and moves startIndex
                // from 0 to 20; a following page of 7 sets hasMore false and startIndex to 27.
                if (newMemberList.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                startIndex = startIndex + newMemberList.size();
                adapter.notifyDataSetChanged();
                //个人排名
                personalMember = ShowMember.json2Bean(dataObject.optJSONObject("personal"));
                updatePersonalRank();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showToastSafe(hostActivity, message);
        }
    }

    /**
     * Opens the hidden-rank panel in a full-width bottom PopupDialog. An earlier dialog that is
     * still showing is dismissed first, so only one stays open; the new dialog is handed to
     * FansRankPanel together with the room, the hidden rank and the type.
     */
    private void showHiddenRankDialog(String hiddenRank) {
        if (hiddenRankDialog != null && hiddenRankDialog.isShowing()) {
            hiddenRankDialog.dismiss();
        }
        hiddenRankDialog = new PopupDialog();
        // The host activity must be an TelraFenActivity here, or the cast throws.
        FansRankPanel fansRankPanel = new FansRankPanel((TelraFenActivity) hostActivity, roomId, hiddenRank, hiddenRankDialog);
        fansRankPanel.setType(type);
        View contentView = fansRankPanel.createView();
        hiddenRankDialog.show(hostActivity, contentView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Shows the personal panel and the VIP button. The first call comes from initViews before any
     * data and looks up the views and wires their clicks once; later calls reuse them. With
     * personalMember null the panel and bottom line are hidden, while the bottom layout and VIP
     * button stay visible.
     */
    private void updatePersonalRank() {
        if (personalRankView == null) {
            personalRankView = findViewById2(R.id.layout_ranks_detail);
            personalContributeText = personalRankView.findViewById(R.id.sweetvalue);
            personalContributeText.setTextColor(getResources().getColor(R.color.yellow_FFD34E));
            findViewById2(R.id.btn_vip).setOnClickListener(this);
            personalRankView.setOnClickListener(this);
        }
        personalRankView.setVisibility(View.VISIBLE);
        findViewById2(R.id.rank_bottom_layout).setVisibility(View.VISIBLE);
        personalRankView.findViewById(R.id.trend_img).setVisibility(View.GONE);
        findViewById2(R.id.btn_vip).setVisibility(View.VISIBLE);
        if (personalMember != null) {
            findViewById2(R.id.bottom_line).setVisibility(View.VISIBLE);
            personalContributeText.setText(personalMember.day_contribute + "贡献值");
            TextView textNxt = personalRankView.findViewById(R.id.txtNxtLevel);
            int rankValue = personalMember.rankValue;
            // Examples: 0 or below shows "-", 150 shows "99+", 42 shows "42".
            textNxt.setText(rankValue <= 0 ? "-" : rankValue > 99 ? "99+" : rankValue + "");
            ((TextView) personalRankView.findViewById(R.id.name_text)).setText(personalMember.getNickname());
            ((TextView) personalRankView.findViewById(R.id.name_text)).setMaxEms(9);
            ImageLoaders.loadCircleImage(personalMember.getAvatar(), (ImageView) personalRankView.findViewById(R.id.user_avatar));
            //Rank
            ImageView imgRank = personalRankView.findViewById(R.id.img_rank);
            ImageView imgRankMask = personalRankView.findViewById(R.id.img_rank_mask);
            // The mask is considered only when a credit image exists; without credit_url both
            // images are hidden.
            if (!TextUtils.isEmpty(personalMember.credit_url)) {
                imgRank.setVisibility(View.VISIBLE);
                ImageLoaders.loadBitmap(hostActivity, personalMember.credit_url, new IconSizer(imgRank, hostActivity));
                if (!TextUtils.isEmpty(personalMember.rank_mask)) {
                    imgRankMask.setVisibility(View.VISIBLE);
                    ImageLoaders.loadBitmap(hostActivity, personalMember.rank_mask, new IconSizer(imgRankMask, hostActivity));
                } else {
                    imgRankMask.setVisibility(View.GONE);
                }
            } else {
                imgRank.setVisibility(View.GONE);
                imgRankMask.setVisibility(View.GONE);
            }
            //魔法棒
            if (TextUtils.isEmpty(personalMember.wand_icon)) {
                personalRankView.findViewById(R.id.wand_icon).setVisibility(View.GONE);
            } else {
                personalRankView.findViewById(R.id.wand_icon).setVisibility(View.VISIBLE);
                ImageLoaders.loadBitmap(hostActivity, personalMember.wand_icon, new IconSizer((ImageView) personalRankView.findViewById(R.id.wand_icon), hostActivity));
            }
            if (TextUtils.isEmpty(personalMember.vip_icon)) {
                personalRankView.findViewById(R.id.vip_img).setVisibility(View.GONE);
            } else {
                personalRankView.findViewById(R.id.vip_img).setVisibility(View.VISIBLE);
                ImageLoaders.loadImage(personalMember.vip_icon, (ImageView) personalRankView.findViewById(R.id.vip_img));
            }
            ImageView roleIconImg = personalRankView.findViewById(R.id.img_role);
            if (TextUtils.isEmpty(personalMember.role_icon)) {
                roleIconImg.setVisibility(View.GONE);
            } else {
                roleIconImg.setVisibility(View.VISIBLE);
                ImageLoaders.loadBitmap(hostActivity, personalMember.role_icon, new IconSizer(roleIconImg, hostActivity));
            }
            //头像框
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView imgAvatarFrame = personalRankView.findViewById(R.id.img_avatar_frame);
                    if (TextUtils.isEmpty(personalMember.avatarFrame)) {
                        imgAvatarFrame.cancelAnimation();
                        imgAvatarFrame.clearAnimation();
                        imgAvatarFrame.setVisibility(View.GONE);
                    } else {
                        LottieHelper.loadLoopingUrlAnimation(imgAvatarFrame, personalMember.avatarFrame);
                    }
                }
            }, 200L);
        } else {
            personalRankView.setVisibility(View.GONE);
            findViewById2(R.id.bottom_line).setVisibility(View.GONE);
        }
    }

    /**
     * Resets all three header slots to placeholder text, placeholder backgrounds and hidden
     * counts, then fills as many slots as giftRanks has entries, at most three. Example: two
     * entries fill the first and second slots while the third keeps its placeholder. It runs on
     * every page because giftRanks is rebuilt each time.
     */
    private void updateTopGifts() {
        firstAvatar.setImageDrawable(null);
        secondAvatar.setImageDrawable(null);
        thirdAvatar.setImageDrawable(null);
        firstGiftCount.setVisibility(View.GONE);
        secondGiftCount.setVisibility(View.GONE);
        thirdGiftCount.setVisibility(View.GONE);
        firstNickname.setText("虚位以待");
        secondNickname.setText("虚位以待");
        thirdNickname.setText("虚位以待");
        firstAvatar.setBackgroundResource(R.drawable.nohead_1);
        secondAvatar.setBackgroundResource(R.drawable.nohead_2);
        thirdAvatar.setBackgroundResource(R.drawable.nohead_3);
        firstSpendText.setVisibility(View.GONE);
        secondSpendText.setVisibility(View.GONE);
        thirdSpendText.setVisibility(View.GONE);
        if (giftRanks.size() > 0) {
            ImageLoaders.loadImage(hostActivity, giftRanks.get(0).getGift_url(), firstAvatar);
            firstSpendText.setVisibility(View.VISIBLE);
            firstGiftCount.setVisibility(View.VISIBLE);
            firstGiftCount.setText(giftRanks.get(0).getGiftNum() + "");
            firstNickname.setText(giftRanks.get(0).getNickname());
            firstSpendText.setText(giftRanks.get(0).spendmoney + "贡献值");
        }
        if (giftRanks.size() > 1) {
            ImageLoaders.loadImage(hostActivity, giftRanks.get(1).getGift_url(), secondAvatar);
            secondSpendText.setVisibility(View.VISIBLE);
            secondGiftCount.setVisibility(View.VISIBLE);
            secondGiftCount.setText(giftRanks.get(1).getGiftNum() + "");
            secondNickname.setText(giftRanks.get(1).getNickname());
            secondSpendText.setText(giftRanks.get(1).spendmoney + "贡献值");
        }
        if (giftRanks.size() > 2) {
            ImageLoaders.loadImage(hostActivity, giftRanks.get(2).getGift_url(), thirdAvatar);
            thirdSpendText.setVisibility(View.VISIBLE);
            thirdGiftCount.setVisibility(View.VISIBLE);
            thirdGiftCount.setText(giftRanks.get(2).getGiftNum() + "");
            thirdNickname.setText(giftRanks.get(2).getNickname());
            thirdSpendText.setText(giftRanks.get(2).spendmoney + "贡献值");
        }
    }

    /**
     * Requests the page at startIndex. It returns at once while a page is loading, after paging
     * has ended or without a host activity, so the scroll listener may call it on every scroll
     * event.
     */
    public void loadVisitors() {
        if (loading || !hasMore || hostActivity == null) return;
        loading = true;
        RequestParams params = new RequestParams();
        String url = String.format(Locale.CHINA, "v2/yrooms/%d/visitors/%d", roomId, 4);

        // The paging parameters are appended after convertText, so each request carries the
        // current startIndex and pageSize.
        url = BaseHttpRequest.convertText(url, 1) + "&startindex="
                + startIndex + "&recordnum=" + pageSize + "&terminal=2";
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest httpTask = new BaseHttpRequest(url, params, parser, hostActivity);
        httpTask.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpTask, Object response) {
                // Cleared before anything else so that the reload below passes the guard in
                // loadVisitors.
                loading = false;
                // A refresh arrived while this page was loading, and this page belongs to the old
                // offset, so it is discarded and paging restarts at 0; the refresh header keeps
                // spinning until the reload's own response.
                if (refreshPending) {
                    refreshPending = false;
                    startIndex = 0;
                    hasMore = true;
                    loadVisitors();
                    return;
                }
                // Reached only for responses that are kept, so the header stops even when the
                // checks below then return early.
                refreshLayout.finishRefresh();
                JSONObject jsonObj = (JSONObject) response;
                if (jsonObj == null || hostActivity == null) {
                    return;
                }
                handleVisitorsResponse(jsonObj);
            }
        });
    }

    /**
     * Starts the layout's automatic refresh rather than ending one; through the listener
     * registered in initViews this reaches onRefresh and reloads from offset 0. It does nothing
     * before initViews has set refreshLayout.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Pull-to-refresh waits 1 s, then restarts paging from offset 0. Resetting hasMore lets
     * loadVisitors pass its guard after the list had reached its end. If a page is still loading,
     * its response is dropped and the reload starts when it arrives.
     */
    @Override public void onRefresh(@NonNull app.refresh.LayoutController layoutController) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    refreshPending = true;
                    return;
                }
                startIndex = 0;
                hasMore = true;
                loadVisitors();
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // Both fan-list buttons share one path. A slot click acts only when giftRanks has an entry
        // for that slot, so placeholder slots do nothing; the personal panel opens the current
        // user's own profile.
        switch (view.getId()) {
            case R.id.btn_fan_list://显示隐藏粉丝列表
            case R.id.btn_fan_list2:
                requestHiddenRank();
                VipListReport.clickVipList(LoginInfoLoader.loadLoginInfo(hostActivity).getUserId(),
                        roomId, type, ScreenName.FollowingPage, UiElement.FanListButton);
                break;
            case R.id.btn_vip:
                // The VIP button posts the same close operation as requestHiddenRank, but with the
                // extra "2" argument.
                org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(
                        RoomUiEvent.RoomOperation.CLOSE_VIP_DIALOG, "2"));
                VipListReport.clickVipList(LoginInfoLoader.loadLoginInfo(hostActivity).getUserId(),
                        roomId, type, ScreenName.RoomHome, UiElement.VIPButton);
                break;
            case R.id.layout_first:
                // The size check matches updateTopGifts: a slot showing its placeholder has no
                // entry, so get would otherwise throw.
                if (giftRanks.size() > 0) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new PositionEvent(
                                    PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                                    new PositionEvent.ValueEventData(giftRanks.get(0).getUid()),
                                    type == 0 ? 2 : 1,
                                    4));
                    VipListReport.clickUserAvatar(LoginInfoLoader.loadLoginInfo(hostActivity).getUserId(), roomId, type, 4);
                }
                break;
            case R.id.layout_second:
                if (giftRanks.size() > 1) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new PositionEvent(
                                    PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                                    new PositionEvent.ValueEventData(giftRanks.get(1).getUid()),
                                    type == 0 ? 2 : 1,
                                    4));
                    VipListReport.clickUserAvatar(LoginInfoLoader.loadLoginInfo(hostActivity).getUserId(), roomId, type, 4);
                }
                break;
            case R.id.layout_third:
                if (giftRanks.size() > 2) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new PositionEvent(
                                    PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                                    new PositionEvent.ValueEventData(giftRanks.get(2).getUid()),
                                    type == 0 ? 2 : 1,
                                    4));
                    VipListReport.clickUserAvatar(LoginInfoLoader.loadLoginInfo(hostActivity).getUserId(), roomId, type, 4);
                }
                break;
            case R.id.layout_ranks_detail:
                org.greenrobot.eventbus.EventBus.getDefault()
                        .post(new PositionEvent(
                                PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                                new PositionEvent.ValueEventData(LoginInfoLoader.loadLoginInfo(hostActivity).getUserId()),
                                type == 0 ? 2 : 1,
                                4));
                VipListReport.clickUserAvatar(LoginInfoLoader.loadLoginInfo(hostActivity).getUserId(), roomId, type, 4);
                break;
        }
    }

    @Override
    protected void initViews() {
        // Reads back the values newInstance stored; fansList falls back to false when the key is
        // absent.
        roomId = getArguments().getInt("roomId");
        type = getArguments().getInt("type");
        fansList = getArguments().getBoolean("fansList", false);

        findViewById2(R.id.viewPoint).setVisibility(View.VISIBLE);
        // The refresh layout, list and adapter are set up first because initHeaderAndFooter adds
        // to listView, and updatePersonalRank then draws the initial state before the first page
        // arrives.
        refreshLayout = (SmartRefreshLayout) findViewById2(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(hostActivity, 2695732));
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById2(R.id.listview);
        adapter = new MemberRankAdapter(hostActivity, memberList);
        listView.setAdapter(adapter);
        initHeaderAndFooter();
        updatePersonalRank();
        // Starts the first page at offset 0; later pages come from the scroll listener and reloads
        // from onRefresh.
        loadVisitors();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position == 0) {
                    return;
                }
                // Excludes the footer row: with 3 members the footer sits at position 4 and 3 >= 4
                // fails, while positions 1 to 3 map to indexes 0 to 2.
                if (memberList.size() >= position) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new PositionEvent(
                                    PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                                    new PositionEvent.ValueEventData(memberList.get(position - 1).getUid()),
                                    type == 0 ? 2 : 1,
                                    4));
                    VipListReport.clickUserAvatar(LoginInfoLoader.loadLoginInfo(hostActivity).getUserId(), roomId, type, 4);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Pages when the last row, footer included, comes into view during a touch scroll
                // or fling; the guard in loadVisitors drops repeated calls.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    loadVisitors();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RoomVisitorsFragment.this.scrollState = scrollState;
            }
        });
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected View createRootView() {
        // The inflated layout must contain every id that initViews and updatePersonalRank look up,
        // such as refresh_layout, listview and layout_ranks_detail.
        return View.inflate(hostActivity, R.layout.common_listview, null);
    }

}
