/*
 * Shows a pull-to-refresh list of room themes and pages more rooms into the last theme only. A
 * header refresh calls loadThemes, which requests tag_id 1 from offset 0. Its reply replaces
 * themes and sets startIndex to the last theme's room count. Scrolling to the end while moving
 * calls loadMoreThemeRooms, which appends further rooms to that theme's roomList. Both replies
 * reach onThemesResult through handler and are told apart by tag. The shared loading flag allows
 * one request of either kind at a time.
 */
package profile;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshAnchorView;

import app.util2.StatusBarUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import fragment.BaseDataBindingFragment;
import room.AnchorListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ThemeRoomFragment extends BaseDataBindingFragment implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener{
	private PullToRefreshAnchorView refreshView;
	private ListView listView;
	private LoadMoreFooter footerLoader;
	private View footerView;
	private AnchorListAdapter themeAdapter;
	/**
	 * Starts false, so scroll paging cannot start until a non-empty theme list has arrived.
	 */
	private boolean hasMore;
	private boolean loading;
	private int startIndex = 0;
	private int scrollState;
	private View rootView3;
	/**
	 * Replaced as a whole when a non-empty theme list arrives; only its last element receives
	 * paged rooms.
	 */
	private LinkedList<ShowRoomThemeInfo> themes = new LinkedList<>();
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (handler == null)
				return;
			try {
				int tag = msg.what;
				Object obj = msg.obj;
				onThemesResult(tag, obj, msg.arg1);
			}catch (Exception e){
				e.printStackTrace();
			}
		};
	};

	/**
	 * 加载更多主题房间
	 */
	private void loadMoreThemeRooms(){
		// Needs a non-empty themes list. That holds because hasMore only becomes true after themes
		// has been filled.
		if (loading) {
			return;
		} else {
			loading = true;
		}
		footerLoader.setState(1);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
		// Paging always targets the last theme in the list.
		map.put("theme_id", themes.get(themes.size() - 1).theme_id);
		map.put("startIndex", startIndex);
		map.put("recordNum", 20);
		MessageTask task = new MessageTask(20018, map);
		getTaskActivity().addTask(task, getTaskActivity(), handler);
	}

	public static ThemeRoomFragment newInstance() {
		return new ThemeRoomFragment();
	}

	/**
	 * 加载主题房间列表
	 */
	private void loadThemes(){
		// Always asks from offset 0 and leaves the startIndex field unchanged; the reply sets it.
		if (loading) {
			return;
		} else {
			loading = true;
		}
		footerLoader.setState(0);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
		map.put("startIndex", 0);
		map.put("recordNum", 20);
		map.put("tag_id", 1);
		MessageTask task = new MessageTask(20009, map);
		getTaskActivity().addTask(task, getTaskActivity(), handler);
	}

	private void onThemesResult(Object... results){
		refreshView.stopRefreshing();
		loading = false;
		int tag = (Integer) results[0];
		HashMap<String, ?> map = (HashMap<String, ?>) results[1];
		if(map != null){
			int r = (Integer) map.get(ApiEndpoints.CODE_KEY);
			String msg = (String) map.get(ApiEndpoints.MESSAGE_KEY);
			if (tag == 20009){ // 加载主题房间列表
				if(r == 0){
					LinkedList<ShowRoomThemeInfo> localThemes = (LinkedList<ShowRoomThemeInfo>) map.get("themeRooms");
					// A null or empty reply keeps the previous themes, startIndex and hasMore as
					// they were.
					if(localThemes != null && !localThemes.isEmpty()){
						this.themes.clear();
						themes.addAll(localThemes);
						// Example: if the last theme arrives with 12 rooms, the next page is
						// requested from 12.
						startIndex = themes.get(themes.size() - 1).roomList.size();
						hasMore = true;
						footerLoader.setState(0);
					}
					themeAdapter.setData(themes);
					themeAdapter.notifyDataSetChanged();
				}else{
					Utils.showToast(getActivity(), msg);
				}
			}else if(tag == 20018){ // 加载更多主题房间
				if(r == 0){
					ArrayList<ShowRoomBean> moreRooms = (ArrayList<ShowRoomBean>) map.get("entities");
					// A full page of 20 keeps paging on; a short page or none stops it. Example:
					// 12 rooms plus 20 more gives startIndex 32 and hasMore true.
					if(moreRooms == null || moreRooms.isEmpty()){
						hasMore = false;
					}else{
						if(moreRooms.size() < 20){
							hasMore = false;
						}else{
							hasMore = true;
						}
						ShowRoomThemeInfo theme = themes.get(themes.size()-1);
						theme.roomList.addAll(moreRooms);
						startIndex = theme.roomList.size();
					}
					if(hasMore){
						footerLoader.setState(0);
					}else{
						// Here the footer uses state 3 once no more rooms remain.
						footerLoader.setState(3);
					}
					themeAdapter.setData(themes);
					themeAdapter.notifyDataSetChanged();
				}else{
					Utils.showToast(getActivity(), msg);
				}
			}
		}

		// Runs for every reply, including a null map.
		Utils.afterResponse(getActivity());
	}

	@Override
	protected View createRootView() {
		return View.inflate(getActivity(), R.layout.fragment_anchor_list, null);
	}

	public void applyTheme() {
		if (rootView3 != null)
			StatusBarUtils.setStatusBarColor(getActivity(), rootView3, R.color.status_bar_bg_color, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshAnchorView view) {
		loadThemes();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		rootView3 = findViewById2(R.id.statusbar_tip);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				StatusBarUtils.getStatusBarHeight());
		rootView3.setLayoutParams(layoutParams);
		StatusBarUtils.setStatusBarColor(getActivity(), rootView3, R.color.status_bar_bg_color, true);
		TextView title = (TextView) findViewById2(R.id.tv_title);
		title.setText("大厅");
		refreshView = (PullToRefreshAnchorView) findViewById2(R.id.flush_layout);
		refreshView.setHeaderBgColor(getResources().getColor(R.color.common_bg_color));
		listView = (ListView)findViewById2(R.id.listview);
		listView.setOnScrollListener(this);
		footerLoader = new LoadMoreFooter(this.getActivity());
		footerView = footerLoader.getView();
		listView.addFooterView(footerView);
		themeAdapter = new AnchorListAdapter(getActivity());
		// The adapter is attached once here; later replies only refill it and notify it.
		listView.setAdapter(themeAdapter);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startRefreshing();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Same end-of-list test as in RoomListFragment: the last visible position equals the last
		// adapter position while the list is moving.
		if(scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading){
			loadMoreThemeRooms();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onFirstVisible() {

	}
}
