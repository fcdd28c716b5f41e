/*
 * Shows a paged photo feed filtered by a category and a gender, with a horizontal category gallery
 * above a list that switches between two adapters. Refreshes start when the user pulls the list,
 * picks a gender, selects a gallery item or sends an "updata_show" broadcast, and a pull reaches
 * onHeaderRefresh, which resets startIndex and calls loadPhotos. Scrolling to the last row calls
 * loadPhotos to add the next page. Each request is task 10114, posted through the host activity
 * with handler, and its reply reaches handleResult, which merges the page into photos and hotShows
 * and then calls refreshList. loadingPhotos allows one request at a time, and refreshPending
 * replays a pull made while a request is running.
 */
package fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsania.domain.Hotshowmain;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.PhotoListHolder;
import com.alsania.utils.Utils;
import com.alsania.view.HotShowGallery;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.sobot.chat.R;

import app.common.AppPreferences;
import app.common.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.request.dispatch.MessageTask;

import app.adapter.CategoryAdapter;
import app.adapter2.PhotoAdapter2;
import app.adapter.PhotoGridAdapter2;

import app.response.ApiEndpoints;

public class HotShowFragment extends BaseDataBindingFragment implements
		PullToRefreshView.OnHeaderRefreshListener {
	private BaseBindingActivity hostActivity;
	private Context appContext;

	private TextView countText;
	private Button confirmButton;
	private Button filterButton;
	private TextView titleText;

	private HotShowGallery gallery;
	private ListView listView;
	private PhotoGridAdapter2 listAdapter;
	private View footerLayout;

	/**
	 * Categories from the last reply that carried category_lists. galleryAdapter is built on this
	 * same list object, so handleResult refills it in place instead of replacing it.
	 */
	private ArrayList<Hotshowmain> hotShows = new ArrayList<Hotshowmain>();
	private PhotoAdapter2 gridAdapter;
	/**
	 * Photos gathered so far for the current category and gender. A reply for startIndex 0 clears
	 * the list, and later pages are appended. It is shared with PhotoListHolder and the active
	 * adapter.
	 */
	private List<PhotoInfo> photos;
	/**
	 * Records which adapter listView holds: 1 for gridAdapter, 2 for listAdapter, and 0 before the
	 * first refreshList.
	 */
	private int adapterMode;
	private CategoryAdapter galleryAdapter;
	private PullToRefreshView refreshView;

	private LoadMoreFooter footerView;
	/**
	 * Offset sent with the next request. Each page received advances it by that page's size, and a
	 * pull resets it to 0.
	 */
	private int startIndex = 0;
	private int pageSize = 24;
	private int scrollState;
	/**
	 * Gender filter sent with every request. The dialog buttons set it to 1, 2 or 3, and it starts
	 * at 2, matching the button text set in initViews.
	 */
	private int gender = 2;
	/**
	 * Category sent with every request. It stays 999 until the first reply supplies
	 * default_category or the gallery selects a category.
	 */
	private int categoryId = 999;
	/**
	 * Becomes false once a page comes back shorter than pageSize or without an album, which stops
	 * scroll-triggered loads.
	 */
	private boolean hasMore = true;
	private boolean loadingPhotos = false;
	/**
	 * Set when a pull arrives while a request is running, so handleResult drops that reply and
	 * starts again from index 0.
	 */
	private boolean refreshPending = false;

	private Dialog filterDialog;

	/**
	 * Builds a new bottom-anchored dialog on each call and stores it in filterDialog so
	 * clickListener can dismiss it. The three gender buttons and cancel all share clickListener.
	 */
	private void showFilterDialog() {
		filterDialog = new Dialog(hostActivity, 2131887227);
		LayoutInflater inflater = LayoutInflater.from(appContext);
		View v = inflater.inflate(2131494183, null);
		Button sexLaes = v.findViewById(2131296606);
		Button sexBoy = v.findViewById(2131296639);
		Button sexGril = v.findViewById(2131296637);
		Button cancelBtn = v.findViewById(R.id.btn_cancel);
		filterDialog.setContentView(v);
		filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				-2); // -2表示匹配内容
		filterDialog.getWindow().setGravity(Gravity.BOTTOM); // 设置窗口显示位置
		filterDialog.getWindow().setWindowAnimations(2131887212); // 设置窗口动画
		filterDialog.setCanceledOnTouchOutside(true);
		filterDialog.show();
		sexLaes.setOnClickListener(clickListener);
		sexBoy.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
		sexGril.setOnClickListener(clickListener);
	}

	/**
	 * Sends one page request unless one is already pending. The footer shows status 0 for the
	 * first page and 1 when appending. The reply comes back through handler to handleResult, which
	 * clears loadingPhotos.
	 */
	private void loadPhotos() {
		if (!loadingPhotos) {
			loadingPhotos = true;
			if (startIndex == 0) {
				footerView.setStatus(0);
			} else {
				footerView.setStatus(1);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("fuid", AppPreferences.loadLoginInfo(appContext)
					.getUserId());
			params.put("type", categoryId);
			params.put("gender", gender);
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			MessageTask task = new MessageTask(
					10114, params);
			hostActivity.addTask(task, appContext, handler);
		}
	}

	/**
	 * Serves both the header buttons and the filter dialog. Each gender choice sets gender and the
	 * button text, closes the dialog, scrolls to the top and starts a refresh, so the next request
	 * begins at index 0 with the new filter.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View arg0) {
			switch (arg0.getId()) {
				case R.id.btn_cancel:
					filterDialog.dismiss();
					break;
				case 2131296600:
					showFilterDialog();
					break;
				case 2131296597:
					hostActivity.finish();
					break;
				case 2131296639:
					gender = 1;
					filterButton.setText(2131822304);
					filterDialog.dismiss();
					listView.scrollTo(0, 0);
					refreshView.startRefreshing();
					break;
				case 2131296637:
					gender = 3;
					filterButton.setText(2131822303);
					filterDialog.dismiss();
					listView.scrollTo(0, 0);
					refreshView.startRefreshing();
					break;
				case 2131296606:
					gender = 2;
					filterButton.setText(2131822305);
					filterDialog.dismiss();
					listView.scrollTo(0, 0);
					refreshView.startRefreshing();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// createRootView and initViews read hostActivity and appContext.
		hostActivity = (BaseBindingActivity) getActivity();
		appContext = hostActivity.getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Forwards each task reply to handleResult as (what, obj, arg1). onDestroy sets the field to
	 * null, so the check inside drops any reply that arrives later.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}

			int what = msg.what;
			handleResult(what, msg.obj, msg.arg1);
		}
	};

	@Override
	public void onDestroy() {
		// Nulling handler first makes any reply still in the queue return early instead of
		// touching views during teardown.
		handler = null;
		if (updateReceiver != null) {
			hostActivity.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		ResourceUtils.clearList(photos);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the list and footer from data already held; no request is sent here.
		refreshList();
	}

	float scrollRatio = 0.0f;

	public class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With a non-idle scroll state, the condition holds when the last row is visible. For
			// example, first 20, visible 5 and total 25 gives 20 + 5 - 1 = 24, which equals 25 -
			// 1.
			if (scrollState != 0
					&& (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)) {
				if (hasMore && !loadingPhotos) {
					loadPhotos();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			HotShowFragment.this.scrollState = scrollState;
		}
	}

	/**
	 * Raw gallery position chosen by the user. It stays -1 until then, so updateGallery picks the
	 * starting position itself.
	 */
	private int selectedIndex = -1;
	/**
	 * Lets only the first successful reply adopt default_category.
	 */
	private boolean firstLoad = true;
	private boolean showDisplayNum = true;
	/**
	 * A value of 1 makes refreshList use gridAdapter; any other value uses listAdapter.
	 */
	private int categoryType = 1;

	/**
	 * Switching categories records the position, the category's type and its display-number flag,
	 * then refreshes so the list restarts for the new categoryId.
	 */
	private class GallerySelectListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Hotshowmain hotShow = galleryAdapter.getItem(position);
			selectedIndex = position;
			categoryId = hotShow.getCategory_id();
			categoryType = hotShow.getCategory_type();
			if (hotShow.getCategory_displaynum() == 1) {
				showDisplayNum = true;
			} else {
				showDisplayNum = false;
			}
			refreshView.startRefreshing();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Finds where categoryId sits in hotShows; the loop does not stop early, so the last match
	 * wins, and -1 means no match. It creates the adapter only once, then sets the selection. With
	 * no match and no user choice, selectedIndex stays -1 and the selection becomes
	 * hotShows.size() * 100 - 1.
	 */
	private void updateGallery() {
		if (null == hotShows || hotShows.isEmpty()) {
			return;
		}
		int index = -1;
		for (int i = 0; i < hotShows.size(); i++) {
			if (categoryId == hotShows.get(i).getCategory_id()) {
				index = i;
			}
		}
		if (galleryAdapter == null) {
			galleryAdapter = new CategoryAdapter(hotShows, appContext);
			gallery.setAdapter(galleryAdapter);
		}
		if (selectedIndex == -1) {
			selectedIndex = index;
			if (index == 0) {
				// Selection is scaled by 100. With 5 categories, index 0 gives 500 and index 2
				// gives 502.
				gallery.setSelection(hotShows.size() * 100);
			} else {
				gallery.setSelection(hotShows.size() * 100 + index);
			}
		} else {
			// After a user choice, the stored raw position is restored unchanged.
			gallery.setSelection(selectedIndex);
		}
	}

	@Override
	protected void initViews() {
		footerView = new LoadMoreFooter(hostActivity);
		footerLayout = footerView.getView();
		confirmButton = (Button) findViewById(2131296597);
		titleText = (TextView) findViewById(2131300508);
		filterButton = (Button) findViewById(2131296600);
		countText = (TextView) findViewById(2131300531);

		titleText.setText(2131821563);
		filterButton.setText(2131822305);
		filterButton.setVisibility(View.VISIBLE);

		confirmButton.setOnClickListener(clickListener);
		filterButton.setOnClickListener(clickListener);
		// The receiver is kept in updateReceiver so onDestroy can unregister it.
		updateReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valsatia.updata_show");
		ContextCompat.registerReceiver(hostActivity, updateReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
		gallery = (HotShowGallery) findViewById(2131297056);
		gallery.setOnItemSelectedListener(new GallerySelectListener());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setSelected(true);
			}
		});
		listView = (ListView) findViewById(2131298322);
		// This row is footerView, whose status loadPhotos and refreshList set to 0, 1 or 2.
		listView.addFooterView(footerLayout);
		// photos is created here, so it exists before the first refreshList or reply.
		photos = new ArrayList<PhotoInfo>();
		listView.setOnScrollListener(new ScrollListener());
		refreshView = (PullToRefreshView) findViewById(2131298727);
		refreshView.setOnHeaderRefreshListener(this);
		gallery.setCallbackDuringFling(false);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshView.startRefreshing();
			}
		}, 200);
	}

	@Override
	protected View createRootView() {
		View view = LayoutInflater.from(appContext).inflate(
				2131493961, null);
		return view;
	}

	@Override
	public void onFirstVisible() {
		String num = NotificationNumber.getShareNotificationNum()
				.getTotalNum();
		if (num == null) {
			countText.setVisibility(View.GONE);
		} else {
			countText.setVisibility(View.VISIBLE);
			countText.setText(num);
		}
	}

	/**
	 * arrayResult holds (task id, reply map, arg1). A null map only rebinds the list. A successful
	 * 10114 reply updates the categories and photos, then the gallery, and every path except the
	 * early returns ends in refreshList.
	 */
	public void handleResult(Object... arrayResult) {
		loadingPhotos = false;
		// A pull arrived while this request was running, so its reply is dropped and a fresh first
		// page is requested. refreshList is not called, so the pull indicator keeps running.
		if (refreshPending) {
			refreshPending = false;
			startIndex = 0;
			loadPhotos();
			return;
		}
		int taskId = (Integer) arrayResult[0];
		HashMap<String, Object> result = (HashMap<String, Object>) arrayResult[1];
		if (result == null) {
			refreshList();
			return;
		}
		switch (taskId) {
			case 10114: {
				int resultCode = (Integer) result.get(ApiEndpoints.resultCodeKey);
				String descript = (String) result.get(ApiEndpoints.messageKey);
				if (ApiEndpoints.pendingFlag == resultCode) {
					// The first reply whose default_category is not -1 sets categoryId. After
					// that, a reply for any other category returns here without touching photos or
					// the views.
					int aid = (Integer) result.get("default_category");
					if (firstLoad && aid != -1) {
						categoryId = aid;
						firstLoad = false;
					}
					if (aid != categoryId) {
						return;
					}
					// Only a first-page reply resets both lists.
					if (startIndex == 0) {
						photos.clear();
						hotShows.clear();
					}
					List<Hotshowmain> category = (List<Hotshowmain>) result.get("category_lists");
					if (category != null) {
						hotShows.clear();
						hotShows.addAll(category);
						// hotShows is indexed from 0, which lines up with category because the
						// list was just cleared.
						for (int i = 0; i < category.size(); i++) {
							if (categoryId == hotShows.get(i).getCategory_id()) {
								categoryType = hotShows.get(i).getCategory_type();
								if (hotShows.get(i).getCategory_displaynum() == 1) {
									showDisplayNum = true;
								} else {
									showDisplayNum = false;
								}
							}
						}
					}
					List<PhotoInfo> list = (List<PhotoInfo>) result.get("album");
					if (list != null) {
						photos.addAll(list);
						PhotoListHolder.setPhotoList(photos);
						// Example with pageSize 24: a reply of 24 sets hasMore true and startIndex
						// 24, and a following reply of 10 sets hasMore false and startIndex 34.
						if (list.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += list.size();
					} else {
						hasMore = false;
					}
					updateGallery();
				} else {
					Utils.showToastSafe(appContext, descript);
				}
				break;
			}
		}
		refreshList();
	}

	/**
	 * Hands photos to PhotoListHolder, stops the pull indicator and sets the footer to 0 or 2 from
	 * hasMore. It then binds by categoryType. setAdapter is called only when the adapter mode
	 * changes or an adapter is first created; otherwise the current adapter is updated in place.
	 */
	public void refreshList() {
		PhotoListHolder.setPhotoList(photos);
		refreshView.stopRefreshing();
		if (hasMore) {
			footerView.setStatus(0);
		} else {
			footerView.setStatus(2);
		}
		if (categoryType == 1) {
			if (gridAdapter != null && adapterMode == 1) {
				gridAdapter.updateData(showDisplayNum, photos,categoryId);
			} else {
				if (gridAdapter == null) {
					gridAdapter = new PhotoAdapter2(hostActivity, photos,categoryId,showDisplayNum);
					listView.setAdapter(gridAdapter);
				} else {
					listView.setAdapter(gridAdapter);
					gridAdapter.updateData(showDisplayNum, photos,categoryId);
				}
			}
			adapterMode = 1;
		} else {
			if (listAdapter != null && adapterMode == 2) {
				listAdapter.setPhotos(photos,categoryId);
			} else {
				if (listAdapter == null) {
					listAdapter = new PhotoGridAdapter2(hostActivity, photos,categoryId);
					listView.setAdapter(listAdapter);
				} else {
					listView.setAdapter(listAdapter);
					listAdapter.setPhotos(photos,categoryId);
				}
			}
			adapterMode = 2;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Every refresh resets the offset here, including one that is then deferred.
		startIndex = 0;
		// While an earlier request is pending, the pull is sent once that result arrives.
		if (loadingPhotos) {
			refreshPending = true;
			return;
		}
		loadPhotos();
	}

	UpdateReceiver updateReceiver;

	/**
	 * Registered in initViews for the "com.valsatia.updata_show" action and unregistered in
	 * onDestroy. Each broadcast starts a refresh.
	 */
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			refreshView.startRefreshing();
		}
	}
}
