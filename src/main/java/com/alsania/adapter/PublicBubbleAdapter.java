/*
 * Binds public-bubble items to rows showing a description, name, preview image, day count and a
 * status button. The button's label, colors and tag come from updateStatusView, which writes into
 * the statusView field that convert has just pointed at the current row. A click reads the status
 * back from the tag and passes it to the listener set through setListener, along with the row's
 * adapter position and the bubble's adminPropId.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.PublicBubbleBean;

import java.util.List;

import app.config.ImageLoader2;

public class PublicBubbleAdapter extends BaseQuickAdapter<PublicBubbleBean, BaseViewHolder> {
    public PublicBubbleAdapter(Context mContext, int layoutResId, @Nullable List<PublicBubbleBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public void setListener(BubbleActionListener listener) {
        this.listener = listener;
    }

    public interface BubbleActionListener {
        void onBubbleAction(int status, int position, int adminPropId);
    }

    /**
     * Must be set through setListener before any status button is clicked, because the click
     * handler calls it directly.
     */
    public BubbleActionListener listener;

    /**
     * Points at the status view of the most recently bound row. updateStatusView changes only that
     * row, so it must run after the assignment in convert.
     */
    public TextView statusView;

    @Override
    public void convert(BaseViewHolder holder, PublicBubbleBean bean) {

        ImageView bubbleview = holder.getView(2131298665);
        statusView = holder.getView(2131300216);
        TextView intro = holder.getView(2131300132);
        TextView countDown = holder.getView(2131300461);
        TextView time = holder.getView(2131300462);
        intro.setText(bean.getDescr());
        TextView bubblename = holder.getView(2131300957);
        updateStatusView(bean.getStatus());
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the status from the last bind, so a click reports what the button
                // was showing.
                int status = (int) v.getTag();
                // The adapter position is read at click time, so it reflects any moves since the
                // row was bound.
                listener.onBubbleAction(status, holder.getAdapterPosition(), bean.getAdminPropId());
            }
        });
        if(bean.getStatus() == 2){
            countDown.setVisibility(View.VISIBLE);
        }else{
            countDown.setVisibility(View.GONE);
        }

        // A status above 0 shows the remaining days from deadline, otherwise the time limit from
        // duration. Either value is followed by the day character, so 7 shows as 7 plus that
        // character.
        if(bean.getStatus() > 0){
            time.setText(bean.getDeadline() + "天");//剩余
        }else{
            time.setText(bean.getDuration() + "天");//限时期
        }

        // Fill-and-stroke with a 0.7 px stroke thickens the name. This is the view's own paint, so
        // the setting persists across rebinds.
        bubblename.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        bubblename.getPaint().setStrokeWidth(0.7f);
        bubblename.setText(bean.getName());
        ImageLoader2.loadImage(mContext, bean.getPreviewUrl(), bubbleview);
    }

    // status 1 显示佩戴；2 显示卸下；其余显示未获得
    public final void updateStatusView(int status) {
        // Status 0, 3 or any other value falls to default. It shows the same background and gray
        // text as status 2, but with the not-obtained label.
        switch (status) {
            default:
                statusView.setBackgroundResource(2131233042);
                statusView.setText("未获得");
                statusView.setTextColor(Color.parseColor("#ACABAB"));
                statusView.setTag(status);

                break;
            case 1:
                statusView.setBackgroundResource(2131233040);
                statusView.setText("佩戴");
                statusView.setTextColor(Color.parseColor("#C773FF"));
                statusView.setTag(status);

                break;
            case 2:
                statusView.setBackgroundResource(2131233042);
                statusView.setText("卸下");
                statusView.setTextColor(Color.parseColor("#ACABAB"));
                statusView.setTag(status);
                break;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
