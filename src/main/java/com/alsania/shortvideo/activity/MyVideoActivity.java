package com.alsania.shortvideo.activity;

import com.alsania.ui.R;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.shortvideo.adapter.MyVideoAdapter;
import com.alsania.shortvideo.bean.MyVideoBean;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.refresh.LayoutController;

import org.json.JSONArray;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.DensityUtils;
import app.util2.StatusBarUtils;

public class MyVideoActivity extends BaseActivity {

    public Button backButton;
    public Button editButton;
    public RelativeLayout bottomBar;
    public TextView selectAllView;
    public TextView deleteView;
    public ImageView emptyView;
    public SmartRefreshLayout refreshLayout;
    public ButtonClickHandler clickHandler;
    public MyVideoAdapter adapter;
    public ArrayList<MyVideoBean> videos = new ArrayList<>();
    public int selectMode = 0;//0为初始化模式，1为选择模式，2为全选择模式
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public PopupDialog popupDialog;
    public int pageSize = 10;
    public int offset = 0;
    public boolean hasNext = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        if(StatusBarUtils.canSetColor(this)){
            StatusBarUtils.setColor(this, this.getResources().getColor(R.color.white), 0);
        }
        initView();
        loadVideos();
    }

    @Override
    public void init() {

    }

    public void initView() {
        refreshLayout = findViewById(R.id.layout_refresh);
        DefaultPullToRefreshHeader pullToRefreshHeader = new DefaultPullToRefreshHeader(this);
        refreshLayout.setRefreshHeader(pullToRefreshHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setTextSizeTitle(20));
        refreshLayout.setPrimaryColorsId(R.color.transparent);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull LayoutController refreshLayout) {
                if (hasNext){
                    MyVideoActivity.this.refreshLayout.finishLoadMore();
                    loadVideos();
                }else {
                    MyVideoActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull LayoutController refreshLayout) {
                offset = 0;
                loadVideos();
            }
        });
        clickHandler = new ButtonClickHandler();
        backButton = findViewById(R.id.btn_back);
        editButton = findViewById(R.id.btn_edit);
        bottomBar = findViewById(R.id.bottom_bar);
        selectAllView = findViewById(R.id.tv_select_all);
        deleteView = findViewById(R.id.tv_delete);
        emptyView = findViewById(R.id.video_iv_none);

        bottomBar.setVisibility(View.GONE);

        TextView titleView = findViewById(R.id.tv_title);

        TextPaint tp = titleView.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(0.7f);

        RecyclerView videoRecyclerView = findViewById(R.id.video_rv);
        videoRecyclerView.setLayoutManager(new GridLayoutManager(MyVideoActivity.this, 2));
        adapter = new MyVideoAdapter(MyVideoActivity.this, R.layout.adapter_my_video_item, videos);
        adapter.setListener(new MyVideoAdapter.VideoListener() {
            @Override
            public void onItemClick(int videoId, int status) {
                playVideo(videoId,status);
            }

            @Override
            public void onSelect(int videoId) {
                selectedIds.add(videoId);
            }

            @Override
            public void onDeselect(int videoId) {
                removeSelectedId(selectedIds, videoId);
            }
        });
        int outerWidth = DensityUtils.dpToPx(165) * 2;
        videoRecyclerView.setAdapter(adapter);
        //解决RecyclerView(设置GridLayoutManager)item居中显示解决方法
        int count = Utils.getScreenWidth() - outerWidth - DensityUtils.dpToPx(7);
        videoRecyclerView.setPadding(count / 2, 0, 0, 0);
        backButton.setOnClickListener(clickHandler);
        editButton.setOnClickListener(clickHandler);
        selectAllView.setOnClickListener(clickHandler);
        deleteView.setOnClickListener(clickHandler);
    }

    public final void loadVideos() {
        Map<String, Object> map = new HashMap<>();
        map.put("count", pageSize);
        map.put("start", offset);
        HttpClient2.get("v2/users/video/anchor/videos", map).subscribe(new ResponseSubscriber() {

            @Override
            public void onResponseFinish(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    ArrayList<MyVideoBean> videoList = response.parseList(MyVideoBean.class, "videos");
                    int next = response.getInt("hasNext");
                    if (offset == 0){
                        videos.clear();
                    }
                    videos.addAll(videoList);
                    adapter.notifyDataSetChanged();
                    if (next != 0){
                        offset = next;
                        refreshLayout.setEnableLoadMore(true);
                        hasNext = true;
                    }else {
                        offset += videoList.size();
                        hasNext = false;
                    }
                    if (videos.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showToast(msg);
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    public void removeVideoById(Integer videoId) {
        Iterator<MyVideoBean> it = videos.iterator();
        while (it.hasNext()) {
            //图示，删除集合迭代器方法，可防止产生并发修改异常
            if (it.next().id == videoId) {
                it.remove();
            }
        }
    }

    public static void removeSelectedId(List<Integer> al, Integer i) {
        Iterator<Integer> it = al.iterator();
        while (it.hasNext()) {
            Integer n = it.next();
            if (Objects.equals(n, i)) {
                it.remove();
            }
        }
    }

    public final void playVideo(long videoId,int status) {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient2.get(String.format("v2/users/video/%s", videoId), map).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    ArrayList<WorkInfo> favoriteVideoBeans = response.parseList(WorkInfo.class, "videos");
                    Intent intent = new Intent(MyVideoActivity.this, MyVideoPlayActivity.class);
                    intent.putParcelableArrayListExtra("videoLists", favoriteVideoBeans);
                    intent.putExtra("status",status);
                    startActivity(intent);
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    public final void deleteSelected() {
        if (this.selectedIds != null && this.selectedIds.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < this.selectedIds.size(); i++) {
                array.put(this.selectedIds.get(i));
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("operateCode",4);
            map.put("videoIds",array);
            HttpClient2.post(String.format("v2/users/video/operate"), map).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int code, String msg, BaseResponse response) {
                    if (code == 0) {
                        if (selectedIds != null && selectedIds.size() > 0) {
                            for (int i = 0; i < selectedIds.size(); i++) {
                                removeVideoById(selectedIds.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        popupDialog.dismiss();
                        resetUi();
                        if (videos.size() == 0) {
                            offset = 0;
                            loadVideos();
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                }
            });
        }
    }

    public final void resetUi() {
        bottomBar.setVisibility(View.GONE);
        setSelectMode(0);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }


    public final void setSelectMode(int mode) {
        if (mode == 0) {
            editButton.setBackgroundResource(R.drawable.person_icon_vd_edit_blue);
            bottomBar.setVisibility(View.GONE);
        } else {
            if (selectMode == 0 || selectMode == 2) {
                editButton.setBackgroundResource(R.drawable.person_icon_vd_edit_blue_all);
            } else if (selectMode == 1) {
                editButton.setBackgroundResource(R.drawable.person_icon_vd_edit_blue_selected);
            }
            bottomBar.setVisibility(View.VISIBLE);
        }
        selectMode = mode;

        for (MyVideoBean video : videos) {
            video.selectStatus = mode;
            adapter.notifyDataSetChanged();
        }
    }

    public final void showPopup() {
        popupDialog = new PopupDialog();
        popupDialog.setCancelable(false);
        popupDialog.setOutsideCancelable(false);
        View view = View.inflate(this, R.layout.activity_my_video_pop, null);
        popupDialog.show(this, view, 1, Gravity.BOTTOM, -1, -2, R.style.PopSheetAnimStyle);
        view.findViewById(R.id.tv_delete_popup).setOnClickListener(clickHandler);
        view.findViewById(R.id.tv_cancel_popup).setOnClickListener(clickHandler);
    }

    @Override
    public void refresh(Object... params) {

    }

    public class ButtonClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_edit:
                    if (videos.size() == 0) {
                        return;
                    }
                    if (selectMode == 0 || selectMode == 2) {
                        if (selectMode == 0) {
                            refreshLayout.setEnableRefresh(false);
                            refreshLayout.setEnableLoadMore(false);
                        }
                        setSelectMode(1);
                        selectedIds.clear();
                    } else if (selectMode == 1) {
                        setSelectMode(2);
                        selectedIds.clear();
                        for (MyVideoBean video : videos) {
                            selectedIds.add(video.id);
                        }
                    }
                    break;
                case R.id.tv_select_all:
                    resetUi();
                    break;
                case R.id.tv_delete:
                    if (selectedIds.size() == 0) {
                        return;
                    }
                    showPopup();
                    break;
                case R.id.tv_delete_popup:
                    deleteSelected();
                    break;
                case R.id.tv_cancel_popup:
                    popupDialog.dismiss();
                    break;
            }
        }
    }
}
