/*
 * Shows a pull-to-refresh, paged list of rooms the user manages, where each row can close the room
 * or enter it. A single loading flag lets only one request run at a time. Each header refresh
 * either sends a pending close or reloads from index 0, and scrolling to the end appends the next
 * page of 20. Closing a room does not call the server directly: it records roomId, sets refreshing
 * and starts a header refresh, and that refresh sends the request. createView must run first,
 * because it builds the views and the adapter that both response handlers use.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetRoomManageListParser;
import com.alsania.domain.RoomManageInfo;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView.OnHeaderRefreshListener;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomManageView
		implements
			OnHeaderRefreshListener,
			OnScrollListener {
	private Context context;
	private View rootView;
	private PullToRefreshView refreshView;
	private ListView listView;
	/**
	 * Last value from onScrollStateChanged; onScroll pages only while it is nonzero, and
	 * AbsListView uses 0 for idle.
	 */
	private int scrollState;
	private ArrayList<RoomManageInfo> rooms;
	private RoomManageAdapter adapter;
	/**
	 * Offset sent as startindex, kept equal to the number of rooms held: it grows by each page's
	 * size and drops by one when a room is removed locally.
	 */
	private int startIndex;
	private final int pageSize = 20;
	private LoadMoreFooter footerLoader;
	private boolean loading;
	private boolean hasMore;
	private int totalCount;
	private PopupDialog listener;
	/**
	 * Room the user is already in; pressing enter on that room shows a toast instead of entering
	 * again.
	 */
	private int currentRoomId;
	private class ManageClickListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			// getView tags both row buttons with that row's RoomManageInfo, so the tag is the room
			// the click belongs to.
			final RoomManageInfo clickedRoom = (RoomManageInfo)view.getTag();
			switch(view.getId()){
				case R.id.room_manage_close_room:
					// The close is deferred through the header refresh so it shares the loading
					// guard with list loads.
					refreshAfterRemove(clickedRoom.getRoomId());
					break;
				case R.id.room_manage_enter_room:
					if(currentRoomId == clickedRoom.getRoomId()){
						Utils.showToastIfActive(context, R.string.already_in_this_room);
					}else{
						RoomEnterHelper.enterRoomWithContext(context,clickedRoom.getRoomId(),clickedRoom.getContextMap(), RoomEnterHelper.RoomEntrySource.ROOM_CHEST_PAGE_ROOM_MANAGER.getCode());
					}
					break;
				default:
					break;	
			}
			
		}
	}	
	
	public RoomManageView(Context context,PopupDialog listener,int currentRoomId) {
		this.rooms = new ArrayList<RoomManageInfo>();
		this.context = context;
		this.listener = listener;
		this.currentRoomId = currentRoomId;
	}

	/**
	 * True while a close is waiting to be sent; roomId below names its room, and a second close
	 * before sending replaces the first.
	 */
	private boolean refreshing;
	private int roomId;
	// 触发下拉刷新，刷新回调中发送关闭房间的请求
	private void refreshAfterRemove(int roomId){
		refreshing = true;
		this.roomId = roomId;
		refreshView.startRefreshing();		
	}
	
	/**
	 * Removes only the first matching row and lowers startIndex to keep it equal to rooms.size().
	 * For example, with 20 loaded, removing one sets startIndex to 19 for the next page.
	 */
	private void removeRoom(int roomId){
		if (rooms != null && rooms.size() > 0){
			for(int i = 0;i < rooms.size();i++){
				final RoomManageInfo roomInfo = rooms.get(i);
				if (roomId == roomInfo.getRoomId()){
					rooms.remove(i);
					startIndex--;
					break;
				}
			}
		}
	}
	private void requestRoomActions() {
		RequestParams param = new RequestParams();
		// The id is sent twice, once as a comma-terminated list (room 123 becomes "123,") and once
		// as a plain int.
		param.putString("roomid_arr", String.valueOf(roomId) + ",");
		param.putInt("roomid", roomId);		
		param.putInt("action", 45);
		final String url = BaseHttpRequest.convertText("serv_interact_shall.php", 0);
		final GetRoomManageListParser parser = new GetRoomManageListParser();
		final BaseHttpRequest request = new BaseHttpRequest(url, param, parser,
				context);
		request.executeJsonPost(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request,
					Object responseData) {
				HashMap<Object, Object> data = (HashMap<Object, Object>) responseData;
				onRoomActionResult(data);

			}
		});		
	}
	
	/**
	 * Callers set loading to true before calling, and the response handler clears it.
	 */
	private void requestRooms() {
		RequestParams param = new RequestParams();
		param.putInt("startindex", startIndex);
		param.putInt("recordnum", pageSize);
		final String url = BaseHttpRequest.convertText("serv_get_manage_rooms_shall.php", 0);
		final GetRoomManageListParser parser = new GetRoomManageListParser();
		final BaseHttpRequest request = new BaseHttpRequest(url, param, parser,
				context);
		request.executeJsonPost(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request,
					Object responseData) {
				HashMap<Object, Object> data = (HashMap<Object, Object>) responseData;
				onRoomsLoaded(data);

			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// loading allows one request at a time. A close that arrives mid-load stays pending in
		// refreshing and is sent once the running request finishes.
		if (!loading) {
			loading = true;
			if(refreshing){
				refreshing = false;
				requestRoomActions();
				return;
			}
			// A refresh always restarts at the first page; onRoomsLoaded then clears the old list
			// because startIndex is 0.
			startIndex = 0;
			requestRooms();
		}

	}

	public View createView() {
		rootView = View.inflate(context, R.layout.room_manage_layout, null);
		refreshView = (PullToRefreshView) rootView
				.findViewById(R.id.room_manage_pull_refresh_view);
		listView = (ListView) rootView.findViewById(R.id.room_manage_listview);
		totalCount = 0;
		refreshing = false;
		startIndex = 0;
		loading = false;
		// The cast requires the context passed to the constructor to be an Activity.
		footerLoader = new LoadMoreFooter((Activity)context);
		listView.addFooterView(footerLoader.getView());
		listView.setOnScrollListener(this);
		adapter = new RoomManageAdapter(context);
		listView.setAdapter(adapter);
		refreshView.setOnHeaderRefreshListener(this);
		// The first page load goes through the same header-refresh path as a close.
		refreshView.startRefreshing();
		return rootView;
	}
	
	/**
	 * On status 0 the closed room is dropped from the local list instead of reloading, and
	 * totalCount takes the server's new count. A nonzero status shows the server message, and null
	 * data only resets the footer.
	 */
	protected void onRoomActionResult(HashMap<Object, Object> data) {
		loading = false;
		refreshView.stopRefreshing();
		if(data != null){
			final int result = (Integer)data.get(ApiEndpoints.STATUS_CODE);
			final String content = (String)data.get(ApiEndpoints.STATUS_MESSAGE);
			if(result == 0){
				totalCount = (Integer)data.get("manage_room_num");
				removeRoom(roomId);
				adapter.setRooms(rooms);
				adapter.notifyDataSetChanged();
			}else{
				Utils.showToastSafe(context, content);
			}
		}
		else {
			if (hasMore) {
				footerLoader.setState(0);
			} else {
				footerLoader.setState(2);
			}
		}
		// A close clicked while this request ran is sent now that loading is false.
		sendPendingClose();
	}

	/**
	 * Both response handlers clear loading before calling this, so a pending close is never
	 * started over a running request.
	 */
	private void sendPendingClose() {
		if (refreshing && !loading) {
			refreshView.startRefreshing();
		}
	}

	protected void onRoomsLoaded(HashMap<Object, Object> data) {
		loading = false;
		refreshView.stopRefreshing();
		if(data != null){
			int result = (Integer)data.get(ApiEndpoints.STATUS_CODE);
			String msg = (String)data.get(ApiEndpoints.STATUS_MESSAGE);
			if(result == 0){
				// tempRooms may be null or empty; the branch below treats both as the end of the
				// list.
				ArrayList<RoomManageInfo> tempRooms = (ArrayList<RoomManageInfo>)data.get("manage_rooms");
				totalCount =(Integer)data.get("manage_room_num");
				// A page from offset 0 replaces the list, so a refresh does not duplicate rows.
				if(startIndex == 0){
					rooms.clear();
				}
				if (tempRooms != null && !tempRooms.isEmpty()) {
					rooms.addAll(tempRooms);
					// A short page marks the end. For example, a page of 20 sets hasMore and moves
					// startIndex from 0 to 20, and a later page of 7 clears hasMore and moves it
					// to 27.
					if (tempRooms.size() < pageSize) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					startIndex += tempRooms.size();
				} else {
					hasMore = false;
				}

				if (hasMore) {
					footerLoader.setState(0);
				} else {
					footerLoader.setState(2);
				}
				adapter.setRooms(rooms);
				adapter.notifyDataSetChanged();
			}else{
				Utils.showToastSafe(context, msg);
				footerLoader.setState(2);
			}
		}else{
			if (hasMore) {
				footerLoader.setState(0);
			} else {
				footerLoader.setState(2);
			}
		}
		sendPendingClose();
	}

	/**
	 * Holds a reference to the outer list and caches its size in count. setRooms must be called
	 * again whenever the list changes, or getCount stays stale.
	 */
	private class RoomManageAdapter extends BaseAdapter {
		private Context context;
		private int count = 0;
		private ArrayList<RoomManageInfo> rooms;
		private ManageClickListener clickListener;
		public RoomManageAdapter(Context context) {
			this.context = context;
			clickListener = new ManageClickListener();
		}

		void setRooms(ArrayList<RoomManageInfo> rooms) {
			this.rooms = rooms;
			count = rooms.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.item_room_manage,
						parent, false);
				holder.nickname = (TextView) v
						.findViewById(R.id.room_manage_nickname);
				holder.avatar = (ImageView) v
						.findViewById(R.id.room_manage_avatar);
				holder.levelIcon = (ImageView) v
						.findViewById(R.id.room_manage_level);
				holder.idText = (TextView) v.findViewById(R.id.room_manage_id);
				holder.removeButton = (Button) v.findViewById(R.id.room_manage_close_room);
				holder.enterButton = (Button) v.findViewById(R.id.room_manage_enter_room);
				holder.statusText = (TextView) v.findViewById(R.id.room_manage_status_text);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Row content is rebound on every call because convertView may be a recycled row
			// showing another room.
			RoomManageInfo roomInfo = rooms.get(position);
			ImageLoader.getInstance(RoomManageView.this.context)
					.displayImage(roomInfo.getAvatarUrl(), holder.avatar);
			holder.nickname.setText(roomInfo.getNickName());
			holder.idText.setText(String.format("(%s)", roomInfo.getRoomId()));
			// Hidden first so a recycled row does not keep the previous room's level icon when
			// this room has none.
			holder.levelIcon.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(roomInfo.getLvlUrl())) {
				holder.levelIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(RoomManageView.this.context)
						.displayImage(roomInfo.getLvlUrl(), holder.levelIcon);
			}else{
				holder.levelIcon.setVisibility(View.GONE);
			}
			// Status 1 gets the first label and background, and any other value gets the second.
			if(roomInfo.getStatus() == 1){
				holder.statusText.setBackgroundResource(R.drawable.status_stop_bg);
				holder.statusText.setText("直播中");
			}else{
				holder.statusText.setBackgroundResource(R.drawable.status_working_bg);
				holder.statusText.setText("休息中");
			}
			// Tags are reset on each bind so a recycled row's buttons act on the room now shown.
			holder.removeButton.setTag(roomInfo);
			holder.removeButton.setOnClickListener(clickListener);
			holder.enterButton.setTag(roomInfo);
			holder.enterButton.setOnClickListener(clickListener);
			return v;
		}

		class ViewHolder {
			TextView nickname;
			ImageView avatar;
			ImageView levelIcon;
			TextView idText;
			Button removeButton;
			Button enterButton;
			TextView statusText;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (this.scrollState != 0) {
			// Fires when the last visible position is the last item, with the footer counted in
			// totalItemCount. For example, first 5 + visible 10 - 1 = 14 = 15 - 1.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				// The loading check keeps a fast scroll from sending the same page twice.
				if (hasMore && !loading) {
					loading = true;
					requestRooms();
				} else if (!hasMore) {
					footerLoader.setState(2);
				}

			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;

	}
}
