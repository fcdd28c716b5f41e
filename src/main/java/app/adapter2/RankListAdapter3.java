/*
 * Feeds an expandable ranking list in which each group is one RankListInfos: the group row shows
 * the entry from getInfo, and its children are the entries from getSubList. The groups live in a
 * CopyOnWriteArrayList that the constructor and updateRankList clear and refill. updateRankList
 * also recomputes sceneId before asking for a redraw. Both binders reuse views through holders
 * kept in tags and load rounded avatars through AvatarImageListener. They play any avatar frame
 * through loadAvatarFrame and attach a fresh tap handler that routes by role type. Role 2 opens a
 * user card and role 1 opens a live room, each after reporting the click.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.stat.RankingClickReport;
import app.util2.ImageViewUtils;
import app.util2.LottieViewHelper;

/**
 * 排行榜
 */
public class RankListAdapter3 extends BaseExpandableListAdapter {
    /**
     * Built from sourceId and displayMode. updateRankList rebuilds it when it changes
     * displayMode, so room opens use the current code.
     */
    public int sceneId;
    public BaseActivity activity;
    /**
     * Holds a copy of the caller's entries, so later changes to the caller's list are not seen
     * until updateRankList is called.
     */
    public CopyOnWriteArrayList<RankListInfos> rankGroups = new CopyOnWriteArrayList<>();
    public LayoutInflater inflater;
    /**
     * A value of 1 shows the head_list_image view on groups that have children; the value is also
     * passed to the click reports and into sceneId.
     */
    public int displayMode;
    /**
     * Set once in the constructor; it is combined with displayMode into sceneId and is sent with
     * every click report.
     */
    public int sourceId;
    public ImageLoader imageLoader;

    public RankListAdapter3(BaseActivity context, ArrayList<RankListInfos> rankLists, int displayMode, int sourceId) {
        this.activity = context;
        rankGroups.clear();
        rankGroups.addAll(rankLists);
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.displayMode = displayMode;
        imageLoader = ImageLoader.getInstance(context);
        this.sourceId = sourceId;
        sceneId = RoomEntry.EntrySource.buildCode(sourceId, displayMode);
    }

    /**
     * Copies the given entries and switches the display mode in one step, so the redraw and later
     * taps use matching data and mode.
     */
    public void updateRankList(List<RankListInfos> rankListInfos, int displayMode) {
        rankGroups.clear();
        rankGroups.addAll(rankListInfos);
        this.displayMode = displayMode;
        sceneId = RoomEntry.EntrySource.buildCode(sourceId, displayMode);
        this.notifyDataSetChanged();
    }

