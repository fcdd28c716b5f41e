/*
 * Lists recommended anchors mixed with date header rows in a list view. An item with historyType 0
 * is shown as an anchor row, and any other value as a header showing its historyDate. Anchor rows
 * cache their child views in a ViewHolder and show the avatar, name, intro, gender icon and level
 * image. They also show a follow button styled from the relation value, and a looping live
 * animation when the anchor is live. A tap on the follow button does not act itself; it posts a
 * FollowEvent on the default EventBus with the anchor's uid and the row position.
 */
package app.adapter;

import org.greenrobot.eventbus.EventBus;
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
import com.valsatia.ui.R;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.utils.Utils;

import java.util.List;

import app.config.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ScaledImageListener;
import event.FollowEvent;

public class RecommendAnchorAdapter extends BaseAdapter {
    public Context context;
    //数据
    public List<RecommendAnchorInfo> anchors;

    public RecommendAnchorAdapter(Context context,
                                  List<RecommendAnchorInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
    }

    @Override
    public RecommendAnchorInfo getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: anchor rows and header rows. ListView requires a view type in the
        // range 0 to getViewTypeCount() - 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must follow the same rule as getView, so the list only hands back a recycled view
        // inflated for the same row kind. That keeps the getTag cast to ViewHolder valid for
        // anchor rows.
        return anchors.get(position).historyType == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        if (anchors == null) {
            return 0;
        } else {
            return anchors.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendAnchorInfo anchor = anchors.get(position);
        if (anchor.historyType == 0) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.recommend_anchor_item, parent, false);
                holder = new ViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatarIv);
                holder.nameView = (TextView) convertView.findViewById(R.id.anchor_name_tv);
                holder.genderView = (ImageView) convertView.findViewById(R.id.anchor_sex_iv);
                holder.levelView = (ImageView) convertView.findViewById(R.id.anchor_level_iv);
                holder.group_attendView = (TextView) convertView.findViewById(R.id.group_attend_tv);
                holder.idTv = convertView.findViewById(R.id.my_suibo_id_tv);
                holder.vipIv = convertView.findViewById(R.id.vip_iv);
                holder.live_iv = convertView.findViewById(R.id.live_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The VIP icon is hidden for every anchor row.
            holder.vipIv.setVisibility(View.GONE);
            ImageLoader2.loadAvatar(context, anchor.getAvatar(), holder.avatarView);
            holder.nameView.setText(anchor.getNickname());
            holder.idTv.setText(anchor.getIntro());
            // Gender "1" picks the male icon; any other value picks the female icon.
            if (anchor.getGender().equals("1")) {
                holder.genderView.setImageResource(R.drawable.ic_man_circlebg);
            } else {
                holder.genderView.setImageResource(R.drawable.ic_woman_circlebg);
            }

            // The level image is loaded through a ScaledImageListener built with the level view
            // and a 13dp size.
            ImageLoader.getInstance(context).displayImage(Utils.getLevelImageUrl(anchor.level), holder.levelView,
                    new ScaledImageListener(holder.levelView, DensityUtils.dp2px(13.0F)));

            //关注/互粉
            switch (anchor.getRelation()) {
                case 0://关注
                    holder.group_attendView.setBackgroundResource(R.drawable.attend_attention_ic);
                    holder.group_attendView.setText("关注");
                    holder.group_attendView.setTextColor(Color.parseColor("#C773FF"));
                    break;
                case 1://回关
                    holder.group_attendView.setBackgroundResource(R.drawable.attend_attention_ic);
                    holder.group_attendView.setText("回关");
                    holder.group_attendView.setTextColor(Color.parseColor("#C773FF"));
                    break;
                case 2://已关注
                    holder.group_attendView.setBackgroundResource(R.drawable.attend_attentioned_ic);
                    holder.group_attendView.setText("已关注");
                    holder.group_attendView.setTextColor(Color.parseColor("#acabab"));
                    break;
                default://互粉
                    holder.group_attendView.setBackgroundResource(R.drawable.attend_attentioned_ic);
                    holder.group_attendView.setText("互粉");
                    holder.group_attendView.setTextColor(Color.parseColor("#acabab"));
                    break;
            }

            // Stores the anchor on the button under a view-id key so it does not clash with the
            // row's holder tag.
            holder.group_attendView.setTag(R.id.avatarIv, anchor);
            holder.group_attendView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Relation 0 or 1 sends 1, and any other relation sends 2; for example,
                    // relation 3 sends 2. The relation is read from the captured anchor at click
                    // time.
                    int follow_relation = 1;
                    if (anchor.getRelation() != 0 && anchor.getRelation() != 1) {
                        follow_relation = 2;
                    }

                    EventBus.getDefault().post(new FollowEvent(FollowEvent.FollowOperation.FOLLOW, follow_relation,
                            anchor.getUid(), position));
                }
            });
            // A tag of 1 marks that the live animation is already running on this view, so
            // rebinding a live anchor does not restart it. A non-live bind sets the tag to 0, so
            // the next live bind starts the animation again.
            if (anchor.getLive_status() == 1) {
                if (holder.live_iv.getTag() == null || (holder.live_iv.getTag() != null &&
                        !holder.live_iv.getTag().equals(1))) {
                    holder.live_iv.setVisibility(View.VISIBLE);

                    holder.live_iv.setAnimation("lottie/live.json");
                    holder.live_iv.playAnimation();
                    holder.live_iv.setTag(1);
                    holder.live_iv.loop(true);
                }
            } else {
                holder.live_iv.setTag(0);
                holder.live_iv.cancelAnimation();
                holder.live_iv.setVisibility(View.GONE);
            }

        } else {
            // Header rows keep no holder, so the title view is looked up on every bind.
            if (convertView == null) {

                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_time_title_layout, parent, false);

            }
            TextView dateView = (TextView) convertView
                    .findViewById(R.id.item_time_title_tv);

            dateView.setText(anchor.historyDate);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public ImageView levelView;
        public ImageView genderView;
        public TextView group_attendView;
        public TextView idTv;
        public ImageView vipIv;
        public LottieAnimationView live_iv;
    }

}
