/*
 * Shows a pageable list of rooms for one tag, with poster banners on top and a poster row inside
 * the list, fed by request 20009 whose replies come back through the handler into handleResult.
 * refreshList is triggered by becoming visible, pull-down, the scroll-to-top event or the list's
 * edge listener, and it sends pageIndex as the start offset. handleResult replaces the rooms when
 * pageIndex is 0 and appends them otherwise, then advances pageIndex by the count received. The
 * shared loading flag is cleared on every reply and checked before every send, so only one request
 * is in flight at a time. Visibility and lifecycle callbacks attach, update, stop and release the
 * shared HallPlayerManager, and EventBus events drive the floating button, list refresh and banner
 * auto-scroll.
 */
package com.alsania.show.fragment;

import app.requests.TaskRequest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import report.RoomReportHelper;
import report.StatisticsReporter;

import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.LiveShowsFragment;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.WebViewDialog;
import com.alsania.view.hall.CategoryRoomListView;

import app.adapter2.PosterAdapter;
import app.api.ApiConfig;
import app.config.ResourceConfig;
import app.ui.hall.HallPlayerManager;
import app.util2.IntentRouter;
import statusbar.StatusBarUtil;
import event.BottomIconEvent;
import floating.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewCategoryRoomFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener{

    /**
     * Messages carry the request code in what and the result map in obj. The null check ignores
     * any message handled after onDestroy clears the field, and exceptions from handleResult are
     * printed rather than thrown on the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public Context context;
    public BaseActivity activity;

    public PullToRefreshView refreshView;
    public CategoryRoomListView listView;
    public View footerView;
    public LoadMoreFooter loadingFooter;
    public PosterAdapter adapter;
    public RelativeLayout floatButtonContainer;
    public WebViewDialog actionDialog;
    public int scrollState;
    public int tagId;
    public boolean isVisibleToUser;

    public HashMap<String,String> contextMap;

    /**
     * This is an offset counted in rooms, not in pages. When it is 0, the next successful reply
     * replaces the list and resets the banners and the poster row.
     */
    public int pageIndex = 0;

    public HallPlayerManager trackHelper;

    /**
     * Set by each successful reply; it is true only when a full batch of 10 rooms arrived.
     */
    public boolean hasMore = false;
    /**
     * True from the moment refreshList or loadMore sends a request until handleResult receives any
     * reply.
     */
    public boolean loading = false;
    public ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    /**
     * Written on every refreshList call and every onPause; onResume measures the stay-expiry
     * interval from it.
     */
    public long lastPauseTime = 0;
    /**
     * True after a first-page enter or dropdown refresh, which lengthens the delay before tracking
     * resumes from 100 to 1400 ms.
     */
    public boolean needAutoRefresh = false;

    @Override
    public void updateMsgNum() {

    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.fragment_new_category_room, null);
    }

    @Override
    public void initView() {
        StatusBarUtil.adaptStatusBar(findViewById(R.id.view_float_window));
        EventBus.getDefault().register(this);
        // The tag id stored by newInstance; it is sent as tag_id and passed to every room report.
        tagId = getArguments().getInt("id");
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
        listView = (CategoryRoomListView) findViewById(R.id.lv_room);
        loadingFooter = new LoadMoreFooter(activity);
        footerView = loadingFooter.getView();
        adapter = new PosterAdapter(activity, tagId);
        floatButtonContainer = (RelativeLayout) findViewById(R.id.view_float_window);

        // 设置ListView的参数和适配器
        listView.setUpListAdapter(footerView, adapter, new CategoryRoomListView.OnEdgeScrollListener() {
            @Override
            public void onLoadMore() {
                // Fetches the next batch from the current pageIndex, unless the last batch was
                // short or a request is already in flight.
                if (hasMore && !loading) {
                    refreshList("pull_up_loading");
                }
            }

            @Override
            public void onNearEndChanged(boolean nearEnd) {
                // Only when the parent LiveShowsFragment is showing its first page does reaching
                // or leaving the list end post a BottomIconEvent.
                if (getParentFragment() instanceof LiveShowsFragment) {
                    ViewPager viewPager = ((LiveShowsFragment) getParentFragment()).viewPager;
                    if (viewPager != null && viewPager.getCurrentItem() == 0) {
                        EventBus.getDefault().post(new BottomIconEvent(BottomIconEvent.BottomIconOperation.UPDATE_BOTTOM_ICON, nearEnd));
                    }
                }
            }
        });
        // 设置下拉刷新的动画
        refreshView.setRefreshAnim("lottie/refresh.json");
        // 设置刷新回调
        refreshView.setOnHeaderRefreshListener(this);

        // setUserVisibleHint can arrive before the views exist; it skips the refresh while
        // refreshView is null, so the first load happens here instead.
        if (isVisibleToUser) {
            pageIndex = 0;
            refreshList("enter_refresh");
        }
        trackHelper = HallPlayerManager.getInstance();
        // Each time scrolling settles, the player is updated for the rows now on screen.
        listView.setOnScrollStateIdleListener(this::onScrollIdle);
    }

    /**
     * The id is stored under "id", which is the key initView reads it back from.
     */
    public static NewCategoryRoomFragment newInstance(int tagId) {
        NewCategoryRoomFragment fragment = new NewCategoryRoomFragment();
        Bundle args = new Bundle();
        args.putInt("id", tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 处理操作结果
     *
     * @param params result
     */
    @SuppressWarnings("unchecked")
    public final void handleResult(Object... params) {
        // Cleared first so that any reply, including a null result or an unhandled code, lets the
        // next request go out.
        loading = false;
        // The handler passes what, obj and arg1 in that order; arg1 is not read.
        int method = (int) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];

        if (result != null) {
            int statusCode = (int) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);

            switch (method) {
                case 20009:
                    if (statusCode == 0) {
                        contextMap = (HashMap<String, String>) result.get("contextMap");
                        // Banners and the poster row are set only on the first page, so later
                        // pages leave them unchanged.
                        if (pageIndex == 0) {
                            //设置首页横幅推荐
                            JSONArray jsonArray = (JSONArray) result.get("posters");
                            listView.setUpHeaderDates(jsonArray);

                            //设置底部的推荐
                            JSONArray arrayRecommend = (JSONArray) result.get("posters2");
                            if (arrayRecommend != null) {
                                // The poster row goes at middlePosterIndex / 2 + 1 using integer
                                // division; for example 6 gives 4 and 5 gives 3. When the key is
                                // absent, the position is 2.
                                int position = result.get("middlePosterIndex") != null ? (int) result.get("middlePosterIndex") / 2 + 1 : 2;
                                adapter.setPosterData(arrayRecommend, position);
                                adapter.setOnPosterClickListener(itemClickListener);
                                // A poster position of 4 or more sets the threshold to 0;
                                // positions 2 and 3 set it to 1.
                                listView.prefetchThreshold = position > 3 ? 0 : 1;
                            }
                        }

                        ArrayList<ShowRoomBean> roomList = (ArrayList<ShowRoomBean>) result.get("entities");
                        //上报列表上所有id
                        String reportMethodName = (String) result.get("refresh_type");
                        // The report uses the refresh_type echoed back from the request and runs
                        // before the list changes; an empty batch still reports an empty id array.
                        reportRoomIds(reportMethodName, roomList);
                        // An empty batch ends paging. On the first page, it also empties the shown
                        // list.
                        if (roomList == null || roomList.isEmpty()) {
                            hasMore = false;
                            if (pageIndex == 0) {
                                rooms.clear();
                            }
                        } else {
                            if (pageIndex == 0) {
                                rooms.clear();
                            }
                            rooms.addAll(roomList);
                            // For example, two full batches move pageIndex from 0 to 10 and then
                            // to 20, so the next request starts at 20.
                            pageIndex += roomList.size();
                            // A batch shorter than the requested recordNum of 10 means the end has
                            // been reached.
                            if (roomList.size() < 10) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        }
                        // The footer shows state 0 while more rooms can load and state 2 once
                        // paging has ended.
                        if (hasMore)
                            loadingFooter.setState(0);
                        else
                            loadingFooter.setState(2);

                        //刷新列表
                        adapter.setData(rooms);
                        adapter.notifyDataSetChanged();
                        // Passing the batch size lets finishLoad tell whether this reply was the
                        // first page.
                        finishLoad(roomList == null ? 0 : roomList.size(), reportMethodName, true);
                    } else {
                        Utils.showToast(activity, message);
                        // A failed reply passes length 0, so finishLoad treats it as the first
                        // page only while pageIndex is still 0.
                        finishLoad(0, (String) result.get("refresh_type"), false);
                    }
                    if (handler != null){
                        // Player tracking resumes after the list has been redrawn; the delay is
                        // longer after a first-page enter or dropdown refresh.
                        handler.postDelayed(() -> restoreTracking(), needAutoRefresh ? 1400 : 100);
                    }
                    break;
            }
        }
        // Runs for every reply, including one with a null result.
        Utils.dismissLoading(activity);
    }

    /**
     * 上报列表上所有id
     *
     * @param methodName
     * @param roomList
     */
    public final void reportRoomIds(String methodName, ArrayList<ShowRoomBean> roomList) {
        // Builds a JSON array string of room ids; a null or empty list gives an empty array. A
        // refresh type other than the three handled here sends no report.
        JSONArray jsonArray = new JSONArray();
        if (roomList != null && roomList.size() > 0) {
            for (int i = 0; i < roomList.size(); i++) {
                ShowRoomBean info = roomList.get(i);
                jsonArray.put(info.getRoomid());
            }
        }
        String roomIds = jsonArray.toString();
        if ("enter_refresh".equals(methodName)) {
            RoomReportHelper.reportEnter(tagId, roomIds);
        } else if ("dropdown_refresh".equals(methodName)) {
            RoomReportHelper.reportDropdown(tagId, roomIds);
        } else if ("pull_up_loading".equals(methodName)) {
            RoomReportHelper.reportPullUp(tagId, roomIds);
        }


    }


    public void finishLoad(int length, String refreshMethodName, boolean isSuccess) {
        // The difference is 0 exactly when this reply was the first page: pageIndex 0 plus 10
        // rooms gives 10, and 10 - 10 = 0. In that case, the list jumps to its top.
        if (pageIndex - length == 0) {
            listView.requestFocus();
            listView.setSelection(0);
        }
        // Only a first-page enter or dropdown refresh sets needAutoRefresh; a dropdown also closes
        // the pull header after 1000 ms.
        if ((refreshMethodName.equals("dropdown_refresh") || refreshMethodName.equals("enter_refresh")) && (pageIndex - length == 0)) {
            needAutoRefresh = true;
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("dropdown_refresh".equals(refreshMethodName)) {
                        refreshView.resetHeader();
                    }
                }
            }, 1000);
        } else {
            needAutoRefresh = false;
        }
        // Focus was only needed so that setSelection could move the list to the top.
        listView.clearFocus();
    }

    /**
     * 刷新房间列表
     *
     * @param refreshType 刷新方式
     */
    public final void refreshList(String refreshType) {
        // While a request is in flight, the new call is dropped. For a dropdown, the header is
        // reset so that its spinner does not stay open.
        if (!loading) {
            loading = true;
            loadingFooter.setState(0);
            // Counting a request as activity restarts the stay-expiry interval checked in
            // onResume.
            lastPauseTime = System.currentTimeMillis();
            HashMap<Object, Object> params = new HashMap<>();
            params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            params.put("tag_id", tagId);
            // The server offset is pageIndex, so callers set it to 0 beforehand when the list
            // should be replaced.
            params.put("startIndex", pageIndex);
            params.put("recordNum", 10);
            // The server echoes refresh_type in the result; handleResult reads it back for reports
            // and for finishLoad.
            params.put("refresh_type", refreshType);
            TaskRequest task = new TaskRequest(20009, params);
            activity.addTask(task, activity, handler);
        } else if ("dropdown_refresh".equals(refreshType)) {
            refreshView.resetHeader();
        }
    }

    /**
     * 上拉加载
     */
    public final void loadMore() {
        // Sends request 20018 with footer state 1 and no tag_id. handleResult's switch handles
        // only 20009, so this reply only clears loading and dismisses the loading indicator.
        if (!loading) {
            loading = true;
            loadingFooter.setState(1);
            HashMap<Object, Object> params = new HashMap<>();
            params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            params.put("startIndex", pageIndex);
            params.put("recordNum", 10);
            TaskRequest task = new TaskRequest(20018, params);
            activity.addTask(task, activity, handler);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The offset is reset only when no request is in flight, so a running page keeps its
        // offset; refreshList then resets the header if it is busy.
        if (!loading) {
            pageIndex = 0;
        }
        refreshList("dropdown_refresh");
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {

        //在调用刷新请求后不再请求数据
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // For example, first 5, visible 6 and total 11 give a last index of 10, which equals
            // 11 - 1, so the next batch is requested.
            int lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            if (lastItemIndex == totalItemCount - 1 && hasMore && !loading) {
                loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }



    /**
     * 点击海报事件
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) return;
            // When this returns true, the click stops here.
            if (LoginListDialogActivity.startActivity(activity, true)) return;
            // The view's tag is read as the poster's JSONObject, and its action string chooses the
            // target.
            JSONObject object = (JSONObject) v.getTag();
            Intent intent = null;
            try {
                StatisticsReporter.reportPosterAction(object.optString("action"));
                intent = IntentRouter.buildIntentFromUrlOrDefault(object.optString("action"), activity, 1);
                // The contextMap from the last successful 20009 reply is attached so that the
                // target screen receives it.
                if (contextMap != null && contextMap.size() > 0) {
                    intent.putExtra("contextMap", contextMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception before the intent is built leaves it null, and nothing starts.
            if (intent != null) {
                IntentRouter.startActivity(activity, intent);
            }
        }
    };


    @Override
    @RequiresApi(api = 16)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the web dialog only while it is showing; the dialog is kept in
        // actionDialog for this purpose.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        // This can run before initView. In that case, the null views skip both the refresh and the
        // attach, and initView performs the load.
        if (isVisibleToUser) {
            if (refreshView != null) {
                pageIndex = 0;
                refreshList("enter_refresh");
            }
            if (listView != null) {
                trackHelper.attachListView(listView);
            }
            if (trackHelper != null){
                trackHelper.updatePlayer();
            }
        } else {
            if (trackHelper != null){
                // Leaving the page resets the player.
                trackHelper.resetPlayer2();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void onScrollIdle() {
        trackHelper.updatePlayer();
    }




    @Override
    public void onResume() {
        listView.startHeaderAutoScroll();
        super.onResume();

        if (isVisibleToUser) {
            // The stale check runs only while the isDebugBuild flag is set and a time has been
            // recorded. For example, an expiry of 300 seconds reloads after 300000 ms, and the
            // flag is then cleared so the check runs once.
            if (ShowSelfApp.isDebugBuild && lastPauseTime != 0) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastPauseTime >= ResourceConfig.getHallStayExpireSeconds() * 1000) {
                    pageIndex = 0;
                    refreshList("enter_refresh");
                    if (!listView.isStackFromBottom()) {
                        listView.setStackFromBottom(true);
                    }
                    listView.setStackFromBottom(false);
                }
                ShowSelfApp.isDebugBuild = false;
            }

            if (listView != null) {
                trackHelper.attachListView(listView);
            }
            if (handler != null) {
                // Player tracking resumes 100 ms after resume.
                handler.postDelayed(() -> resumeTracking(), 100);
            }
        }
    }

    private void resumeTracking(){
        trackHelper.updatePlayer();
    }

    private void restoreTracking(){
        trackHelper.updatePlayer();
    }


    @Override
    public void onPause() {
        listView.stopHeaderAutoScroll();
        // Recorded so that onResume can measure how long the page stayed away.
        lastPauseTime = System.currentTimeMillis();
        super.onPause();
        trackHelper.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes pending tracking callbacks, then nulls the field so that any later message is
        // ignored.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        trackHelper.release();
        super.onDestroy();
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        listView.setSelection(0);
        // Unless a page is loading, the next response starts from offset 0 and replaces the list.
        if (!loading) {
            pageIndex = 0;
        }

        refreshView.startHeaderRefresh();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetFloatMessage(MessageEvent event) {
        // Because the subscription is sticky, an event posted before register is still delivered
        // when register runs.
        addFloatButton(event.icon, floatButtonContainer, 134, view -> onFloatButtonClick(view));
    }

    private void onFloatButtonClick(View view) {
        if (Utils.isFastClick()) return;
        // The button's tag holds the action string that the web dialog loads.
        String action = (String) view.getTag();
        showActionPopup(action);
    }

    public final void showActionPopup(String action) {
        // The float button is hidden while the dialog is open and shown again when it is
        // dismissed.
        actionDialog = new WebViewDialog(activity, di -> onDialogDismiss(di));
        actionDialog.loadAndShow(action);
        showFloatButton(false);
    }
    private void onDialogDismiss(final DialogInterface dialog) {
        showFloatButton(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(CategoryRoomFragmentItem event){
        String key  = event.getKey();
        // Keys other than these two are ignored.
        switch (key){
            case "CATEGORY_ROOM_FRAGMENT_REFRESH":
                scrollToTop();
                break;

            case "CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER":
                // The value must be a Boolean. True stops the banner auto-scroll, and false starts
                // it again.
                boolean isEnter = (boolean) event.getValue();
                if (isEnter){
                    listView.stopHeaderAutoScroll();
                }else {
                    listView.startHeaderAutoScroll();
                }
                break;
        }

    }


}
