/*
 * Shows nearby users in a paged list, fetched through message task 10056 with the stored
 * coordinates, a gender filter, an offset and a page size of 40. Pull-to-refresh resets the offset
 * and reloads, and scrolling to the bottom requests the next page. Each reply is merged into
 * users, which the adapter shares, and finishRefresh then updates the footer and redraws. A
 * counter stamps each request so that only the reply to the newest one is applied. The filter
 * button lives in the host activity's layout and opens a popup whose buttons set the filter and
 * start a refresh.
 */
package app.login2;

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

import app.adapter.NearbyGridAdapter;
import app.common.AppPreferences;
import app.common.Constants;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.alsania.domain.NearByUser;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.StorActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;
import com.sobot.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyUserFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    private Context context;
    private ListView listView;
    /**
     * Shared with the adapter by reference; it is cleared and appended in place, and the adapter
     * is notified in finishRefresh.
     */
    private List<NearByUser> users = new ArrayList<NearByUser>();
    /**
     * Turns false after a short or empty page; while it is false, loadUsers returns at once.
     */
    private boolean hasMore = true;
    /**
     * True while a page request is out; while it is set, loadUsers returns at once.
     */
    private boolean loading = false;
    /**
     * Incremented for each request; a reply whose captured id no longer matches is dropped.
     */
    private int requestId = 0;
    private int scrollState;
    private PullToRefreshView refreshView;
    private NearbyGridAdapter adapter;
    private int userType = 3;//1表示女，2表示男,3表示不限
    /**
     * Offset of the next page; it is reset to 0 on refresh and advanced by the size of each page
     * received.
     */
    private int startIndex = 0;
    /**
     * Page size; a page shorter than this marks the end of the data.
     */
    private int recordNum = 40;
    private double longitude;
    private double latitude;
    private View footerView;
    private LoadMoreFooter loadMoreFooter;
    private BaseBindingActivity activity;
    private Button filterButton;

    /**
     * Used for the delayed first refresh; setting it to null in onDestroy is the signal that every
     * request handler checks.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            handleUsersResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    private void loadUsers() {
        if (!hasMore || loading)
            return;
        loading = true;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("type", userType);
        map.put("startIndex", startIndex);
        map.put("recordNum", recordNum);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        MessageTask task = new MessageTask(10056,
                map);
        // Captured by requestHandler so the reply can be matched to this request.
        final int id = ++requestId;
        Handler requestHandler = new Handler() {

            public void handleMessage(Message msg) {
                // Replies to a request superseded by a newer one, or arriving after onDestroy, are dropped.
                if (handler == null || id != requestId)
                    return;
                handleUsersResponse(msg.what, msg.obj, msg.arg1);
            }
        };
        // The reply goes to the per-request handler, not to handler.
        activity.addTask(task, context, requestHandler);
    }

    /**
     * The location-settings dialog appears when no date has been saved (0) or when more than
     * 8640000 ms have passed since the saved one; saveNearByDate is then called. The footer shows
     * state 0 while more pages remain and state 2 once they run out.
     */
    private void finishRefresh() {
        refreshView.stopRefreshing();
        if ((System.currentTimeMillis() - AppPreferences.getNearByDate()) > 8640000L || AppPreferences.getNearByDate() == 0) {
            showSettingsDialog();
            AppPreferences.saveNearByDate();
        }
        if (hasMore) {
            loadMoreFooter.setState(0);
        } else {
            loadMoreFooter.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The positive button opens StorActivity; the negative button only closes the dialog.
     */
    private void showSettingsDialog() {
        new AlertDialog.Builder(activity)
                .setNegativeButton(R.string.setting_cancel, null)
                .setPositiveButton(R.string.setting_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context.getApplicationContext(), StorActivity.class);
                        startActivity(intent);
                    }
                })
                .setMessage(R.string.setting_position)
                .show();
    }

    /**
     * Shown when no coordinates are known; closing it does not start a load.
     */
    private void showTipDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.love_dialog_title)
                .setMessage(R.string.get_position_error)
                .setPositiveButton(R.string.setting_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * loading is cleared before the isAdded check, so a reply that arrives after detach still
     * frees loadUsers. Example: at offset 0, a reply with 40 users replaces the list, keeps
     * hasMore true and sets startIndex to 40; a next reply of 25 is appended, sets hasMore false
     * and sets startIndex to 65. A null list ends paging, and a non-zero status shows the message
     * and leaves the list and offset unchanged.
     */
    public void handleUsersResponse(Object... args) {
        loading = false;
        if (!isAdded())
            return;
        HashMap<String, Object> data = (HashMap<String, Object>) args[1];
        if (data != null) {
            Integer status = (Integer) data.get(ApiEndpoints.KEY_STATUS);
            String message = (String) data.get(ApiEndpoints.KEY_MESSAGE);
            if (status == 0) {
                // A reply for offset 0 replaces the list instead of appending to it.
                if (startIndex == 0) {
                    users.clear();
                }

                List<NearByUser> moreUser = (List<NearByUser>) data.get("users");
                if (moreUser != null) {
                    users.addAll(moreUser);
                    if (moreUser.size() < recordNum) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    startIndex += moreUser.size();
                } else {
                    hasMore = false;
                }
            } else {
                Utils.showToast(message);
            }
        }
        // Reached for null data too, so whenever the fragment is added the refresh indicator is
        // stopped.
        finishRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // hasMore is forced true so loadUsers is not skipped after paging was exhausted. A request
        // already in flight is superseded and its reply ignored.
        startIndex = 0;
        hasMore = true;
        loading = false;
        loadMoreFooter.setState(0);
        loadUsers();
    }

    @Override
    public void onClick(View v) {
        // Only the popup's buttons carry a PopupDialog tag, set in showFilterPopup; the activity's
        // filter button has none, so dialog stays null for it.
        PopupDialog dialog = null;
        if (v.getTag() != null && v.getTag() instanceof PopupDialog)
            dialog = (PopupDialog) v.getTag();
        switch (v.getId()) {
            case R.id.btn_show_all:
                // The list is emptied and the type set before the refresh starts, so the next
                // loadUsers sends the new type.
                userType = 3;
                users.clear();
                filterButton.setText(R.string.show_all);
                if (dialog != null)
                    dialog.dismiss();
                refreshView.startRefreshing();
                break;
            case R.id.btn_girl:
                userType = 1;
                users.clear();
                filterButton.setText(R.string.girl);
                if (dialog != null)
                    dialog.dismiss();
                refreshView.startRefreshing();
                break;
            case R.id.btn_boy:
                userType = 2;
                users.clear();
                filterButton.setText(R.string.boy);
                if (dialog != null)
                    dialog.dismiss();
                refreshView.startRefreshing();
                break;
            case R.id.btn_filter:
                showFilterPopup();
                break;
            case R.id.btn_cancel:
                if (dialog != null)
                    dialog.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseBindingActivity. context is the application context, used for the
        // popup inflater and the settings intent. The coordinates are copied only once, here.
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        longitude = Constants.longitude;
        latitude = Constants.latitude;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.l_me_fr_nearby, null, false);
        listView = (ListView) mainView.findViewById(R.id.lv_nearbys);
        refreshView = (PullToRefreshView) mainView.findViewById(R.id.ptr_main);
        refreshView.setOnHeaderRefreshListener(this);
        adapter = new NearbyGridAdapter(activity, users);
        loadMoreFooter = new LoadMoreFooter(activity);
        footerView = loadMoreFooter.getView();
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                NearbyUserFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Scroll callbacks are ignored while the list is idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // True when the last visible row is the last row, with the footer counted as a
                // row. Example: 40 users plus the footer give 41 rows, so a first row of 30 with
                // 11 visible meets 30 + 11 - 1 = 40. The footer is set to state 1 even when
                // loadUsers returns early because a request is still out.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    if (hasMore) {
                        loadUsers();
                        loadMoreFooter.setState(1);
                    }
                }

            }
        });
        // The filter button belongs to the activity's layout, not to this fragment's view, which
        // is why onResume makes it visible again.
        filterButton = (Button) activity.findViewById(R.id.btn_filter);
        filterButton.setText(R.string.show_all);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(this);

        // Both coordinates exactly 0 counts as no location: the tip dialog is shown and no load
        // starts. Otherwise the first refresh is posted 200 ms later.
        if (Constants.latitude == 0 && Constants.longitude == 0) {
            showTipDialog();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshView.startRefreshing();

                }
            }, 200);
        }
        return mainView;
    }

    @Override
    public void onDestroy() {
        // With handler null, every pending requestHandler drops its reply; users is then cleared
        // and released.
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
     * 性别筛选弹窗
     */
    public void showFilterPopup() {
        // Each button is tagged with this popup so that onClick can dismiss it, and all four share
        // this fragment as their listener.
        PopupDialog pd = new PopupDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.item_nearby_tab, null);

        Button allBtn = (Button) view.findViewById(R.id.btn_show_all);
        Button boyBtn = (Button) view.findViewById(R.id.btn_boy);
        Button girlBtn = (Button) view.findViewById(R.id.btn_girl);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        pd.setCancelable(true);
        pd.show(activity, view, 1.0f, Gravity.BOTTOM);
        allBtn.setTag(pd);
        boyBtn.setTag(pd);
        girlBtn.setTag(pd);
        btnCancel.setTag(pd);

        allBtn.setOnClickListener(this);
        boyBtn.setOnClickListener(this);
        girlBtn.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

}
