/*
 * Shows a paged list of the fans of the user whose id is passed in the arguments, and lets rows be
 * followed or unfollowed. Page requests (task 10015) and follow requests (task 10052) go through
 * the host activity's addTask, with handler as the reply target. handler passes each reply to
 * handleResponse, which updates friends, pageOffset, hasMore and the footer. Follow requests start
 * from FollowEvent posts on the EventBus, and followPositions matches each reply to its row in the
 * order the requests were sent. The loading flag blocks new page loads and follows while a page
 * request is pending.
 */
package app.login2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import app.adapter.FriendFollowAdapter;
import app.common.AppPreferences;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import event.FollowEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class FriendFansFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Host cast in onCreate; used as the context and as the queue that sends every request.
     */
    private BaseBindingActivity activity;
    private PullToRefreshView refreshView;
    private ListView listView;
    private View emptyView;
    private FriendFollowAdapter adapter;
    /**
     * The adapter is built on this same list object, so changing it and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<FriendInfo> friends = new ArrayList<FriendInfo>();
    /**
     * Start index sent with the next page request; reset to 0 on refresh and resume, and moved
     * forward in handleResponse.
     */
    private int pageOffset = 0;
    private int pageSize = 20;
    private int scrollState;
    private boolean hasMore = true;
    private boolean loading = false;
    private int uid;
    private LoadMoreFooter footerHelper;
    private View footerView;
    /**
     * Row index of the follow reply being handled, taken from the head of followPositions.
     */
    private int position;
    /**
     * FIFO of row indices: followFriend adds one per request sent and handleResponse removes one
     * per 10052 reply.
     */
    private final LinkedList<Integer> followPositions = new LinkedList<Integer>();

    /**
     * Does nothing unless more pages remain and no page request is pending, so repeated scroll
     * callbacks send at most one request. The footer shows status 0 for the first page and status
     * 1 for later ones.
     */
    private void loadFriends(int uid, int pageOffset, int pageSize) {
        if (hasMore && !loading) {
            loading = true;
            if (pageOffset == 0) {
                footerHelper.setStatus(0);
            } else
                footerHelper.setStatus(1);

            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", uid);
            params.put("type", 2);
            params.put("startindex", pageOffset);
            params.put("recordnum", pageSize);
            MessageTask task = new MessageTask(10015, params);
            // The reply reaches handler and then handleResponse, which is the only place loading
            // is cleared.
            activity.addTask(task, activity.getApplicationContext(), handler);
        }
    }

    /**
     * The uid is stored under "fuid" and read back in onCreateView.
     */
    public static FriendFansFragment newInstance(int uid){

        FriendFansFragment fragment = new FriendFansFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseBindingActivity, or the cast throws ClassCastException.
        activity = (BaseBindingActivity) getActivity();
        // This is paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * what == 1 only redraws the list. Any other value is a task id and is passed to
     * handleResponse with the reply object. onDestroy sets the field to null, so messages that
     * arrive after that are dropped.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    handleResponse(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        uid = args.getInt("fuid");
        View rootView = inflater.inflate(2131493131, null, false);
        refreshView = (PullToRefreshView) rootView.findViewById(2131298712);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) rootView.findViewById(2131298345);
        emptyView = rootView.findViewById(2131298879);
        ((TextView) emptyView.findViewById(2131300269)).setText("暂无粉丝");
        // The adapter's first argument is true only when the list belongs to the logged-in user.
        if (AppPreferences.loadLoginInfo(activity).getUserId() == uid) {

            adapter = new FriendFollowAdapter(true, activity, friends, 3);
        } else {
            adapter = new FriendFollowAdapter(false, activity, friends, 3);
        }
        footerHelper = new LoadMoreFooter(activity);
        footerView = footerHelper.getView();
        // The footer is added before setAdapter, which ListView needs on older platform versions.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // The footer row sits at index friends.size(), so this check ignores taps on it.
                if (position < friends.size()) {
                    FriendInfo item = friends.get(position);
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", Integer.valueOf(item.getUid()));
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads only while the user is scrolling, and only when the last visible row is
                // the last item. Example: 20 friends plus the footer make 21 items; with
                // firstVisibleItem 15 and 6 visible rows, 15 + 6 - 1 = 20, which equals 21 - 1, so
                // the next page is requested.
                if (scrollState != SCROLL_STATE_IDLE) {
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        loadFriends(uid, pageOffset, pageSize);
                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FriendFansFragment.this.scrollState = scrollState;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull while a load is pending is ignored; that pending reply stops the refresh
        // indicator. Resetting hasMore lets loadFriends pass its guard again.
        if (loading) return;
        pageOffset = 0;
        hasMore = true;
        loadFriends(uid, 0, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, including the first time the fragment is shown.
        if (loading) return;
        pageOffset = 0;
        hasMore = true;
        loadFriends(uid, 0, pageSize);
    }

    /**
     * args[0] is the task id and args[1] is the reply map. The refresh indicator is stopped for
     * every reply, whatever its task.
     */
    private void handleResponse(Object... args) {
        refreshView.stopRefreshing();
        MessageCenter.unregisterActivity(activity);
        int taskId = (Integer) args[0];
        // Cleared only for page replies, so the next page can be requested.
        if (taskId == 10015) {
            loading = false;
        } else if (taskId == 10052) {
            position = followPositions.poll();
        }
        // A null map skips all list changes, but the footer is still updated below.
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map != null) {
            int resultCode = (Integer) map.get(ApiEndpoints.KEY_CODE);
            String message = (String) map.get(ApiEndpoints.KEY_MESSAGE);
            switch (taskId) {
                case 10015:
                    if (resultCode == ApiEndpoints.SUCCESS_CODE) {
                        // The first page replaces the list; later pages are appended.
                        if (pageOffset == 0) {
                            friends.clear();
                        }
                        List<FriendInfo> items = (List<FriendInfo>) map.get("friends");
                        // Any hasNext below 1 ends paging. A nonzero value becomes the next offset
                        // as it is; zero advances the offset by the count received. Example:
                        // offset 0, 20 items, hasNext 20 gives offset 20 and more pages; offset 0,
                        // 7 items, hasNext 0 gives offset 7 and no more pages.
                        int page = (Integer) map.get("hasNext");
                        if (items != null) {
                            friends.addAll(items);
                            if (page < 1) {
                                footerHelper.setStatus(2);
                                hasMore = false;
                            } else {
                                footerHelper.setStatus(0);
                                hasMore = true;
                            }
                            if (page != 0) {
                                pageOffset = page;
                            } else {
                                pageOffset += items.size();
                            }
                            // Posts the redraw through handler, unless the fragment has already
                            // been destroyed.
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        } else {
                            footerHelper.setStatus(2);
                            hasMore = false;
                        }

                        // pageOffset stays 0 only when the first page brought nothing, so the
                        // empty view shows just in that case.
                        if (pageOffset == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        Utils.showToastSafe(activity, message);
                    }
                    break;
                case 10052: {
                    // -770 is handled the same as success. Relation 2 or 3 becomes 1, and any
                    // other value becomes 3.
                    if (resultCode == ApiEndpoints.SUCCESS_CODE || resultCode == -770) {
                        // Uses the row queued by the followFriend call that sent this request,
                        // which must still be a valid index into friends.
                        if(friends.get(position).getRelation() == 2||friends.get(position).getRelation()==3){
                            friends.get(position).setRelation(1);
                        }else {
                            friends.get(position).setRelation(3);
                        }
                        adapter.notifyDataSetChanged();      //刷新界面
                    }
                    // The server message is shown for both success and failure.
                    Utils.showToastSafe(activity, message);
                    break;
                }
            }
        }

        // Runs after every reply and overrides any footer status set above, based on hasMore
        // alone.
        updateFooter();
    }

    /**
     * Status 0 while more pages remain, 2 otherwise; then redraws the list.
     */
    private void updateFooter() {
        if (hasMore) {
            footerHelper.setStatus(0);
        } else
            footerHelper.setStatus(2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread. Only FANS_LIST events with args are handled, and args must hold
     * type, friend id and row position, in that order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        switch (event.getType()) {

            case FANS_LIST:
                if (event.getArgs() != null) {
                    followFriend((Integer) event.getArgs()[0], (Integer) event.getArgs()[1], (Integer) event.getArgs()[2]);
                }
                break;
        }
    }

    /**
     * The row is queued only when the request is sent. A follow skipped because a page load is
     * running is not retried.
     */
    public void followFriend(int type, int friendId, int p) {
        if (loading) return;
        followPositions.add(p);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", friendId);
        params.put("type", type);
        // The reply comes back as task 10052, and handleResponse takes the row queued above.
        MessageTask task = new MessageTask(10052, params);
        activity.addTask(task, activity.getApplicationContext(), handler);
    }
}
