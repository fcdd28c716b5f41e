package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.R;
import com.alsania.show.bean.RoomPkInviteBean;

import java.util.List;

import app.config.ImageLoader2;

import app.util2.ImageLayoutListener;

/**
 * Adapter for PK invite candidates. A tap on a row's invite button is passed to the listener
 * registered through setOnInviteListener.
 */
public class RoomPkInviteAdapter extends BaseQuickAdapter<RoomPkInviteBean, BaseViewHolder> {
    public OnInviteListener listener;
    /**
     * The context is kept because convert uses it for both image loaders.
     */
    public RoomPkInviteAdapter(Context mContext,int layoutResId,@Nullable List data) {
        super(layoutResId, data);
        this.mContext = mContext;

    }

    @Override
    public void convert(BaseViewHolder helper, RoomPkInviteBean item) {
        ImageView head = helper.getView(R.id.iv_head);
        ImageView level = helper.getView(R.id.iv_level);
        TextView invite = helper.getView(R.id.tv_invite);
        LottieAnimationView lottieAnimationView = helper.getView(R.id.lottie);
        TextView nikeName = helper.getView(R.id.tv_name);
        TextView roomId = helper.getView(R.id.tv_roomId);
        nikeName.setText(item.nickName);
        roomId.setText("房间号:"+item.roomId);
        // The lambda captures this row's item, so rebinding a recycled holder replaces the handler
        // with the new row's room id and avatar. setOnInviteListener must be called before any
        // invite tap can arrive.
        invite.setOnClickListener(v -> {
            listener.onInvite(item.roomId,item.avatar);
        });
        // Only liveStatus 1 shows the live animation. Both branches set visibility because a
        // recycled holder may still show the previous row's state.
        if (item.liveStatus == 1) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setAnimation("lottie/live.json");
            lottieAnimationView.playAnimation();
            lottieAnimationView.loop(true);
        }else {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setVisibility(View.GONE);
        }
        ImageLoader2.displayAvatar(mContext,item.avatar, head);
        ImageLoader.getInstance(mContext).displayShowImage(item.anchorLevelUrl,level,new ImageLayoutListener(level,1,mContext));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void setOnInviteListener(OnInviteListener listener) {
        this.listener = listener;
    }

    /** The form the older PK dialog controller calls. */
    public void setOnInviteActionListener(OnInviteActionListener listener) {
        setOnInviteListener(listener);
    }

    /** OnInviteListener under the older controller's names. */
    public interface OnInviteActionListener extends OnInviteListener {
        void onInviteAction(int roomId, String avatar);

        default void onInvite(int roomId, String avatar) { onInviteAction(roomId, avatar); }
    }

    public interface OnInviteListener{
        void onInvite(int roomId,String avatar);
    }
}
