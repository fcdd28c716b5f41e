/*
 * Shows one user's works in a three-column grid with paged loading and keeps it in step with
 * changes made on the detail screen. onCreate reads the user and display arguments and registers
 * for EventBus events. initViews builds the adapter over recyclerItems, configures the refresh
 * layout and loads the first page. Each page request sends nextStart and a count of 60, and
 * bindWorks wraps the works for the adapter and mirrors them in workInfos, the list handed to
 * WorksDetailActivity. Events from that screen delete works, toggle praise, request the next page
 * or scroll the grid.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.shortvideo.activity.WorksDetailActivity;
import com.alsania.shortvideo.adapter.WorksGridAdapter;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.bean.WorkRecyclerViewBean;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;

import app.util2.DensityUtils;
import ui.model.WorksOperationEvent;
import http.HttpClient2;
import app.refresh.LayoutController;
import fragment.BaseDataBindingFragment;
import listener.RefreshListener;
import http.BaseResponse;
import http.ResponseCallback;
import com.alsania.shortvideo.fragment.SpacesItemDecoration;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/***
 * 个人中心-作品列表
 */
public class WorksFragment extends BaseDataBindingFragment {
    private Context context;
    private BaseBindingActivity activity;
    private Fragment parentFragment;
    private RecyclerView recyclerView;
    /**
     * Adapter-side list in which each entry wraps one WorkInfo with work type 200; workInfos holds
     * the raw works for the detail screen, and the remove and praise handlers match entries here
     * by rid and resource type.
     */
    ArrayList<WorkRecyclerViewBean> recyclerItems = new ArrayList<>();
    private ArrayList<WorkInfo> workInfos = new ArrayList<>();
    private WorksGridAdapter adapter;
    private int uid;
    private int position = 0;
    private int relation;
    private String nickname;
    private int gender;
    private String avatar;
    /**
     * Offset for the next page, taken from the server's hasNext value; 0 marks a first-page load
     * in bindWorks.
     */
    private int nextStart;
    /**
     * Becomes false once a response has no positive hasNext; load-more then reports no more data
     * instead of sending a request.
     */
    private boolean hasMore;
    private SmartRefreshLayout refreshLayout;
    private WorksGridAdapter.OnWorkActionListener adapterListener;
    private View emptyView;

    private void initListener(){
        adapterListener = new WorksGridAdapter.OnWorkActionListener() {
            @Override
            public void onAddClick() {
            }

            @Override
            public void onClick(View v) {
            }

            @Override
            public void onItemClick(int position) {
                //跳转到作品
                Intent intent = new Intent(context, WorksDetailActivity.class);
                // Opens the detail screen on the full workInfos list, passing the tapped index as
                // position + 1 along with hasMore so that screen knows whether more works exist.
                intent.putParcelableArrayListExtra("workList", workInfos);
                intent.putExtra("initialPosition", position + 1);
                intent.putExtra("uid", uid);
                intent.putExtra("hasMore", hasMore);
                intent.putExtra("fromOtherCard", true);
                startActivity(intent);
            }
        };
    }

