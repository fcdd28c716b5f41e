/*
 * Shows a paged, pull-to-refresh list of received interactions, requested with type 2 from
 * v2/users/video/interactions, where a row can be swiped to delete it and tapped to open its video
 * or the user's card. initViews looks up the views, wires the refresh layout, swipe menu and
 * adapter, then starts an automatic refresh. Both refresh and load-more go through
 * loadInteractions, which fills items and moves pageStart forward. The fields pageStart, hasMore
 * and items are shared by the loader, the delete path through removeItem, and the public reload
 * and prependItem calls. initViews must run before any of these, since they use the views it
 * assigns.
 */
package app.interaction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.shortvideo.activity.MyVideoPlayActivity;
import com.alsania.shortvideo.adapter.MyReceiveCommentAdapter;
import com.alsania.shortvideo.bean.MyVideoLikeCommentBean;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.recyclerview.SwipeMenuBridge;
import com.alsania.view.recyclerview.SwipeRecyclerView;

import app.util2.DensityUtils;
import listener.RefreshListener;
import app.refresh.LayoutController;
import http.HttpClient2;
import app.response.ApiEndpoints;
import app.response.RequestManager;
import app.swipe.OnCreateMenuListener;
import app.swipe.OnSwipeMenuItemClickListener;
import app.swipe.SwipeMenu;
import app.swipe.SwipeMenuItem;

import fragment.BaseDataBindingFragment;

