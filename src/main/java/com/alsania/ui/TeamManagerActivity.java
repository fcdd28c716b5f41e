/*
 * Shows the members of one army group and lets the current user open chats or profile cards,
 * change member roles, remove members and open a reward dialog. init wires up the list, the footer
 * and pull-to-refresh, then starts a header refresh. onHeaderRefresh resets the offset, and
 * loadMembers posts a paged request whose callback, handleMemberList, appends the results and
 * updates the paging state. Scrolling to the end while more pages remain loads the next page. Row
 * clicks go to ItemClickListener, which reads the tapped member from the view tag and, depending
 * on the view id, starts another activity, posts a role update or fetches rewards.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter2.TeamManagerAdapter;
import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppPrefs;

import com.alsania.domain.GetArmyRewardParser;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamManagerParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyRewardDialogView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 战队队员管理页面
 */
public class TeamManagerActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

    private PullToRefreshView refreshView;
    private TeamManagerAdapter adapter;
    private ItemClickListener clickListener;
    /**
     * Offset sent as startindex. It is reset to 0 on a header refresh and advanced by the size of
     * each non-empty page.
     */
    private int startIndex;
    private ListView listView;
    private LoadMoreFooter footerLoader;
    private View footerView;
    /**
     * Last state reported by onScrollStateChanged; onScroll ignores events while it is idle.
     */
    private int scrollState;
    /**
     * Set true only when the last page came back full with 20 records; it gates loading of the
     * next page from onScroll.
     */
    private boolean hasMore = false;
    /**
     * Guard shared by loadMembers and loadRewards. It is set when either request is posted and
     * cleared in that request's callback, even when the response is null.
     */
    private boolean loading = false;

    /**
     * All pages loaded so far, in request order. It is cleared when a response for offset 0
     * arrives, so a refresh replaces the list rather than duplicating it.
     */
    private ArrayList<TeamManagerBean> members = new ArrayList<TeamManagerBean>();

    private TextView titleView;
    /**
     * Replaced by each successful member response. The click handlers compare its role with the
     * tapped member's role to decide which actions are allowed.
     */
    private TeamPersonBean teamPerson;
    /**
     * Also read by handleRoleUpdate to choose the toast, so it holds the value from the most
     * recent role action when the response arrives.
     */
    private int pendingRole;//目标人员权限修改为该类型
    private LoginResultInfo loginInfo;
    private int armyGroupId;
    private String groupName;

    /**
     * Name and uid of the member whose reward action was tapped, kept so showRewardDialog can pass
     * them to the dialog view.
     */
    private String targetNickName;
    private int targetUid;

    /**
     * Loads the stored login info and reads the group id from the "jid" extra (0 when absent)
     * before init, because the first refresh already needs loginInfo and armyGroupId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manager);
        setLightMode();
        loginInfo = AppPrefs.loadLoginInfo(this);
        armyGroupId = getIntent().getIntExtra("jid", 0);
        groupName = getIntent().getStringExtra("name");
        init();
    }

    /**
     * Left empty; reloading is driven by the pull-to-refresh header instead.
     */
    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshView = (PullToRefreshView) findViewById(R.id.team_manager_pull_to_refresh_list);
        listView = (ListView) findViewById(R.id.team_manager_listview);
        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getView();
        // The footer counts as one item in totalItemCount, so the end-of-list check in onScroll
        // fires when the footer becomes visible.
        listView.addFooterView(footerView);
        clickListener = new ItemClickListener();
        adapter = new TeamManagerAdapter(this, clickListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        //开始进入页面后默认进行一次下拉刷新
        refreshView.startHeaderRefresh();
    }

    /**
     * 加载战队队员列表
     */
    private void loadMembers() {
        // Posts one page request for 20 records starting at startIndex. It returns at once if a
        // member or reward request is already in flight. The footer gets status 0 for the first
        // page and 1 for later ones.
        if (loading) return;
        loading = true;
        if (startIndex == 0)
            footerLoader.setStatus(0);
        else
            footerLoader.setStatus(1);
        RequestParams params = new RequestParams();
        params.put("armyGroupId",armyGroupId);
        params.put("uid",loginInfo.getUserId());
        params.put("startindex",startIndex);
        params.put("recordnum",20);
        String url = BaseHttpRequest.getSetting("armyservice/armygroupmemberinfo/getArmyGroupMeberList.do", 1);
        GetTeamManagerParser parser = new GetTeamManagerParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<Object, Object> result = (HashMap<Object, Object>) response;
                handleMemberList(result);
            }
        });
    }

    /**
     * 处理战队队员列表加载结果
     */
    private void handleMemberList(HashMap<Object, Object> result) {
        // Completes the header refresh and clears the loading guard before anything else, so a
        // null response still lets the next pull or scroll start a request.
        refreshView.onHeaderRefreshComplete();
        loading = false;
        if (result == null) {
            return;
        }
        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
        String error = (String) result.get(ApiConfig.messageKey);
        if (statusCode == ApiConfig.successCode) {
            ArrayList<TeamManagerBean> list = (ArrayList<TeamManagerBean>) result.get("memberList");
            teamPerson = (TeamPersonBean) result.get("teamperson");
            // The title is the army name from the response followed by the member-manager string.
            titleView.setText(teamPerson.getArmyName()+getResources().getString(R.string.str_member_manager));
            if (startIndex == 0)
                members.clear();
            if (list == null || list.isEmpty()) {
                hasMore = false;
            } else {
                members.addAll(list);
                // A short page ends paging. With 20 records the offset moves from 0 to 20 and
                // hasMore stays true; a following page of 7 moves it to 27, sets hasMore false and
                // switches the footer to status 2.
                if (list.size() < 20)
                    hasMore = false;
                else
                    hasMore = true;
                startIndex += list.size();
            }
            if (hasMore) {
                footerLoader.setStatus(0);
            } else {
                footerLoader.setStatus(2);
            }
            // On every success the adapter receives the whole accumulated list plus teamPerson.
            adapter.setData(members,teamPerson);
        } else {
            // A non-success status shows the server message and leaves members and the paging
            // state unchanged.
            Utils.showToast(this, error);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Loads the next page when the last item is visible. For example, first visible 15, 6 visible
     * and a total of 21 gives 20 == 20, so loadMembers runs if hasMore is true and nothing is
     * loading.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (hasMore) {
                if (!loading)
                    loadMembers();
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        loadMembers();
    }

    /**
     * Only the back button is handled here; row clicks go through ItemClickListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Fetches the group's reward list with startindex 0 and recordnum 0. It uses the same loading
     * guard as member loading, so a tap while a page is loading does nothing.
     */
    private void loadRewards() {
        if (loading) return;
        loading = true;
        RequestParams params = new RequestParams();
        params.put("armyGroupId",armyGroupId);
        params.put("startindex",0);
        params.put("recordnum",0);
        String url = BaseHttpRequest.getSetting("armyservice/custarmygroupreward/custarmygrouprewardlist.do", 1);
        GetArmyRewardParser parser = new GetArmyRewardParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<Object, Object> result = (HashMap<Object, Object>) response;
                showRewardDialog(result);
            }
        });
    }

    /**
     * Clears the loading guard, then on success builds the dialog view from the reward list, the
     * stored target name and uid, the current user id and the group id. It shows the dialog at the
     * bottom of the screen at full width.
     */
    public void showRewardDialog(HashMap<Object,Object> result){
        loading = false;
        if (result == null)
            return;
        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
        String error = (String) result.get(ApiConfig.messageKey);
        if (statusCode == ApiConfig.successCode) {
            ArrayList rewards = (ArrayList) result.get("rewardlist");
            PopupDialog popupDialog = new PopupDialog();
            ArmyRewardDialogView dialogView = new ArmyRewardDialogView(this,popupDialog,rewards,targetNickName,targetUid,loginInfo.getUserId(),armyGroupId);
            popupDialog.show(this,dialogView.createView(),1.0f,Gravity.BOTTOM,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0);
        } else {
            Utils.showToast(this, error);
        }
    }

    /**
     * 更新战队队员权限
     */
    private void updateArmyRole(int armyRole,int uid,int disposeUid) {
        // Posts a role change for one member, sent as "uids", with the current user id as
        // disposeUid. Unlike the list and reward loads, it neither checks nor sets the loading
        // flag.
        RequestParams params = new RequestParams();
        params.put("uids",uid);
        params.put("armyRole",armyRole);
        params.put("disposeUid",disposeUid);
        String url = BaseHttpRequest.getSetting("armyservice/armygroupmemberinfo/updatearmygroupmemberarmyrole.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<Object, Object> result = (HashMap<Object, Object>) response;
                handleRoleUpdate(result);
            }
        });
    }

    /**
     * Success here means status 0. The toast depends on pendingRole: 0 shows role_dismiss_success,
     * 1 shows role_set_success, 3 shows str_have_out_member, and any other value shows none. A
     * header refresh follows in every success case.
     */
    private void handleRoleUpdate(HashMap<Object, Object> result) {
        if(result == null)return;
        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
        String error = (String) result.get(ApiConfig.messageKey);
        if(statusCode == 0){
            //根据操作类型显示不同提示语
            if (pendingRole == 0){
                Utils.showToast(this, getResources().getString(R.string.role_dismiss_success));
            }else if(pendingRole == 1){
                Utils.showToast(this, getResources().getString(R.string.role_set_success));
            }else if(pendingRole == 3){
                Utils.showToast(this, getResources().getString(R.string.str_have_out_member));
            }
            refreshView.startHeaderRefresh();
        } else {
            Utils.showToast(this, error);
        }
    }

    /**
     * 队员列表点击事件监听类
     */
    public class ItemClickListener implements View.OnClickListener {
        /**
         * Dispatches on the tapped view's id. Most cases expect the view tag to hold the row's
         * TeamManagerBean, while the option cases expect an Integer position.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.ivVideoOn:
                case R.id.ivMsgVideoOn:
                case R.id.ivMsgOn:
                case R.id.rl_leave_show:
                    // The chat icons and the leave row open ChatActivity, passing the member's
                    // uid, avatar, nickname and gender.
                    TeamManagerBean msgBean1 = (TeamManagerBean) v.getTag();
                    Intent msgIntent = new Intent(TeamManagerActivity.this, ChatActivity.class);
                    msgIntent.putExtra("fuid", msgBean1.getUid());
                    msgIntent.putExtra("favatar", msgBean1.getAvatar());
                    msgIntent.putExtra("fnickname", msgBean1.getNickName());
                    msgIntent.putExtra("f_gender", msgBean1.getGender());
                    startActivity(msgIntent);
                    break;
                case R.id.ivVideo:
                case R.id.ivUpload:
                case R.id.ivMsg:
                case R.id.manager_avatar_group:
                    // Opens CardActivity with the member's uid passed as "id".
                    TeamManagerBean msgBean = (TeamManagerBean) v.getTag();
                    Intent intent = new Intent(TeamManagerActivity.this, CardActivity.class);
                    intent.putExtra("id", msgBean.getUid());
                    startActivity(intent);
                    break;
                case R.id.up_level://设置或取消管理员
                case R.id.rl_set_role:
                case R.id.rl_move_up:
                case R.id.rl_move_down:
                    TeamManagerBean upLevelBean = (TeamManagerBean) v.getTag();
                    // Only a viewer whose own role is 2 can toggle roles. A member with role 1 is
                    // sent role 0, a member with role 0 is sent role 1, and any other combination
                    // does nothing.
                    if(teamPerson.getArmyRole() == 2 && upLevelBean.getArmyRole() == 1){
                        pendingRole = 0;
                        updateArmyRole(pendingRole,upLevelBean.getUid(), loginInfo.getUserId());
                    }else if(teamPerson.getArmyRole() == 2 && upLevelBean.getArmyRole() == 0){
                        pendingRole = 1;
                        updateArmyRole(pendingRole,upLevelBean.getUid(), loginInfo.getUserId());
                    }
                    break;
                case R.id.opt_btn://展示权限操作图标
                case R.id.rl_mamanger_list_option_set:
                    // Uses the Integer tag as the row index, or the view id when the tag is null.
                    // The matching row's showPower flag is flipped and every other row's is
                    // cleared, so at most one row shows its options; tapping row 2 twice opens it
                    // and then closes it.
                    int position = (v.getTag() == null) ? v.getId() : (Integer) v.getTag();
                    for (int i = 0; i < members.size(); i++) {
                        TeamManagerBean clan = members.get(i);
                        if (position == i) {
                            if (clan.isShowPower())
                                clan.setShowPower(false);
                            else
                                clan.setShowPower(true);
                        } else {
                            clan.setShowPower(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.btn_remove_member://队员踢出战队
                case R.id.rl_mamanger_kick:
                case R.id.iv_remove_member:
                case R.id.rl_manager_remove:
                    TeamManagerBean removeBean = (TeamManagerBean) v.getTag();
                    // Removal is sent as role 3 only when the viewer's role is 2 or 1; otherwise
                    // the tap is ignored.
                    if(teamPerson.getArmyRole() == 2 || teamPerson.getArmyRole() == 1){
                        pendingRole = 3;
                        updateArmyRole(pendingRole,removeBean.getUid(), loginInfo.getUserId());
                    }
                    break;
                case R.id.complete_salary:
                case R.id.achievements:
                case R.id.rl_badge_set:
                    TeamManagerBean treasureBean = (TeamManagerBean) v.getTag();
                    // The target is stored in fields because the reward dialog is built later, in
                    // the asynchronous callback of loadRewards.
                    targetNickName = treasureBean.getNickName();
                    targetUid = treasureBean.getUid();
                    loadRewards();
                    break;
            }
        }
    }
}
