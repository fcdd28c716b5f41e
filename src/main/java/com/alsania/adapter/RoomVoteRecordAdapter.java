/*
 * Binds finished-vote records to list rows. Each row shows a title, up to three options and the
 * ending time. convert first hides all three option blocks, then reveals one block for each option
 * it fills through bindItem, which sets the option text, the total count and the current user's
 * own vote count. Options past the third are skipped, and an empty options list leaves only the
 * title and the time visible.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.R;
import com.alsania.show.bean.VoteBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.util2.TextFormatter;

public class RoomVoteRecordAdapter extends BaseQuickAdapter<VoteBean, BaseViewHolder> {
    public RoomVoteRecordAdapter(Context mContext, int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        this.mContext = mContext;

    }

    @Override
    public void convert(BaseViewHolder helper, VoteBean item) {
        LinearLayout ll_layout1 = helper.getView(R.id.ll_layout1);
        LinearLayout ll_layout2 = helper.getView(R.id.ll_layout2);
        LinearLayout ll_layout3 = helper.getView(R.id.ll_layout3);
        TextView title = helper.getView(R.id.tv_title);
        TextView item1Text = helper.getView(R.id.tv_item1_text);
        TextView item2Text = helper.getView(R.id.tv_item2_text);
        TextView item3Text = helper.getView(R.id.tv_item3_text);
        TextView item1OwnNum = helper.getView(R.id.tv_item1_own_num);
        TextView item2OwnNum = helper.getView(R.id.tv_item2_own_num);
        TextView item3OwnNum = helper.getView(R.id.tv_item3_own_num);
        TextView item1Num = helper.getView(R.id.tv_item1_num);
        TextView item2Num = helper.getView(R.id.tv_item2_num);
        TextView item3Num = helper.getView(R.id.tv_item3_num);
        // All three blocks are hidden first because holders are recycled; without this, a row with
        // two options could still show the third block left over from an earlier three-option row.
        ll_layout1.setVisibility(View.GONE);
        ll_layout2.setVisibility(View.GONE);
        ll_layout3.setVisibility(View.GONE);
        title.setText(item.getTitle());
        for (int i = 0;i < item.getItems().size();i++){
            VoteBean.ItemsDTO dto = item.getItems().get(i);
            if (i == 0){
                bindItem(dto, item1Text, item1Num, item1OwnNum);
                ll_layout1.setVisibility(View.VISIBLE);
            }else if (i == 1){
                bindItem(dto, item2Text, item2Num, item2OwnNum);
                ll_layout2.setVisibility(View.VISIBLE);
            }else if (i == 2){
                bindItem(dto, item3Text, item3Num, item3OwnNum);
                ll_layout3.setVisibility(View.VISIBLE);
            }

        }


        TextView endTime = helper.getView(R.id.tv_end_time);
        // endDateline is in seconds while Date takes milliseconds, so 90 seconds becomes 90000;
        // the formatted text uses the device's default time zone.
        Date date = new Date(item.getEndDateline() * 1000);
        endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) + " 已结束");
    }

    /**
     * When the user voted for this option (ownNum above zero), the total count is highlighted and
     * the own-count label is shown; with ownNum 0 the label is hidden and the count keeps the
     * plain color.
     */
    public void bindItem(VoteBean.ItemsDTO dto,TextView itemText,TextView itemOneNum,TextView itemOneOwnNum){
        itemText.setText(TextFormatter.ellipsize(dto.getText(),4));
        itemOneNum.setText(dto.getNum() + "");
        itemOneNum.setTextColor(Color.parseColor(dto.getOwnNum() > 0 ? "#D952FD" : "#333333"));
        itemOneOwnNum.setText("已投"+dto.getOwnNum()+"票" );
        itemOneOwnNum.setVisibility(dto.getOwnNum() > 0 ? View.VISIBLE :  View.GONE);
    }



    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
