/*
 * Shows a user's works in a three-column grid, loads them from the server page by page, and starts
 * the flows for picking new media, uploading it and opening the card screens. onCreate reads uid,
 * registers for WorksOperationEvent and starts the first load, then wires the listeners,
 * pull-to-refresh and the grid. items backs the grid, and workInfos holds the same works for the
 * detail screen. Paging state lives in pageStart and hasMore: loadWorks updates both from each
 * response, and the refresh layout's callbacks read them. Adding a work runs the server limit
 * check, then permissions, then the picker, then the upload screen, and a successful upload
 * reloads the first page.
 */
package com.alsania.shortvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valsatia.ui.databinding.WorksLayoutBinding;
import com.luck.picture.lib.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.shortvideo.adapter.WorksGridAdapter;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.bean.WorkRecyclerViewBean;
import com.alsania.shortvideo.utils.BottomItemDecoration;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.refresh.LayoutController;

import app.config.ResourceConfig;

import engine.PictureGlideEngine;

import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import permission.PermissionHelper;
import permission.PermissionCallback;
import permission.MessageDialog;

import http.HttpClient2;

import network.ResponseSubscriber;
import network.BaseResponse;

import app.util2.DensityUtils;
import app.util2.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ui.model.WorksOperationEvent;

public class WorksActivity extends BaseActivity {
    public WorksLayoutBinding binding;
    public PermissionHelper permissionHelper;
    /**
     * Used only as the count value in the two request maps, whose values are typed Object.
     */
    public static final Object PAGE_SIZE = 60;
    /**
     * Start offset of the next works request. 0 means a first page, which replaces the grid
     * instead of appending to it; after each load it is set from the server's hasNext value.
     */
    public int pageStart = 0;
    /**
     * Owner whose works are listed, read from the uid extra; 0 when the extra is missing.
     */
    public int uid;
    public WorksGridAdapter adapter;
    /**
     * Grid rows: one leading type-100 entry with no work data, then one type-200 entry per work.
     * Changes made here need an adapter notify to show.
     */
    public ArrayList<WorkRecyclerViewBean> items = new ArrayList<>();
    /**
     * Plain work list in the same order as the type-200 rows, passed whole to the detail screen;
     * appendWorks and removeWork keep it in step with items.
     */
    public ArrayList<WorkInfo> workInfos = new ArrayList<>();
    public WorksGridAdapter.OnWorkActionListener itemListener;
    /**
     * True while the last successful response reported a positive hasNext; it gates load-more and
     * is passed to the detail screen.
     */
    public boolean hasMore;
    /**
     * Copied from the last non-null response body. 1 shows cancelButton and lets the picker offer
     * videos; any other value, including the initial 0, limits the picker to images.
     */
    public int videoEnable;
    /**
     * Set by the create-limit check; when true the picker offers images only, even if videoEnable
     * is 1.
     */
    public boolean videoLimitReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, 2131494727);
        setLightMode();
        uid = getIntent().getIntExtra("uid", 0);
        // Registered here and unregistered in onDestroy, so WorksOperationEvent posts reach
        // handleWorksDetailOperationMessage on the main thread.
        EventBus.getDefault().register(this);
        loadWorks();
        // Must run before initRecyclerView, which hands itemListener to the adapter; in the
        // reverse order the adapter would receive null.
        initListeners();
        initRefresh();
        initRecyclerView();
    }

    public final void initListeners() {
        // cancelButton starts the card candidate request, and its visibility follows videoEnable
        // in loadWorks.
        binding.cancelButton.setOnClickListener(v -> onCardButtonClick(v));
        binding.confirmButton.setOnClickListener(v -> onBackClick(v));
        itemListener = new WorksGridAdapter.OnWorkActionListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen with the whole workInfos list and the tapped position,
                // plus uid and hasMore.
                Intent intent = new Intent(WorksActivity.this, WorksDetailActivity.class);
                intent.putParcelableArrayListExtra("workList", workInfos);
                intent.putExtra("initialPosition", position);
                intent.putExtra("uid", uid);
                intent.putExtra("hasMore", hasMore);
                startActivity(intent);
            }

            @Override
            public void onAddClick() {
                // Adding a work always goes through the server limit check before any permission
                // or picker step.
                checkVideoCreateLimit();
            }

            @Override
            public void onClick(View v) {
            }
        };
    }

    /**
     * Asks the server whether a video may be created. Status 0 opens the picker normally. -851011
     * shows a toast, sets videoLimitReached and still opens the picker, for images only. Any other
     * status only shows the server message.
     */
    public final void checkVideoCreateLimit() {
        HttpClient2.post("v2/users/video/check/create", new HashMap<>()).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                // Reset on every response so a limit from an earlier attempt does not carry into a
                // later one.
                videoLimitReached = false;
                if (statusCode == 0) {
                    checkPermissionAndOpenGallery();
                } else if (statusCode == -851011) {
                    // 视频发布数量已达上限，只允许选择图片
                    Utils.showToast("本周视频作品发布数量已达上限，仅可发布图片");
                    videoLimitReached = true;
                    checkPermissionAndOpenGallery();
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCardButtonClick(View v) {
        loadCardCandidates();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the activity is destroyed stops the bus from holding on to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Applies an event to the list: 1 removes a work, 2 adds a like, 3 takes a like back, 4 starts
     * load-more, 5 scrolls the grid and 6 starts a refresh. Null events and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWorksDetailOperationMessage(WorksOperationEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                removeWork(event.getRid(), event.getResourceType());
            } else if (event.getType() == 2) {
                incrementPraise(event.getRid(), event.getResourceType());
            } else if (event.getType() == 3) {
                decrementPraise(event.getRid(), event.getResourceType());
            } else if (event.getType() == 4) {
                finishRefresh();
            } else if (event.getType() == 5) {
                scrollToPosition(event.getPosition());
            } else if (event.getType() == 6) {
                completeLoadMore();
            }
        }
    }

    /**
     * Reloads from offset 0, so appendWorks rebuilds the grid instead of appending.
     */
    public final void refreshData() {
        pageStart = 0;
        loadWorks();
    }

    /**
     * 在作品列表中移除指定的作品
     * @param rid 作品ID
     * @param resourceType 作品类型
     */
    public final void removeWork(int rid, int resourceType) {
        // Removes only the first type-200 row that matches both rid and resourceType. The break
        // ends the enhanced for loop right after the removal, which avoids a
        // ConcurrentModificationException.
        for (WorkRecyclerViewBean bean : items) {
            if (bean.getWorkType() == 200 &&
                    bean.getWorkData().getRid() == rid &&
                    bean.getWorkData().getResourceType() == resourceType) {
                items.remove(bean);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        // workInfos is trimmed the same way so it keeps listing the same works as the grid.
        for (WorkInfo info : workInfos) {
            if (info.getRid() == rid &&  info.getResourceType() == resourceType) {
                workInfos.remove(info);
                break;
            }
        }
    }

    /**
     * 在作品列表中给指定的作品点赞
     * @param rid 作品ID
     * @param resourceType 作品类型
     */
    public final void incrementPraise(int rid, int resourceType) {
        // Marks the first matching row as liked and raises its count by one, for example from 7 to
        // 8. The adapter is notified even when no row matched.
        for (WorkRecyclerViewBean bean : items) {
            if (bean.getWorkType() == 200 &&
                    bean.getWorkData().getRid() == rid &&
                    bean.getWorkData().getResourceType() == resourceType) {
                bean.getWorkData().setHasPraised(1);
                bean.getWorkData().setPraiseCount(bean.getWorkData().getPraiseCount() + 1);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 在作品列表中给指定的作品取消赞
     * @param rid 作品ID
     * @param resourceType 作品类型
     */
    public final void decrementPraise(int rid, int resourceType) {
        // Mirror of incrementPraise: clears hasPraised and lowers the count by one, for example
        // from 8 to 7.
        for (WorkRecyclerViewBean bean : items) {
            if (bean.getWorkType() == 200 &&
                    bean.getWorkData().getRid() == rid &&
                    bean.getWorkData().getResourceType() == resourceType) {
                bean.getWorkData().setHasPraised(0);
                bean.getWorkData().setPraiseCount(bean.getWorkData().getPraiseCount() - 1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void finishRefresh() {
        // Handles event type 4 by asking the refresh layout to start load-more.
        binding.refreshLayout.autoLoadMore();
    }

    public final void scrollToPosition(int position) {
        binding.recyclerView.smoothScrollToPosition(position);
    }

    public final void completeLoadMore() {
        // Handles event type 6 by asking the refresh layout to start a refresh.
        binding.refreshLayout.autoRefresh();;
    }

    /**
     * Requests count works from offset pageStart for uid. On status 0 it hands the page to
     * appendWorks before advancing the offset. Example: with pageStart 0 and a response hasNext of
     * 60, the grid is rebuilt, pageStart becomes 60 and the next load-more appends. A hasNext of 0
     * or a null body marks no more data.
     */
    public final void loadWorks() {
        Map<String, Object> map = new HashMap<>();
        map.put("start", pageStart);
        map.put("count", PAGE_SIZE);
        HttpClient2.get(String.format("v2/users/video/users/%d/works", uid), map).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                if (statusCode == 0) {
                    WorkData workData = response.parseData(WorkData.class);
                    // Must run before pageStart changes, because appendWorks reads pageStart to
                    // tell a first page, which it replaces, from a later one, which it appends.
                    appendWorks(workData);
                    if (workData != null && workData.getHasNext() > 0) {
                        pageStart = workData.getHasNext();
                        binding.refreshLayout.setNoMoreData(false);
                        hasMore = true;
                    } else {
                        binding.refreshLayout.setNoMoreData(true);
                        hasMore = false;
                    }
                    if (workData != null) {
                        videoEnable = workData.getVideoEnable();
                    }
                    // When the body is null, videoEnable keeps its earlier value, which starts as
                    // 0.
                    if (videoEnable == 1) {
                        binding.cancelButton.setVisibility(View.VISIBLE);
                        // The guide dialog appears while this preference returns true; the flag is
                        // then saved as false, so later loads skip the dialog.
                        if (AppPrefs.isWorkCardNoteShown()) {
                            showGuideDialog();
                            AppPrefs.saveWorkCardNote(false);
                        }
                    } else {
                        binding.cancelButton.setVisibility(View.GONE);
                    }
                }
                // Both indicators are stopped on every response, failures included, so neither is
                // left running after a failed request.
                binding.refreshLayout.finishLoadMore();
                binding.refreshLayout.finishRefresh();
            }
        });
    }

    public final void initRefresh() {
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(this);
        binding.refreshLayout.setRefreshHeader(header);
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this).setTextSizeTitle(20));
        binding.refreshLayout.setPrimaryColorsId(2131100647);
        binding.refreshLayout.setEnableLoadMore(true);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull LayoutController refreshLayout) {
                // Only while hasMore is true is the footer closed at once and the next page
                // fetched; otherwise the footer switches to its no-more-data state.
                if (hasMore) {
                    binding.refreshLayout.finishLoadMore();
                    loadWorks();
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull LayoutController refreshLayout) {
                // Pull-down always restarts at offset 0, which makes appendWorks replace the list.
                pageStart = 0;
                loadWorks();
            }
        });
    }

    public final void initRecyclerView() {
        // Seeds the leading type-100 row before any page arrives; appendWorks adds it again
        // whenever page 0 rebuilds the list.
        WorkRecyclerViewBean addBean = new WorkRecyclerViewBean();
        addBean.setWorkType(100);
        items.add(addBean);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new WorksGridAdapter(this, items, itemListener, true);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new BottomItemDecoration(DensityUtils.dp2px(5)));
    }

    public final void appendWorks(WorkData workData) {
        // A null body or null works list leaves both lists untouched, even on page 0.
        if (workData == null || workData.getWorks() == null) {
            return;
        }
        ArrayList<WorkRecyclerViewBean> recyclerViewBeans = new ArrayList<>();
        if (workData.getWorks() != null && workData.getWorks().size() > 0) {
            for (WorkInfo info : workData.getWorks()) {
                WorkRecyclerViewBean bean = new WorkRecyclerViewBean();
                bean.setWorkType(200);
                bean.setWorkData(info);
                recyclerViewBeans.add(bean);
            }
        }
        // pageStart still holds this request's offset here, so 0 means a first page or a refresh:
        // both lists are cleared and rebuilt around a fresh leading row.
        if (pageStart == 0) {
            items.clear();
            workInfos.clear();
            WorkRecyclerViewBean addBean = new WorkRecyclerViewBean();
            addBean.setWorkType(100);
            items.add(addBean);
            items.addAll(recyclerViewBeans);
            adapter.notifyDataSetChanged();
        } else {
            // Rows from later pages go to the adapter's addData.
            adapter.addData(recyclerViewBeans);
        }
        // Runs in both branches, so the new works are appended to workInfos after any clear above.
        workInfos.addAll(workData.getWorks());
    }

    public final void loadCardCandidates() {
        // Card candidates are always requested from offset 0.
        openCardCandidate(0);
    }

    /**
     * Fetches card candidates with edit set to 0. A null body does nothing. cardStatus 0 opens
     * WorkCardActivity, and any other value opens WorkCardFinalActivity with the returned works
     * and card text. A non-zero status only shows the message.
     */
    public final void openCardCandidate(int start) {
        Map<String, Object> map = new HashMap<>();
        map.put("start", start);
        map.put("count", PAGE_SIZE);
        map.put("edit", 0);
        HttpClient2.get("v2/users/video/talktoyou/candidate", map).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                if (statusCode == 0) {
                    WorkData workData = response.parseData(WorkData.class);
                    if (workData == null) {
                        return;
                    }
                    if (workData.getCardStatus() == 0) {
                        startActivity(new Intent(WorksActivity.this, WorkCardActivity.class));
                    } else {
                        Intent intent = new Intent(WorksActivity.this, WorkCardFinalActivity.class);
                        intent.putParcelableArrayListExtra("workList", (ArrayList<WorkInfo>) workData.getWorks());
                        intent.putExtra("workCardContent", workData.getCardText());
                        startActivity(intent);
                    }
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the helper so the callback given in
        // checkPermissionAndOpenGallery can fire.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void checkPermissionAndOpenGallery() {
        // Created on first use and reused on later calls.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // The tip is shown only when a gallery permission is missing; the request below runs
        // either way.
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getGalleryPermissions())) {
            permissionHelper.showPermissionTip(this, this.getString(2131822346), this.getString(2131822345));
        }
        permissionHelper.requestPermissions(PermissionHelper.getGalleryPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // A grant opens the picker; a denial shows a MessageDialog with the helper's
                // reason.
                openGallery2();
            }

            @Override
            public void onDenied(String reason) {
                String t = WorksActivity.this.getString(2131822328);
                new MessageDialog(WorksActivity.this).show(t, reason);
            }
        });
    }


    /**
     * Builds the picker's main, title-bar and bottom-bar styles, then opens a gallery that allows
     * one item and no camera, with video length bounds taken from ResourceConfig.
     */
    public final void openGallery2() {
        // 创建主样式
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.setSelectNumberStyle(true);
        mainStyle.setPreviewSelectNumberStyle(false);
        mainStyle.setPreviewDisplaySelectGallery(true);
        mainStyle.setPreviewSelectRelativeBottom(true);
        mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        mainStyle.setPreviewSelectText("选择");
        mainStyle.setPreviewSelectTextSize(14);
        mainStyle.setPreviewSelectTextColor(ContextCompat.getColor(this, 2131099875));
        mainStyle.setPreviewSelectMarginRight(DensityUtils.dip2px(this,6));
        mainStyle.setAdapterPreviewGalleryBackgroundResource(2131233029);
        mainStyle.setAdapterPreviewGalleryItemSize(DensityUtils.dip2px(this,52));
        mainStyle.setSelectBackground(2131233332);
        mainStyle.setSelectNormalText("下一步");
        mainStyle.setSelectText("下一步");
        mainStyle.setSelectNormalBackgroundResources(2131233385);
        mainStyle.setSelectBackgroundResources(2131233385);
        mainStyle.setSelectNormalTextColor(ContextCompat.getColor(this, com.bytedance.sdk.openadsdk.R.color.black));
        mainStyle.setSelectTextColor(ContextCompat.getColor(this, com.bytedance.sdk.openadsdk.R.color.black));
        mainStyle.setMainListBackgroundColor(ContextCompat.getColor(this, 2131100466));
        mainStyle.setCompleteSelectRelativeTop(true);
        mainStyle.setAdapterItemIncludeEdge(false);

        mainStyle.setStatusBarColor(ContextCompat.getColor(this, com.bytedance.sdk.openadsdk.R.color.white));
        mainStyle.setDarkStatusBarBlack(true);

        // 创建标题栏样式
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton(true);
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(this, com.bytedance.sdk.openadsdk.R.color.white));
        titleBarStyle.setTitleTextSize(14);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(this, 2131099875));
        titleBarStyle.setTitleAlbumBackgroundResource(2131233362);
        titleBarStyle.setTitleDrawableRightResource(2131231487);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleCancelBackgroundResource(2131233385);

        // 创建底部栏样式
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(this, com.bytedance.sdk.openadsdk.R.color.white));
        bottomNavBarStyle.setBottomPreviewNormalText(this.getString(2131822433));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(this, 2131099875));
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(this.getString(2131822435));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(this, 2131099875));
        bottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(this, com.bytedance.sdk.openadsdk.R.color.white));

        // 创建PictureSelector样式
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(mainStyle);



        int selectMimeType = SelectMimeType.ofAll();
        // Videos are offered only when videoEnable is 1 and the create limit has not been hit;
        // otherwise the gallery shows images only. Example: videoEnable 1 with videoLimitReached
        // true gives ofImage.
        if (videoEnable != 1 || videoLimitReached) {
            selectMimeType = SelectMimeType.ofImage();
        }
        PictureSelector.create(this)
                .openGallery(selectMimeType)
                // 是否拍照(图片or视频)
                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .setSelectMaxDurationSecond(ResourceConfig.getShortVideoMaxDuration())
                .setSelectMinDurationSecond(ResourceConfig.getShortVideoMinDuration())
                .isOriginalSkipCompress(false)
                .setMaxVideoSelectNum(1)
                .setImageSpanCount(3)
                .setSelectedData(new ArrayList<>())
                .setSelectorUIStyle(selectorStyle)
                .isWithSelectVideoImage(false)
                .isMaxSelectEnabledMask(true)
                .setImageEngine(PictureGlideEngine.getInstance())
                .setDefaultAlbumName("所有照片")
                .forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // A non-null result goes straight to the upload screen; cancelling does nothing.
                if (result != null) {
                    launchUploadActivity(result);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Inflates the guide layout into a cancelable popup, passing Gravity.BOTTOM and a height of
     * 432 dp converted to pixels.
     */
    public final void showGuideDialog() {
        PopupDialog dialog = new PopupDialog();
        dialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(2131494720, null);
        dialog.show(this, view, 1, Gravity.BOTTOM, -1, DensityUtils.dp2px(432.0F), 2131887233);
    }

    public void launchUploadActivity(ArrayList<LocalMedia> photoList) {
        // Registers a result contract under a fixed key and launches it. The picked media go out
        // as the photoList extra, and the screen's uploadResult extra comes back, or false when no
        // intent is returned.
        getActivityResultRegistry().register("launchUploadActivity", new ActivityResultContract<ArrayList<LocalMedia>, Boolean>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, ArrayList<LocalMedia> input) {
                Intent intent = new Intent(WorksActivity.this, NewUploadVideoActivity.class);
                intent.putParcelableArrayListExtra("photoList", input);
                return intent;
            }

            @Override
            public Boolean parseResult(int resultCode, @Nullable Intent intent) {
                if (intent != null) {
                    return intent.getBooleanExtra("uploadResult", false);
                }
                return false;
            }
        }, new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                // Only a true result reloads the list from the first page.
                if (result) {
                    refreshData();
                }
            }
        }).launch(photoList);
    }

}
