/*
 * Shows one user's works in a three-column grid with load-more paging. newInstance packs uid,
 * relation, nickname, gender and avatar into arguments, and onCreate reads them back. initView
 * builds the grid and sends the first request. requestWorks fetches up to 60 works from offset
 * start, appendWorks turns them into grid rows, and the response's hasNext value becomes the next
 * start. EventBus events from the works detail screen remove a work, change a like, load the next
 * page or scroll the grid.
 */
package com.alsania.ui.fragments.card;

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
import com.alsania.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.activity.WorksDetailActivity;
import com.alsania.shortvideo.adapter.WorksGridAdapter;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.bean.WorkRecyclerViewBean;
import com.alsania.shortvideo.utils.BottomItemDecoration;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.refresh.LayoutController;

import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ui.model.WorksOperationEvent;

public class CardAlbumFragment extends BaseFragment {
	public BaseActivity activity;
	
	public Context context;
	/**
	 * 父Fragment
	 */
	public Fragment parentFragment;
	
	public int uid;
	public int relation;
	public String nickname;
	public int gender;
	public String avatar;
	
	public View emptyView;
	
	public RecyclerView recyclerView;
	public WorksGridAdapter adapter;
	public WorksGridAdapter.OnWorkActionListener listener;
	/**
	 * beans backs the adapter, while works keeps the WorkInfo list that is handed to the detail
	 * screen. appendWorks and removeWork change both lists together.
	 */
	public ArrayList<WorkRecyclerViewBean> beans = new ArrayList<>();
	public ArrayList<WorkInfo> works = new ArrayList<>();
	
	/**
	 * Offset of the next page to request. At 0 the next response replaces the grid; after each
	 * success it takes the response's hasNext value.
	 */
	public int start = 0;
	public boolean hasMore = false;
	public SmartRefreshLayout refreshLayout;
	
	public int pageIndex = 0;
	
	public CardAlbumFragment() {
	}