import http.BaseResponse;
import http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyReceiveCommentFragment extends BaseDataBindingFragment implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private MyReceiveCommentAdapter adapter;
    private Activity activity;
    private View emptyView;
    /**
     * Number of rows asked for per request, sent as "count".
     */
    private int pageSize = 10;
    /**
     * Offset sent as "start"; 0 means the first page, and a response for start 0 replaces the list
     * instead of appending to it.
     */
    private int pageStart = 0;
    /**
     * Set from the last response; load-more only fetches again while this is true.
     */
    private boolean hasMore = false;
    /**
     * Rows shown by the list; this list is handed to the adapter, and every change to it here is
     * followed by notifyDataSetChanged.
     */
    public ArrayList<MyVideoLikeCommentBean> items = new ArrayList<>();
    /**
     * Set only through the constructor; when it equals 1, tapping a row shows a toast instead of
     * opening the video.
     */
    private int type = 0;

    public MyReceiveCommentFragment() {
    }

    public MyReceiveCommentFragment(int type) {
        this.type = type;
    }


    /**
     * Fetches the video by id with an empty body; on code 0 it opens MyVideoPlayActivity with the
     * returned list under "videoLists", status 2 and the comment id, otherwise it shows the server
     * message.
     */
    private void openVideo(long id, int commentId) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient2.post(String.format("v2/users/video/%s", id), params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    ArrayList<WorkInfo> videos = response.getList(WorkInfo.class, "videos");
                    Intent intent = new Intent(activity, MyVideoPlayActivity.class);
                    intent.putParcelableArrayListExtra("videoLists", videos);
                    intent.putExtra("status", 2);
                    intent.putExtra("commentId", commentId);
                    startActivity(intent);
                } else {
                    Utils.showCenterToastLayout(msg);
                }
            }
        });
    }

    /**
     * Requests one page starting at pageStart; the response handler clears items only when
     * pageStart is 0, so refresh replaces the rows and load-more appends to them.
     */
    private void loadInteractions() {
        Map<String, Object> params = new HashMap<>();
        params.put("count", pageSize);
        params.put("start", pageStart);
        params.put("type", 2);
        HttpClient2.post("v2/users/video/interactions", params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    ArrayList<MyVideoLikeCommentBean> interactions = response.getList(MyVideoLikeCommentBean.class, "interactionInfos");

                    // The int field "hasNext" is used as the next start offset; 0 means no further
                    // page.
                    int nextStart = response.getIntField("hasNext");
                    if (pageStart == 0) {
                        items.clear();
                    }
                    items.addAll(interactions);
                    adapter.notifyDataSetChanged();
                    if (pageStart == 0) {
                        recyclerView.scrollToPosition(0);
                    }

                    // Example: a first page with 10 rows and hasNext 10 sets pageStart to 10 with
                    // hasMore true; a last page of 3 rows with hasNext 0 adds 3 to pageStart and
                    // sets hasMore false.
                    if (nextStart != 0) {
                        pageStart = nextStart;
                        refreshLayout.setEnableLoadMore(true);
                        hasMore = true;
                    } else {
                        pageStart += interactions.size();
                        hasMore = false;
                    }

                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showCenterToastLayout(msg);
                }
                // Both indicators are stopped on success and on an error code, so whichever
                // gesture started this request stops animating.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }


    /**
     * Removes one row locally and lowers pageStart by one, keeping the offset in step with the one
     * fewer row now held.
     */
    private void removeItem(int position) {
        items.remove(position);//删除数据源,移除集合中当前下标的数据
        adapter.notifyDataSetChanged();//刷新适配器
        if (pageStart > 0) {
            pageStart--;
        }
        // Example: one row loaded with hasNext 0 leaves pageStart at 1; deleting it brings
        // pageStart to 0, so this reload asks for start 0 and rebuilds the list.
        if (items.size() == 0) {
            loadInteractions();
        }
    }

    /**
     * The row is looked up by id when the delete response arrives, since earlier deletes may have
     * moved it from position.
     */
    public void deleteInteraction(final int position, long id) {
        RequestParams params = new RequestParams();
        // The request path includes the interaction id and is turned into a session URL before the
        // DELETE is sent.
        String url = RequestManager.getInstance().buildSessionUrl(String.format("v2/users/video/interactions/%s", id + ""));
        BaseHttpRequest request = new BaseHttpRequest(url, params,
                new ResponseParser(1),
                ShowSelfApp.getContext());
        request.executeDelete(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request,
                                        Object response) {
                JSONObject jsonObject = (JSONObject) response;
                int resultCode = jsonObject.optInt(ApiEndpoints.resultCodeKey, 0);
                // The row is removed and the toast shown only when the result code equals
                // ApiEndpoints.pendingFlag; any other code leaves the list unchanged and shows
                // nothing.
                if (resultCode == ApiEndpoints.pendingFlag) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).id == id) {
                            removeItem(i);
                            break;
                        }
                    }
                    Utils.showCenterToastLayout("删除成功");
                }
            }
        });
    }


    /**
     * Resets the offset, then autoRefresh fires onRefresh, which loads page zero again.
     */
    public void reload() {
        pageStart = 0;
        refreshLayout.autoRefresh();
    }

    /**
     * Inserts the row at the top without a request; pageStart is left unchanged.
     */
    public void prependItem(MyVideoLikeCommentBean bean) {
        items.add(0, bean);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Closes any open swipe menu when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        recyclerView.closeMenu();
    }

    @Override
    public void initViews() {

        activity = getActivity();

        emptyView = findViewById(R.id.iv_data_null);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout_list);
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(activity);
        refreshLayout.setRefreshHeader(header);
        // Load-more footer with a title text size of 20.
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20.0F));
        refreshLayout.setPrimaryColorsId(R.color.color_bac1c4);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener() {
            @Override
            public void onRefresh(@NonNull LayoutController refresh) {
                pageStart = 0;
                loadInteractions();
            }

            @Override
            public void onLoadMore(@NonNull LayoutController refresh) {
                // finishLoadMore is called before the fetch starts, and the response handler calls
                // it again when the page arrives.
                if (hasMore) {
                    refreshLayout.finishLoadMore();
                    loadInteractions();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 20 dp of space below each row, converted to pixels.
        recyclerView.addItemDecoration(new BottomSpaceDecoration(DensityUtils.dip2px(20)));
        adapter = new MyReceiveCommentAdapter(activity, R.layout.item_my_receive_comment, items);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setSwipeMenuCreator(new OnCreateMenuListener() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

                // One red "delete" button on the right side of every row, 70 dp wide; a text color
                // of -1 is the ARGB int with all bits set, which is opaque white.
                SwipeMenuItem openItem = new SwipeMenuItem(activity);
                openItem.setIcon(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                openItem.setWidth(DensityUtils.dip2px(70));
                openItem.setHeight(-1);
                openItem.setFontSize(18);
                openItem.setTextColor(-1);
                openItem.setTitle("删除");
                rightMenu.addMenuItem(openItem);
            }
        });

        recyclerView.setOnItemMenuClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                // The delete starts 100 ms after the menu is closed, and the row is read from
                // items by the captured position when the runnable runs.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyVideoLikeCommentBean bean = items.get(position);
                        deleteInteraction(position, bean.id);
                    }
                }, 100);
            }
        });

        recyclerView.setAdapter(adapter);


        // Starts a refresh after a 100 ms delay; this fires onRefresh, which makes the first
        // request for start 0.
        refreshLayout.autoRefresh(100, 200, 1.2f, false);

        adapter.setListener(new MyReceiveCommentAdapter.CommentListener() {

            @Override
            public void onAvatarClick(int userId) {
                Intent intent = new Intent(activity, CardActivity.class);
                intent.putExtra("id", userId);
                startActivity(intent);
            }

            @Override
            public void onItemClick(long videoId, int commentId) {
                // While type is 1 a toast is shown instead of opening the video; any other type
                // fetches the video.
                if (type == 1) {
                    Utils.showCenterToastLayout("开播中不可观看视频");
                } else {
                    openVideo(videoId, commentId);
                }
            }
        });
    }

    /**
     * 加载视图
     *
     * @return 根视图
     */
    @Override
    protected View createRootView() {
        // Inflates the fragment layout with no parent view.
        return View.inflate(getActivity(), R.layout.fragment_my_receive_comment, null);
    }

    @Override
    public void onFirstVisible() {
        // When hosted by InteractiveMessageActivity, asks it to refresh its badges the first time
        // this fragment becomes visible.
        if (activity instanceof InteractiveMessageActivity) {
            ((InteractiveMessageActivity) activity).refreshBadges();
        }
    }
}
