/*
 * Shows a paged list of nearby users, filtered by gender and loaded from the server around the
 * device's last known position. requestNearbyUsers sends the current filter, offset and
 * coordinates through the host activity and routes the reply to onUsersLoaded. That method appends
 * the page, advances startIndex and updates hasMore, then refreshFooterState redraws the list. A
 * pull-down refresh, a filter choice or the first display restarts from offset 0, while scrolling
 * to the end fetches the next page. The loading flag blocks duplicate sends, and requestId makes
 * only the reply to the latest request count.
 */
package com.alsania.ui.fragments;

import app.adapter2.NearByUserAdapter;
import app.api.ApiConfig;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.util2.ProfileConstants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alsania.domain.NearByUser;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.StorActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;
import com.sobot.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearByFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

	/**
	 * Rows shown by the adapter; cleared when a reply arrives for offset 0 or when the filter
	 * changes, and set to null in onDestroy.
	 */
	private List<NearByUser> users = new ArrayList<NearByUser>();

	private ListView listView;

	private View footerView;

	private PullToRefreshView pullToRefreshView;

	private NearByUserAdapter adapter;

	private BaseActivity activity;

	private Context context;

	private LoadMoreFooter footer;

	/**
	 * Last scroll state reported by the list; 0 (idle) blocks paging in onScroll, so only a scroll
	 * in progress loads more.
	 */
	private int scrollState;

	/**
	 * Set to false once a page comes back shorter than pageSize or without a users list;
	 * requestNearbyUsers then does nothing until a refresh sets it back to true.
	 */
	private boolean hasMore = true;

	/**
	 * Set while a request is outstanding so that scroll events don't send duplicates; cleared on
	 * any reply and by onHeaderRefresh.
	 */
	private boolean loading = false;

	/**
	 * Incremented for each request; each reply handler compares its captured copy with this value,
	 * so only the newest request's reply is applied.
	 */
	private int requestId = 0;

	private Button filterButton;

	/**
	 * Filter sent as "type": 2 for male, 1 for female and 3 for all, as set in onClick.
	 */
	private int gender = 3;

	/**
	 * Offset of the next page, equal to the number of rows received since the last reset to 0.
	 */
	private int startIndex = 0;

	private int pageSize = 40;

	private double longitude;

	private double latitude;

	/**
	 * Main-thread handler used to delay the first refresh; once onDestroy nulls the field, any
	 * message it still receives is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (handler == null)
				return;
			onUsersLoaded(msg.what, msg.obj, msg.arg1);
		}
	};

	/**
	 * Returns at once when there is nothing more or a request is in flight; otherwise it marks
	 * loading, builds the parameters and hands the task to the host activity with a handler bound
	 * to this request's id.
	 */
	private void requestNearbyUsers() {
		if (!hasMore || loading)
			return;

		loading = true;
		HashMap<Object, Object> params = new HashMap<Object, Object>();

		TaskRequest task;

		params.put("type", gender);
		params.put("startIndex", startIndex);
		params.put("recordNum", pageSize);

		params.put("longitude", longitude);
		params.put("latitude", latitude);
		task = new TaskRequest(10056, params);
		// Capturing the new id lets the handler below recognise replies made stale by a later
		// refresh.
		final int id = ++requestId;
		Handler requestHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Replies to a request superseded by a newer one, or arriving after onDestroy, are dropped.
				if (handler == null || id != requestId)
					return;
				onUsersLoaded(msg.what, msg.obj, msg.arg1);
			}
		};
		activity.addTask(task, context, requestHandler);
	}

	@SuppressWarnings("unchecked")
	public void onUsersLoaded(Object... args) {

		// Cleared before the isAdded check so that a reply arriving while detached doesn't leave
		// paging blocked.
		loading = false;
		if (!isAdded()) {
			return;
		}

		// Replies arrive as (what, obj, arg1); obj carries the response map with the status, the
		// message and the "users" list.
		HashMap<String, Object> map = (HashMap<String, Object>) args[1];

		if (map != null) {
			Integer statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
			String message = (String) map.get(ApiConfig.messageKey);

			if (statusCode == 0) {
				// Offset 0 means a fresh load, so the old rows are replaced rather than extended.
				if (startIndex == 0)
					users.clear();

				List<NearByUser> usersRsult = (List<NearByUser>) map
						.get("users");

				if (usersRsult != null) {
					users.addAll(usersRsult);
					// With pageSize 40, a page of 40 keeps hasMore true and moves startIndex from
					// 0 to 40; a following page of 25 sets hasMore to false and startIndex to 65.
					if (usersRsult.size() < pageSize) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					startIndex += usersRsult.size();
				} else {
					hasMore = false;
				}

			} else {
				Utils.showToast(message);
			}
		}
		// Runs for failed replies and null maps too, so the header always resets.
		refreshFooterState();
	}

	private void refreshFooterState() {
		pullToRefreshView.resetHeader();
		// The settings dialog appears when the saved date is 0 or more than 8640000 ms in the
		// past; the date is saved at once so the dialog doesn't return on the next page.
		if ((System.currentTimeMillis() - AppPrefs.getNearByDate() > 8640000L)
				|| AppPrefs.getNearByDate() == 0) {
			showSettingsDialog();
			AppPrefs.saveNearByDate();
		}
		// 0: idle footer, 2: no more data
		if (hasMore) {
			footer.setState(0);
		} else {
			footer.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Offers to open StorActivity; Cancel only closes the dialog.
	 */
	private void showSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(
										context.getApplicationContext(),
										StorActivity.class);
								startActivity(intent);
							}
						}).setMessage(R.string.near_by_description);
		builder.show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 0 makes the reply clear the old rows before adding new ones. A request
		// already in flight is superseded and its reply ignored.
		startIndex = 0;
		hasMore = true;
		// loading is cleared as well, so the new request isn't refused by the guard in
		// requestNearbyUsers.
		loading = false;
		footer.setState(0);
		requestNearbyUsers();
	}

	@Override
	public void onClick(View v) {
		// The popup buttons carry their PopupDialog as a tag, set in showFilterMenu; the filter
		// button has none, so popupDialog is null for it.
		final PopupDialog popupDialog = (v.getTag() != null && v.getTag() instanceof PopupDialog) ? (PopupDialog) v
				.getTag() : null;
		switch (v.getId()) {
		case R.id.btn_male:
			gender = 2;
			// Clearing here empties the list right away; the header refresh, whose listener is
			// this fragment, then reloads from offset 0 with the new gender.
			users.clear();
			filterButton.setText(R.string.text_male);
			if (popupDialog != null) {
				popupDialog.dismiss();
			}
			pullToRefreshView.startHeaderRefresh();
			break;
		case R.id.btn_female:
			gender = 1;
			users.clear();
			filterButton.setText(R.string.text_female);
			if (popupDialog != null) {
				popupDialog.dismiss();
			}
			pullToRefreshView.startHeaderRefresh();
			break;

		case R.id.btn_all:
			gender = 3;
			users.clear();
			filterButton.setText(R.string.text_all);
			if (popupDialog != null) {
				popupDialog.dismiss();
			}
			pullToRefreshView.startHeaderRefresh();
			break;
		case R.id.btn_cancel:
			if (popupDialog != null) {
				popupDialog.dismiss();
			}
			break;
		case R.id.btn_filter:
			showFilterMenu();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, since requests are queued through its addTask.
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		// The phone's last known position, once the user has allowed the location permission.
		if (activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			android.location.Location last = ((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
			if (last != null) {
				// ratioWidth receives the latitude and ratioHeight the longitude; without the
				// permission or a fix, the earlier values stay and are copied below.
				ProfileConstants.ratioWidth = last.getLatitude();
				ProfileConstants.ratioHeight = last.getLongitude();
			}
		}
		longitude = ProfileConstants.ratioHeight;
		latitude = ProfileConstants.ratioWidth;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nearby, null, false);

		listView = (ListView) view.findViewById(R.id.listview);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_to_refresh);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		adapter = new NearByUserAdapter(activity, users);

		footer = new LoadMoreFooter(activity);
		footerView = footer.getView();

		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page when the last row, footer included, is visible during a
				// scroll: with 35 first visible, 6 visible and 41 in total, 35+6-1 equals 41-1.
				if ((scrollState != 0)
						&& (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)) {
					if (hasMore) {
						requestNearbyUsers();
						// 1: loading footer
						footer.setState(1);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrolState) {
				scrollState = scrolState;
			}
		});

		// The filter button is looked up in the host activity's layout, not in this fragment's
		// view, which is why onResume shows it again.
		filterButton = (Button) activity.findViewById(R.id.btn_filter);
		filterButton.setText(R.string.text_all);
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setOnClickListener(this);
		// Coordinates that are both exactly 0.0 count as no position: a warning is shown and
		// nothing loads automatically.
		if (ProfileConstants.ratioWidth == 0.0
				&& ProfileConstants.ratioHeight == 0.0) {

			showNoLocationDialog();
		} else {

			// The first load is posted 200 ms later rather than started during view creation.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					pullToRefreshView.startHeaderRefresh();
				}
			}, 200);
		}
		return view;
	}

	@Override
	public void onDestroy() {

		// Nulling the handler makes both this handler and the per-request handlers drop late
		// replies.
		handler = null;
		if (users != null) {
			users.clear();
			users = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		filterButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Each menu button gets the dialog as its tag, so that onClick can dismiss it after a choice.
	 */
	public void showFilterMenu() {

		PopupDialog popDialog = new PopupDialog();

		View menu = LayoutInflater.from(context).inflate(
				R.layout.near_filter_menu, null);

		Button maleButton = (Button) menu.findViewById(R.id.btn_male);

		Button femaleButton = (Button) menu.findViewById(R.id.btn_female);

		Button allButton = (Button) menu.findViewById(R.id.btn_all);

		Button cancelButton = (Button) menu.findViewById(R.id.btn_cancel);

		popDialog.setCancelable(true);
		popDialog.showDialog(activity, menu, 1.0f, Gravity.BOTTOM);

		maleButton.setTag(popDialog);
		femaleButton.setTag(popDialog);
		allButton.setTag(popDialog);
		cancelButton.setTag(popDialog);

		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Informational only; OK closes the dialog without any further action.
	 */
	private void showNoLocationDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity)
				.setTitle(R.string.warning)
				.setMessage(R.string.near_by_no_location)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		localBuilder.show();
	}
}
