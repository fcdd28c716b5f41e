/*
 * Shows a paged ranking list with a poster carousel in its list header and a pop-up menu dialog,
 * and handles every network reply through one Handler. initView builds the views, asks for posters
 * (task 20024) and sends the first list request (task 20020). Segment taps, pull-to-refresh and
 * onResume call requestArmyList again, and handleTaskResult appends each page, advances startIndex
 * and hasMore, and rebuilds the menu dialog from the returned home info. The loading flag allows
 * one list request in flight, and dropPendingList marks that request stale so its reply is thrown
 * away. userStatus and armyRole, taken from each successful reply, decide the menu layout, the
 * menu icons and which menu items show.
 */
package com.alsania.fragment;

import app.api.ApiConfig;
import app.requests.TaskRequest;
import app.adapter2.ArmyListAdapter;
import app.stat.ListReport;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.IntentRouter;
import app.util2.StatusBarUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.adapter.PosterPagerAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.ui.ArmyApproveAdd;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmyCreateActivity;
import com.alsania.ui.ArmyMassListActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.R;
import com.alsania.ui.SearchArmyActivity;
import com.alsania.ui.SendMassTeamActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyDialog;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.EnCustomSegmentView.OnSegmentSelectListener;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.MyViewPager;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.PullToRefreshView.OnHeaderRefreshListener;
import com.alsania.view.SafeDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own scroll, pull-to-refresh and click listener; the click callback reacts only to
 * the menu button.
 */
