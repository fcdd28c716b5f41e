/*
 * Backs an expandable list of room PK records: each group is one RoomPkHeadBean, and its children
 * are that bean's body list, read on every count and view call. A group row shows an avatar
 * rounded after download, a level icon, date text and a nickname. It also shows one of two badges
 * chosen by the win value, and an expand arrow only when the group has children. In child rows the
 * first entry gets a medal and crown, the second and third a red rank number, and the rest a grey
 * one, all numbers in a font loaded once from assets. setPkHeads replaces the whole list and
 * redraws.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.graphics.Bitmap;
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

import app.util2.ImageViewUtils;

import java.util.ArrayList;

/**
 * 房间pk排行
 */

public class RoomPkAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RoomPkHeadBean> pkHeads;
    private ImageLoader imageLoader;
    /**
     * Font loaded from the app's assets in the constructor and reused for every rank number.
     */
    private Typeface typeface;
    public RoomPkAdapter(Context context, ArrayList<RoomPkHeadBean> head) {
        this.context = context;
        this.pkHeads = head;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BookAntiquaBoldItalic.TTF");
    }

    public void setPkHeads(ArrayList<RoomPkHeadBean> head){
        this.pkHeads = head;
        notifyDataSetChanged();
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children come straight from the group's body list, so child positions are indexes into
        // that list.
        return pkHeads.get(groupPosition).getRoomPkBodyList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        RoomPkChildViewHolder bViewHolder = null;
        // Inflates a child row once and keeps its views in a holder stored as the view tag.
        if (convertView == null) {
            bViewHolder = new RoomPkChildViewHolder();

            convertView = inflater.inflate(
                    R.layout.fragment_cpk_item_body_layout, null);
            bViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_cpk_item_body_layout);
            bViewHolder.rankText = (TextView) convertView.findViewById(R.id.rank_num_cpk_item_body_layout);
            bViewHolder.crownIcon = (ImageView)convertView.findViewById(R.id.medal_icon_cpk_item_body_layout_1);
            bViewHolder.medalIcon = (ImageView)convertView.findViewById(R.id.medal_icon_cpk_item_body_layout);
            bViewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname_cpk_item_body_layout);
            bViewHolder.money = (TextView) convertView.findViewById(R.id.money_cpk_item_body_layout);
            bViewHolder.points = (TextView) convertView.findViewById(R.id.points_cpk_item_body_layout);
            convertView.setTag(bViewHolder);
        } else {
            bViewHolder = (RoomPkChildViewHolder) convertView.getTag();
        }
        RoomPkBodyBean roomPkBody = pkHeads.get(groupPosition).getRoomPkBodyList().get(childPosition);
        // All three rank markers are hidden first so a recycled row starts clean; each branch
        // below then shows only what its rank needs.
        bViewHolder.crownIcon.setVisibility(View.GONE);
        bViewHolder.medalIcon.setVisibility(View.GONE);
        bViewHolder.rankText.setVisibility(View.GONE);
        // The top entry hides the numeric rank and shows the layout, the crown and the gold medal
        // drawable.
        if(childPosition==0){
            bViewHolder.rankText.setVisibility(View.GONE);
            bViewHolder.layout.setVisibility(View.VISIBLE);
            bViewHolder.medalIcon.setImageResource(R.drawable.cpk_jinpai_icon);
            bViewHolder.crownIcon.setVisibility(View.VISIBLE);
            bViewHolder.medalIcon.setVisibility(View.VISIBLE);
        }else if(childPosition==1||childPosition==2){
            bViewHolder.layout.setVisibility(View.GONE);
            bViewHolder.medalIcon.setVisibility(View.GONE);
            bViewHolder.rankText.setVisibility(View.VISIBLE);
            bViewHolder.rankText.setText(childPosition+1+"");
            bViewHolder.rankText.setTextColor(Color.parseColor("#ff5245"));
            bViewHolder.rankText.setText(String.valueOf(childPosition+1));
            bViewHolder.rankText.setTypeface(this.typeface);
        }else{
            bViewHolder.layout.setVisibility(View.GONE);
            bViewHolder.medalIcon.setVisibility(View.GONE);
            bViewHolder.rankText.setVisibility(View.VISIBLE);
            bViewHolder.rankText.setText(childPosition+1+"");
            bViewHolder.rankText.setTextColor(Color.parseColor("#999999"));
            bViewHolder.rankText.setText(String.valueOf(childPosition+1));
            bViewHolder.rankText.setTypeface(this.typeface);
        }
        bViewHolder.nickname.setText(roomPkBody.getNickname());
        // Money and extra points are shown as plain numbers through string concatenation.
        bViewHolder.money.setText(roomPkBody.getMoney() +"");
        bViewHolder.points.setText(roomPkBody.getExtraPoints()+"");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return pkHeads.get(groupPosition).getRoomPkBodyList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return pkHeads.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from each bean's id, which hasStableIds declares stable.
        return pkHeads.get(groupPosition).getId();
    }

    @Override
    public int getGroupCount() {
        return pkHeads.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        RoomPkGroupViewHolder gViewHolder = null;

        if (convertView == null) {
            gViewHolder = new RoomPkGroupViewHolder();
            convertView = inflater.inflate(R.layout.fragment_cpk_item_head_layout, null);
            gViewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline_cpk_item_head_layout);
            gViewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname_cpk_item_head_layout);
            gViewHolder.rankBg = (ImageView) convertView.findViewById(R.id.rank_bg_cpk_item_head_layout);
            gViewHolder.winIcon = (ImageView) convertView.findViewById(R.id.win_icon_cpk_item_head_layout);
            gViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar_cpk_item_head_layout);
            gViewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.level_icon_cpk_item_head_layout);
            gViewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_icon_cpk_item_head_layout);
            convertView.setTag(gViewHolder);
        } else {
            gViewHolder = (RoomPkGroupViewHolder) convertView.getTag();
        }
        RoomPkHeadBean RoomPkHead = pkHeads.get(groupPosition);
        // The expand arrow appears only when the group has at least one child; an empty body list
        // hides it.
        if (RoomPkHead.getRoomPkBodyList().size() > 0) {
            gViewHolder.expandIcon.setVisibility(View.VISIBLE);
        } else {
            gViewHolder.expandIcon.setVisibility(View.GONE);
        }
        // The arrow background follows the expanded state passed in by the list view, so it flips
        // when the group opens or closes.
        if (isExpanded)
            gViewHolder.expandIcon.setBackgroundResource(R.drawable.cpk_dw_q_icon_btn);
        else
            gViewHolder.expandIcon.setBackgroundResource(R.drawable.cpk_dw_h_icon_btn);

        // The avatar goes through AvatarImageListener so the downloaded bitmap is rounded before
        // it is set; the level icon below is shown as fetched.
        imageLoader.displayImage(RoomPkHead.getAvatar(), gViewHolder.avatar, new AvatarImageListener(gViewHolder.avatar));
        imageLoader.displayImage(RoomPkHead.getLevelDef(), gViewHolder.levelIcon);
        gViewHolder.dateline.setText(RoomPkHead.getDatelineStr());
        gViewHolder.nickname.setText(RoomPkHead.getNickname());
        // Only a win value of 2 selects the first badge; any other value, including 0, gets the
        // second.
        if(RoomPkHead.getWin()==2){
            gViewHolder.winIcon.setBackgroundResource(R.drawable.adver_bfh_icon);
        }else{
            gViewHolder.winIcon.setBackgroundResource(R.drawable.adver_bfq_icon);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class RoomPkGroupViewHolder {
        private ImageView rankBg;
        private ImageView winIcon;
        private ImageView avatar;
        private ImageView levelIcon;
        private TextView nickname;
        private TextView dateline;
        private ImageView expandIcon;

    }

    class RoomPkChildViewHolder {
        private TextView rankText;
        private ImageView medalIcon;
        private ImageView crownIcon;
        private TextView nickname;
        private TextView money;
        private TextView points;
        private LinearLayout layout;

    }

    /**
     * Receives image load results for one avatar view. A response is rounded through
     * Utils.getRoundBitmap with 0f and set through ImageViewUtils.setBitmapSafe, while an error
     * leaves the view as it was.
     */
    private class AvatarImageListener implements ImageLoader.ImageListener {
        ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            super();
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
            Bitmap bitmap = response.getBitmap();
            Bitmap circleBitmap = Utils.getRoundBitmap(bitmap,0f);
            ImageViewUtils.setBitmapSafe(imageView, circleBitmap);
        }
    }
}
