/*
 * Shows one ranking list, chosen by the category and subcategory arguments, in an expandable list.
 * The first three entries are drawn in a gift header and the rest by RankListAdapter. Pages of 20
 * are requested through the host activity's task queue on resume, on pull-down refresh and when
 * scrolling reaches the bottom, and the results come back to handleResult through the Handler.
 * startIndex is the paging offset shared by all three paths: resetting it to 0 makes the next
 * result replace rankList instead of being appended to it. Each loaded page is also reported as a
 * JSON array of ids, tagged with the refresh type that triggered it.
 */
package app.room;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;

import app.adapter.RankListAdapter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.stat.RankingRoomReport;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.RankingListGiftHeader;

import app.refresh.LayoutController;

import fragment.BaseDataBindingFragment;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class RankListFragment2 extends BaseDataBindingFragment implements
		OnRefreshListener, OnScrollListener {

	/**
	 * Read from the arguments in initViews; when it is 35, reports carry room ids instead of user
	 * ids.
	 */
	private int category;
	/**
	 * Set only by the scroll-triggered load and cleared by every handleResult, so it guards just
	 * pull-up loading against duplicate requests.
	 */
	private boolean loading = false;
	/**
	 * Becomes false when a page returns fewer than 20 items, which stops further pull-up loads
	 * until a full page arrives again.
	 */
	private boolean hasMore = true;
	/**
	 * Offset of the next page; handleResult advances it by each page's size, and onResume and
	 * onRefresh reset it to 0.
	 */
	private int startIndex = 0;

	private RankingListGiftHeader giftHeader;

	private View footerView;

	private LoadMoreFooter loadingFooter;

	private int subcategory;
	private Context context;

	private View backToTopView;

	/**
	 * Holds every loaded entry in order. The header shows indices 0 to 2 and the adapter gets a
	 * subList view from index 3, so a group position in the list is 3 less than its index here.
	 */
	private ArrayList<RankListInfos> rankList = new ArrayList<RankListInfos>();
	private RankListAdapter rankAdapter;
	private BaseBindingActivity activity;
	/**
	 * Last state passed to onScrollStateChanged; onScroll only requests a page while it is not
	 * idle.
	 */
	private int scrollState;
	private SmartRefreshLayout refreshLayout;

	private ExpandableListView expandableList;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy sets handler to null, so messages delivered after that are dropped instead
			// of touching released views.
			if (handler == null) {
				return;
			}
			try {
				// Exceptions thrown while handling a result are printed and not rethrown.
				handleResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Flattens each top-level entry, followed by its sub-list entries, into one JSON array of ids:
	 * room ids when category is 35, user ids otherwise. The array goes to the RankingRoomReport
	 * call that matches type; any type other than the three known ones reports nothing. A null or
	 * empty list produces "[]".
	 */
	private void reportRankList(String type,
			ArrayList<RankListInfos> list) {

		JSONArray array = new JSONArray();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {

				if (category == 35) {
					array.put(list.get(i).getInfo().getRoomid());
				} else {
					array.put(list.get(i).getInfo().getUid());
				}

				ArrayList<RankListInfo> subList = list.get(i).getSubList();

				if (subList != null && subList.size() > 0) {
					for (int j = 0; j < subList.size(); j++) {
						if (category == 35) {
							array.put(subList.get(j).getRoomid());
						} else {
							array.put(subList.get(j).getUid());
						}
					}
				}

			}
		}

		String content = array.toString();

		if ("enter_refresh".equals(type)) {
			if (category == 35) {
				RankingRoomReport.reportViewRooms(category, subcategory, content);
			} else {
				RankingRoomReport.reportViewUsers(category, subcategory, content);
			}
		} else if ("dropdown_refresh".equals(type)) {
			if (category == 35) {
				RankingRoomReport.reportFlipDownRooms(category, subcategory, content);
			} else {
				RankingRoomReport.reportFlipDownUsers(category, subcategory, content);
			}
		} else if ("pull_up_loading".equals(type)) {
			if (category == 35) {
				RankingRoomReport.reportFlipUpRooms(category, subcategory, content);
			} else {
				RankingRoomReport.reportFlipUpUsers(category, subcategory, content);
			}
		}
	}

	/**
	 * Asks for 20 entries starting at startIndex. The refresh type is sent along, and handleResult
	 * later reads "refresh_type" from the result map to pick the report. This method does not set
	 * loading itself.
	 */
	private void requestRankList(String type) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startindex", startIndex);
		params.put("recordnum", 20);
		params.put("category", category);
		params.put("subcategory", subcategory);
		params.put(
				"ver",
				Utils.getPackageInfoSafe(
						ShowSelfApp.getInstance().getApplicationContext()).versionName);
		params.put("refresh_type", type);
		MessageTask task = new MessageTask(999,
				params);
		activity.addTask(task, context, handler);
	}

	/**
	 * Stores the arguments in a Bundle so initViews can read them back; subcategory is clamped
	 * there.
	 */
	public static RankListFragment2 newInstance(int category, int subcategory) {

		RankListFragment2 fragment = new RankListFragment2();
		Bundle args = new Bundle();
		args.putInt("category", category);
		args.putInt("subcategory", subcategory);
		fragment.setArguments(args);
		return fragment;

	}

	/**
	 * Called from the Handler with (what, obj, arg1); only the message id and the result map are
	 * used. The refresh spinner is stopped and loading is cleared before the null check, so a
	 * failed request still ends both. Example: from startIndex 0, a page of 20 clears rankList,
	 * sets hasMore and moves startIndex to 20. A following page of 7 is appended, clears hasMore,
	 * sets footer state 2 and leaves startIndex at 27.
	 */
	@SuppressWarnings("unchecked")
	public void handleResult(Object... args) {
		refreshLayout.finishRefresh();
		loading = false;
		int msg_id = (Integer) args[0];
		HashMap<String, Object> map = (HashMap<String, Object>) args[1];
		if (null == map) {
			return;
		}
		int resultCode = (Integer) map.get(ApiEndpoints.RESULT_CODE_KEY);
		String resultMsg = (String) map.get(ApiEndpoints.RESULT_MESSAGE_KEY);
		switch (msg_id) {
		case 999:
			if (resultCode == 0) {
				ArrayList<RankListInfos> list = (ArrayList<RankListInfos>) map
						.get("items");
				String type = (String) map.get("refresh_type");
				reportRankList(type, list);
				// A null list still sets footer state 2, but leaves rankList, the header and
				// startIndex unchanged.
				if (list == null) {
					loadingFooter.setState(2);
					return;
				}
				if (list.size() < 20) {
					hasMore = false;
					loadingFooter.setState(2);
				} else {
					hasMore = true;
				}
				// An offset of 0 means a fresh load, so earlier entries are dropped before the new
				// page is appended.
				if (startIndex == 0) {
					rankList.clear();
				}
				rankList.addAll(list);
				startIndex += list.size();
				List<RankListInfos> list1 = null;
				List<RankListInfos> list2 = null;
				// the first three entries go to the header, the rest to the list
				if (rankList.size() > 3) {
					list1 = rankList.subList(0, 3);
					list2 = rankList.subList(3, rankList.size());
				} else {
					// With three or fewer entries, all of them go to the header and the adapter
					// receives null.
					list1 = rankList;
					list2 = null;
				}
				giftHeader.setData(list1);
				rankAdapter.setData(list2, subcategory);
			} else {
				Utils.showToastSafe(context, resultMsg);
			}
			break;
		}
	}

	@Override
	public void onRefresh(LayoutController layout) {
		// Resets paging so the reply replaces the list; the adapter is notified before the request
		// is sent.
		startIndex = 0;
		rankAdapter.notifyDataSetChanged();
		requestRankList("dropdown_refresh");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page and reports that page as "enter_refresh".
		startIndex = 0;
		requestRankList("enter_refresh");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			// True when the last adapter position is visible. For example, first 15, visible 6 and
			// total 21 gives 20 == 20. Header and footer rows count in these positions.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				if (hasMore && !loading) {
					loading = true;
					requestRankList("pull_up_loading");
				}
			}
		}
		// The back-to-top view is shown once the first visible child has scrolled partly above the
		// list's top edge.
		if (expandableList.getChildAt(0) != null) {
			if (expandableList.getChildAt(0).getTop() < 0) {
				backToTopView.setVisibility(View.VISIBLE);
			} else {
				backToTopView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		this.scrollState = scrollState;
	}

	@Override
	protected View createRootView() {
		return View.inflate(getActivity(), 2131494666, null);
	}

	@Override
	protected void initViews() {
		Bundle args = getArguments();
		category = args.getInt("category");
		subcategory = args.getInt("subcategory");
		// Only 1 and 2 are kept; any other value, such as 0 or 3, becomes 1.
		if (subcategory > 2 || subcategory < 1) {
			subcategory = 1;
		}
		activity = (BaseBindingActivity) getActivity();
		context = activity.getApplicationContext();

		refreshLayout = (SmartRefreshLayout) findViewById2(R.id.scrollview);
		refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(
				hostActivity, 0));
		refreshLayout.setOnRefreshListener(this);

		backToTopView = findViewById2(R.id.iv_back_to_top);
		backToTopView.setVisibility(View.GONE);

		expandableList = (ExpandableListView) findViewById2(R.id.elv_rank_list);
		// The header and footer are added before setAdapter is called.
		giftHeader = new RankingListGiftHeader(activity);
		giftHeader.applySize(category, subcategory);
		expandableList.addHeaderView(giftHeader);
		loadingFooter = new LoadMoreFooter(activity);
		footerView = loadingFooter.getFooterView();
		rankAdapter = new RankListAdapter(activity, rankList, subcategory,
				category);
		expandableList.addFooterView(footerView);
		expandableList.setAdapter(rankAdapter);
		expandableList.setGroupIndicator(null);
		expandableList.setOnScrollListener(this);
		expandableList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(
							ExpandableListView parent, View v,
							int groupPosition, long id) {
						// Groups are offset by 3 because the first three entries live in the
						// header. Only subcategory 1 with a non-empty sub-list returns false,
						// which lets the list toggle the group; the icon is picked from the state
						// before that toggle. Every other click returns true and is consumed
						// without expanding.
						if (subcategory == 1) {
							if (rankList.get(groupPosition + 3).getSubList() != null
									&& rankList.get(groupPosition + 3)
											.getSubList().size() > 0) {
								if (parent.isGroupExpanded(groupPosition)) {
									v.findViewById(
											R.id.rotate_img)
											.setBackgroundResource(
													2131231684);
								} else {
									v.findViewById(
											R.id.rotate_img)
											.setBackgroundResource(
													2131231683);
								}
								return false;
							}
							return true;
						} else {
							return true;
						}
					}
				});

	}

	@Override
	public void onFirstVisible() {
	}

}
