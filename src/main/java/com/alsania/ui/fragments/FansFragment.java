/*
 * Loads a paged list of a given user's friends with list request 10015 and type 2, which the
 * inline comment marks as the fans list, and lets the viewer change the relation to one row.
 * Requests go through the host BaseActivity's task queue. Replies come back on the handler, which
 * passes them to handleTaskResult. onResume and pull-to-refresh reset paging to index 0, and
 * scrolling to the bottom asks for the next page. FollowEvent posts start relation requests
 * (10052) through changeRelation. The loading flag allows one list request at a time and blocks
 * relation requests while a list request is running.
 */
package com.alsania.ui.fragments;

import app.adapter2.FollowListAdapter;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import event.FollowEvent;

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
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FansFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener{
     private BaseActivity activity;
     /**
      * The same list is handed to the adapter, so changing it and then notifying the adapter
      * updates the rows on screen.
      */
     private List<FriendInfo> friends = new ArrayList<FriendInfo>();
     /**
      * Start index of the next page. While it is 0, the next successful list reply replaces the
      * rows instead of appending to them.
      */
     private int nextIndex = 0;
     private int pageSize = 20;//请求数量
     /**
      * Gate checked by requestFriends. It is cleared once a reply reports hasNext below 1 or
      * carries no friend list.
      */
     private boolean hasMore = true;
     private PullToRefreshView refreshView;
     private ListView listView;
     private FollowListAdapter adapter;
     private View emptyView;
     private View footerView;
     private LoadMoreFooter footerLoader;
     /**
      * Last scroll state reported, so onScroll loads pages only while the user is actually
      * scrolling.
      */
     private int scrollState;
     private int userId;
     /**
      * Row index for the relation reply being handled, taken from followPositions.
      */
     private int position;
     /**
      * FIFO of row indices, one pushed per relation request sent and one polled per relation
      * reply.
      */
     private final LinkedList<Integer> followPositions = new LinkedList<Integer>();
     /**
      * True from sending a list request until its reply reaches handleTaskResult.
      */
     private boolean loading = false;
     /**
      * what 1 only refreshes the adapter. Any other what is treated as a task ID, with obj as the
      * result map.
      */
     private Handler handler = new Handler(){

         @Override
         public void handleMessage(Message msg) {
             int type = msg.what;
             // onDestroy sets the handler to null, so replies that arrive later are dropped here.
             if (handler == null)
                 return;
             switch (type){
                 case 1:
                     adapter.notifyDataSetChanged();
                     break;
                 default:
                     handleTaskResult(msg.what, msg.obj, msg.arg1);
                     break;
             }
         }

     };
    /**
     * The user id is stored under "fuid" and read back in onCreateView.
     */
    public static FansFragment newInstance(int fuid){
        FansFragment fansFragment = new FansFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid",fuid);
        fansFragment.setArguments(bundle);
        return fansFragment;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Going back to index 0 makes the next successful load clear the list instead of appending
        // to it. If a load is already running, nothing is sent.
        if (loading) return;
        nextIndex = 0;
        hasMore = true;
        requestFriends(userId, nextIndex, pageSize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, since its addTask sends every request.
        activity = (BaseActivity) getActivity();
        // Paired with the unregister in onDestroy. Without it, onEvent never receives FollowEvent
        // posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
     Bundle savedInstanceState) {
        userId = getArguments().getInt("fuid");
        View rootView = inflater.inflate(R.layout.show_layout_refreshview, null, false);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.ptrv);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) rootView.findViewById(R.id.lv_base);
        emptyView = rootView.findViewById(R.id.id_empty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_content);
        tvEmpty.setText("暂无粉丝");
        // The first adapter argument is true only when the logged-in user id equals the listed
        // user id.
        boolean isMe = AppPrefs.loadLoginInfo(activity).getUserId() == userId?true:false;
        if (isMe)//获取自己
            adapter = new FollowListAdapter(true, activity, friends, 3);
        else
            adapter = new FollowListAdapter(false, activity, friends, 3);
        footerLoader = new LoadMoreFooter(activity);
        footerView = footerLoader.getView();
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer row sits at index friends.size(). For example, with 20 friends a tap
                // at position 20 is ignored.
                if (position >= friends.size()) {
                    return;
                }
                FriendInfo info = friends.get(position);
                Intent intent = new Intent(activity, CardActivity.class);
                intent.putExtra("id", Integer.valueOf(info.getUid()));
                FansFragment.this.startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int s) {
                scrollState = s;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Returning while idle keeps layout passes and programmatic scrolls from starting
                // loads.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // Example: first 15, visible 6, total 21 (20 rows plus the footer) gives a last
                // index of 20, which equals 21 - 1, so the next page is requested. Repeat calls
                // stop inside requestFriends while loading or when hasMore is false.
                int lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
                if (lastVisiblePosition == totalItemCount - 1) {
                    requestFriends(userId, nextIndex, pageSize);
                }
            }
        });
        return rootView;
    }

     @Override
     public void onDestroy() {
         // After this, handleMessage returns early and no refresh message is posted.
         EventBus.getDefault().unregister(this);
         handler = null;
         super.onDestroy();
     }


     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onEvent(FollowEvent event) {
         switch (event.getType()) {
             case FANS_LIST:
                 if ( event.getArgs() != null) {
                     // The arguments are relation type, user id and row position, in that order.
                     changeRelation((int)event.getArgs()[0], (int)event.getArgs()[1], (int)event.getArgs()[2]);
                 }
                 break;
             default:
                 break;
         }
     }

    /**
     * Does nothing while a list load is running. The row is queued only when the request is
     * sent, and each reply updates the row of its own request.
     */
    public void changeRelation(int type,int fuid,int position) {
         if (!loading) {
             followPositions.add(position);
             HashMap<Object, Object> params = new HashMap<Object, Object>();
             params.put("fuid", fuid);
             params.put("type", type);
             // The relation request carries the target user id and the requested relation type.
             TaskRequest taskRequest = new TaskRequest(10052,params);
             activity.addTask(taskRequest,activity.getApplicationContext(), handler);
         }
     }

    @Override
    public void onResume() {
         super.onResume();
        // Every resume reloads the first page, unless a load is already running.
        if (loading) return;
        nextIndex = 0;
        hasMore = true;
        requestFriends(userId, nextIndex, pageSize);
    }

    /**
     * The parameters shadow the fields of the same name. Footer state 0 is shown for the first
     * page and state 1 for later pages.
     */
    private void requestFriends(int fuid, int nextIndex, int pageSize) {
        if (hasMore) {
            if (!loading) {
                // Set before sending and cleared only when a 10015 reply is handled.
                loading = true;
                if (nextIndex == 0) {
                    footerLoader.setState(0);
                } else {
                    footerLoader.setState(1);
                }
                HashMap<Object, Object> params = new HashMap<Object, Object>();

                params.put("fuid", fuid);
                //type ： 2 -> 粉丝列表；1 -> 关注列表
                params.put("type", 2);
                params.put("startindex", nextIndex);
                params.put("recordnum", pageSize);
                TaskRequest task = new TaskRequest(10015, params);
                activity.addTask(task, activity.getApplicationContext(), handler);
            }
        }
    }


    /**
     * arg[0] is the task ID and arg[1] is the result map. loading is cleared only for list
     * replies, so the next page can be requested.
     */
    private void handleTaskResult(Object... arg) {
        // The pull header is reset on every reply, relation replies included.
        refreshView.resetHeader();
        int taskID = (Integer) arg[0];
        if (taskID == 10015) {
            loading = false;
        } else if (taskID == 10052) {
            // Replies are matched to rows strictly in the order the positions were queued.
            position = followPositions.poll();
        }
        HashMap<String, Object> params = (HashMap<String, Object>) arg[1];
        DialogHelper.dismiss(activity);
        // With no result map, only the footer is refreshed. loading has already been cleared, so
        // another load can start.
        if (params == null) {
            refreshFooter();
            return;
        }
        // In both cases below, a status equal to ApiConfig.errorCodeC counts as success.
        int resultCode = (Integer) params.get(ApiConfig.statusCodeKey);
        switch (taskID) {
            case 10015: {
                if (resultCode != ApiConfig.errorCodeC){
                    Utils.showToast(activity,(String) params.get(ApiConfig.messageKey));
                    break;
                }
                // nextIndex is still 0 only for a first-page reply, so that reply replaces the old
                // rows.
                if (nextIndex == 0) {
                    friends.clear();
                }
                List<FriendInfo> friendList = (List<FriendInfo>) params.get("friends");
                // hasNext also serves as the next start index. Example from index 0 with 20 rows:
                // hasNext 20 gives nextIndex 20 and hasMore true, while hasNext 0 gives nextIndex
                // 0 + 20 = 20 and hasMore false.
                int hasNext = (int) params.get("hasNext");
                if (friendList != null) {
                    friends.addAll(friendList);
                    if (hasNext < 1){
                        footerLoader.setState(2);
                        hasMore = false;
                    } else {
                        footerLoader.setState(0);
                        hasMore = true;
                    }
                    if (hasNext != 0){
                        this.nextIndex = hasNext;
                    } else {
                        this.nextIndex += friendList.size();
                    }
                    // The rows are refreshed through a what 1 message. refreshFooter also notifies
                    // the adapter directly at the end.
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } else {
                    footerLoader.setState(2);
                    hasMore = false;
                }
                // nextIndex stays 0 only when the first page brought no rows with hasNext 0, or no
                // list at all. That is the case that shows the empty text.
                if (nextIndex == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
                break;
            }
            case 10052:
                // Status -770 is also accepted. The position is checked because the list may have
                // been reloaded since the request was sent.
                if((resultCode == ApiConfig.errorCodeC || resultCode == -770) && position < friends.size()) {
                    // Relation 2 or 3 becomes 1, and any other value becomes 3.
                    if (friends.get(position).getRelation() == 2 || friends.get(position).getRelation() == 3) {
                        friends.get(position).setRelation(1);
                    } else {
                        friends.get(position).setRelation(3);
                    }
                    adapter.notifyDataSetChanged();
                }
                Utils.showToast(activity,(String) params.get(ApiConfig.messageKey));
                break;
        }
        // After every reply that has a result map, the footer is set to match hasMore.
        refreshFooter();
    }

    /**
     * Footer state 0 while more pages remain, state 2 at the end. The adapter is notified either
     * way.
     */
    private void refreshFooter() {
        if (hasMore)
            footerLoader.setState(0);
        else
            footerLoader.setState(2);
        adapter.notifyDataSetChanged();
    }
}