    /**
     * Cancels a running animation first, so a recycled frame view does not keep playing the
     * previous row's frame. An empty or null url hides the view; any other url goes to
     * LottieViewHelper for looping playback.
     */
    public final void loadAvatarFrame(LottieAnimationView frameView, String url) {
        if (frameView.isAnimating()) {
            frameView.cancelAnimation();
        }
        if (TextUtils.isEmpty(url)) {
            frameView.setVisibility(View.GONE);
        } else {
            LottieViewHelper.loadAnimationFromUrlLooping(frameView, url);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects the group's sub-list to be non-null and to hold childPosition; getChildrenCount
        // reports 0 for a null sub-list.
        return rankGroups.get(groupPosition)
                .getSubList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // A recycled view already carries its ChildViewHolder in its tag; only a new inflation
        // builds one.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_child_of_recycle_3, null);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.head_avatar);
            holder.frameView = convertView.findViewById(R.id.parent_avatar_frame);
            holder.rankBadgeView = (TextView) convertView
                    .findViewById(R.id.head_rank);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.head_user_name);
            holder.creditIconView = (ImageView) convertView
                    .findViewById(R.id.head_level_image);
            holder.rankValueText = (TextView) convertView
                    .findViewById(R.id.head_number);
            holder.liveIconView = (ImageView) convertView
                    .findViewById(R.id.lv_live_status);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final RankListInfo rankListInfo = rankGroups.get(groupPosition)
                .getSubList().get(childPosition);
        // The first child of every group gets the bg_rank_top4_5 badge background and all others
        // get bg_rank_top4_0. Both branches set it, so a recycled view never keeps the other
        // background.
        if (childPosition == 0) {
            holder.rankBadgeView.setBackgroundResource(R.drawable.bg_rank_top4_5);
        } else {
            holder.rankBadgeView.setBackgroundResource(R.drawable.bg_rank_top4_0);
        }
        imageLoader.displayImage(rankListInfo.getAvatar(),
                holder.avatarView,
                new AvatarImageListener(holder.avatarView));
        // The rank value is shown as the string the entry holds, with no formatting.
        holder.rankValueText.setText(rankListInfo.getRank_value());
        imageLoader.displayImage(rankListInfo.getCredit_url(),
                holder.creditIconView);
        holder.nameText.setText(rankListInfo.getUsername());
        // The live icon shows only for role type 1 with live status 1; every other case hides it,
        // which also clears a recycled view.
        if (rankListInfo.getRole_type() == 1) {
            if (rankListInfo.getLiveStatus() == 1) {
                holder.liveIconView.setVisibility(View.VISIBLE);
            } else {
                holder.liveIconView.setVisibility(View.GONE);
            }
        } else {
            holder.liveIconView.setVisibility(View.GONE);
        }
        loadAvatarFrame(holder.frameView, rankListInfo.getAvatarFrame());
        // A new listener is set on each bind and captures this row's entry, so a recycled avatar
        // view acts on the row it now shows.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When Utils.isDoubleClick() is true the tap stops here, before the login check, logging or
                // navigation.
                if (Utils.isDoubleClick()) {
                    return;
                }
                // For role 2, when the login helper returns true the tap ends without a report.
                // Otherwise the click is reported and CardActivity opens with the uid as the int
                // extra "id". For role 1 the room click is reported and the room opens with the
                // entry's context map and the current sceneId. Any other role does nothing.
                if (rankListInfo.getRole_type() == 2) {
                    if (LoginListDialogActivity.startActivity(activity)) {
                        return;
                    }
                    RankingClickReport.reportUserClick(sourceId, displayMode, rankListInfo.getUid());

                    Intent i = new Intent();
                    i.setClass(activity, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", rankListInfo.getUid());
                    i.putExtras(bundle);
                    activity.startActivity(i);
                } else if (rankListInfo.getRole_type() == 1) {
                    RankingClickReport.reportRoomClick(sourceId, displayMode, rankListInfo.getRoomid());
                    RoomEntry.openPullStreamWithContext(activity, rankListInfo.getRoomid(), rankListInfo.getContextMap(), sceneId);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sub-list counts as no children, so that group expands into no rows.
        return rankGroups.get(groupPosition)
                .getSubList() == null ? 0 : rankGroups
                .get(groupPosition).getSubList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return rankGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return rankGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_parent_of_recycle_3, null);
            holder.topBadgeView = (ImageView) convertView
                    .findViewById(R.id.head_avatar);
            holder.frameView = convertView.findViewById(R.id.parent_avatar_frame);
            holder.giftImageView = (ImageView) convertView
                    .findViewById(R.id.head_rank);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.head_user_name);
            holder.creditIconView = (ImageView) convertView
                    .findViewById(R.id.head_level_image);
            holder.rankValueText = (TextView) convertView
                    .findViewById(R.id.head_number);
            holder.rankNumberText = (TextView) convertView
                    .findViewById(R.id.head_number_rank);
            holder.giftNameText = (TextView) convertView
                    .findViewById(R.id.head_gift_name);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.head_list_image);
            holder.liveIconView = (ImageView) convertView
                    .findViewById(R.id.lv_live_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The head_list_image view, held as avatarView, shows only in display mode 1 and only for
        // a group with at least one child; otherwise it is hidden.
        if (displayMode == 1 && rankGroups.get(groupPosition)
                .getSubList() != null && rankGroups.get(groupPosition).getSubList().size() > 0) {
            holder.avatarView.setVisibility(View.VISIBLE);
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }
        // The group row shows the entry from getInfo, not one from the sub-list.
        final RankListInfo rankListInfo = rankGroups.get(groupPosition)
                .getInfo();
        // The typeface is loaded from the assets on every group bind.
        Typeface typeFace = Typeface.createFromAsset(activity
                .getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");// 获取字体样式
        // The integers are added before the string is joined, so group 0 shows "4" and group 2
        // shows "6". Numbering on these rows therefore starts at 4.
        holder.rankNumberText.setText(groupPosition + 4 + "");
        holder.rankNumberText.setTypeface(typeFace);
        holder.rankNumberText.setTextColor(Color.parseColor("#999999"));
        // The background follows the expanded state. It is set in both branches, so a recycled row
        // always matches its own state.
        if (isExpanded) {
            holder.avatarView.setBackgroundResource(R.drawable.rank_list_bottom_bg);
        } else {
            holder.avatarView.setBackgroundResource(R.drawable.celuexia);
        }
        // The head_avatar view, held as topBadgeView, receives the rounded avatar and also the tap
        // handler set below; the gift and credit images are shown unrounded.
        imageLoader.displayImage(rankListInfo.getAvatar(),
                holder.topBadgeView,
                new AvatarImageListener(holder.topBadgeView));
        imageLoader.displayImage(rankListInfo.getGift_image(),
                holder.giftImageView);
        imageLoader.displayImage(rankListInfo.getCredit_url(),
                holder.creditIconView);
        holder.nameText.setText(rankListInfo.getUsername());
        holder.giftNameText.setText(rankListInfo.getGift_name());
        holder.rankValueText.setText(rankListInfo.getRank_value());
        // Same live-icon rule as the child rows: it is visible only for role type 1 with live
        // status 1.
        if (rankListInfo.getRole_type() == 1) {
            if (rankListInfo.getLiveStatus() == 1) {
                holder.liveIconView.setVisibility(View.VISIBLE);
            } else {
                holder.liveIconView.setVisibility(View.GONE);
            }
        } else {
            holder.liveIconView.setVisibility(View.GONE);
        }
        loadAvatarFrame(holder.frameView, rankListInfo.getAvatarFrame());

        // Same role routing as the child avatar tap, attached to the head_avatar view. This path
        // has no Utils.isDoubleClick() check.
        holder.topBadgeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (rankListInfo.getRole_type() == 2) {
                    if (LoginListDialogActivity.startActivity(activity)) {
                        return;
                    }
                    RankingClickReport.reportUserClick(sourceId, displayMode, rankListInfo.getUid());
                    Intent i = new Intent();
                    i.setClass(activity, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", rankListInfo.getUid());
                    i.putExtras(bundle);
                    activity.startActivity(i);
                } else if (rankListInfo.getRole_type() == 1) {
                    RankingClickReport.reportRoomClick(sourceId, displayMode, rankListInfo.getRoomid());
                    RoomEntry.openPullStreamWithContext(activity, rankListInfo.getRoomid(), rankListInfo.getContextMap(), sceneId);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable, so the list view delivers taps on child rows.
        return true;
    }

    public class ChildViewHolder {
        public TextView rankBadgeView;
        public ImageView avatarView;
        public LottieAnimationView frameView;
        public TextView nameText;
        public ImageView creditIconView;
        public TextView rankValueText;
        public ImageView liveIconView;
    }

    public class GroupViewHolder {
        public ImageView topBadgeView;
        public ImageView giftImageView;
        public LottieAnimationView frameView;
        public TextView nameText;
        public ImageView creditIconView;
        public TextView rankValueText;
        public TextView rankNumberText;
        public TextView giftNameText;
        public ImageView avatarView;
        public ImageView liveIconView;
    }

    public class AvatarImageListener implements ImageLoader.ImageListener {
        public ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Rounds the loaded bitmap with Utils.toRoundedBitmap (argument 0.0F) and sets it on
            // the captured view through ImageViewUtils.setBitmapSafe.
            Bitmap bitmap = Utils.toRoundedBitmap(
                    response.getBitmap(), 0.0F);
            ImageViewUtils.setBitmapSafe(imageView, bitmap);
        }

        /**
         * Load failures are ignored; the view keeps its current image.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }
}
