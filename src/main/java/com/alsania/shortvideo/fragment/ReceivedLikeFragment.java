/*
 * Shows a paged list of received likes, with a swipe-out delete action on each row, and opens the
 * liked video when a row is tapped. initView builds the refresh layout, list, swipe menu and
 * adapter callbacks, then starts the first load. loadInteractions fetches pages into the shared
 * items list, with start as the offset and hasNextPage deciding whether a pull-up fetches again. A
 * confirmed server delete removes the row through removeItem, which moves the offset back one and
 * reloads when the list empties. playVideo fetches the work's video list and launches the player,
 * unless status blocks playback.
 */
package com.alsania.shortvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.shortvideo.activity.MyVideoPlayActivity;
import com.alsania.shortvideo.adapter.MyReceiveLikeAdapter;
import com.alsania.shortvideo.bean.MyVideoLikeCommentBean;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.recyclerview.SwipeRecyclerView;
import com.sobot.chat.R;

import app.api.ApiConfig;
import app.api.ApiUrls;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import app.util2.DensityUtils;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.swipe.OnSwipeMenuItemClickListener;
import app.swipe.SwipeMenu;
import com.alsania.view.recyclerview.SwipeMenuBridge;
import app.swipe.OnCreateMenuListener;
import app.swipe.SwipeMenuItem;

import app.refresh.LayoutController;

import network.BaseResponse;
import network.ResponseSubscriber;

import org.json.JSONObject;

import http.HttpClient2;

public class ReceivedLikeFragment extends BaseFragment implements View.OnClickListener {

    public Activity hostActivity;
    public View emptyView;
    public SmartRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    public MyReceiveLikeAdapter adapter;
    /**
     * Number of rows asked for per request, sent as count.
     */
    public int pageSize = 10;
    /**
     * Paging offset sent as start. A request sent at 0 replaces the list, while a later offset
     * appends to it. It is reset by refresh and reload, advanced by each page, and decremented by
     * each delete.
     */
    public int start = 0;
    /**
     * Updated by every successful list response and read by onLoadMore to decide between fetching
     * and showing no more data.
     */
    public boolean hasNextPage = false;
    /**
     * Shared with the adapter, which is built with this list; each change here is followed by
     * notifyDataSetChanged.
     */
    public ArrayList<MyVideoLikeCommentBean> items = new ArrayList<MyVideoLikeCommentBean>();
    /**
     * Only the int constructor sets this, and it is 0 otherwise. When it is 1, tapping a row shows
     * a toast instead of playing the video.
     */
    public int status = 0;

    public ReceivedLikeFragment() {
    }

