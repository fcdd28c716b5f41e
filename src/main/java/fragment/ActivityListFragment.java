/*
 * Shows a paged list of activities under two tabs, with pull-to-refresh and load-more on scroll. A
 * header refresh resets the paging offset and calls requestActivities, which queues a request
 * through the host activity with this fragment's handler. The handler passes the reply to
 * handleResult, which merges the page into activityList, updates hasMore and startIndex, and
 * redraws through refreshViews. The loading flag allows one request at a time, and refreshPending
 * discards a reply that a newer refresh has made stale. initViews must run before any request,
 * because it creates the footer, the refresh view and the adapter.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.NotificationNumber;
import com.alsania.domain.TheActivityInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadMoreView;
import com.alsania.view.PullToRefreshView;

import app.adapter.ActivityAdapter;
import app.common.ResourceUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityListFragment extends BaseDataBindingFragment implements PullToRefreshView.OnHeaderRefreshListener{
    private static final Map<String, String> paramMap = new HashMap<>();
    // 1 or 2, sent as the request's "type"
    private int tabType = 1;
    private PullToRefreshView refreshView;
    private ListView listView;
    private ActivityAdapter adapter;
    private List<TheActivityInfo> activityList = new ArrayList<>();
    private LoadMoreView footerController;
    private View footerView;
    /**
     * Last state reported by onScrollStateChanged, so onScroll loads more only while the user is
     * scrolling and not when the list is first laid out.
     */
    private int scrollState;
    /**
     * Offset of the next page to ask for; it grows by the size of each page received and resets to
     * 0 on refresh.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Becomes false once a reply holds fewer than pageSize items or no list at all, which stops
     * further load-more requests.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    // Set when a refresh arrives while a request is in flight; that response is then discarded.
    private boolean refreshPending = false;

    private BaseBindingActivity activity;
    private Context context;
    EnCustomSegmentView segmentView;
    Button backButton;
    private TextView notificationCount;

    /**
     * Built without a Looper argument, so it posts to the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so replies that arrive after destruction are dropped
            // here.
            if (handler == null) {
                return;
            }
            Object object = msg.obj;

            // Passes the request id and the result map, which handleResult reads as result[0] and
            // result[1].
            handleResult(msg.what, object, msg.arg1);
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_back) {
                activity.finish();
            }
        }
    };

    /**
     * Segment 0 maps to type 1 and segment 1 to type 2; tapping the tab that is already selected
     * starts no refresh.
     */
    private EnCustomSegmentView.OnSegmentChangeListener tabSelectListener = new EnCustomSegmentView.OnSegmentChangeListener() {
        @Override
        public void onSegmentSelected(int position) {
            switch (position) {
                case 0:
                    if (tabType != 1) {
                        tabType = 1;
                        refreshView.startRefreshing();
                    }
                    break;
                case 1:
                    if (tabType != 2) {
                        tabType = 2;
                        refreshView.startRefreshing();
                    }
                    break;
            }
        }
    };

    private void refreshViews() {
        refreshView.stopRefreshing();
        // Footer state 0 while more pages may exist and 2 once the list is exhausted.
        if (hasMore)
            footerController.setState(0);
        else
            footerController.setState(2);
        // The adapter's display mode follows the tab, so rows are drawn for the type that was
        // requested.
        adapter.setDisplayMode(tabType);
        adapter.notifyDataSetChanged();
    }

    private void requestActivities() {
        // Returns without doing anything while a request is in flight, so duplicate scroll events
        // send no duplicate requests.
        if (!loading) {
            loading = true;
            // State 0 for a first-page load and 1 for a later page.
            if (startIndex == 0)
                footerController.setState(0);
            else
                footerController.setState(1);
            HashMap<Object, Object> valuePairs = new HashMap();
            valuePairs.put("type", this.tabType);
            valuePairs.put("startindex", startIndex);
            valuePairs.put("recordnum", pageSize);
            // The id 10040 is what handleResult checks to recognise this reply.
            MessageTask messageTask = new MessageTask(10040, valuePairs);
            activity.addTask(messageTask, context, handler);
        }
    }

    @SuppressWarnings({"unchecked"})
    public void handleResult(final Object... result) {
        loading = false;
        // A refresh came in while this request was running, so the reply is for an old offset or
        // tab; it is thrown away and a new request starts from offset 0.
        if (refreshPending) {
            refreshPending = false;
            requestActivities();
            return;
        }
        final int id = (Integer) result[0];
        final HashMap hashMap = (HashMap) result[1];
        if (hashMap != null) {
            int flag = (Integer) hashMap.get(ApiEndpoints.resultFlagKey);
            String msg = (String) hashMap.get(ApiEndpoints.messageKey);
            if (id == 10040) {
                // Only a reply carrying this flag is merged; any other flag shows the server
                // message as a toast.
                if (flag == ApiEndpoints.pendingFlag) {
                    // Offset 0 marks a first page, so it replaces the list instead of adding to
                    // it.
                    if (startIndex == 0)
                        activityList.clear();
                    List<TheActivityInfo> activitys = (List<TheActivityInfo>) hashMap.get("activitys");
                    if(activitys != null) {
                        activityList.addAll(activitys);
                        // With pageSize 20, a reply of 20 items keeps hasMore true and moves
                        // startIndex from 0 to 20; a later reply of 7 sets hasMore false and moves
                        // startIndex to 27.
                        if (activitys.size() < pageSize)
                            hasMore = false;
                        else
                            hasMore = true;
                        startIndex += activitys.size();
                    }else{
                        hasMore = false;
                    }

                } else {
                    Utils.showToastSafe(context, msg);
                }
            }
        }
        // Runs on failure and on an unknown id as well, so the refresh spinner stops in every
        // case.
        refreshViews();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reset before the loading check so that the new request sent from handleResult also
        // starts at offset 0.
        startIndex = 0;
        if (loading) {
            refreshPending = true;
        }
        requestActivities();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity and its application context are taken before super.onCreate; both are
        // used later for tasks, inflation and the adapter.
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handler = null;
        ResourceUtils.clearList(activityList);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        backButton = (Button) findViewById2(R.id.btn_back);
        notificationCount = (TextView) findViewById2(R.id.tv_nc_count);
        backButton.setOnClickListener(backClickListener);
        // 初始化tab
        String[] tabs = new String[2];
        tabs[0] = getString(R.string.activity_list_tab_1);
        tabs[1] = getString(R.string.activity_list_tab_2);

        segmentView = (EnCustomSegmentView) findViewById2(R.id.segment_view);
        // Selects tab 0 at start, which matches the initial tabType of 1.
        segmentView.setTabs(tabs, tabSelectListener, 0);

        footerController = new LoadMoreView(activity);
        footerView = footerController.getView();

        refreshView = (PullToRefreshView) findViewById2(R.id.refresh_view);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById2(R.id.listview);
        // The footer is added before setAdapter, so it shows below the last row.
        listView.addFooterView(footerView);
        adapter = new ActivityAdapter(context, activityList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new EmptyItemClickListener());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    // True when the last visible position is the last item, meaning the footer is
                    // on screen; with first 10, visible 11 and total 21 (20 rows plus footer), 20
                    // equals 20.
                    if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                        if(hasMore && !loading) {
                            requestActivities();
                        }
                    }
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ActivityListFragment.this.scrollState = scrollState;
            }
        });

        //刚进入就显示正在刷新状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after setup so the list shows the refreshing state on entry and
                // loads its first page.
                refreshView.startRefreshing();
            }
        }, 200L);
        backButton.setBackgroundResource(R.drawable.selector_return_btn);
    }

    @Override
    protected View createRootView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.activity_list_view,null);
    }

    @Override
    public void onFirstVisible() {
        // The shared total count drives the badge: null hides it, and any other value is shown as
        // text.
        String totalNum = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (totalNum == null) {
            notificationCount.setVisibility(View.GONE);
        } else {
            notificationCount.setVisibility(View.VISIBLE);
            notificationCount.setText(totalNum);
        }
    }

    /**
     * Set on the list so that tapping a row does nothing.
     */
    private class EmptyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            return;
        }
    }
}
