/*
 * Shows a paged list of armies under four tabs, with a poster banner in the list header, a sticky
 * copy of the tab bar and a drop-down menu whose entries depend on the user's status and role.
 * Requests are queued as MessageTask objects on the host activity; each result comes back through
 * taskHandler to handleTaskResult, which branches on the task type. Paging is driven by
 * startIndex, hasMore, loading and reloadPending, which together let only one list request be in
 * flight at a time. initViews builds the views, requests the posters and selects tab 0 to fetch
 * page one. Pull-to-refresh and every onResume fetch page one again.
 */
package fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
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
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadMoreView;
import com.alsania.view.MyViewPager;
import com.alsania.view.PresenterDialog;
import com.alsania.view.PullToRefreshView;

import app.adapter.ArmyListAdapter2;
import app.adapter.ViewPagerAdapter;
import app.common.AppPreferences;
import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.util2.StatusBarUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.stat.ListReport;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArmyHomeFragment extends BaseDataBindingFragment implements AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    private boolean loading;
    /**
     * Set when a first-page request arrives while another list request is still in flight. The
     * next list result is then thrown away and page one is requested again for the current tab.
     */
    private boolean reloadPending;
    /**
     * True when the last page came back full. onScroll clears it before asking for the next page,
     * so repeated scroll events at the bottom cannot request the same page twice.
     */
    private boolean hasMore;
    private View footerView;
    private LoadMoreView loadMoreFooter;

    private View headerView;
    /**
     * Tab bar in the fragment root that duplicates the segment bar in the list header. onScroll
     * shows it once the header's bar has scrolled up to the anchor.
     */
    private RelativeLayout stickyTabBar;
    private EnCustomSegmentView topSegmentView;
    private EnCustomSegmentView bottomSegmentView;
    private RelativeLayout bannerContainer;

    private RelativeLayout segmentContainer;
    private ListView listView;
    private PullToRefreshView refreshView;
    private RelativeLayout anchorLayout;
    /**
     * Offset of the next page to request. It is reset to 0 for a reload and advanced by the number
     * of items each page returns, e.g. 20 and then 27 after a 7-item second page.
     */
    private int startIndex;
    /**
     * Items asked for per request. A page shorter than this marks the end of the list.
     */
    private static int pageSize = 20;
    public ArmyListAdapter2 armyAdapter;
    /**
     * Zero-based tab index. Requests send selectedTab + 1, so tabs 0 to 3 become list types 1 to
     * 4.
     */
    private int selectedTab;
    private ArrayList<ArmyListBean> armies;
    private RelativeLayout menuButton;
    private ImageView menuIcon;
    private PresenterDialog menuDialog;
    private RelativeLayout joinSearchLayout;
    private RelativeLayout searchArmyLayout;
    private RelativeLayout teamManagerLayout;
    private RelativeLayout contributionLayout;
    private RelativeLayout massListLayout;
    private RelativeLayout closeLayout;
    private RelativeLayout sendMassLayout;
    private RelativeLayout createLayout;
    private RelativeLayout approveLayout;
    private LoginResultInfo loginInfo;
    private ImageView armyBadge;
    private int armyGroupId;
    private int armyRole;
    private String armyName;
    /**
     * Copied from the home info. A value of 0 selects the create/join version of the menu; any
     * other value selects the group version and enables the group actions.
     */
    private int userStatus;
    private Dialog bottomDialog;
    private MyViewPager bannerPager;
    private ArrayList<View> bannerViews = new ArrayList<View>();
    private LinearLayout menuBackground;
    private int memberCount = 0;
    private int massCount = 0;
    private ImageView dialogBadge;
    private Button memberCountButton;
    private Button massCountButton;
    private Context context;
    private ArmyHomeInfoBean homeInfo;
    private ArrayList<MassHintListBean> massHints;
    private int scrollState;


    /**
     * Reports the shown entries for a list type: item ids for types 1 and 2, room ids for types 3
     * and 4. A null list, or any other type, reports an empty JSON array.
     */
    private void reportListIds(int type, ArrayList<ArmyListBean> armies) {
        JSONArray array = new JSONArray();
        if (armies != null) {
            for (int i = 0; i < armies.size(); i++) {
                if (type == 1 || type == 2) {
                    array.put(armies.get(i).getId());
                } else if (type == 3 || type == 4) {
                    array.put(armies.get(i).getRoomId());
                }
            }
        }
        ListReport.reportListByPeriod(type, array.toString());
    }

    /**
     * Only one list request may be in flight. The `loading` flag is cleared in handleTaskResult
     * when a list result arrives.
     */
    private void loadArmyList(int type, int start, int num) {
        if (!loading) {
            loading = true;
            loginInfo = AppPreferences.loadLoginInfo(getActivity());
            HashMap<Object, Object> maps = new HashMap<Object, Object>();
            maps.put("type", (Integer) type);
            maps.put("startindex", (Integer) start);
            maps.put("uid", loginInfo.getUserId());
            maps.put("recordnum", (Integer) num);
            // The result arrives on taskHandler as a Message whose what field is this task type.
            MessageTask task = new MessageTask(20020, maps);
            getTaskActivity().addTask(task, getTaskActivity(),
                    taskHandler);
            // Keeps the menu from being opened while the list result, which also refreshes the
            // menu data, is pending. The 20020 branch of handleTaskResult re-enables it.
            menuButton.setClickable(false);
        } else {
            // A first-page request is deferred until the pending one returns; other requests are
            // dropped. The pull-to-refresh spinner is still stopped so it cannot spin forever.
            if (start == 0) {
                reloadPending = true;
            }
            refreshView.stopRefreshing();
        }
    }

    /**
     * Requests the banner posters with no parameters. The result is handled in the 20024 branch of
     * handleTaskResult.
     */
    private void loadPosters() {
        HashMap<Object, Object> maps = new HashMap<>();
        MessageTask task = new MessageTask(20024, maps);
        getTaskActivity().addTask(task, getTaskActivity(), taskHandler);
    }

    /**
     * Rebuilds every banner page from the poster array, storing each poster's actUrl as the view
     * tag for bannerClickListener. With 2 or 3 posters the pages are built twice, giving 4 or 6
     * pages. The starting page is the page count times NUM, e.g. 6 pages start at 3000.
     */
    private void showBanner(JSONArray posters) {
        // Detaching the adapter and clearing the old views first means a repeated poster result
        // replaces the pages instead of adding to them.
        bannerPager.setAdapter(null);
        bannerPager.removeAllViews();
        bannerViews.clear();

        final int NUM = 500; //无限轮播的数量扩展倍数

        for (int i = 0; i < posters.length(); i++) {
            JSONObject item = posters.optJSONObject(i);
            View pagerView = View.inflate(getActivity(), R.layout.banner_image_nointro, null);
            ImageView bannerImage = (ImageView) pagerView.findViewById(R.id.mImageView);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance(getActivity()).displayImage(item.optString("image"), bannerImage, R.drawable.default_banner);
            pagerView.setOnClickListener(bannerClickListener);
            pagerView.setTag(item.optString("actUrl"));
            bannerViews.add(pagerView);
        }

        if (bannerViews.size() == 2 || bannerViews.size() == 3) {
            for (int i = 0; i < posters.length(); i++) {
                JSONObject item = posters.optJSONObject(i);
                View pagerView = View.inflate(getActivity(), R.layout.banner_image_nointro, null);
                ImageView bannerImage = (ImageView) pagerView.findViewById(R.id.mImageView);
                bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance(getActivity()).displayImage(item.optString("image"), bannerImage, R.drawable.default_banner);
                pagerView.setOnClickListener(bannerClickListener);
                pagerView.setTag(item.optString("actUrl"));
                bannerViews.add(pagerView);
            }
        }

        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getActivity(), bannerViews);
        bannerPager.setAdapter(mAdapter);

        bannerPager.setCurrentPage(bannerViews.size() * NUM, 1);
        bannerPager.startAutoScroll();
    }

    /**
     * Clears the shown armies, mirrors the selection on the other segment bar and asks for page
     * one of the new tab. If a list request is in flight, loadArmyList defers the request through
     * reloadPending.
     */
    private EnCustomSegmentView.OnSegmentChangeListener topSegmentListener = new EnCustomSegmentView.OnSegmentChangeListener() {
        @Override
        public void onSegmentChanged(int position) {
            if (armies != null) {
                armies.clear();
            }
            selectedTab = position;
            bottomSegmentView.setTitleSelected(selectedTab);
            startIndex = 0;
            loadArmyList(selectedTab + 1, startIndex, pageSize);
        }
    };

    /**
     * Mirror of topSegmentListener: the same steps, with the top bar as the one kept in sync.
     */
    private EnCustomSegmentView.OnSegmentChangeListener bottomSegmentListener = new EnCustomSegmentView.OnSegmentChangeListener() {
        @Override
        public void onSegmentChanged(int position) {
            if (armies != null) {
                armies.clear();
            }
            selectedTab = position;
            topSegmentView.setTitleSelected(selectedTab);
            startIndex = 0;
            loadArmyList(selectedTab + 1, startIndex, pageSize);
        }
    };

    private void onBackClicked(View view) {
        hostActivity.finish();
    }

    /**
     * params are (what, obj, arg1) from taskHandler; arg1 is not read. The spinner and, for list
     * results, `loading` are reset before the null check, so an empty result still lets the next
     * request go out.
     */
    private void handleTaskResult(Object... params) {
        refreshView.stopRefreshing();
        Integer taskType = (Integer) params[0];
        if (taskType == 20020) {
            loading = false;
            // The result in hand belongs to an older request, so its data is ignored. Page one is
            // requested for the tab that is selected now.
            if (reloadPending) {
                reloadPending = false;
                loadArmyList(selectedTab + 1, 0, pageSize);
                return;
            }
        }
        HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
        if (hashMap == null) {
            return;
        }
        int resultCode;
        String resultMessage;
        resultCode = (Integer) hashMap.get(ApiEndpoints.resultCodeKey);
        resultMessage = (String) hashMap.get(ApiEndpoints.resultMessageKey);
        switch (taskType) {
            case 20020: {
                homeInfo = null;
                if (resultCode == 0) {
                    homeInfo = (ArmyHomeInfoBean) hashMap.get("armyhomeinfo");
                    ArrayList<ArmyListBean> armyListBeen = (ArrayList<ArmyListBean>) hashMap.get("armylist");
                    int listType = (int) hashMap.get("type");
                    // startIndex 0 means this is the first page: the ids are reported, the
                    // accumulated list is emptied and a new adapter is bound. Later pages only
                    // append to armies.
                    if (startIndex == 0) {
                        reportListIds(listType, armyListBeen);
                        armies.clear();
                        armyAdapter = new ArmyListAdapter2(context, armyListBeen, selectedTab);
                        listView.setAdapter(armyAdapter);
                    }
                    if (armyListBeen == null || armyListBeen.isEmpty()) {
                        hasMore = false;
                    } else {
                        // Example: a first page of 20 gives hasMore true and startIndex 20; a
                        // second page of 7 gives hasMore false and startIndex 27.
                        armies.addAll(armyListBeen);
                        if (armyListBeen.size() < pageSize)
                            hasMore = false;
                        else
                            hasMore = true;
                        startIndex += armyListBeen.size();
                    }
                    // Footer state 0 is used while more pages remain and state 2 once the end is
                    // reached.
                    if (hasMore)
                        loadMoreFooter.setState(0);
                    else
                        loadMoreFooter.setState(2);
                    massHints = (ArrayList<MassHintListBean>) hashMap.get("massHint");
                    armyAdapter.updateData(armies, selectedTab);
                    // Without home info only the menu icon is reset. The status, role and counts
                    // keep their previous values.
                    if (homeInfo != null) {
                        armyGroupId = homeInfo.getArmyGroupId();
                        armyRole = homeInfo.getArmyRole();
                        userStatus = homeInfo.getUserStatus();
                        armyName = homeInfo.getArmyName();
                        memberCount = homeInfo.getMemberCount();
                        massCount = homeInfo.getMassCount();
                        if (userStatus == 0) {
                            menuIcon.setImageResource(R.drawable.me_team_menu_creatteam);
                        } else {
                            menuIcon.setImageResource(R.drawable.me_team_menu_distress);
                        }
                    } else {
                        menuIcon.setImageResource(R.drawable.me_team_menu_creatteam);
                    }
                    NotificationNumber.getShareNotificationNum().setArmyStatusNum(massCount);
                    // The approval count is only published for a nonzero role; role 0 always gets
                    // 0. The tab badge then follows the shared counter's getArmyNum.
                    if (armyRole == 0) {
                        NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                    } else {
                        NotificationNumber.getShareNotificationNum().setArmyApproveNum(memberCount);
                    }
                    if (NotificationNumber.getShareNotificationNum().getArmyNum() > 0) {
                        armyBadge.setVisibility(View.VISIBLE);
                    } else {
                        armyBadge.setVisibility(View.INVISIBLE);
                    }
                    NotificationNumber.getShareNotificationNum().setArmyStatusNum(massCount);
                    // Rebuilds the menu dialog so its layout and count buttons match the status
                    // and counts just received.
                    showMenuDialog();
                } else {
                    Utils.showToastSafe(context, resultMessage);
                }
                menuButton.setClickable(true);
                break;
            }
            case 20024:
                if (resultCode == 0) {
                    JSONArray list = (JSONArray) hashMap.get("poster");
                    if (list == null || list.length() <= 0) {
                        break;
                    }
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    ViewGroup.LayoutParams bannerParams = bannerContainer.getLayoutParams();
                    // Banner height is 100/750 of the screen width, e.g. 1080 px wide gives 144
                    // px. The layout params object is changed in place.
                    bannerParams.height = screenWidth * 100 / 750;
                    showBanner(list);
                } else {
                    Utils.showToastSafe(getActivity(), resultMessage);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs each task result through handleTaskResult. Any exception is printed and swallowed, so a
     * malformed result does not end the app.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (taskHandler == null) {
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
     * Restores the resting menu icon for the current status, but only once a menu dialog exists.
     */
    public void refreshMenuIcon() {
        if (menuDialog != null) {
            if (userStatus == 0) {
                menuIcon.setImageResource(R.drawable.me_team_menu_creatteam);
            } else {
                menuIcon.setImageResource(R.drawable.me_team_menu_distress);
            }
        }
    }

    public void dismissBottomDialog() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Builds a new menu dialog each call, picking the layout by userStatus and filling the badge
     * and count buttons for group users. In the group layout, role 0 hides sending, approval and
     * search and shows join-search, while roles 1 and 2 do the opposite; other roles keep the
     * layout defaults. The window is then placed just below the top bar.
     */
    public void showMenuDialog() {
        menuDialog = new PresenterDialog(context, this, R.style.DialogStyle_Network);
        menuDialog.setCanceledOnTouchOutside(true);

        if (userStatus == 0) {
            menuDialog.setContentView(R.layout.bottom_imnot_join_dialog);
        } else {
            menuDialog.setContentView(R.layout.bottom_join_dialog);
            dialogBadge = (ImageView) menuDialog.findViewById(R.id.iv_home_badge);
            memberCountButton = (Button) menuDialog.findViewById(R.id.member_count);
            massCountButton = (Button) menuDialog.findViewById(R.id.mass_count);

            // The badge shows when either count is positive. Each count button is shown only for a
            // positive count.
            if (memberCount > 0 || massCount > 0) {
                dialogBadge.setVisibility(View.VISIBLE);
            } else {
                dialogBadge.setVisibility(View.INVISIBLE);
            }
            if (memberCount > 0) {
                memberCountButton.setVisibility(View.VISIBLE);
                memberCountButton.setText(memberCount + "");
            } else {
                memberCountButton.setVisibility(View.GONE);
            }
            if (massCount > 0) {
                massCountButton.setVisibility(View.VISIBLE);
                massCountButton.setText(massCount + "");
            } else {
                massCountButton.setVisibility(View.GONE);
            }


        }
        // These ids are looked up in either layout, and listeners are set on them without null
        // checks, so both layouts must contain all of them.
        joinSearchLayout = (RelativeLayout) menuDialog.findViewById(R.id.join_search_team);
        searchArmyLayout = (RelativeLayout) menuDialog.findViewById(R.id.search_team_layout);
        menuBackground = (LinearLayout) menuDialog.findViewById(R.id.menu_mask);
        teamManagerLayout = (RelativeLayout) menuDialog.findViewById(R.id.team_manager_layout);
        closeLayout = (RelativeLayout) menuDialog.findViewById(R.id.close_layout);
        approveLayout = (RelativeLayout) menuDialog.findViewById(R.id.army_approve_layout);
        createLayout = (RelativeLayout) menuDialog.findViewById(R.id.army_create_not_join_layout);
        sendMassLayout = (RelativeLayout) menuDialog.findViewById(R.id.army_send_mass_layout);
        massListLayout = (RelativeLayout) menuDialog.findViewById(R.id.army_mass_list_layout);
        contributionLayout = (RelativeLayout) menuDialog.findViewById(R.id.contribution_layout);

        menuBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        // 退出菜单
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        // 创建家族、家族成员
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (userStatus == 0) {
                    intent = new Intent(context, ArmyCreateActivity.class);
                    context.startActivity(intent);
                    menuDialog.dismiss();
                } else {
                    intent = new Intent(context, TeamPersonActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    intent.putExtra("name", armyName);
                    context.startActivity(intent);
                }
                menuDialog.dismiss();
            }
        });

        // 加入申请
        approveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyApproveAdd.class);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                    // Clears the pending approval count as soon as the approval screen opens.
                    NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                }
                menuDialog.dismiss();
            }
        });

        // 发送群发消息
        sendMassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, SendMassTeamActivity.class);
                    if (massHints != null)
                        intent.putExtra("massHint", massHints);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                }
                menuDialog.dismiss();
            }
        });

        // 群发列表
        massListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyMassListActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                    // Clears the army status count as soon as the mass list opens.
                    NotificationNumber.getShareNotificationNum().setArmyStatusNum(0);
                }
                menuDialog.dismiss();
            }
        });

        // 贡献
        contributionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyContributionActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    intent.putExtra("jname", armyName);
                    context.startActivity(intent);
                }
                menuDialog.dismiss();
            }
        });

        // 加入团、团管理
        teamManagerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userStatus == 0) {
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

        // 搜索
        searchArmyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, SearchArmyActivity.class);
                context.startActivity(intent1);
                menuDialog.dismiss();
            }
        });
        joinSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, SearchArmyActivity.class);
                context.startActivity(intent1);
                menuDialog.dismiss();
            }
        });

        // Role visibility is only adjusted for the group layout.
        if (userStatus != 0) {
            switch (armyRole) {
                case 0:
                    sendMassLayout.setVisibility(View.GONE);
                    approveLayout.setVisibility(View.GONE);
                    searchArmyLayout.setVisibility(View.GONE);
                    joinSearchLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    sendMassLayout.setVisibility(View.VISIBLE);
                    approveLayout.setVisibility(View.VISIBLE);
                    searchArmyLayout.setVisibility(View.VISIBLE);
                    joinSearchLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    sendMassLayout.setVisibility(View.VISIBLE);
                    approveLayout.setVisibility(View.VISIBLE);
                    searchArmyLayout.setVisibility(View.VISIBLE);
                    joinSearchLayout.setVisibility(View.GONE);
                    break;
            }
        }

        // The dialog starts below the visible frame's top plus the bar dimension, and its height
        // fills the rest. Example: a 1920 px screen, a top of 60 and a dimension of 144 give y 204
        // and height 1716.
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Rect outRect1 = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        final int top = outRect1.top;
        menuDialog.getWindow().setWindowAnimations(R.style.MenuStyle);
        Window window = menuDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.TOP);
        layoutParams.x = 0;
        int height = (int) getResources().getDimension(R.dimen.height_bottom_pop_shortvideo);
        layoutParams.y = height + top;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = screenHeight - height - top;
        window.setAttributes(layoutParams);

    }

    /**
     * Makes the status bar transparent over the title layout.
     */
    public void showHintDialog() {
        View titleLayout = findViewById2(R.id.title_layout);
        StatusBarUtils.setStatusBar(getActivity(), titleLayout, R.color.transparent, true);
    }

    /**
     * Asks for page one of the current tab. If a request is in flight, loadArmyList defers it
     * through reloadPending.
     */
    public void refreshArmyList() {
        startIndex = 0;
        if (selectedTab != -1) {
            loadArmyList(selectedTab + 1, 0, pageSize);
        }
    }

    /**
     * Uses the same top-anchored placement as the menu dialog, with the bottom-menu animation,
     * then shows the dialog.
     */
    public void showBottomDialog() {
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Rect outRect1 = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        final int top = outRect1.top;
        bottomDialog.getWindow().setWindowAnimations(R.style.MenuBottomStyle);
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.TOP);
        layoutParams.x = 0;
        int height = (int) getResources().getDimension(R.dimen.height_bottom_pop_shortvideo);
        layoutParams.y = height + top;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = screenHeight - height - top;
        window.setAttributes(layoutParams);
        bottomDialog.show();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshArmyList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 菜单
            case R.id.tab_bar_menu_layout:
                // The menu opens only after a list result has supplied home info; otherwise a
                // network error toast is shown. Opening it swaps in an alternate menu icon for
                // each status.
                if (homeInfo != null) {
                    if (userStatus == 0) {
                        menuIcon.setImageResource(R.drawable.army_createteam_back);
                    } else {
                        menuIcon.setImageResource(R.drawable.army_hint_team);
                    }
                    menuDialog.show();
                } else {
                    Utils.showToastSafe(getActivity(), getResources().getString(R.string.network_error));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sticky bar hides while the header's segment bar sits at least 48 dp plus 2 px below
        // the anchor. For example, at a density where 48 dp is 144 px, the threshold is a gap of
        // 146 px.
        int statusBarHeight = DensityUtils.dpToPx(context, 48.0F);
        int[] location = new int[2];
        segmentContainer.getLocationInWindow(location);
        int y1 = location[1];
        anchorLayout.getLocationInWindow(location);
        int y2 = location[1];
        if (y1 - y2 >= statusBarHeight + 2) {//2为粗略值
            stickyTabBar.setVisibility(View.GONE);
        } else {
            stickyTabBar.setVisibility(View.VISIBLE);
        }

        // Fires when the last visible position is the adapter's last position, counting the header
        // and footer, and the list is not idle.
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (hasMore) {
                hasMore = false;
                loadArmyList(selectedTab + 1, startIndex, pageSize);
            } else {
                // the end
                if (!hasMore)
                    loadMoreFooter.setState(2);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so onScroll can ignore layout passes that happen while the list is idle.
        this.scrollState = scrollState;
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the menu from staying attached to a paused screen.
        super.onPause();
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches page one, so changes made in the screens the menu opens show up on
        // return.
        refreshArmyList();
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.fragment_army, null);
    }

    /**
     * The order is: dialogs and header first, then the poster request, then the list with its
     * footer and header, then the segment bars. Finally the tab 0 listener is called directly to
     * fetch page one while the refresh spinner is shown.
     */
    @Override
    protected void initViews() {
        context = getActivity();
        bottomDialog = new Dialog(context, R.style.DialogStyle_Network);
        bottomDialog.setContentView(R.layout.bottom_dialog);
        selectedTab = 0;
        headerView = View.inflate(getActivity(), R.layout.view_army_list_header, null);
        headerView.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        bannerContainer = (RelativeLayout) headerView.findViewById(R.id.rl_banner_container);
        bannerPager = (MyViewPager) headerView.findViewById(R.id.vp_banner);

        //获取横幅
        loadPosters();

        segmentContainer = (RelativeLayout) headerView.findViewById(R.id.ll_segment_container);
        View headerBg = headerView.findViewById(R.id.iv_back);
        headerBg.setVisibility(View.GONE);
        stickyTabBar = (RelativeLayout) findViewById2(R.id.ll_tab_bar);
        stickyTabBar.bringToFront();
        anchorLayout = (RelativeLayout) findViewById2(R.id.rl_anchor_tab_bar);



        //listView
        listView = (ListView) findViewById2(R.id.lv);
        loadMoreFooter = new LoadMoreView(getActivity());
        footerView = loadMoreFooter.getView();
        // The footer and header are added before setAdapter, which older ListView versions require
        // for header views.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        listView.addHeaderView(headerView);
        armies = new ArrayList<>();
        armyAdapter = new ArmyListAdapter2(getActivity(), armies, selectedTab);
        listView.setAdapter(armyAdapter);

        refreshView = (PullToRefreshView) findViewById2(R.id.pullrefresh);
        refreshView.setOnHeaderRefreshListener(this);
        menuButton = (RelativeLayout) findViewById2(R.id.tab_bar_menu_layout);
        menuIcon = (ImageView) findViewById2(R.id.menu_button);
        armyBadge = (ImageView) findViewById2(R.id.army_tab_icon_badge);
        menuButton.setOnClickListener(this);
        // Builds an initial menu from the default status, so the menu views exist before any list
        // result arrives.
        showMenuDialog();

        String[] titles = {getString(R.string.title_new_army), getString(R.string.title_hot_army),
                getString(R.string.title_all_army),
                getString(R.string.title_mine_army)};
        topSegmentView = (EnCustomSegmentView) findViewById2(R.id.segmentview_top);
        bottomSegmentView = (EnCustomSegmentView) findViewById2(R.id.segmentview_bottom);
        bottomSegmentView.setSegments(titles, bottomSegmentListener, selectedTab);
        topSegmentView.setSegments(titles, topSegmentListener, selectedTab);
        // Calling the listener directly runs the same clear-and-load path as a user tap, fetching
        // list type 1.
        topSegmentListener.onSegmentChanged(selectedTab);
        refreshView.startRefreshing();
        showHintDialog();
        findViewById2(R.id.back_layout).setOnClickListener( view -> onBackClicked(view));
    }

    /**
     * Ignores rapid double taps and turns the tapped page's actUrl tag into an intent through
     * DeepLinkRouter. If building the intent fails, the error is printed and nothing starts.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isDoubleClick()) {
                return;
            }
            String actionUrl = (String) v.getTag();
            Intent intent = null;
            try {
                intent = DeepLinkRouter.createIntent(actionUrl,
                        getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                DeepLinkRouter.startActivity(getActivity(), intent);
            }
        }
    };

}