    public static WorksFragment newInstance(int uid,int relation,String nickname,int gender, String avatar) {
        WorksFragment fragment = new WorksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putInt("relation", relation);
        bundle.putString("nickname",nickname);
        bundle.putInt("gender", gender);
        bundle.putString("avatar", avatar);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadWorks() {
        Map<String, Object> params = new HashMap<>();
        params.put("start", nextStart);
        // Example: the first page is requested with start 0; a reply with hasNext 60 sets
        // nextStart to 60 and hasMore to true, so the next load asks for start 60, and a later
        // reply with hasNext 0 ends paging.
        params.put("count", 60);
        HttpClient2.create(String.format("v2/users/video/users/%d/works", uid), params)
                .execute(new ResponseCallback() {
                    @Override
                    public void onResponse(final int code, final String message, BaseResponse baseResponse) {
                        WorkData data = null;
                        // A non-zero code binds nothing and keeps nextStart and hasMore as they
                        // were; the empty view and refresh indicators below are still updated.
                        if (code == 0) {
                            data = baseResponse.parseData(WorkData.class);
                            // bindWorks runs before nextStart is advanced, so it still sees the
                            // start this request used and clears the lists only when that start
                            // was 0.
                            bindWorks(data);
                            if (data != null && data.getHasNext() > 0) {
                                nextStart = data.getHasNext();
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                        // Shows the grid whenever at least one work is loaded, whatever this
                        // response carried.
                        if (!workInfos.isEmpty()) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // Both indicators are closed whatever the code and whether the call came
                        // from load-more or refresh.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void initRefresh() {
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(context);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context).setTextSizeTitle(20));
        refreshLayout.setPrimaryColorsId(R.color.transparent);
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh is turned off, so onRefresh below runs only if a refresh is started by
        // other means; paging is driven by load-more.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener() {
            @Override
            public void onLoadMore(@NonNull LayoutController controller) {
                // When more pages exist, the footer is closed at once and the request started;
                // otherwise the footer switches to its no-more-data state.
                if (hasMore) {
                    refreshLayout.finishLoadMore();
                    loadWorks();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull LayoutController controller) {
                nextStart = 0;
                loadWorks();
            }
        });

    }

    private void onLoadMoreRequested() {
        loadMore();
    }

    /**
     * Triggers the layout's load-more, which reaches onLoadMore and from there loadWorks; does
     * nothing once hasMore is false.
     */
    public void loadMore() {
        if (hasMore) {
            refreshLayout.autoLoadMore();
        }
    }

    private void bindWorks(final WorkData workData) {
        // A response without a works list changes nothing, even on a first page.
        if (workData != null && workData.getWorks() != null) {
            ArrayList<WorkRecyclerViewBean> workItems = new ArrayList<>();
            if (workData.getWorks() != null && workData.getWorks().size() > 0) {
                for (WorkInfo work : workData.getWorks()) {
                    WorkRecyclerViewBean workItem = new WorkRecyclerViewBean();
                    workItem.setWorkType(200);
                    workItem.setWorkData(work);
                    workItems.add(workItem);
                }
            }
            // A first page replaces both lists and redraws; later pages go through
            // adapter.addData, while the raw works are always appended to workInfos.
            if (nextStart == 0) {
                recyclerItems.clear();
                workInfos.clear();
                recyclerItems.addAll(workItems);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addData(workItems);
            }
            workInfos.addAll(workData.getWorks());

        }
    }

    private void removeWork(int dynamicId, int type) {
        // Only the first matching entry is removed. The loop must stop right after, because
        // removing from recyclerItems while iterating it would break the for-each iterator; the
        // grid is redrawn even if nothing matched.
        for (WorkRecyclerViewBean workRecyclerViewBean : recyclerItems) {
            if (workRecyclerViewBean.getWorkType() == 200
                    && workRecyclerViewBean.getWorkData().getRid() == dynamicId
                    && workRecyclerViewBean.getWorkData().getResourceType() == type) {
                recyclerItems.remove(workRecyclerViewBean);
                workInfos.remove(workRecyclerViewBean.getWorkData());
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the first matching work as praised and raises its praise count by one, in place.
     */
    private void addPraise(int dynamicId, int type) {
        for (WorkRecyclerViewBean workRecyclerViewBean : recyclerItems) {
            if (workRecyclerViewBean.getWorkType() == 200
                    && workRecyclerViewBean.getWorkData().getRid() == dynamicId && workRecyclerViewBean.getWorkData().getResourceType() == type) {
                workRecyclerViewBean.getWorkData().setHasPraised(1);
                workRecyclerViewBean.getWorkData().setPraiseCount(workRecyclerViewBean.getWorkData().getPraiseCount() + 1);

                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverses addPraise for the first match by clearing the flag and lowering the count by one.
     */
    private void removePraise(int dynamicId, int type) {
        for (WorkRecyclerViewBean workRecyclerViewBean : recyclerItems) {
            if (workRecyclerViewBean.getWorkType() == 200
                    && workRecyclerViewBean.getWorkData().getRid() == dynamicId
                    && workRecyclerViewBean.getWorkData().getResourceType() == type) {
                workRecyclerViewBean.getWorkData().setHasPraised(0);
                workRecyclerViewBean.getWorkData().setPraiseCount(workRecyclerViewBean.getWorkData().getPraiseCount() - 1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }


    /**
     * Delivered on the main thread, so the list and adapter changes run on the UI thread; types 1
     * to 5 map to delete, praise, unpraise, next page and scroll, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWorksDetailOperationMessage(WorksOperationEvent event) {
        if (event == null) {
            return;
        }
        if (event.getType() == 1) {//删除作品
            removeWork(event.getRid(), event.getResourceType());
        }else if(event.getType() == 2){//点赞
            addPraise(event.getRid(), event.getResourceType());
        }else if(event.getType() == 3){//取消点赞
            removePraise(event.getRid(), event.getResourceType());
        }else if(event.getType() == 4){//加载更多
            onLoadMoreRequested();
        }else if(event.getType() == 5){//滑动到指定位置
            scrollToPosition(event.getPosition());
        }
    }

    private void scrollToPosition(int position){
        // The event's position is used as an adapter index as sent.
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseBindingActivity and the arguments bundle must exist.
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        parentFragment = getParentFragment();
        Bundle arguments = getArguments();
        uid = arguments.getInt("uid");
        relation = arguments.getInt("relation");
        gender = arguments.getInt("gender");
        nickname = arguments.getString("nickname");
        avatar = arguments.getString("avatar");
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById2(R.id.rv_works);
        refreshLayout = (SmartRefreshLayout) findViewById2(R.id.srl_refresh);
        emptyView = findViewById2(R.id.fetch_empty_view);
        refreshLayout.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the grid does not pass its scrolls to an enclosing scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Must run before the adapter is built, because the adapter receives adapterListener at
        // construction.
        initListener();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is given recyclerItems itself, which is why bindWorks can clear and refill
        // that list and then only notify.
        adapter = new WorksGridAdapter(context, recyclerItems, adapterListener, false);
        adapter.setGap(DensityUtils.dp2px(12));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(5)));
        initRefresh();
        // The first page load starts as soon as the views are set up, with nextStart still at its
        // initial 0.
        loadWorks();
    }

    @Override
    protected View createRootView() {
        // Inflated with the application context and no parent view.
        return View.inflate(context, R.layout.fragment_works_recycleview, null);
    }

}
