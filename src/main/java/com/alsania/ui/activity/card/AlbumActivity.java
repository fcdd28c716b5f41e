/*
 * Shows a user's photo album as a paged list that reloads on pull-to-refresh, on a broadcast, and
 * pages forward when the list is scrolled to its end. loadAlbum sends request 1011 with a start
 * index. handler passes the reply to refresh, which merges it into photos, updates the footer and
 * empty view, and shows the total in the title. The loading flag lets only one request run at a
 * time. The refreshing flag tells refresh whether to replace the list or append to it. The camera
 * button asks for permissions, then opens the picture screen. Tapping a photo opens a scrolling
 * viewer.
 */
package com.alsania.ui.activity.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhotoListHolder;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import image.PhotoListener;

import permission.PermissionCallback;
import permission.PermissionDialog;
import permission.PermissionHelper;

import app.photo.AlbumAdapter;

import app.common.AppPreferences;

import app.request.dispatch.MessageTask;

import response.ResponseKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, PhotoListener {
    private Button backButton;
    private TextView titleView;
    private ImageView cameraButton;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LinearLayout emptyView;
    private LoadMoreFooter footerHelper;
    private View footerView;
    private AlbumAdapter adapter;
    /**
     * Accumulated album contents; its size is the start index for the next page request.
     */
    private List<PhotoInfo> photos = new ArrayList<>();
    /**
     * True only when the last page came back full (20 items); gates scroll-triggered loading.
     */
    private boolean hasMore;
    /**
     * Set when a request is sent and cleared at the top of refresh, so at most one album request
     * is in flight.
     */
    private boolean loading;
    /**
     * Remembers that the pending request started from index 0, so refresh clears the old list
     * before adding the new page.
     */
    private boolean refreshing;
    /**
     * Last state reported by onScrollStateChanged; onScroll only pages while this is not idle.
     */
    private int scrollState;
    private int targetUserId;

    private PermissionHelper permissionHelper;
    private UpdateReceiver updateReceiver;

    private LoginResultInfo loginInfo;

    private static final String ACTION_UPDATE = "com.valsatia.updata";
    private static final String ACTION_CAMERA_FINISH = "com.valsatia.action_finish";
    private static final String ACTION_CAMERA_EXCEPTION = "com.valsatia.action_exception";
    private static final String ACTION_CAMERA_STATUS = "com.valsatia.action_status";

    /**
     * Treats msg.what as the request code and msg.obj as the response map, matching what refresh
     * reads from param[0] and param[1].
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // handler is set to null in onDestroy, so a message that slips through after
            // destruction does not touch the torn-down views.
            if (handler != null) {
                refresh(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    /**
     * Of the four actions registered in init, only ACTION_UPDATE causes work here: a full reload
     * one second later, posted on handler so onDestroy can cancel it.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UPDATE.equals(intent.getAction())) {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAlbum(true);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Ignored while a request is pending. When init is true the list restarts at index 0.
     * Otherwise it continues from photos.size(). For example, after two full pages of 20 the next
     * startindex is 40.
     */
    private void loadAlbum(boolean init) {
        if (!loading) {
            int sindex = init ? 0 : photos.size();
            HashMap<Object, Object> params = new HashMap<>();
            params.put("fuid", targetUserId);
            params.put("startindex", sindex);
            params.put("recordnum", 20);
            params.put("type", 0);
            params.put("gender", 0);
            loading = true;
            refreshing = init;
            // footer state 1: loading
            footerHelper.setState(1);
            Utils.showLoadingDialog(AlbumActivity.this);
            addTask(new MessageTask(1011, params),
                    this, handler);
        }
    }

    /**
     * Camera (with RequestRuntimePermission protected)
    */
    private void takePictureWithPermission() {
        // Created lazily on the first camera tap and reused for later requests.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // 先检查权限
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            // 显示权限说明
            permissionHelper.showPermissionRationale(this, getString(R.string.permission_camera_title), getString(R.string.permission_camera_message));
        }
        // The request is made whether or not the rationale was shown. The camera screen opens only
        // from onGranted.
        permissionHelper.requestPermissions(PermissionHelper.getRequiredPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // 权限已授予，启动相机功能
                Intent intent = new Intent(AlbumActivity.this, TakePictureActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String permanentlyDeniedMessage) {
                // 显示权限被拒绝的对话框
                new PermissionDialog(AlbumActivity.this).showMessage(permanentlyDeniedMessage);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadAlbum(true);
    }

    @Override
    public void init() {
        // Views are looked up here, so init must run after setContentView.
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        // The btn_refresh slot is reused as the camera button; onClick sends it to
        // takePictureWithPermission.
        cameraButton = findViewById(R.id.btn_refresh);
        cameraButton.setImageResource(R.drawable.album_camera_icon);
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.anchor_album));

        refreshView = findViewById(R.id.pl_album_refresh);
        listView = findViewById(R.id.lv_album);
        emptyView = findViewById(R.id.ll_album_empty);
        footerHelper = new LoadMoreFooter(this);
        footerView = footerHelper.getView();
        // The footer is a list row, so totalItemCount in onScroll includes it.
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setOnScrollListener(this);
        adapter = new AlbumAdapter(this, this);
        listView.setAdapter(adapter);

        // Publishes the photos list to PhotoListHolder for the photo viewer opened from
        // onPhotoResult.
        PhotoListHolder.setPhotoList(photos);

        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE);
        intentFilter.addAction(ACTION_CAMERA_FINISH);
        intentFilter.addAction(ACTION_CAMERA_EXCEPTION);
        intentFilter.addAction(ACTION_CAMERA_STATUS);
        ContextCompat.registerReceiver(this, updateReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);

        // First load; needs targetUserId, which onCreate sets before calling init.
        loadAlbum(true);
    }

    @Override
    public void onPhotoResult(int index, PhotoInfo photoInfo) {
        // Puts this activity's list back into the holder when the holder's list is present but
        // empty.
        if (PhotoListHolder.getPhotoList() != null && PhotoListHolder.getPhotoList().size() == 0) {
            PhotoListHolder.setPhotoList(photos);
        }
        Intent intent = new Intent();
        intent.setClass(this, PhotoScrollActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("phototype", 1);
        intent.putExtra("relation", 0);
        // The name, avatar and gender extras come from the stored login info, while fuid is
        // targetUserId.
        intent.putExtra("fnickname", loginInfo.getUserName());
        intent.putExtra("fuid", targetUserId);
        intent.putExtra("favatar", loginInfo.getAvatar());
        intent.putExtra("gender", loginInfo.getGender());
        intent.putExtra("currentType", 1);
        this.startActivityForResult(intent, 11);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_refresh:
                takePictureWithPermission();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        setLightMode();

        Intent intent = getIntent();
        // Missing extra defaults to 0, which is then sent as fuid.
        targetUserId = intent.getIntExtra("id", 0);
        // Must be loaded before any photo tap, since onPhotoResult reads loginInfo directly.
        loginInfo = AppPreferences.loadLoginInfo(AlbumActivity.this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }

        if (handler != null) {
            // Drops pending messages and the delayed reload from UpdateReceiver, then nulls the
            // field so the null checks in handleMessage and onReceive skip later work.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sum minus one is the index of the last visible row. For example, first=10 and
        // visible=8 give row 17, which equals total-1 when total is 18. So paging starts once the
        // footer row is on screen during a scroll.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1
                && hasMore) {
            loadAlbum(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void refresh(Object... param) {
        // Loading state is cleared before the null-map check, so an empty reply still allows later
        // requests.
        refreshView.stopRefreshing();
        loading = false;
        Utils.dismissLoadingDialog();
        int key = (Integer) param[0];

        @SuppressWarnings("unchecked")
        HashMap<String, Object> hashMap = (HashMap<String, Object>) param[1];
        if (hashMap == null) {
            return;
        }
        int result = (Integer) hashMap.get(ResponseKeys.RESULT_CODE);
        String msg = (String) hashMap.get(ResponseKeys.RESULT_MSG);
        switch (key) {
            case 1011:
                if (result == 0) {
                    // The old list is cleared only when fresh data arrives, so the previous photos
                    // stay visible while a refresh is pending.
                    if (refreshing) {
                        refreshing = false;
                        photos.clear();
                    }
                    List<PhotoInfo> photoList = (List<PhotoInfo>) hashMap.get("album");
                    int total = (int) hashMap.get("number");
                    if (photoList == null || photoList.isEmpty()) {
                        hasMore = false;
                    } else {
                        // A short page marks the end. For example, 15 items sets hasMore false and
                        // the footer shows state 2.
                        hasMore = photoList.size() < 20 ? false : true;
                        photos.addAll(photoList);
                    }
                    // footer state 0: more to load, 2: no more data
                    footerHelper.setState(hasMore ? 0 : 2);

                    adapter.setPhotos(photos);

                    if (photos.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // total > 0 appends the count in full-width parentheses, e.g. 35 gives the
                    // title followed by "（35）"; zero leaves the bare title.
                    titleView.setText(getResources().getString(R.string.anchor_album) + (total > 0 ? "（" + total + "）" : ""));
                } else {
                    Utils.showToast(msg);
                }
                break;
            default:
                break;
        }
    }

}
