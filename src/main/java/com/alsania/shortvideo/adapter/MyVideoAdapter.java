/*
 * Binds video records to list rows, each with a thumbnail, a review-status label, a featured check
 * icon, a failed icon and a select toggle, and reports taps to a VideoListener. Each bind sets the
 * status views from the pair of status and selectStatus. The thumbnail is set in a Glide callback
 * that first checks the row is still bound to the same item. A tap either opens the video or
 * toggles its selection. Toggling writes selectStatus back into the bound item, so the adapter's
 * data list holds which videos are selected.
 */
package com.alsania.shortvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.shortvideo.bean.MyVideoBean;
import com.alsania.ui.R;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

public class MyVideoAdapter extends BaseQuickAdapter<MyVideoBean, BaseViewHolder> {
    /**
     * Called from the click handler when a tap happens, so it must be assigned before any row is
     * tapped.
     */
    public VideoListener listener;
    public MyVideoAdapter(Context context, int layoutResId, @Nullable List<MyVideoBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, MyVideoBean item) {
        ImageView thumb = helper.getView(R.id.video_img);
        RelativeLayout layout=helper.getView(R.id.video_lay);
        ImageView selectIv=helper.getView(R.id.video_select);
        ImageView checkStatus=helper.getView(R.id.check_status);
        ImageView failedIv=helper.getView(R.id.iv_failed);
        failedIv.setVisibility(View.GONE);
        TextView tvStatus=helper.getView(R.id.tv_status);

        // Tags the thumbnail with this item so a bitmap arriving after the row was recycled is
        // ignored.
        thumb.setTag(R.id.video_img, item);
        Glide.with(mContext).asBitmap().load(item.thumbUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                if (thumb.getTag(R.id.video_img) != item) {
                    return;
                }
                // fixed width, height follows the thumbnail's aspect ratio
                int w = resource.getWidth();
                int h = resource.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
                // Width is fixed at 165dp and height follows the bitmap's ratio: a 540x960 bitmap
                // at 2x density gives 330 * 960 / 540 = 586 px after integer division.
                params.width = DensityUtils.dpToPx(165f);
                params.height = DensityUtils.dpToPx(165f) * h / w;
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                thumb.setLayoutParams(params);
                ImageViewUtils.setBitmap(thumb, resource);
            }
        });
        failedIv.setVisibility(View.GONE);
        // The status codes map to labels: 0 is "processing", 1 is "under review", 2 is "featured"
        // and 3 is "rejected". Only code 3 also shows the failed icon.
        if(item.status==0){

            tvStatus.setText("处理中");
        }else if(item.status==1){

            tvStatus.setText("审核中");
        }else if(item.status==2){
           tvStatus.setText("已精选");
        }else if(item.status==3){

            tvStatus.setText("审核不通过");
            failedIv.setVisibility(View.VISIBLE);
        }


        // selectStatus 0 is browsing, where a featured video shows the check icon in place of its
        // label. Values 1 and 2 are selection mode, unselected and selected; there the label
        // shows, the failed icon is hidden and processing videos get no select icon.
        if (item.selectStatus == 0) {
            if(item.status==2){
                checkStatus.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
            }else {
                checkStatus.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }
            selectIv.setVisibility(View.GONE);
        } else if (item.selectStatus == 1) {
            if(item.status==0){
                checkStatus.setVisibility(View.GONE);
                selectIv.setVisibility(View.GONE);
            }else {
                checkStatus.setVisibility(View.GONE);
                selectIv.setVisibility(View.VISIBLE);
                selectIv.setBackgroundResource(R.drawable.bt_jx_normal_icon);
            }
            tvStatus.setVisibility(View.VISIBLE);
            failedIv.setVisibility(View.GONE);
        } else if (item.selectStatus == 2) {
            if(item.status==0){
                checkStatus.setVisibility(View.GONE);
                selectIv.setVisibility(View.GONE);
            }else {
                checkStatus.setVisibility(View.GONE);
                selectIv.setVisibility(View.VISIBLE);
                selectIv.setBackgroundResource(R.drawable.bt_jx_select_icon);
            }
            tvStatus.setVisibility(View.VISIBLE);
            failedIv.setVisibility(View.GONE);
        }


        // The click handler reads the id back from the tapped view's tag and casts it to int, so
        // item.id must box to an Integer.
        selectIv.setTag(item.id);
        layout.setTag(item.id);
        // Processing videos get no click listener; one left from a recycled row is removed.
        if(item.status!=0){
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id= (int) v.getTag();
                    // In browsing the tap opens the item. In selection mode the icon is swapped
                    // directly and selectStatus is written back to the item, so a later rebind
                    // keeps the choice. For example, a tap in state 1 shows the selected icon,
                    // calls onSelect and moves the item to 2, and a second tap reverses this.
                    if(item.selectStatus==0){
                        listener.onItemClick(id,item.status);
                    }else if(item.selectStatus==1){
                        selectIv.setBackgroundResource(R.drawable.bt_jx_select_icon);
                        listener.onSelect(id);
                        item.selectStatus=2;
                    }else {
                        selectIv.setBackgroundResource(R.drawable.bt_jx_normal_icon);
                        listener.onDeselect(id);
                        item.selectStatus=1;
                    }
                }
            });
        }else {
            layout.setOnClickListener(null);
            layout.setClickable(false);
        }


    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * onItemClick comes only from browsing taps, and onSelect and onDeselect only from selection
     * taps, each with the item id.
     */
    public interface VideoListener {
        void onItemClick(int id,int status);
        void onSelect(int id);
        void onDeselect(int id);
    }
}
