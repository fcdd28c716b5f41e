/*
 * Backs an expandable list of room PK records. Each group is a RoomPkHeadBean, and its header
 * shows the date, nickname, a rounded avatar, a level icon, a win or lose badge and an arrow. The
 * children of a group are the RoomPkBodyBean ranking rows from its getRoomPkBodyList. setGroups
 * swaps in new data and refreshes. Both view methods reuse rows through holder tags and set every
 * visibility they change on each call, so a recycled row does not keep the look of its previous
 * position. Group ids come from the bean, child ids from their position, and hasStableIds reports
 * true.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.RoomPkBodyBean;
import com.alsania.show.bean.RoomPkHeadBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class RoomPkAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<RoomPkHeadBean> groups;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private Typeface typeface;

    public RoomPkAdapter(Context context, ArrayList<RoomPkHeadBean> groups) {
        this.context = context;
        this.groups = groups;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
        // The rank-number font is loaded once here and reused for every child row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BookAntiquaBoldItalic.TTF");
    }

    /**
     * The list must not be null, because getGroupCount and getGroup use it without a check.
     */
    public void setGroups(ArrayList<RoomPkHeadBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group, then indexes its body list, so both positions must be in range.
        return groups.get(groupPosition).getRoomPkBodyList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within their group, because they repeat the position.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;

        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.roompk_body_layout, null);
            holder.rankLayout = (LinearLayout) convertView.findViewById(R.id.ll_room_pk_rank_layout);
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_room_pk_rank);

            holder.crownIcon = (ImageView) convertView.findViewById(R.id.iv_room_pk_crown);
            holder.medalIcon = (ImageView) convertView.findViewById(R.id.iv_room_pk_medal);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_room_pk_nickname);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_room_pk_money);
            holder.pointsText = (TextView) convertView.findViewById(R.id.tv_room_pk_points);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        RoomPkBodyBean child = groups.get(groupPosition).getRoomPkBodyList().get(
                childPosition);

        // Crown, medal and rank number are all hidden first, so each branch below only shows what
        // it needs and nothing is left over from a recycled row.
        holder.crownIcon.setVisibility(View.GONE);
        holder.medalIcon.setVisibility(View.GONE);
        holder.rankText.setVisibility(View.GONE);

        // The first child gets the gold medal and crown and no number. Children 1 and 2 show ranks
        // 2 and 3 in red (#ff5245). Later children show their one-based rank in grey (#999999);
        // for example, childPosition 5 shows "6".
        if (childPosition == 0) {
            holder.rankText.setVisibility(View.GONE);
            holder.rankLayout.setVisibility(View.VISIBLE);
            holder.medalIcon.setImageResource(R.drawable.bg_pk_gold_medal);
            holder.crownIcon.setVisibility(View.VISIBLE);
            holder.medalIcon.setVisibility(View.VISIBLE);
        } else if (childPosition == 1 || childPosition == 2) {
            holder.rankLayout.setVisibility(View.GONE);
            holder.medalIcon.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            // The rank is one-based; the second setText writes the same value again.
            holder.rankText.setText("" + (childPosition + 1));
            holder.rankText.setTextColor(Color.parseColor("#ff5245"));
            holder.rankText.setText(String.valueOf(childPosition+1));
            holder.rankText.setTypeface(typeface);
        } else {
            holder.rankLayout.setVisibility(View.GONE);
            holder.medalIcon.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText("" + (childPosition + 1));
            holder.rankText.setTextColor(Color.parseColor("#999999"));
            holder.rankText.setText(String.valueOf(childPosition+1));
            holder.rankText.setTypeface(typeface);
        }

        holder.nicknameText.setText(child.getNickname());
        // Money and extra points are turned into text by string concatenation, so the numeric
        // getter values are shown as they are.
        holder.moneyText.setText("" + child.getMoney());
        holder.pointsText.setText("" + child.getExtraPoints());

        return convertView;
    }

    private class ChildHolder {
        LinearLayout rankLayout;
        TextView rankText;

        ImageView crownIcon;
        ImageView medalIcon;
        TextView nicknameText;
        TextView moneyText;
        TextView pointsText;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The body list must be non-null for every group, because its size is read directly.
        return groups.get(groupPosition).getRoomPkBodyList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Because hasStableIds returns true, these bean ids should be unique across groups and
        // should stay with their record across refreshes.
        return groups.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.roompk_head_layout, null);
            holder.dateText = (TextView) convertView
                    .findViewById(R.id.tv_room_pk_date);
            holder.nicknameText = (TextView) convertView
                    .findViewById(R.id.tv_pk_head_nickname);

            holder.winIcon = (ImageView) convertView
                    .findViewById(R.id.iv_room_pk_result);

            holder.winBadge = (ImageView) convertView
                    .findViewById(R.id.tv_room_pk_win_badge);

            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.user_icon_image_view);
            holder.levelIcon = (ImageView) convertView
                    .findViewById(R.id.user_level_icon);
            holder.arrow = (ImageView) convertView
                    .findViewById(R.id.iv_room_pk_arrow);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        RoomPkHeadBean group = groups.get(groupPosition);

        // The arrow is shown only when the group has children; its background then tracks the
        // expanded state.
        if (group.getRoomPkBodyList().size() > 0) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }

        if (isExpanded) {
            holder.arrow.setBackgroundResource(R.drawable.down);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.right);
        }

        // The avatar goes through AvatarListener to be drawn rounded, while the level icon is
        // loaded into its view directly.
        imageLoader.displayImage(group.getAvatar(),
                holder.avatar, new AvatarListener(holder.avatar));
        imageLoader.displayImage(group.getLevelDef(),
                holder.levelIcon);
        holder.dateText.setText(group.getDatelineStr());
        holder.nicknameText.setText(group.getNickname());

        // A win value of exactly 2 shows the win badge; any other value shows the lose badge.
        if (group.getWin() == 2) {
            holder.winBadge
                    .setBackgroundResource(R.drawable.icon_room_pk_win);
        } else {
            holder.winBadge
                    .setBackgroundResource(R.drawable.icon_room_pk_lose);
        }

        return convertView;
    }

    /**
     * Draws each delivered avatar bitmap rounded with Utils.toRoundedBitmap and a 0f argument; on
     * a load error the view is left unchanged.
     */
    private class AvatarListener implements ImageLoader.ImageListener {
        private ImageView view;

        public AvatarListener(ImageView view) {
            super();
            this.view = view;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            view.setImageBitmap(Utils.toRoundedBitmap(response.getBitmap(), 0f));
        }
    }

    private class GroupHolder {
        TextView dateText;
        TextView nicknameText;
        ImageView winIcon;
        ImageView winBadge;
        ImageView avatar;
        ImageView levelIcon;
        ImageView arrow;
    }

    @Override
    public boolean hasStableIds() {
        // Declares ids stable, which lets the list keep expanded groups matched to the same
        // records after notifyDataSetChanged.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected and clicked.
        return true;
    }

}