public class ArmyFragment extends BaseFragment implements
        OnScrollListener, OnHeaderRefreshListener, OnClickListener {
    /**
     * True from sending a list request until its reply is handled or dropPendingList discards it;
     * while true, requestArmyList sends nothing and only stops the refresh spinner.
     */
    public boolean loading = false;
    /**
     * Number of upcoming task-20020 replies to discard unread; dropPendingList adds one per
     * in-flight request it abandons and handleTaskResult takes one off per discarded reply. It
     * counts replies, not requests, so it discards whichever list replies arrive next.
     */
    private int staleListResponses = 0;
    public ArmyListAdapter armyAdapter;
    public ArrayList<ArmyListBean> armyList;
    public ArrayList<MassHintListBean> massHints;
    public ListView listView;
    /**
     * Offset sent as startindex; it grows by each successful page's row count, e.g. 0, then 20,
     * then 40, and a reply handled while it is 0 replaces the list instead of appending.
     */
    public int startIndex = 0;
    public PullToRefreshView refreshView;
    /**
     * Sent as recordnum; a page shorter than this ends paging. Being static, one value is shared
     * by every instance.
     */
    public static int pageSize = 20;
    public View footerView;
    public View headerView;
    public EnCustomSegmentView topSegment;
    public EnCustomSegmentView bottomSegment;
    public RelativeLayout titleBar;
    public RelativeLayout anchorLayout;
    public LoadMoreFooter footerLoader;
    public Context context;
    public ImageView armyRedDot;
    public ImageView menuIcon;
    public Dialog actionDialog; // 绘制顶部布局的dialog
    public int selectedType; // 0:今日榜，1:本周榜,2:总榜
    public ArmyHomeInfoBean homeInfo;
    /**
     * Set from the last page's size; onScroll clears it before asking for the next page so
     * repeated scroll callbacks cannot send a second request, and the reply sets it again.
     */
    public boolean hasMore;
    /**
     * Last state from onScrollStateChanged; 0 (idle) keeps onScroll from loading more.
     */
    public int scrollState;
    public LoginResultInfo loginInfo;

    public RelativeLayout headerLayout;
    /**
     * Copied from the home info of the last successful list reply and passed to the menu targets
     * as the jid extra.
     */
    public int armyGroupId;
    public int armyRole;
    public String armyName;
    /**
     * 0 selects the no-join menu layout, the create and join targets and the plain icons; any
     * other value selects the joined layout and the team pages. It starts at 0, so the menu built
     * in initView is the no-join one.
     */
    public int userStatus = 0;
    public RelativeLayout posterContainer;
    public MyViewPager posterPager;
    public ArrayList<View> posterViews = new ArrayList<View>();

    // 弹窗 控件
    public ArmyDialog menuDialog;
    public ImageView dialogRedDot;
    public Button memberCountButton;
    public Button massCountButton;
    public RelativeLayout approveItem;
    public RelativeLayout searchItem;
    public RelativeLayout searchVisitorItem;
    public LinearLayout menuMask;
    public RelativeLayout joinOrManagerItem, createOrMemberItem, massHintItem, massListItem, contributionItem, closeItem;
    /**
     * Counts from the home info, shown as badges in the joined menu and published to
     * NotificationNumber.
     */
    public int memberCount = 0;
    public int massCount = 0;

    /**
     * Opens the menu; requestArmyList disables it and handleTaskResult enables it again once a
     * non-stale reply with a response map is handled.
     */
    public RelativeLayout armyButton;

    /**
     * Receives the replies of tasks queued with addTask; what, obj and arg1 become the varargs of
     * handleTaskResult. Exceptions thrown while handling are printed and swallowed so one bad
     * reply does not crash the app.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                handleTaskResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The handler passes (what, obj, arg1), so result[0] is the task id and result[1] the response
     * map; arg1 is not read here. The pull-to-refresh spinner is ended and the loading flag
     * cleared for a current list response before the null check, so even an empty one lets the
     * next request go out.
     */
    public final void handleTaskResult(Object... result) {
        // Runs for every reply, including poster replies and stale list replies.
        refreshView.onHeaderRefreshComplete();
        int taskId = (Integer) result[0];
        if (taskId == 20020) {
            // A reply counted as stale is dropped whole, e.g. switching tabs while page 2 loads:
            // the next list reply is discarded and the one after it fills the new tab.
            if (staleListResponses > 0) {
                staleListResponses--;
                return;
            }
            loading = false;
        }
        @SuppressWarnings("unchecked")
        HashMap<String, Object> taskResult = (HashMap<String, Object>) result[1];
        if (null == taskResult) {
            return;
        }

        // Both tasks read status and message before the switch; the map must carry the status
        // code, since a missing one fails unboxing and the handler's catch drops the reply.
        int statusCode = (Integer) taskResult.get(ApiConfig.statusCodeKey);
        String message = (String) taskResult.get(ApiConfig.messageKey);
        switch (taskId) {
            case 20020: {
                // Cleared first, so a failed reply leaves homeInfo null and the menu button
                // answers with a toast instead of opening the menu.
                homeInfo = null;
                if (statusCode == 0) {
                    homeInfo = (ArmyHomeInfoBean) taskResult.get("armyhomeinfo");
                    ArrayList<ArmyListBean> dataList = (ArrayList<ArmyListBean>) taskResult.get("armylist");
                    int type = (Integer) taskResult.get("type");
                    // First page: report the ids, drop the old rows and install a fresh adapter;
                    // the new rows are added to armyList below and handed to the adapter through
                    // updateData.
                    if (startIndex == 0) {
                        saveArmyIds(type, dataList);
                        armyList.clear();
                        armyAdapter = new ArmyListAdapter(context, dataList, selectedType);
                        listView.setAdapter(armyAdapter);
                    }
                    if (dataList != null && !dataList.isEmpty()) {
                        armyList.addAll(dataList);
                        // e.g. 20 rows with pageSize 20 keep paging on and move startIndex to 20;
                        // 7 rows end it. An empty or missing list also ends paging, and startIndex
                        // stays where it was.
                        if (dataList.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += dataList.size();
                    } else {
                        hasMore = false;
                    }
                    if (hasMore) {
                        // Footer state 0 while more pages remain, 2 once the end is reached.
                        footerLoader.setState(0);
                    } else {
                        footerLoader.setState(2);
                    }

                    massHints = (ArrayList<MassHintListBean>) taskResult.get("massHint");

                    armyAdapter.updateData(armyList, selectedType);

                    // The icon follows userStatus; without home info the plain icon is used, while
                    // role, status and counts keep their earlier values.
                    if (null != homeInfo) {
                        armyGroupId = homeInfo.getArmyGroupId();
                        armyRole = homeInfo.getArmyRole();
                        userStatus = homeInfo.getUserStatus();
                        armyName = homeInfo.getArmyName();
                        memberCount = homeInfo.getMemberCount();
                        massCount = homeInfo.getMassCount();
                        if (userStatus == 0) {
                            menuIcon.setImageResource(R.drawable.army_icon);
                        } else {
                            menuIcon.setImageResource(R.drawable.army_icon_join);
                        }
                    } else {
                        menuIcon.setImageResource(R.drawable.army_icon);
                    }

                    // The approve count is published only for a non-zero role, and role 0 gets 0.
                    // The red dot follows whatever total getArmyNum reports.
                    NotificationNumber.getShareNotificationNum().setArmyStatusNum(massCount);
                    if (armyRole == 0) {
                        NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                    } else {
                        NotificationNumber.getShareNotificationNum().setArmyApproveNum(memberCount);
                    }
                    if (NotificationNumber.getShareNotificationNum().getArmyNum() > 0) {
                        armyRedDot.setVisibility(View.VISIBLE);
                    } else {
                        armyRedDot.setVisibility(View.INVISIBLE);
                    }
                    NotificationNumber.getShareNotificationNum().setArmyStatusNum(massCount);
                    // A new menu dialog is built so its layout and badges match the new
                    // userStatus, role and counts.
                    setupMenuDialog();
                } else {
                    Utils.showToast(context, message);
                }
                // Enables the menu button again after both success and failure.
                armyButton.setClickable(true);
                break;
            }
            case 20024:
                if (statusCode == 0) {
                    JSONArray postList = (JSONArray) taskResult.get("poster");
                    if (postList != null && postList.length() > 0) {
                        // The height keeps a 100:750 ratio to the screen width, e.g. 1080 px wide
                        // gives 108000 / 750 = 144 px. An empty poster array leaves the container
                        // as it was.
                        posterContainer.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 100 / 750;
                        showPosters(postList);
                    }
                } else {
                    Utils.showToast(getActivity(), message);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Reports the ids of a freshly loaded first page: types 1 and 2 send item ids, types 3 and 4
     * room ids, and any other type or a null list sends an empty array. type comes from the reply,
     * not from selectedType.
     */
    public final void saveArmyIds(int type, ArrayList<ArmyListBean> dataList) {
        JSONArray ids = new JSONArray();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (type == 1 || type == 2) {
                    ids.put(dataList.get(i).getId());
                } else if (type == 3 || type == 4) {
                    ids.put(dataList.get(i).getRoomId());
                }

            }
        }

        ListReport.reportListByPeriod(type, ids.toString());
    }

    /**
     * Discards the running list request, moves the other segment to the same tab, restarts at
     * offset 0 and requests tab index + 1 as the type, so tabs 0..3 become types 1..4. The rows
     * are cleared at once, but the adapter is only replaced when the reply arrives.
     */
    public OnSegmentSelectListener topSegmentListener = new OnSegmentSelectListener() {

        @Override
        public void onSegmentSelected(int selectedId) {
            if (armyList != null) {
                armyList.clear();
            }
            dropPendingList();
            selectedType = selectedId;
            bottomSegment.setTitleSelected(selectedType);
            startIndex = 0;
            requestArmyList(selectedType + 1, startIndex, pageSize);
        }
    };
    /**
     * Same steps as topSegmentListener with the two segments swapped, so either control keeps the
     * other on the same tab.
     */
    public OnSegmentSelectListener bottomSegmentListener = new OnSegmentSelectListener() {

        @Override
        public void onSegmentSelected(int selectedId) {
            if (armyList != null) {
                armyList.clear();
            }
            dropPendingList();
            selectedType = selectedId;
            topSegment.setTitleSelected(selectedType);
            startIndex = 0;
            requestArmyList(selectedType + 1, startIndex, pageSize);
        }
    };

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.army_list_fragment, null);
    }

    @Override
    public void updateMsgNum() {
    }

    @Override
    public void initView() {
        // Kept for the menu dialog and its click handlers, which are built later.
        context = getActivity();

        actionDialog = new SafeDialog(context, R.style.DialogStyle);
        actionDialog.setContentView(R.layout.army_action_dialog_layout);

        selectedType = 0;
        headerView = View.inflate(getActivity(), R.layout.army_list_header, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        posterContainer = ((RelativeLayout) headerView.findViewById(R.id.rl_poster_container));
        posterPager = ((MyViewPager) headerView.findViewById(R.id.vp_poster));
        requestPosters(); // 请求海报数据
        headerLayout = ((RelativeLayout) headerView.findViewById(R.id.top_layout));
        headerView.findViewById(R.id.bar_item_title_bg).setVisibility(View.GONE); // 隐藏顶部栏
        titleBar = ((RelativeLayout) findViewById(R.id.army_title_layout));
        titleBar.bringToFront();
        anchorLayout = ((RelativeLayout) findViewById(R.id.anchor_layout));
        listView = ((ListView) findViewById(R.id.listview));
        footerLoader = new LoadMoreFooter(getActivity());
        footerView = footerLoader.getView();
        // The footer and header are added before setAdapter, which older ListView versions require
        // for header views.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        listView.addHeaderView(headerView);
        armyList = new ArrayList<ArmyListBean>();
        armyAdapter = new ArmyListAdapter(getActivity(), armyList, selectedType);
        listView.setAdapter(armyAdapter);

        refreshView = ((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        refreshView.setOnHeaderRefreshListener(this);

        armyButton = ((RelativeLayout) findViewById(R.id.army_button));
        menuIcon = ((ImageView) findViewById(R.id.menu_icon));
        armyRedDot = ((ImageView) findViewById(R.id.army_red_dot));
        armyButton.setOnClickListener(this);
        // The first menu is built with userStatus 0; handleTaskResult rebuilds it after each
        // successful list reply.
        setupMenuDialog();
        String[] rankStr = {getString(R.string.rank_day),
                getString(R.string.rank_week),
                getString(R.string.rank_total),
                getString(R.string.rank_daishou)};

        topSegment = (EnCustomSegmentView) findViewById(R.id.top_segment);
        bottomSegment = ((EnCustomSegmentView) findViewById(R.id.bottom_segment));
        bottomSegment.setSegments(rankStr,
                bottomSegmentListener, selectedType);
        topSegment.setSegments(rankStr,
                topSegmentListener, selectedType);

        // Calling the listener directly sends the first request for tab 0 (type 1). The spinner
        // shown next is stopped by the reply, or by requestArmyList when a request is already out.
        topSegmentListener.onSegmentSelected(selectedType);
        refreshView.startHeaderRefresh();
        refreshStatusBar();
        (findViewById(R.id.icon_back)).setOnClickListener(this::onBackClick);
    }

    /**
     * 返回按钮点击处理器
     *
     * <p>关闭当前 Activity，返回上一页面</p>
     *
     * @param v 被点击的返回按钮视图
     */
    private void onBackClick(View v) {
        mActivity.finish();
    }


    /**
     * 刷新状态栏沉浸样式。
     */
    public void refreshStatusBar() {
        StatusBarUtils.applyStatusBar(getActivity(), findViewById(R.id.common_title_bar), R.color.common_title_bar_color, true);
    }

    /**
     * While a request is out it only stops the spinner, so a pull during a load ends without a
     * second request. Login info is read again on each call and must not be null, since its user
     * id is read at once.
     */
    public final void requestArmyList(int type, int startindex, int recordnum) {
        if (!loading) {
            loading = true;
            loginInfo = AppPrefs.loadLoginInfo(getActivity());
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("type", type);
            params.put("startindex", startindex);
            params.put("uid", loginInfo.getUserId());
            params.put("recordnum", recordnum);
            TaskRequest taskRequest = new TaskRequest(
                    20020, params);
            // The reply comes back through handler as task 20020, and the menu button stays
            // disabled until then.
            getBaseActivity().addTask(taskRequest, getBaseActivity(), handler);
            armyButton.setClickable(false);
        } else {
            refreshView.onHeaderRefreshComplete();
        }
    }

    /**
     * Sends an empty parameter map; the reply arrives through handler as task 20024.
     */
    public final void requestPosters() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        TaskRequest taskRequest = new TaskRequest(20024,
                params);
        getBaseActivity().addTask(taskRequest, getBaseActivity(), handler);
    }


    /**
     * Rebuilds the carousel from scratch on each call: the adapter and the old pages are removed
     * first so no view from an earlier call is reused.
     */
    public final void showPosters(JSONArray postList) {
        posterPager.setAdapter(null);
        posterPager.removeAllViews();
        posterViews.clear();
        for (int i = 0; i < postList.length(); i++) {
            JSONObject poster = postList.optJSONObject(i);
            View view = View.inflate(getActivity(), R.layout.fragment_live_poster_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance(getActivity()).displayImage(poster.optString("image"), img, R.drawable.live_poster_default);
            view.setOnClickListener(posterClickListener);
            // The click target URL is stored on the view tag and read back by posterClickListener;
            // a missing key gives optString's empty default.
            view.setTag(poster.optString("actUrl"));
            posterViews.add(view);
        }

        // 替换viewpager中数量不够的情况
        if (posterViews.size() == 2 || posterViews.size() == 3)
        {
            // With 2 or 3 posters a second, separately inflated set is added, so 2 become 4 views
            // and 3 become 6. Each page needs its own view object, since an Android view can have
            // only one parent.
            for (int i = 0; i < postList.length(); i++) {
                JSONObject poster = postList.optJSONObject(i);
                View view = View.inflate(getActivity(),
                        R.layout.fragment_live_poster_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance(getActivity()).displayImage(poster.optString("image"), img, R.drawable.live_poster_default);
                view.setOnClickListener(posterClickListener);
                view.setTag(poster.optString("actUrl"));
                posterViews.add(view);
            }
        }


        PosterPagerAdapter adapter = new PosterPagerAdapter(getActivity(), posterViews);
        posterPager.setAdapter(adapter);
        // The starting index is the view count times 500, e.g. 6 views give 3000.
        posterPager.setStartPosition(posterViews.size() * 500, 1);
        posterPager.startAutoPlay();
    }

    /**
     * Ignores rapid repeat taps, turns the tag URL into an Intent with IntentRouter, and does
     * nothing when resolving throws or returns null.
     */
    public OnClickListener posterClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }

            String url = (String) v.getTag();
            Intent intent = null;
            try {
                intent = IntentRouter.resolveIntent(url, getActivity().getApplicationContext());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (null == intent) {
                return;
            }
            IntentRouter.startActivity(getActivity(), intent);
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The fixed title bar is hidden while the header's own top layout sits at least 48 dp + 2
        // px below anchorLayout, and shown once the header scrolls above that; at density 3 the
        // threshold is 144 + 2 = 146 px.
        int titleBarHeight = DensityUtils.dpToPx(context, 48.0F);
        int[] topLoc = new int[2];
        headerLayout.getLocationInWindow(topLoc);
        int top = topLoc[1];
        anchorLayout.getLocationInWindow(topLoc);
        int bottom = topLoc[1];
        if (top - bottom >= titleBarHeight + 2) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }

        // Loads more only while the list is moving and the last adapter position (the footer) is
        // visible, e.g. first 10, visible 12, total 22 gives 21 == 21.
        if (scrollState != 0
                && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (hasMore) {
                hasMore = false;
                requestArmyList(selectedType + 1, startIndex, pageSize);
            } else if (!hasMore) {
                footerLoader.setState(2);
            }
        }
    }

    /**
     * Marks an in-flight list request stale: the counter makes handleTaskResult drop its reply,
     * and clearing loading lets a new request go out at once. Does nothing when no request is out.
     */
    private void dropPendingList() {
        if (loading) {
            staleListResponses++;
            loading = false;
        }
    }

    /**
     * Reloads from the first page. A pending request is made stale only when startIndex is not 0;
     * a first-page request already out is kept, and requestArmyList's guard refuses the new one.
     * Rows are not cleared here, because the first-page reply replaces them.
     */
    public void resetAndReload() {
        if (startIndex != 0) {
            dropPendingList();
        }
        startIndex = 0;
        // A selectedType of -1 sends no request.
        if (-1 != selectedType) {
            requestArmyList(selectedType + 1, 0, pageSize);
        }
    }

    /**
     * 根据加入状态刷新菜单图标。
     */
    public void updateMenuIcon() {
        // Puts back the plain icon that onClick swapped for the pressed one; does nothing before
        // setupMenuDialog has run.
        if (menuDialog != null) {
            if (userStatus == 0) {
                menuIcon.setImageResource(R.drawable.army_icon);
            } else {
                menuIcon.setImageResource(R.drawable.army_icon_join);
            }
        }
    }

    public void dismissActionDialog() {
        if (null != actionDialog) {
            actionDialog.dismiss();
        }
    }

    /**
     * Anchors actionDialog below the status bar and top layout and fills the rest of the screen,
     * e.g. screen 1920, status bar 72 and top layout 144 give y 216 and height 1704.
     */
    public void showActionDialog() {
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;

        actionDialog.getWindow().setWindowAnimations(
                R.style.actionDialogAnim);
        Window dialogWindow = actionDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0;// 新位置X坐标
        int titleBarHeight = (int) getResources().getDimension(R.dimen.army_top_layout_height);
        lp.y = titleBarHeight + statusBarHeight;// 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = screenHeight - titleBarHeight - statusBarHeight;
        dialogWindow.setAttributes(lp);

        actionDialog.show();
    }

    /**
     * Replaces menuDialog with a new dialog on each call, choosing the layout by userStatus. Every
     * id looked up below must exist in both layouts, since the results are used without null
     * checks.
     */
    @SuppressWarnings("deprecation")
    public void setupMenuDialog() {
        menuDialog = new ArmyDialog(context, this, R.style.DialogStyle);
        menuDialog.setCanceledOnTouchOutside(true);
        if (userStatus == 0) {
            menuDialog.setContentView(R.layout.army_menu_no_join_layout);
        } else {
            menuDialog.setContentView(R.layout.army_menu_layout);
            dialogRedDot = (ImageView) menuDialog.findViewById(R.id.menu_red_dot);
            memberCountButton = (Button) menuDialog.findViewById(R.id.menu_member_count_button);
            massCountButton = (Button) menuDialog.findViewById(R.id.menu_mass_count_button);
            // The red dot shows when either count is positive, and each badge shows only its own
            // positive count.
            if (memberCount <= 0 && massCount <= 0) {
                dialogRedDot.setVisibility(View.INVISIBLE);
            } else {
                dialogRedDot.setVisibility(View.VISIBLE);
            }

            if (memberCount > 0) {
                memberCountButton.setVisibility(View.VISIBLE);
                memberCountButton.setText("" + memberCount);
            } else {
                memberCountButton.setVisibility(View.GONE);
            }
            if (massCount > 0) {
                massCountButton.setVisibility(View.VISIBLE);
                massCountButton.setText("" + massCount);
            } else {
                massCountButton.setVisibility(View.GONE);
            }
        }
        // 弹窗的控件
        searchVisitorItem = ((RelativeLayout) menuDialog.findViewById(R.id.army_menu_header_layout));
        searchItem = (RelativeLayout) menuDialog.findViewById(R.id.army_menu_search_item);
        menuMask = ((LinearLayout) menuDialog.findViewById(R.id.army_menu_layout));
        joinOrManagerItem = (RelativeLayout) menuDialog.findViewById(R.id.menu_join_or_manager_item);
        closeItem = ((RelativeLayout) menuDialog.findViewById(R.id.menu_close_item));
        approveItem = (RelativeLayout) menuDialog.findViewById(R.id.menu_approve_item);
        createOrMemberItem = ((RelativeLayout) menuDialog.findViewById(R.id.menu_create_or_member_item));
        massHintItem = ((RelativeLayout) menuDialog.findViewById(R.id.menu_mass_hint_item));
        massListItem = ((RelativeLayout) menuDialog.findViewById(R.id.menu_mass_list_item));
        contributionItem = ((RelativeLayout) menuDialog.findViewById(R.id.menu_contribution_item));

        menuMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menuDialog.dismiss();
            }
        });
        closeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menuDialog.dismiss();
            }
        });
        // userStatus 0 opens army creation; any other value opens the member page for armyGroupId
        // and armyName.
        createOrMemberItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (userStatus == 0) {
                    Intent intent = new Intent(context, ArmyCreateActivity.class);
                    context.startActivity(intent);
                    menuDialog.dismiss();
                } else {
                    Intent intent = new Intent(context, TeamPersonActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    intent.putExtra("name", armyName);
                    context.startActivity(intent);
                }
                menuDialog.dismiss();
            }
        });
        approveItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyApproveAdd.class);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                    // Opening the approve page clears the approve count in NotificationNumber; the
                    // mass list below clears the status count the same way.
                    NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                }
                menuDialog.dismiss();
            }
        });

        massHintItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, SendMassTeamActivity.class);
                    if (massHints != null) {
                        intent.putExtra("massHint", massHints);
                    }
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                }
                menuDialog.dismiss();
            }
        });

        massListItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyMassListActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                    NotificationNumber.getShareNotificationNum().setArmyStatusNum(0);
                }
                menuDialog.dismiss();
            }
        });

        contributionItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyContributionActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    intent.putExtra("jname", armyName);
                    context.startActivity(intent);
                }
                menuDialog.dismiss();
            }
        });

        joinOrManagerItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (userStatus == 0) {
                    // 我要加入军团
                    Intent intent = new Intent(context, JoinTeamGroupActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TeamManagerActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                }
                menuDialog.dismiss();
            }
        });

        searchItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, SearchArmyActivity.class);
                context.startActivity(intent);
                menuDialog.dismiss();
            }
        });

        searchVisitorItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, SearchArmyActivity.class);
                context.startActivity(intent);
                menuDialog.dismiss();
            }
        });

        // In the joined menu, role 0 hides mass hint, approve and search and shows the visitor
        // search header; roles 1 and 2 do the opposite, and other roles keep the layout's
        // defaults. The no-join menu is left as inflated.
        if (userStatus != 0) {
            switch (armyRole) {
                case 0: {
                    massHintItem.setVisibility(View.GONE);
                    approveItem.setVisibility(View.GONE);
                    searchItem.setVisibility(View.GONE);
                    searchVisitorItem.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    massHintItem.setVisibility(View.VISIBLE);
                    approveItem.setVisibility(View.VISIBLE);
                    searchItem.setVisibility(View.VISIBLE);
                    searchVisitorItem.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    massHintItem.setVisibility(View.VISIBLE);
                    approveItem.setVisibility(View.VISIBLE);
                    searchItem.setVisibility(View.VISIBLE);
                    searchVisitorItem.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }

        // Same placement as showActionDialog: below the status bar and top layout, down to the
        // bottom of the screen.
        int windowHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;

        menuDialog.getWindow().setWindowAnimations(R.style.menuDialogAnim);
        Window dialogWindow = menuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0;// 新位置X坐标
        int titleBarHeight = (int) getResources().getDimension(R.dimen.army_top_layout_height);
        lp.y = titleBarHeight + statusBarHeight;// 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = windowHeight - titleBarHeight - statusBarHeight;
        dialogWindow.setAttributes(lp);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.army_button: // 弹出菜单对话框
                // homeInfo is non-null only after a successful list reply; until then a network
                // toast shows instead of the menu. The pressed icon variant follows userStatus.
                if (null != homeInfo) {
                    if (userStatus == 0) {
                        menuIcon.setImageResource(R.drawable.army_icon_down);
                    } else {
                        menuIcon.setImageResource(R.drawable.army_icon_join_down);
                    }
                    menuDialog.show();
                } else {
                    Utils.showToast(getActivity(), getResources().getString(R.string.net_unusable));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh reloads the current tab from its first page.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        resetAndReload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page of the current tab.
        resetAndReload();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The menu is closed whenever the fragment leaves the foreground.
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

}