    public ReceivedLikeFragment(int status) {
        this.status = status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.activity_received_like, null);
    }

    @Override
    public void initView() {
        hostActivity = getActivity();
        emptyView = findViewById(R.id.view_empty);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(hostActivity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(hostActivity).setTextSizeTitle(20f));
        refreshLayout.setPrimaryColorsId(R.color.public_color_395d8c);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener(){
            @Override
            public void onRefresh(@NonNull LayoutController layout) {
                // A zero offset makes the next response clear items before adding rows.
                start = 0;
                loadInteractions();
            }

            @Override
            public void onLoadMore(@NonNull LayoutController layout) {
                Logger.d("xxxxxxxxxxxxxxxxxxx","onLoadMore");
                // Logs each pull-up, then fetches only if the last response reported another page;
                // the footer is finished in the response callback.
                if (hasNextPage) {
                    loadInteractions();
                } else {
                    // No request is made; the footer shows its no-more-data state.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv_my_received_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp(20f)));
        adapter = new MyReceiveLikeAdapter(hostActivity, R.layout.item_my_received_like, items);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setSwipeMenuCreator(new OnCreateMenuListener() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(hostActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DensityUtils.dp(70f));
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(18);
                deleteItem.setHeight(-1);
                deleteItem.setText("删除");
                rightMenu.addMenuItem(deleteItem);
            }
        });

        recyclerView.setOnItemMenuClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                // After closeMenu, the row at the reported position is read 100 ms later and its
                // id is sent for deletion.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyVideoLikeCommentBean item = items.get(position);
                        deleteInteraction(position, item.id);
                    }
                }, 100);
            }
        });

        recyclerView.setAdapter(adapter);

        // The first load is started through the refresh listener. After 100 ms the header
        // animates, and since animationOnly is false, onRefresh runs with start 0.
        refreshLayout.autoRefresh(100, 200, 1.2f, false);
        adapter.setListener(new MyReceiveLikeAdapter.LikeListener() {
            @Override
            public void onAvatarClick(int followId) {
                Intent intent = new Intent(hostActivity, CardActivity.class);
                // The tapped user's id is passed to CardActivity under the key id.
                intent.putExtra("id",followId);
                startActivity(intent);
            }

            @Override
            public void onItemClick(long workId,int commentId) {
                if(status == 1){
                    Utils.showToast("开播中不可观看视频");
                }else{
                    playVideo(workId,commentId);
                }
            }
        });
    }

    /**
     * Deletes one interaction by id. The row with that id is dropped only when the status code
     * equals ApiConfig.errorCodeC; any other result leaves the list unchanged and shows nothing.
     */
    public void deleteInteraction(int position, long id) {
        RequestParams params = new RequestParams();
        // The interaction id is appended as a path segment, so id 7 gives
        // v2/users/video/interactions/7, and ApiUrls then builds the full URL.
        String url = ApiUrls.instance().buildUrl(String.format("v2/users/video/interactions/%s", id + ""));
        new BaseHttpRequest(url, params, new RequestConfig(1), ShowSelfApp.getContext())
                .delete2(new RequestListener() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest request, Object response) {
                        // The callback receives the parsed JSON body; optInt returns 0 when the
                        // status key is absent.
                        JSONObject jsonObject = (JSONObject) response;
                        int errno = jsonObject.optInt(ApiConfig.statusCodeKey);
                        if (errno == ApiConfig.errorCodeC) {
                            // The row is searched for by id instead of trusting the earlier
                            // position, so the right item goes even if rows moved during the
                            // request. With no match, only the toast is shown.
                            int index = -1;
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).id == id) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                removeItem(index);
                            }
                            Utils.showToast("删除成功");
                        }
                    }
                });
    }

    public final void playVideo(long vid,int commentId) {
        HashMap<String,Object> map = new HashMap<>();
        // The work id fills the path and the body map stays empty.
        HttpClient2.post(String.format("v2/users/video/%s",vid), map)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int errno, String errmsg, BaseResponse response) {
                        // On errno 0 the videos array becomes a WorkInfo list, which is passed to
                        // MyVideoPlayActivity together with status 2 and the comment id. Otherwise
                        // errmsg is shown as a toast.
                        if (errno == 0) {
                            ArrayList<WorkInfo> list = response.parseList(WorkInfo.class, "videos");
                            Intent intent = new Intent(hostActivity, MyVideoPlayActivity.class);
                            intent.putParcelableArrayListExtra("videoLists", list);
                            intent.putExtra("status",2);
                            intent.putExtra("commentId",commentId);
                            startActivity(intent);
                        } else {
                            Utils.showToast(errmsg);
                        }
                    }
                });
    }

    /**
     * Removes one row and pulls the offset back by one. For example, with start 10, one delete
     * leaves start 9 and 9 rows. An empty list triggers loadInteractions at the current offset,
     * and an empty reply then shows the empty view.
     */
    public final void removeItem(int position) {
        items.remove(position);
        adapter.notifyDataSetChanged();
        if (start > 0) {
            start--;
        }
        if (items.size() == 0) {
            loadInteractions();
        }
    }

    /**
     * Resets the offset and calls autoRefresh, whose onRefresh callback resets it again and loads.
     */
    public void reload() {
        start = 0;
        refreshLayout.autoRefresh();
    }

    /**
     * Fetches pageSize rows from start with a fixed type of 1; the callback merges them into
     * items.
     */
    public final void loadInteractions() {
        Map<String, Object> params = new HashMap<>();
        params.put("count", pageSize);
        params.put("start", start);
        params.put("type", 1);
        HttpClient2.post("v2/users/video/interactions", params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int errno, String errmsg, BaseResponse response) {
                if (errno == 0) {
                    ArrayList<MyVideoLikeCommentBean> list = response.parseList(MyVideoLikeCommentBean.class, "interactionInfos");

                    // hasNext is taken as the next page's offset, and 0 marks the last page.
                    int newStart = response.getInt("hasNext");

                    // This is read before start is updated below, so the offset used for the
                    // request decides whether the list is cleared.
                    if (start == 0) {
                        items.clear();
                    }
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (start == 0) {
                        recyclerView.scrollToPosition(0);
                    }

                    // For example, 10 rows with hasNext 10 give start 10 and load-more enabled. 3
                    // rows with hasNext 0 give start 0 + 3 = 3 and hasNextPage false.
                    if (newStart != 0) {
                        start = newStart;
                        refreshLayout.setEnableLoadMore(true);
                        hasNextPage = true;
                    } else {
                        start = start + list.size();
                        hasNextPage = false;
                    }

                    // Visibility depends on the whole list, so an empty later page keeps earlier
                    // rows on screen.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                } else {
                    Utils.showToast(errmsg);
                }
                // These calls run after success and after error alike, so the header and footer
                // always leave their loading state.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Puts a row at the top with no request and no change to start. The empty view is hidden
     * because the list is no longer empty.
     */
    public void prependItem(MyVideoLikeCommentBean bean) {
        items.add(0, bean);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    //点击事件的监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any swipe menu that is still open when the fragment stops.
        recyclerView.closeMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void updateMsgNum() {
        // Badges are refreshed only when the host is an InteractiveMessageActivity; other hosts
        // are ignored.
        if (hostActivity instanceof InteractiveMessageActivity) {
            InteractiveMessageActivity activity = (InteractiveMessageActivity) hostActivity;
            activity.refreshBadges();
        }
    }
}