	/**
	 * The arguments set here are required: onCreate reads them from getArguments without a null
	 * check.
	 */
	public static CardAlbumFragment newInstance(int uid, int relation, String name,int gender, String pic_url) {
		CardAlbumFragment fragment = new CardAlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		bundle.putInt("relation", relation);
		bundle.putString("nickname", name);
		bundle.putInt("gender", gender);
		bundle.putString("avatar", pic_url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		parentFragment = getParentFragment();
		Bundle bundle = getArguments();
		uid = bundle.getInt("uid");
		relation = bundle.getInt("relation");
		gender = bundle.getInt("gender");
		nickname = bundle.getString("nickname");
		avatar = bundle.getString("avatar");
		// The fragment is registered here and unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public View setView() {
		return View.inflate(context, R.layout.fragment_card_album, null);
	}

	@Override
	public void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
		emptyView = findViewById(R.id.empty_view);
		refreshLayout.setFocusable(false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		// 创建事件监听
		initListener();
		// The grid has three columns, the adapter gap is 12 dp, and every item gets a 5 dp bottom
		// decoration.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
		recyclerView.setLayoutManager(gridLayoutManager);
		adapter = new WorksGridAdapter(context, beans, listener, false);
		adapter.setGap(DensityUtils.dpToPx(12.0F));
		recyclerView.setAdapter(adapter);
		BottomItemDecoration bottomDecoration = new BottomItemDecoration(DensityUtils.dpToPx(5.0F));
		recyclerView.addItemDecoration(bottomDecoration);

		initRefresh();
		// The first page is requested while start is still 0.
		requestWorks();
	}
	
	@Override
	public void updateMsgNum() {

	}
	
	public final void initRefresh() {
		DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(context);
		refreshLayout.setRefreshHeader(header);
		ClassicsFooter footer = new ClassicsFooter(context);
		footer.setTextSizeTitle(20.0F);
		refreshLayout.setRefreshFooter(footer);
		refreshLayout.setPrimaryColorsId(R.color.dsk_transparent);
		// Load-more is on and pull-to-refresh is off, so a pull does not trigger onRefresh.
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setEnableRefresh(false);

		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull LayoutController refreshLayout) {
				// When more pages exist, the spinner closes at once and the next page is fetched.
				// Otherwise the footer switches to its no-more-data state.
				if (hasMore) {
					CardAlbumFragment.this.refreshLayout.finishLoadMore();
					requestWorks();
				} else {
					CardAlbumFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
				}
			}

			@Override
			public void onRefresh(@NonNull LayoutController refreshLayout) {
				// Resetting start makes the next response replace the grid instead of appending to
				// it.
				start = 0;
				requestWorks();
			}
		});
	}
	
	public final void requestWorks() {
		Map<String, Object> param = new HashMap<>();
		param.put("start", start);
		param.put("count", 60);
		HttpClient2.get(String.format("v2/users/video/users/%d/works", uid), param)
				.subscribe(new ResponseSubscriber() {
					@Override
					public void onResponseFinish(int code, String msg, BaseResponse r) {
						WorkData workData = null;
						// appendWorks runs before start changes, so it still sees the requested
						// offset and can tell a first page from a later one. For example, the
						// first call has start 0 and replaces the grid; if hasNext is 60, start
						// becomes 60 and hasMore becomes true, and the next load appends.
						if (code == 0) {
							workData = r.parseData(WorkData.class);
							appendWorks(workData);

							if (workData != null && workData.getHasNext() > 0) {
								start = workData.getHasNext();
								hasMore = true;
							} else {
								hasMore = false;
							}
						}
						// Visibility follows works, so a non-zero code keeps whatever was already
						// loaded on screen.
						if (!works.isEmpty()) {
							recyclerView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						} else {
							recyclerView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}

						// Both spinners are closed after every response handled here, whatever the
						// code.
						refreshLayout.finishLoadMore();
						refreshLayout.finishRefresh();
					}
				});
	}

	/**
	 * 追加新的数据
	 *
	 * @param workData
	 */
	public final void appendWorks(@Nullable WorkData workData) {
		// A null result or a null works list changes nothing. An empty list on the first page
		// still clears the grid.
		if (workData != null && workData.getWorks() != null) {
			ArrayList<WorkRecyclerViewBean> items = new ArrayList<>();
			if (workData.getWorks() != null && workData.getWorks().size() > 0) {
				for (WorkInfo work : workData.getWorks()) {
					WorkRecyclerViewBean bean = new WorkRecyclerViewBean();
					bean.setWorkType(200);
					bean.setWorkData(work);
					items.add(bean);
				}
			}
			if (start == 0) {
				beans.clear();
				works.clear();
				beans.addAll(items);
				adapter.notifyDataSetChanged();
			} else {
				// Later pages go to the adapter's addData instead of being added to beans here.
				adapter.addData(items);
			}
			works.addAll(workData.getWorks());
		}
	}
	
	/**
	 * 初始化作品列表监听器
	 */
	public final void initListener(){
		listener = new WorksGridAdapter.OnWorkActionListener() {
			@Override
			public void onAddClick() {
			}

			@Override
			public void onItemClick(int i) {
				// The detail screen receives the full works list, the clicked index plus one, the
				// uid and whether more pages exist.
				Intent intent = new Intent(context, WorksDetailActivity.class);
				intent.putParcelableArrayListExtra("workList", works);
				intent.putExtra("initialPosition", i + 1);
				intent.putExtra("uid", uid);
				intent.putExtra("hasMore", hasMore);
				intent.putExtra("fromOtherCard", true);
				startActivity(intent);
			}

			@Override
			public void onClick(View v) {
			}
		};
	}
	
	/**
	 * 更新关系
	 *
	 * @param isAttention
	 */
	public void setRelation(int isAttention) {
		relation = isAttention;
	}

	public final void addPraise(int rid, int resource_type) {
		// Only the first work with type 200 and a matching rid and resource type is changed. The
		// grid is redrawn even when nothing matches.
		for (WorkRecyclerViewBean bean : beans) {
			if (bean.getWorkType() == 200 &&
					bean.getWorkData().getRid() == rid
					&& bean.getWorkData().getResourceType() == resource_type) {
				//作品点赞
				bean.getWorkData().setHasPraised(1);
				int count = bean.getWorkData().getPraiseCount() + 1;
				bean.getWorkData().setPraiseCount(count);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public final void removePraise(int rid, int resourceType) {
		for (WorkRecyclerViewBean bean : beans) {
			if (bean.getWorkType() == 200 &&
					bean.getWorkData().getRid() == rid
					&& bean.getWorkData().getResourceType() == resourceType) {
				// Mirrors addPraise: on the first match it clears the liked flag and lowers the
				// count by one.
				bean.getWorkData().setHasPraised(0);
				int count = bean.getWorkData().getPraiseCount() - 1;
				bean.getWorkData().setPraiseCount(count);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public final void removeWork(int rid, int resourceType) {
		for (WorkRecyclerViewBean bean : beans) {
			if (bean.getWorkType() == 200 &&
					bean.getWorkData().getRid() == rid
					&& bean.getWorkData().getResourceType() == resourceType) {
				// The loop breaks right after removing, so the for-each iterator never advances
				// over the changed list. The same work is also removed from works to keep the two
				// lists in step.
				beans.remove(bean);
				works.remove(bean.getWorkData());
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public final void scrollToPosition(int position) {
		recyclerView.smoothScrollToPosition(position);
	}

	public final void onDataUpdateFinish() {
		finishLoadMore();
	}

	public void finishLoadMore() {
		if (hasMore) {
			// autoLoadMore runs onLoadMore and fetches the next page, but only when more pages
			// exist.
			refreshLayout.autoLoadMore();
		}
	}

	/**
	 * 接收消息
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleWorksDetailOperationMessage(WorksOperationEvent event) {
		// Delivered on the main thread. Type 1 removes a work, 2 and 3 add or remove a like, 4
		// loads the next page if there is one, 5 scrolls the grid to the given position, and other
		// types are ignored.
		if (event != null) {
			if (event.getType() == 1) {
				removeWork(event.getRid(), event.getResourceType());

			} else if (event.getType() == 2) {
				addPraise(event.getRid(), event.getResourceType());

			} else if (event.getType() == 3) {
				removePraise(event.getRid(), event.getResourceType());

			} else if (event.getType() == 4) {
				onDataUpdateFinish();
			} else if (event.getType() == 5) {
				scrollToPosition(event.getPosition());
			}
		}
	}
}
