/*
 * Lists recommended anchors mixed with history date rows. Items with historyType 0 use the anchor
 * layout, with avatar, nickname, intro, gender and level icons, a follow button and a live
 * animation. Any other historyType uses a plain row showing historyDate. The two view types keep
 * ListView from handing a date row to the anchor branch, which reads its holder from the view tag.
 * Follow taps are not handled here; they are posted as a FollowEvent on the default EventBus with
 * the anchor's uid and position.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.util2.DensityUtils;
import app.common.FixedSizeImageListener;
import app.config.ImageLoaders;
import event.FollowEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0.
     */
    List<RecommendAnchorInfo> anchors;
    private Context context;

    public RecommendAdapter(Context context, List<RecommendAnchorInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
    }

    @Override
    public int getCount() {
        if (anchors != null)
            return anchors.size();
        else
            return 0;
    }

    @Override
    public RecommendAnchorInfo getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Anchor rows and history-date rows, since view types have to fall below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the branch in getView, so a recycled view always comes from the same layout
        // as the row it is reused for.
        return anchors.get(position).historyType == 0 ? 0 : 1;
    }

    private class ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        ImageView genderIcon;
        ImageView levelIcon;
        TextView followButton;
        TextView introView;
        ImageView liveBadge;
        LottieAnimationView liveAnimation;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final RecommendAnchorInfo anchor = anchors.get(position);
        if (anchor.historyType == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_live_recommend_item, parent, false);
                holder = new ViewHolder();
                holder.avatarView = convertView.findViewById(R.id.avatar);
                holder.nicknameView = convertView.findViewById(R.id.nickname);
                holder.genderIcon = convertView.findViewById(R.id.gender_Icon);
                holder.levelIcon = convertView.findViewById(R.id.level_Icon);
                holder.followButton = convertView.findViewById(R.id.follow_Button);
                holder.introView = convertView.findViewById(R.id.intro);
                holder.liveBadge = convertView.findViewById(R.id.live_icon);
                holder.liveAnimation = convertView.findViewById(R.id.animation_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The live badge is hidden on every anchor row; only the animation below marks a live
            // anchor.
            holder.liveBadge.setVisibility(View.GONE);
            ImageLoaders.loadCircleImage(context, anchor.getAvatar(), holder.avatarView);
            holder.nicknameView.setText(anchor.getNickname());
            holder.introView.setText(anchor.getIntro());
            // Gender "1" gets the male icon and every other value gets the female one.
            if (anchor.getGender().equals("1")) {
                holder.genderIcon.setImageResource(R.mipmap.profile_male);
            } else {
                holder.genderIcon.setImageResource(R.mipmap.profile_female);
            }
            // The level image is loaded through FixedSizeImageListener with a size of 13dp.
            ImageLoader.getInstance(context).displayImage(Utils.getShallUserExt1Image(anchor.level),
                    holder.levelIcon,
                    new FixedSizeImageListener(holder.levelIcon, DensityUtils.dp2px(13)));

            // Relations 0 and 1 share the btn_followed background and "#C773FF" text, labelled
            // "关注" and "回关". Relation 2 and every other value get the grey ring and "#acabab"
            // text, labelled "已关注" or "互粉".
            switch (anchor.getRelation()) {
                case 0:
                    holder.followButton.setBackgroundResource(R.mipmap.btn_followed);
                    holder.followButton.setText("关注");
                    holder.followButton.setTextColor(Color.parseColor("#C773FF"));
                    break;
                case 1:
                    holder.followButton.setBackgroundResource(R.mipmap.btn_followed);
                    holder.followButton.setText("回关");
                    holder.followButton.setTextColor(Color.parseColor("#C773FF"));
                    break;
                case 2:
                    holder.followButton.setBackgroundResource(R.drawable.shape_rectangle_ring_grey_corner);
                    holder.followButton.setText("已关注");
                    holder.followButton.setTextColor(Color.parseColor("#acabab"));
                    break;
                default:
                    holder.followButton.setBackgroundResource(R.drawable.shape_rectangle_ring_grey_corner);
                    holder.followButton.setText("互粉");
                    holder.followButton.setTextColor(Color.parseColor("#acabab"));
                    break;
            }
            // Stores the anchor on the button under the key R.id.avatar.
            holder.followButton.setTag(R.id.avatar, anchor);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type;
                    // Relations 0 and 1 post type 1, and all others post type 2. The adapter
                    // itself never changes the relation, so the button only changes after the list
                    // is updated and the row is rebound.
                    if (anchor.getRelation() == 0 || anchor.getRelation() == 1) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    EventBus.getDefault().post(new FollowEvent(FollowEvent.FollowOperation.FOLLOW, type, anchor.getUid(), position));
                }
            });
            if (anchor.getLive_status() == 1) {
                // Tag 1 marks a view whose live animation is already set up and looping, so
                // rebinding a live anchor does not reload and restart it. Any other tag, including
                // null, starts it.
                if (holder.liveAnimation.getTag() == null || (holder.liveAnimation.getTag() != null && !holder.liveAnimation.getTag().equals(1))) {
                    holder.liveAnimation.setVisibility(View.VISIBLE);
                    holder.liveAnimation.setAnimation("lottie/live.json");
                    holder.liveAnimation.playAnimation();
                    holder.liveAnimation.setTag(1);
                    holder.liveAnimation.loop(true);
                }
            } else {
                // Setting the tag to 0 lets the next live anchor bound to this recycled view start
                // the animation again.
                holder.liveAnimation.setTag(0);
                holder.liveAnimation.cancelAnimation();
                holder.liveAnimation.setVisibility(View.GONE);
            }
        } else {
            // Date rows reuse their view without a holder and look up the text view on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_recommend_history_item, parent, false);
            }
            TextView date = convertView.findViewById(R.id.tvDateStatus);
            date.setText(anchor.historyDate);
        }
        return convertView;
    }

}
