/*
 * Shows a pull-to-refresh list of the rooms the logged-in user manages, with buttons to give up
 * the manager role or enter a room. createView must run first: it builds the list, footer and
 * adapter that every callback uses, then starts a header refresh. Loading happens only through
 * onHeaderRefresh, which calls loadManagers; the server response replaces the list, sets hasMore
 * and the footer state, and refreshes the adapter. A successful cancel restarts the header
 * refresh. The loading flag keeps a refresh from starting while a request is in flight.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.AppPrefs;

import http.HttpClient2;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomManagerPanel implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    /**
     * Used only to judge hasMore: a response of 20 or more rows counts as a full page.
     */
    private final int PAGE_SIZE = 20;
    private Context context;
    private ListView listView;
    private View rootView;
    private PullToRefreshView refreshView;
    private LoadMoreFooter footer;
    /**
     * One list is reused: it is cleared and refilled on each successful load and passed by
     * reference to the adapter.
     */
    private ArrayList<WarpAnchorInfo> managers = new ArrayList<>();
    private int scrollState;
    private int loadedCount;
    private boolean loading;
    private boolean hasMore;
    private ManagerListAdapter adapter;
    /**
     * The room the user is in now; the enter-room button refuses to reopen it.
     */
    private int roomId;
    private int selectedRoomId;
    private BottomDialog listener;

    public RoomManagerPanel(Context context, BottomDialog listener, int roomId) {
        this.context = context;
        this.listener = listener;
        this.roomId = roomId;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh that arrives while a request is pending is ignored; the response callback
        // clears the flag.
        if (!loading) {
            loading = true;
            // The count restarts at zero; the request itself sends no offset, so each load fetches
            // the whole list.
            loadedCount = 0;
            loadManagers();
        }
    }

    private void cancelManager(int roomId) {
        selectedRoomId = roomId;
        HashMap<String, Object> map = new HashMap<>();
        // The acting user goes in the body as fuid and the room in the path, e.g. room 305 gives
        // "v2/yrooms/305/cancel/managers".
        map.put("fuid", AppPrefs.getLoginInfo().getUserId());
        HttpClient2.submit(String.format("v2/yrooms/%s/cancel/managers", selectedRoomId), map)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int responseCode, String message, BaseResponse dc) {
                        // The server message is shown whether or not the call succeeded.
                        Utils.showToast(message);
                        if (responseCode == 0) {
                            // On success the list is reloaded by restarting the header refresh, so
                            // the cancelled room drops out.
                            refreshView.startHeaderRefresh();
                        }
                    }
                });
    }

    private void loadManagers() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", AppPrefs.getLoginInfo().getUserId());
        HttpClient2.query("v2/yrooms/usermanagers", map)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int responseCode, String message, BaseResponse dc) {
                        // Cleared before the code is checked, so a failed load does not block the
                        // next refresh.
                        loading = false;
                        refreshView.resetHeader();
                        if (responseCode == 0) {
                            // Rows are cleared only on success; a failed load keeps the rows
                            // already shown.
                            managers.clear();
                            ArrayList<WarpAnchorInfo> array = dc.parseList(WarpAnchorInfo.class, "entities");
                            if (array == null || array.isEmpty()) {
                                hasMore = false;
                            } else {
                                managers.addAll(array);
                                // Example: 20 rows give hasMore true and footer state 0; 7 rows
                                // give false and state 2.
                                hasMore = array.size() >= PAGE_SIZE;
                                loadedCount += array.size();
                            }
                            if (hasMore) {
                                footer.setState(0);
                            } else {
                                footer.setState(2);
                            }
                            // setData caches the size for getCount, so it must be called again
                            // after any change to the list before notifying.
                            adapter.setData(managers);
                            adapter.notifyDataSetChanged();
                        } else {
                            // On failure the footer is set to state 2 and the list is left as it
                            // was.
                            Utils.showToastWithContext(context, message);
                            footer.setState(2);
                        }
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Must be called before any load. The context is cast to Activity for the footer, so any other
     * context fails with ClassCastException.
     */
    public View createView() {
        rootView = View.inflate(context, R.layout.task_panel, null);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.task_refresh_view);
        listView = (ListView) rootView.findViewById(R.id.task_list);
        loadedCount = 0;
        loading = false;
        footer = new LoadMoreFooter((Activity) context);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footer.getFooterView());
        listView.setOnScrollListener(this);
        adapter = new ManagerListAdapter(context);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        // Starts the first load once the refresh listener is attached.
        refreshView.startHeaderRefresh();
        return rootView;
    }

    /**
     * One listener is shared by both row buttons. The row's WarpAnchorInfo comes from the view tag
     * set in getView.
     */
    private class ManagerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the row's WarpAnchorInfo, reset in getView on every bind.
            WarpAnchorInfo manager = (WarpAnchorInfo) v.getTag();
            switch (v.getId()) {
                case R.id.btnCancel: {
                    // Cancels for the row's room, not for the panel's roomId.
                    cancelManager(manager.getRoomId());
                    break;
                }
                case R.id.btnEnterRoom: {
                    // Entering the room the user is already in only shows a toast.
                    if (roomId == manager.getRoomId()) {
                        Utils.showToastRes(context, R.string.im_sdk_you_are_in_the_room);
                    } else {
                        RoomEntry.openPullStreamWithContext(context, manager.getRoomId(), null,
                                RoomEntry.EntrySource.ROOM_CHEST_PAGE_ROOM_MANAGER.getCode());
                    }
                    break;
                }
            }
        }
    }

    private class ManagerListAdapter extends BaseAdapter {
        /**
         * Stays 0 until the first successful load, so getView is not asked for rows while data is
         * still null.
         */
        private int count = 0;
        private Context context;
        private ArrayList<WarpAnchorInfo> data;
        private ManagerClickListener clickListener;

        public ManagerListAdapter(Context context) {
            this.context = context;
            clickListener = new ManagerClickListener();
        }

        public void setData(ArrayList<WarpAnchorInfo> data) {
            this.data = data;
            this.count = data.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            // Rows are read straight from data in getView, so getItem and getItemId are not used
            // to supply them.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New row views are inflated once and keep a ViewHolder tag; recycled rows reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_chest_manager_item, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
                holder.levelIcon = convertView.findViewById(R.id.iv_level);
                holder.roomIdView = (TextView) convertView.findViewById(R.id.tvRoomId);
                holder.removeButton = (Button) convertView.findViewById(R.id.btnCancel);
                holder.actionButton = (Button) convertView.findViewById(R.id.btnEnterRoom);
                holder.statusView = (TextView) convertView.findViewById(R.id.tvStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WarpAnchorInfo manager = data.get(position);
            ImageLoader.getInstance(RoomManagerPanel.this.context).displayImage(manager.getAnchorAvatar(), holder.avatar);
            holder.nameView.setText(manager.getAnchorName());
            holder.roomIdView.setText(String.format("(%s)", manager.getRoomId()));
            // Visibility is set on every bind because a recycled row may still show the previous
            // row's level icon.
            holder.levelIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(manager.getLevel_url())) {
                holder.levelIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(RoomManagerPanel.this.context).displayImage(manager.getLevel_url(), holder.levelIcon);
            } else {
                holder.levelIcon.setVisibility(View.GONE);
            }
            // A live status of 1 gets the job_text_bkg3 background and its label; any other value
            // gets job_text_bkg4.
            if (manager.getLive_status() == 1) {
                holder.statusView.setBackgroundResource(R.drawable.job_text_bkg3);
                holder.statusView.setText("直播中");
            } else {
                holder.statusView.setBackgroundResource(R.drawable.job_text_bkg4);
                holder.statusView.setText("休息中");
            }
            // Tags and listeners are set again on each bind so a recycled row's buttons act on the
            // row's current item.
            holder.removeButton.setTag(manager);
            holder.removeButton.setOnClickListener(clickListener);
            holder.actionButton.setTag(manager);
            holder.actionButton.setOnClickListener(clickListener);
            return convertView;
        }

        private class ViewHolder {
            ImageView avatar;
            ImageView levelIcon;
            TextView nameView;
            TextView roomIdView;
            TextView statusView;
            Button actionButton;
            Button removeButton;
        }
    }
}
