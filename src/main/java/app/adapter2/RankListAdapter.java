/*
 * Feeds a ranking list whose first row is a header view showing the top three entries and whose
 * later rows each show one entry from the fourth on. The adapter keeps its own copy of the entries
 * in a CopyOnWriteArrayList, which updateRankList replaces wholesale. Item rows are recycled
 * through a holder, and each bind resets the rank number, avatar, name, credit icon, a value label
 * chosen by type, the live icon and an animated avatar frame. Tapping a row opens either a user
 * card or a live room, depending on the entry's role.
 */
package app.adapter2;

import android.app.Activity;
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
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.view.RankingListAnchorHeader;
import com.alsania.view.RankingListPKHeader;

import app.stat.RankingClickReport;
import app.util2.AvatarLoadListener;
import app.util2.LottieViewHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankListAdapter extends BaseAdapter {

    /**
     * Holds a copy of the caller's list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private CopyOnWriteArrayList<RankListInfos> rankList = new CopyOnWriteArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private BaseActivity activity;
    private Typeface typeface;
    /**
     * Selects the value label that rows show (0, 1 or 2, see getView) and is also passed on to the
     * header.
     */
    private int type;
    private int groupId;
    private int groupType;
    /**
     * Entry-source code built once from groupId and groupType and handed to the room opener on
     * anchor clicks.
     */
    private int computedValue;


    public RankListAdapter(BaseActivity activity, List<RankListInfos> rankList, int groupId, int groupType, int type) {
        this.activity = activity;
        this.rankList.clear();
        this.rankList.addAll(rankList);
        this.type = type;
        this.groupId = groupId;
        this.groupType = groupType;
        this.computedValue = RoomEntry.EntrySource.buildCode(groupId, groupType);
        imageLoader = ImageLoader.getInstance(activity);
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The font is loaded once from assets and reused for every rank number.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
    }

    public void updateRankList(List<RankListInfos> rankList) {
        this.rankList.clear();
        this.rankList.addAll(rankList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One header row plus one row per entry after the top three: 10 entries give 8 rows (the
        // header plus ranks 4 to 10). Two or three entries give just the header.
        if (rankList.size() < 3) {
            return 1;
        } else {
            return rankList.size() - 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep headers and item rows in separate recycle pools, so convertView in
        // the item branch is always an inflated rank_list_item.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                // The header is built new on every call and never reuses convertView.
                RankingListAnchorHeader headView = new RankingListPKHeader(activity);
                headView.setShowInfo(groupId, groupType);
                List<RankListInfos> subList;
                // subList is a view onto the copy, capped at the first three entries.
                if (rankList.size() > 3) {
                    subList = rankList.subList(0, 3);
                } else {
                    subList = rankList;
                }
                headView.bindRankList(subList, groupId, this.type);
                return headView;
            }

            case 1: {
                RankViewHolder holder;
                if (convertView == null) {
                    holder = new RankViewHolder();
                    convertView = inflater.inflate(R.layout.rank_list_item, null);
                    holder.avatarView = convertView.findViewById(R.id.rank_list_item_head);
                    holder.frameView = convertView.findViewById(R.id.ri_live_credit_level);
                    holder.emptyText = convertView.findViewById(R.id.rank_list_item_empty);
                    holder.nameText = convertView.findViewById(R.id.rank_list_item_name);
                    holder.creditIcon = convertView.findViewById(R.id.rank_list_item_credit);
                    holder.valueLabel = convertView.findViewById(R.id.rank_list_item_rank_value_header);
                    holder.valueText = convertView.findViewById(R.id.rank_list_item_rank_value_value);
                    holder.rankNumber = convertView.findViewById(R.id.rank_list_item_rank);
                    holder.liveIcon = convertView.findViewById(R.id.iv_roomlist_item_peoplelive);
                    convertView.setTag(holder);
                } else {
                    holder = (RankViewHolder) convertView.getTag();
                }

                // Item rows exist only when getCount exceeds 1, which needs at least four entries,
                // so this check holds whenever this branch runs.
                if (rankList.size() > 3) {
                    // Row position p shows entry p+2 with rank p+3. Row 1 shows entry index 3,
                    // labeled 4, because the header holds indexes 0 to 2.
                    final RankListInfo info = rankList.get(position + 2).getInfo();
                    // Clears the background and text of the empty view, which a recycled row may
                    // still carry.
                    holder.emptyText.setBackgroundDrawable(null);
                    holder.emptyText.setText("");
                    holder.rankNumber.setText(position + 3 + "");// 需要加上前三名
                    holder.rankNumber.setTypeface(typeface);
                    holder.rankNumber.setTextColor(Color.parseColor("#999999"));
                    imageLoader.displayImage(info.getAvatar(), holder.avatarView, new AvatarLoadListener(holder.avatarView));
                    holder.nameText.setText(info.getUsername());
                    imageLoader.displayImage(info.getCredit_url(), holder.creditIcon);

                    // Type values outside 0 to 2 set neither the label nor the value text.
                    switch (this.type) {
                        case 0: {
                            holder.valueLabel.setText("最高单场贡献值:");
                            holder.valueText.setText(info.getRank_value() + "");
                        }
                        break;
                        case 1: {
                            holder.valueLabel.setText("本周胜场数:");
                            holder.valueText.setText(info.getRank_value() + "");
                        }
                        break;
                        case 2: {
                            holder.valueLabel.setText("本周贡献值:");
                            holder.valueText.setText(info.getRank_value() + "");
                        }
                        break;
                    }

                    holder.valueText.setVisibility(View.VISIBLE);
                    holder.valueLabel.setVisibility(View.VISIBLE);

                    // The live icon shows only for role 1 with live status 1; every other
                    // combination hides it, so recycled rows do not keep it.
                    if (info.getRole_type() == 1) { // 主播
                        if (info.getLiveStatus() == 1) {  // 正在直播
                            holder.liveIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.liveIcon.setVisibility(View.GONE);
                        }
                    } else {
                        holder.liveIcon.setVisibility(View.GONE);
                    }

                    applyAvatarFrame(holder.frameView, info.getAvatarFrame());

                    // The listener captures this entry's info object, so a click acts on the data
                    // present when the row was bound.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Role 2 opens a user card and role 1 opens the room; any other role
                            // does nothing on click.
                            if (info.getRole_type() == 2) { //用户
                                // When this call returns true the click stops here, with no report
                                // and no navigation.
                                if (LoginListDialogActivity.startActivity(activity)) {
                                    return;
                                }
                                RankingClickReport.reportUserClick(groupId, groupType, info.getUid());
                                Intent intent = new Intent();
                                intent.setClass(activity, CardActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", info.getUid());
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            } else if (info.getRole_type() == 1) {//主播
                                RankingClickReport.reportRoomClick(groupId, groupType, info.getRoomid());
                                RoomEntry.openPullStreamWithContext(activity, info.getRoomid(), info.getContextMap(), computedValue);
                            }
                        }
                    });
                }
                return convertView;
            }
        }
        return null;
    }

    /**
     * Cancels a running animation first, since the view may come from a row with a different
     * frame. An empty or null url hides the view; otherwise the url is loaded and played in a
     * loop.
     */
    private final void applyAvatarFrame(LottieAnimationView frameView, String url) {
        if (frameView.isAnimating()) {
            frameView.cancelAnimation();
        }
        if (TextUtils.isEmpty(url)) {
            frameView.setVisibility(View.GONE);
        } else {
            LottieViewHelper.loadAnimationFromUrlLooping(frameView, url);
        }
    }

    private class RankViewHolder {
        private ImageView avatarView;
        private LottieAnimationView frameView;
        private TextView emptyText;
        private TextView nameText;
        private ImageView creditIcon;
        private TextView rankNumber;
        private TextView valueLabel;
        private TextView valueText;
        private ImageView liveIcon;
    }
}
