/*
 * Shows a ranking list whose first row is a header holding the top three entries, with each later
 * row showing one entry from fourth place on. getCount and getItem shift positions by two, so row
 * 1 maps to entry index 3. getItemViewType and getViewTypeCount keep the header apart from
 * ordinary rows when the list recycles views. Each ordinary row shows a rank number, avatar,
 * optional animated avatar frame, name, credit image and a value labelled by rankType. A tap
 * reports the click, then opens a user card or enters a room, depending on the entry's role type.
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
import com.alsania.view.RankingListAnchorHeader;
import com.alsania.view.RankingListPKHeader;

import app.stat.RankingClickReport;
import app.common.LottieHelper;
import app.common.ScaledImageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankListAdapter2 extends BaseAdapter{
    /**
     * The adapter's own copy of the entries. The constructor and setItems copy the caller's
     * entries in, so later changes to the caller's list do not show here.
     */
    private CopyOnWriteArrayList<RankListInfos> items = new CopyOnWriteArrayList<>();
    private BaseBindingActivity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private int rankType, ownerId, roomId;
    private Typeface rankTypeface;
    private int sceneType;
    public RankListAdapter2(BaseBindingActivity activity, List<RankListInfos> rankListInfos, int ownerId,
                            int roomId, int rankType) {
        this.activity = activity;
        items.clear();
        items.addAll(rankListInfos);
        this.rankType = rankType;
        this.ownerId = ownerId;
        this.roomId = roomId;
        // Computed once from the owner and room ids, and passed along whenever a tapped entry
        // enters a room.
        sceneType = RoomEnterHelper.RoomEntrySource.combineCode(ownerId, roomId);
        imageLoader = ImageLoader.getInstance(activity);
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rankTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
    }

    /**
     * Stops any running animation first, so a recycled row does not keep playing the previous
     * entry's frame. An empty or null url hides the frame instead of loading one.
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

    /**
     * Replaces all entries and redraws the list.
     */
    public void setItems(List<RankListInfos> rankListInfos) {
        items.clear();
        items.addAll(rankListInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Up to three entries fit in the header, so the list is that one row. From three entries
        // on, each extra entry adds a row; for example, 5 entries give 1 header + 2 rows = 3.
        if(items.size() <3) { // 0/1/2
            return 1;
        }
        return items.size() - 2;
    }

    @Override
    public Object getItem(int position) {
        // Row p above 0 maps to entry p + 2, so row 1 maps to index 3. Row 0 returns the first
        // entry, standing for the header.
        if (position > 0) {
            return items.get(position + 2);
        }
        return items.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header type and every other row is the row type, so the list never hands a
        // header view back as convertView for an ordinary row.
        if (position == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v;
        int type =  getItemViewType(position);

        if (type == 0){
            // The header is built new on every call; the passed-in view is not reused for it.
            RankingListAnchorHeader pkHeaderView = new RankingListPKHeader(activity);
            pkHeaderView.setShowInfo(ownerId, roomId);
            List<RankListInfos> head = items;
            // The header gets at most the first three entries; with three or fewer entries it gets
            // the whole list.
            if(items.size() > 3) {
                head = items.subList(0, 3);
            }
            pkHeaderView.bindRankList(head, ownerId, rankType);
            return pkHeaderView;
        }

        RankViewHolder holder;
        if (view == null) {
            holder = new RankViewHolder();
            v = inflater.inflate(R.layout.ui3_item_ranklist, null);
            holder.avatar = (ImageView) v.findViewById(R.id.item_ranklist_avartar);
            holder.avatarFrame = (LottieAnimationView) v.findViewById(R.id.item_avatar_frame);
            holder.title = (TextView) v.findViewById(R.id.item_ranklist_title);
            holder.username = (TextView) v.findViewById(R.id.item_ranklist_username);
            holder.creditImage = (ImageView) v.findViewById(R.id.item_ranklist_credit);
            holder.valueLabel = (TextView) v.findViewById(R.id.item_ranklist_label);
            holder.valueText = (TextView) v.findViewById(R.id.item_ranklist_value);
            holder.rankNumber = (TextView) v.findViewById(R.id.item_ranklist_index);
            holder.liveIcon = (ImageView) v.findViewById(R.id.item_ranklist_live);
            v.setTag(holder);
        } else {
            v = view;
            holder = (RankViewHolder) v.getTag();
        }

        // Ordinary rows exist only when there are more than three entries. The entry index is
        // position + 2 and the shown rank is position + 3, so row 1 shows entry 3 as rank 4.
        if(items.size() > 3) {
            final RankListInfo info = items.get(position + 2).getInfo();
            //绘制内容
            holder.title.setBackgroundDrawable(null);
            // The title's background and text are cleared on every bind, so nothing carries over
            // from a recycled row.
            holder.title.setText("");
            holder.rankNumber.setText((position + 3) + "");
            holder.rankNumber.setTypeface(rankTypeface);
            holder.rankNumber.setTextColor(Color.parseColor("#999999"));
            imageLoader.displayImage(info.getAvatar(), holder.avatar, new ScaledImageListener(holder.avatar));
            holder.username.setText(info.getUsername());
            //设置信用等级
            imageLoader.displayImage(info.getCredit_url(), holder.creditImage);
            // rankType only picks the label text; the value is rank_value in all three cases. Any
            // other rankType leaves both texts as they were.
            switch (rankType) {
                case 0:
                    holder.valueLabel.setText("最高单场贡献值:");
                    holder.valueText.setText(info.getRank_value() + "");
                    break;
                case 1:
                    holder.valueLabel.setText("本周胜场数:");
                    holder.valueText.setText(info.getRank_value() + "");
                    break;
                case 2:
                    holder.valueLabel.setText("本周贡献值:");
                    holder.valueText.setText(info.getRank_value() + "");
                    break;
            }
            holder.valueLabel.setVisibility(View.VISIBLE);
            holder.valueText.setVisibility(View.VISIBLE);

            // The live icon shows only for role type 1 entries whose live status is 1; all other
            // entries hide it.
            if (info.getRole_type() == 1) {//房间
                if (info.getLiveStatus() == 1) {
                    holder.liveIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.liveIcon.setVisibility(View.GONE);
                }
            } else {
                holder.liveIcon.setVisibility(View.GONE);
            }

            loadAvatarFrame(holder.avatarFrame,info.getAvatarFrame());

            // The listener closes over this bind's info and is replaced on every bind.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Role type 2 is a user. If LoginListDialogActivity.startActivity returns
                    // true, the tap stops there; otherwise the click is reported and CardActivity
                    // opens with the uid under "id".
                    if (info.getRole_type() == 2) {
                        if (LoginListDialogActivity.startActivity(activity))
                            return;

                        RankingClickReport.reportUserClick(ownerId, roomId, info.getUid());
                        Intent intent = new Intent();
                        intent.setClass(activity, CardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", info.getUid());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else if (info.getRole_type() == 1) {
                        // Role type 1 is a room: the click is reported, then the room is entered
                        // with its context map and the adapter's sceneType. Any other role type
                        // does nothing.
                        RankingClickReport.reportRoomClick(ownerId, roomId, info.getRoomid());
                        RoomEnterHelper.enterRoomWithContext(activity,
                                info.getRoomid(),
                                info.getContextMap(),
                                sceneType);
                    }
                }
            });
        }
        return v;
    }
    private class RankViewHolder {
        ImageView avatar;
        LottieAnimationView avatarFrame;
        TextView title;
        TextView username;
        ImageView creditImage;
        TextView valueLabel;
        TextView valueText;
        TextView rankNumber;
        ImageView liveIcon;
    }

}
