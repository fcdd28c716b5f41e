/*
 * Shows ranking entries one per row, with a rank number, avatar, optional animated frame, name and
 * credit image. Room entries also get a room number label and a live icon. Every position maps
 * straight to the same entry index, and the shown rank is position + 4. A tap is dropped when
 * Utils.isDoubleClick returns true; otherwise it opens a user card or enters a room, depending on
 * the entry's role type. The constructor reads the signed-in user id from saved login info.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.common.LottieHelper;
import app.common.ScaledImageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankListAdapter22 extends BaseAdapter {

    private CopyOnWriteArrayList<RankListInfos> items = new CopyOnWriteArrayList<>();
    private BaseBindingActivity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private Typeface rankTypeface;
    /**
     * Loaded once from AppPreferences at construction.
     */
    private int myUserId;
    private int roomId;
    private int ownerId = 0;
    /**
     * Depends only on the ids given to the constructor, and is passed along whenever a room is
     * entered.
     */
    private final int sceneType;


    public RankListAdapter22(BaseBindingActivity activity, List<RankListInfos> rankListInfos,int ownerId,int roomId) {
        this.activity = activity;
        items.clear();
        // Copies the caller's entries, so later changes to that list do not reach the adapter
        // until setItems is called.
        items.addAll(rankListInfos);
        imageLoader = ImageLoader.getInstance(activity);
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myUserId = AppPreferences.loadLoginInfo(activity).getUserId();
        rankTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
        this.ownerId = ownerId;
        this.roomId = roomId;
        this.sceneType = RoomEnterHelper.RoomEntrySource.combineCode(ownerId, roomId);
    }

    /**
     * Cancels a running animation before rebinding, so a recycled row does not keep the previous
     * frame. An empty or null url hides the frame.
     */
    private void loadAvatarFrame(LottieAnimationView avatarFrame, String url) {
        if (avatarFrame.isAnimating()) {
            avatarFrame.cancelAnimation();
        }
        if (TextUtils.isEmpty(url)) {
            avatarFrame.setVisibility(View.GONE);
            return;
        }
        LottieHelper.loadLoopingUrlAnimation(avatarFrame, url);
    }

    public void setItems(List<RankListInfos> rankListInfos) {
        items.clear();
        items.addAll(rankListInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v;
        RankViewHolder2 holder;
        if (view == null) {
            holder = new RankViewHolder2();
            v = inflater.inflate(R.layout.ui3_item_ranklist2, null);
            holder.avatar = (ImageView) v.findViewById(R.id.item_ranklist_avartar);
            holder.avatarFrame = (LottieAnimationView) v.findViewById(R.id.item_avatar_frame);
            holder.username = (TextView) v.findViewById(R.id.item_ranklist_username);
            holder.creditImage = (ImageView) v.findViewById(R.id.item_ranklist_credit);
            holder.roomLabel = (TextView) v.findViewById(R.id.item_ranklist_roomid_label);
            holder.rankNumber = (TextView) v.findViewById(R.id.item_ranklist_index);
            holder.liveIcon = (ImageView) v.findViewById(R.id.item_ranklist_live);
            v.setTag(holder);
        } else {
            v = view;
            holder = (RankViewHolder2) v.getTag();
        }
        final RankListInfo info = items.get(position).getInfo();
        //绘制内容
        holder.rankNumber.setText((position + 4) + "");
        // Index 0 is shown as rank 4, index 1 as rank 5, and so on.
        holder.rankNumber.setTypeface(rankTypeface);
        holder.rankNumber.setTextColor(Color.parseColor("#999999"));
        //设置头像
        imageLoader.displayImage(info.getAvatar(), holder.avatar, new ScaledImageListener(holder.avatar));
        //设置信用等级
        imageLoader.displayImage(info.getCredit_url(), holder.creditImage);
        holder.username.setText(info.getUsername());
        //如果是房间，显示房间号
        if (info.getRole_type() == 1) {//房间
            // Room entries show their room id in the label. Other entries make the label INVISIBLE
            // rather than GONE, so it keeps its space in the row.
            String show = "房间号： " + info.getRoomid();
            holder.roomLabel.setText(show);
            holder.roomLabel.setVisibility(View.VISIBLE);
            // The live icon shows only when a room entry's live status is 1.
            if (info.getLiveStatus() == 1) {
                holder.liveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.liveIcon.setVisibility(View.GONE);
            }
        } else {
            holder.roomLabel.setVisibility(View.INVISIBLE);
            holder.liveIcon.setVisibility(View.GONE);
        }

        loadAvatarFrame(holder.avatarFrame,info.getAvatarFrame());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap that Utils.isDoubleClick flags is dropped before any screen opens.
                if (Utils.isDoubleClick())
                    return;

                // Role type 2 is a user: a true result from LoginListDialogActivity.startActivity
                // ends the tap; otherwise CardActivity opens with the uid under "id". Role type 1
                // enters the room with the fixed sceneType, and other types do nothing.
                if (info.getRole_type() == 2) {
                    if (LoginListDialogActivity.startActivity(activity))
                        return;

                    Intent intent = new Intent();
                    intent.setClass(activity, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (info.getRole_type() == 1) {
                    RoomEnterHelper.enterRoomWithContext(activity,
                            info.getRoomid(),
                            info.getContextMap(),
                            sceneType);
                }
            }
        });
        return v;
    }

    private class RankViewHolder2 {
        ImageView avatar;
        LottieAnimationView avatarFrame;
        TextView username;
        ImageView creditImage;
        TextView roomLabel;
        TextView rankNumber;
        ImageView liveIcon;
    }
}
