/*
 * Shows a paged photo list for one category chosen from a tab gallery, with an optional gender
 * filter. Pull-to-refresh, a tab selection, a gender choice and a broadcast each start a header
 * refresh on the refresh view, which this fragment receives through onHeaderRefresh. That builds a
 * request which the activity runs, and the reply comes back through the handler to handleResult.
 * handleResult merges the page into showList, rebuilds the tabs, and then refreshAdapter binds the
 * list to either a list or a grid adapter. The loading and refreshPending flags keep at most one
 * request in flight.
 */
package com.alsania.fragment;

import app.api.ApiConfig;
import app.adapter2.HotShowAdapter;
import app.adapter2.PhotoAdapter2;
import app.adapter2.PhotoGridAdapter;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.util2.ResourceUtils;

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
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.HotShowGallery;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.SafeDialog;
import com.sobot.chat.R;

import com.alsania.ui.PhotoListHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 热门模特
 */
public class HotShowFragment extends BaseFragment implements
        PullToRefreshView.OnHeaderRefreshListener {
    /* 界面元素 */
    private Context context;
    /**
     * Assigned in onCreate; it registers the receiver, builds the adapters and dialog, and runs
     * the request tasks.
     */
    private BaseActivity activity;
    private ListView listView;
    private HotShowGallery galleryView;
    private Button backButton;
    private Button filterButton;
    private TextView titleView;
    private TextView messageCountView;
    private PullToRefreshView refreshView;
    private Dialog filterDialog;
    /**
     * Footer status 1 is set only while a later page is loading; 0 means more can load and 2 means
     * the end was reached.
     */
    private LoadMoreFooter footerLoader;
    private View footerView;

    /* 数据列表 */
    private ArrayList<Hotshowmain> categoryList = new ArrayList<Hotshowmain>();
    /**
     * Accumulates every page of the current category; it is cleared only when a result for offset
     * 0 arrives.
     */
    private List<PhotoInfo> showList;
    /**
     * Sent as "startindex" and advanced by the size of each page received, so it equals the number
     * of photos already loaded.
     */
    private int startIndex = 0;
    private int pageSize = 24;

    /* 标记 */
    private int gender = 2; // 显示资料的性别
    private PhotoAdapter2 listAdapter;
    private PhotoGridAdapter gridAdapter;
    private HotShowAdapter galleryAdapter;
    /**
     * Stays 999 until the first successful reply supplies a default_category other than -1.
     */
    private int categoryId = 999; // 要显示资料的id
    /**
     * Holds the last value from onScrollStateChanged, so onScroll can ignore calls made while the
     * list is idle.
     */
    private int scrollState;
    private boolean hasMore = true;
    /**
     * True from requestHotShows until handleResult runs; while it is set, new requests are refused
     * or deferred.
     */
    private boolean loading = false;
    private float galleryOffset = 0f;

    /**
     * Raw gallery position, not a list index; -1 means no tab has been placed or picked yet.
     */
    private int selectedPosition = -1; // 当前选中位置
    private boolean firstLoad = true;
    private boolean showDisplayNum = true; // 是否现实热门数
    private int categoryType = 1;
    private boolean refreshPending = false; // 等待中的请求返回后再刷新

    private CategoryUpdateReceiver updateReceiver;
    /**
     * Starts at 0, so the first refreshAdapter call always goes through setAdapter.
     */
    private int adapterType; // 1：listAdapter； 2：gridAdapter

    // 请求结果回调，销毁后不再处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            // msg.what is the request key and msg.obj the response map; arg1 is passed on but
            // handleResult never reads it.
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull refresh always restarts at offset 0. While a page load is pending, it is sent
        // once that result arrives.
        startIndex = 0;
        if (loading) {
            refreshPending = true;
            return;
        }
        requestHotShows();
    }

    @Override
    public void initView() {
        // The footer must exist before addFooterView below, which happens before any adapter is
        // set.
        footerLoader = new LoadMoreFooter(activity);
        footerView = footerLoader.getFooterView();
        titleView = (TextView) findViewById(R.id.title_text);
        backButton = (Button) findViewById(R.id.btn_back);
        filterButton = (Button) findViewById(R.id.btn_func);
        messageCountView = (TextView) findViewById(R.id.tv_msgnum);

        titleView.setText(R.string.star);
        filterButton.setText(R.string.all);
        filterButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        // The receiver is unregistered in onDestroy with the same activity it is registered on
        // here.
        updateReceiver = new CategoryUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.updata_show");
        ContextCompat.registerReceiver(activity, updateReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        galleryView = (HotShowGallery) findViewById(R.id.galleryView);
        galleryView
                .setOnItemSelectedListener(new CategorySelectListener());
        // A click only marks the view as selected; category changes come from
        // CategorySelectListener.
        galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                view.setSelected(true);
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.addFooterView(footerView);
        showList = new ArrayList<>();

        listView.setOnScrollListener(new LoadMoreScrollListener());

        refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        refreshView.setOnHeaderRefreshListener(this);

        // With fling callbacks off, the gallery reports a selection only when it settles, so a
        // fling costs one request instead of one per tab passed.
        galleryView.setCallbackDuringFling(false);
        // 延时自动刷新
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.headerRefreshing();
            }
        }, 200);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View setView() {
        // Inflated with the application context and no parent view.
        return LayoutInflater.from(context).inflate(
                R.layout.fragment_hot_show, null);
    }

    @Override
    public void onDestroy() {
        this.handler = null;
        if (updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        ResourceUtils.clearList(showList);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current list to PhotoListHolder and the adapter again whenever the fragment
        // returns to the foreground.
        refreshAdapter();
    }



    /**
     * Clears loading first, so a deferred refresh or a later scroll can send the next request.
     * Then it either restarts a deferred refresh or merges the reply, and in most paths it ends by
     * redrawing through refreshAdapter.
     */
    public void handleResult(Object... args) {
        loading = false;
        // A refresh was requested while this load was in flight, so this reply is dropped without
        // being read and a new request from offset 0 replaces it; refreshAdapter is not called
        // here.
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            requestHotShows();
            return;
        }
        // args[0] and args[1] are msg.what and msg.obj from the handler.
        int key = (Integer) args[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (null != map) {
            switch (key) {
                case 10114: {
                    int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
                    String message = (String) map.get(ApiConfig.messageKey);
                    // Only a status equal to ApiConfig.errorCodeC updates the data; any other
                    // status shows the server message as a toast.
                    if (ApiConfig.errorCodeC == statusCode) {
                        int category_id = (Integer) map.get("default_category");

                        // Only the first qualifying reply adopts the server's default category;
                        // later replies never override the user's choice.
                        if (firstLoad && category_id != -1) {
                            categoryId = category_id;
                            firstLoad = false;
                        }
                        // A reply for a category other than the current one, for example a tab
                        // left before its reply arrived, is discarded before refreshAdapter runs.
                        if (category_id != categoryId) {//处理这里的数据，不显示
                            return;
                        }

                        // Offset 0 means a fresh load, so earlier photos are replaced; later pages
                        // append.
                        if (startIndex == 0) {
                            showList.clear();
                            categoryList.clear();
                        }

                        // 更新标签页
                        @SuppressWarnings("unchecked")
                        List<Hotshowmain> categorys = (List<Hotshowmain>) map
                                .get("category_lists");
                        // The type and display-count flag of the current category are read again
                        // from the new tab data, so the next refreshAdapter picks the right
                        // adapter.
                        if (null != categorys) {
                            categoryList.clear();
                            categoryList.addAll(categorys);
                            for (int i = 0; i < categorys.size(); i++) {
                                if (categoryId == categoryList.get(i).getCategory_id()) {
                                    categoryType = categoryList.get(i)
                                            .getCategory_type();
                                    if (categoryList.get(i).getCategory_displaynum() == 1) {
                                        showDisplayNum = true;
                                    } else {
                                        showDisplayNum = false;
                                    }
                                }
                            }
                        }

                        // 更新图片列表
                        @SuppressWarnings("unchecked")
                        List<PhotoInfo> shows = (List<PhotoInfo>) map
                                .get("album");
                        if (null != shows) {
                            showList.addAll(shows);
                            PhotoListHolder.setPhotoList(showList);
                            // With pageSize 24, a page of 24 keeps hasMore true and moves
                            // startIndex from 0 to 24; a following page of 10 sets hasMore false
                            // and moves it to 34.
                            if (shows.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += shows.size();
                        } else {
                            hasMore = false;
                        }
                        // Runs only after categoryList and categoryId are settled for this reply.
                        updateGallery();
                    } else {
                        Utils.showToast(context, message);

                    }
                }
                break;

                default:
                    break;
            }
        }

        refreshAdapter();
    }

    /**
     * Completes the refresh header, sets the footer from hasMore and binds showList to the adapter
     * that matches categoryType.
     */
    public void refreshAdapter() {
        PhotoListHolder.setPhotoList(showList);
        refreshView.onHeaderRefreshComplete();
        if (hasMore) {
            footerLoader.setStatus(0);
        } else {
            footerLoader.setStatus(2);
        }

        // Type 1 uses the list adapter and any other type uses the grid adapter, both on the same
        // listView. setAdapter is called only on first use or when the type changes, which
        // adapterType tracks; otherwise the data is just updated.
        if (categoryType == 1) {
            if (listAdapter != null && adapterType == 1) {
                listAdapter.updateData(showDisplayNum, showList, categoryId);
            } else {
                if (listAdapter == null) {
                    listAdapter = new PhotoAdapter2(activity,
                            showList, categoryId, showDisplayNum);
                    listView.setAdapter(listAdapter);
                } else {
                    listView.setAdapter(listAdapter);
                    listAdapter.updateData(showDisplayNum, showList,
                            categoryId);
                }

            }
            adapterType = 1;
        } else {
            if (gridAdapter != null && adapterType == 2) {
                gridAdapter.updateData(showList, categoryId);
            } else {
                if (gridAdapter == null) {
                    gridAdapter = new PhotoGridAdapter(activity,
                            showList, categoryId);
                    listView.setAdapter(gridAdapter);
                } else {
                    listView.setAdapter(gridAdapter);
                    gridAdapter.updateData(showList, categoryId);
                }
            }
            adapterType = 2;
        }
    }


    /**
     * 请求模特列表
     */
    private void requestHotShows() {
        // A second call while a request is pending does nothing; onHeaderRefresh defers instead of
        // calling here.
        if (loading) {
            return;
        }
        loading = true;
        if (startIndex == 0) {
            footerLoader.setStatus(0);
        } else {
            footerLoader.setStatus(1);
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // The user id comes from the saved login info; categoryId and gender are sent as they
        // stand at call time.
        map.put("fuid", AppPrefs.loadLoginInfo(context).getUserId());
        map.put("type", categoryId);
        map.put("gender", gender);
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        // Key 10114 is the value handleResult switches on when the reply arrives.
        TaskRequest request = new TaskRequest(10114,
                map);
        activity.addTask(request, context, handler);
    }

    /**
     * 更新标签页
     */
    private void updateGallery() {
        if (categoryList == null || categoryList.isEmpty()) {
            return;
        }
        int defaultIndex = -1;
        // The last matching tab wins. If categoryId is not among the tabs, defaultIndex stays -1,
        // and with 5 tabs the first placement becomes 499.
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryId == categoryList.get(i).getCategory_id()) {
                defaultIndex = i;
            }
        }
        // Created once and bound to categoryList, so later replies change its data through that
        // shared list.
        if (galleryAdapter == null) {
            galleryAdapter = new HotShowAdapter(categoryList, context);
            galleryView.setAdapter(galleryAdapter);
        }
        // The first placement uses the list size times 100 plus the index, so with 5 tabs index 0
        // becomes 500 and index 2 becomes 502. After the user picks a tab, that raw
        // position is reused.
        if (selectedPosition == -1) {
            selectedPosition = defaultIndex;
            if (defaultIndex == 0) {
                galleryView.setSelection(categoryList.size() * 100);
            } else {
                galleryView.setSelection(categoryList.size() * 100 + defaultIndex);
            }
        } else {
            galleryView.setSelection(selectedPosition);
        }
    }

    /**
     * 显示过滤性别对话框
     */
    private void showFilterDialog() {
        // A new dialog is built each time; filterDialog keeps the latest one so clickListener can
        // dismiss it.
        filterDialog = new SafeDialog(activity,
                R.style.Dialog_No_Border);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.profile_set_gender_dialog,
                null);
        // Field names differ from the IDs: btn_gender_f acts as "all", btn_gender_m as female and
        // btn_gender_n as male in clickListener.
        Button allButton = (Button) dialogView.findViewById(R.id.btn_gender_f);
        Button femaleButton = (Button) dialogView
                .findViewById(R.id.btn_gender_m);
        Button maleButton = (Button) dialogView.findViewById(R.id.btn_gender_n);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

        filterDialog.setContentView(dialogView);
        filterDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        filterDialog.getWindow().setGravity(Gravity.BOTTOM);
        filterDialog.getWindow().setWindowAnimations(
                R.style.Dialog_Anim_LtoB);
        filterDialog.setCanceledOnTouchOutside(true);
        filterDialog.show();
        allButton.setOnClickListener(clickListener);
        femaleButton.setOnClickListener(clickListener);
        maleButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public void updateMsgNum() {
        // A null total hides the badge; any other string, including "0", is shown as is.
        NotificationNumber nn = NotificationNumber.getShareNotificationNum();
        String num = nn.getTotalNum();
        if (num == null) {
            messageCountView.setVisibility(View.GONE);
        } else {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(num);
        }
    }

    private class CategorySelectListener implements
            AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // position is the raw gallery position; galleryAdapter maps it to a tab, and
            // updateGallery later restores this raw value.
            Hotshowmain hotShow = galleryAdapter.getItem(position);
            selectedPosition = position;
            categoryId = hotShow.getCategory_id();
            categoryType = hotShow.getCategory_type();
            if (hotShow.getCategory_displaynum() == 1) {
                showDisplayNum = true;
            } else {
                showDisplayNum = false;
            }
            // Every selection, including the one made by setSelection in updateGallery, starts a
            // refresh from offset 0 for the chosen category.
            refreshView.headerRefreshing();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (scrollState == SCROLL_STATE_IDLE) {
                return;
            }

            // True when the last visible row is the last row, the footer; e.g. first 20, visible
            // 4, total 24 gives 23 == 23.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                // Loads the next page only if the last page was full and nothing is already
                // loading.
                if (hasMore && !loading) {
                    requestHotShows();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            HotShowFragment.this.scrollState = scrollState;
        }
    }

    /**
     * Shared by the title-bar buttons and the filter dialog's buttons, told apart by view ID.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    activity.finish();
                    break;

                case R.id.btn_func:
                    showFilterDialog();
                    break;

                // Each gender choice scrolls back to the top and starts a refresh, which resets
                // the offset to 0 under the new filter.
                case R.id.btn_gender_f:
                    gender = 2;
                    filterButton.setText(R.string.all);
                    filterDialog.dismiss();
                    listView.scrollTo(0, 0);
                    refreshView.headerRefreshing();
                    break;

                // female
                case R.id.btn_gender_m:
                    gender = 3;
                    filterButton.setText(R.string.female);
                    filterDialog.dismiss();
                    listView.scrollTo(0, 0);
                    refreshView.headerRefreshing();
                    break;

                // male
                case R.id.btn_gender_n:
                    gender = 1;
                    filterButton.setText(R.string.male);
                    filterDialog.dismiss();
                    listView.scrollTo(0, 0);
                    refreshView.headerRefreshing();
                    break;

                // Closes the dialog and leaves gender and the list unchanged.
                case R.id.btn_cancel:
                    filterDialog.dismiss();
                    break;
            }

        }
    };

    class CategoryUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads the current category from offset 0 through the same
            // path as a pull refresh.
            refreshView.headerRefreshing();
        }
    }
}
