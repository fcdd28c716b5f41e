/*
 * Shows a ranking as one podium row for the first three entries, followed by one row per remaining
 * entry. The type field picks the mode. Types 2 and 3 show anchor avatars and nicknames and open a
 * room on click, with 2 mapped to the this-week entry source and 3 to last-week. Other types show
 * army icons and names and open TeamPersonActivity. Row 0 is the podium and row n≥1 shows entry
 * n+2, which is why getCount subtracts two. Separate view types keep the podium and the two list
 * layouts in separate recycle pools. Each click is reported through reportClick first.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.ArrayList;

import app.stat.ListReport;

public class ArmyListAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<ArmyListBean> items = null;

    /**
     * Ranking mode: 2 and 3 select anchor display and room entry, and any other value selects army
     * display. It is read at bind time and again at click time.
     */
    private int type;

    public ArmyListAdapter2(Context context, ArrayList<ArmyListBean> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;

    }

    //数据更新
    public void updateData(ArrayList<ArmyListBean> items, int type){
        // Changing type here also changes getItemViewType, so rows recycled under the old mode go
        // to a different pool instead of being reused with the wrong layout.
        this.items = items;
        this.type = type;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        //整个页面的list的数目  ：第一个是占有三个空间的，然后竖着的排下去

        //这里加了判断，list总数少于三时只展示顶部一项
        if (this.items.size() < 3){
            // Two or fewer entries all fit on the podium, and exactly three gives 3 - 2 = 1 in the
            // else branch, so any list of up to three entries, even an empty one, yields the
            // single podium row. Ten entries give 8 rows: the podium plus entries 3 to 9.
            return 1;
        }else {
            return items.size() - 2;
        }
    }

    @Override
    public Object getItem(int i) {
        //返回当前item的dto
        if (items != null) {
            // Returns the entry at the raw index, which for list rows is not the entry shown
            // there; getView uses position + 2 instead.
            return items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ArmyViewHolder holder;

        // Only position 0 has view type 0. With three view types, a convertView handed back here was
        // inflated as a podium, and one handed to the else branch was inflated as a list row of the
        // current type.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                holder = new ArmyViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.team_ranking_item_list0, viewGroup, false);

                //初始化item的所有控件
                holder.secondAvatar = convertView.findViewById(R.id.iv_second_avatar);
                holder.topAvatar = convertView.findViewById(R.id.iv_top_avatar);
                holder.thirdAvatar = convertView.findViewById(R.id.iv_third_avatar);
                holder.secondName = convertView.findViewById(R.id.tv_second_name);
                holder.thirdName = convertView.findViewById(R.id.tv_third_name);
                holder.topName = convertView.findViewById(R.id.tv_top_name);
                holder.secondExtra = convertView.findViewById(R.id.tv_second_extra);
                holder.thirdExtra = convertView.findViewById(R.id.tv_third_extra);
                holder.topExtra = convertView.findViewById(R.id.tv_top_extra);
                holder.secondScore = convertView.findViewById(R.id.tv_second_exp);
                holder.thirdScore = convertView.findViewById(R.id.tv_third_exp);
                holder.topScore = convertView.findViewById(R.id.tv_top_exp);
                holder.secondLayout = convertView.findViewById(R.id.selectlist_second);
                holder.topLayout = convertView.findViewById(R.id.selectlist_top);
                holder.thirdLayout = convertView.findViewById(R.id.selectlist_third);

                holder.secondBadge = convertView.findViewById(R.id.iv_second_badge);
                holder.topBadge = convertView.findViewById(R.id.iv_top_badge);
                holder.thirdBadge = convertView.findViewById(R.id.iv_third_badge);

                //初始化holder
                convertView.setTag(holder);


            } else {
                //当有view传递过来时就不用新建了
                holder = (ArmyViewHolder) convertView.getTag();
            }

            //第一步：设置数据（第一名）
            if (items.size() > 0) {
                //首先获得这条指定数据
                final ArmyListBean top = items.get(0);
                // The top slot is filled only when at least one entry exists; an empty list still
                // yields this podium row because getCount returns 1.
                holder.topBadge.setBadgeNumber(top.getArmyLevel(), top.getArmyName(), top.getBadgeUrl());
                // Anchor modes report and enter the room by room id; army mode reports the army id
                // and passes it as "jid", with the army name, to TeamPersonActivity.
                holder.topLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (type == 2 || type == 3) {
                            reportClick(top.getRoomId());
                            RoomEnterHelper.RoomEntrySource source = type == 2 ? RoomEnterHelper.RoomEntrySource.ARMY_THIS_WEEK_ANCHOR : RoomEnterHelper.RoomEntrySource.ARMY_LAST_WEEK_ANCHOR;
                            RoomEnterHelper.enterRoomWithContext(context, top.getRoomId(), null, source.getCode());
                        } else {
                            reportClick(top.getId());
                            //传递参数
                            Intent intent = new Intent(context, TeamPersonActivity.class);
                            intent.putExtra("jid", top.getId());
                            Log.d("SSSSSSS",""+top.getId());
                            intent.putExtra("name", top.getArmyName());
                            context.startActivity(intent);
                        }
                    }
                });

                //头像及名字 3 贡献
                if (type == 2 || type == 3) {

                    // Anchor mode shows the anchor's avatar and nickname with the contribution
                    // string; army mode shows the army icon and name with the experience string.
                    // Both format getConValue into a string resource and colour it from index 3 to
                    // the end.
                    ImageLoader.getInstance(context).displayImage(top.getAnchorUrl(), holder.topAvatar, new ArmyImageListener(holder.topAvatar));
                    String topScoreStr = String.format(context.getString(R.string.thisweek_army_card_anchor_contribution), top.getConValue());
                    highlightText(holder.topScore, "#e35c21", topScoreStr, 3, topScoreStr.length());
                    holder.topName.setText(top.getNickName());
                    holder.topExtra.setVisibility(View.GONE);
                } else {

                    ImageLoader.getInstance(context).displayImage(top.getArmyIconUrl(), holder.topAvatar, new ArmyImageListener(holder.topAvatar));
                    holder.topName.setText(top.getArmyName());

                    String topScoreStr = String.format(context.getString(R.string.thisweek_army_exp), top.getConValue());
                    highlightText(holder.topScore, "#e35c21", topScoreStr, 3, topScoreStr.length());
                    holder.topExtra.setVisibility(View.GONE);
                }
            }


            //————————第二步：设置数据（第二、三名）
            ArmyListBean second = null;
            // The second and third places are optional: with fewer than two or three entries the
            // matching bean stays null and its slot is cleared below.
            if (items.size() > 1) {
                second = items.get(1);
            }

            ArmyListBean third = null;
            if (items.size() > 2) {
                third = items.get(2);
            }


            if (second != null) {
                holder.secondBadge.setBadgeNumber(second.getArmyLevel(), second.getArmyName(), second.getBadgeUrl());
                // Id, name and room id are copied into final locals for the anonymous listener,
                // whereas the top-place listener captures its whole bean.
                final int secondId = second.getId();
                final String secondName = second.getArmyName();
                final int secondRoomId = second.getRoomId();
                holder.secondLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (type == 2 || type == 3) {
                            reportClick(secondRoomId);
                            RoomEnterHelper.RoomEntrySource source = type == 2 ? RoomEnterHelper.RoomEntrySource.ARMY_THIS_WEEK_ANCHOR : RoomEnterHelper.RoomEntrySource.ARMY_LAST_WEEK_ANCHOR;
                            RoomEnterHelper.enterRoomWithContext(context, secondRoomId, null, source.getCode());
                        } else {
                            reportClick(secondId);
                            Intent intent = new Intent(context, TeamPersonActivity.class);
                            intent.putExtra("jid", secondId);
                            intent.putExtra("name", secondName);
                            context.startActivity(intent);
                        }
                    }
                });

                if (type == 2 || type == 3) {

                    ImageLoader.getInstance(context).displayImage(second.getAnchorUrl(), holder.secondAvatar, new ArmyImageListener(holder.secondAvatar));
                    holder.secondName.setText(second.getNickName());
                    String txt = String.format(context.getString(R.string.thisweek_army_card_anchor_contribution), second.getConValue());
                    // Each podium place has its own highlight colour; list rows use no highlight.
                    highlightText(holder.secondScore, "#910f40", txt, 3, txt.length());
                    holder.secondExtra.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance(context).displayImage(second.getArmyIconUrl(), holder.secondAvatar, new ArmyImageListener(holder.secondAvatar));
                    holder.secondName.setText(second.getArmyName());
                    String txt = String.format(context.getString(R.string.thisweek_army_exp), second.getConValue());
                    highlightText(holder.secondScore, "#910f40", txt, 3, txt.length());
                    holder.secondExtra.setVisibility(View.GONE);
                }
            } else {
                // An empty slot drops its listener and blanks avatar, name and score, so a
                // recycled podium does not keep an earlier ranking's second place clickable.
                holder.secondLayout.setOnClickListener(null);
                holder.secondAvatar.setImageDrawable(null);
                holder.secondName.setText("");
                holder.secondScore.setText("");
            }

            if (third != null) {
                holder.thirdBadge.setBadgeNumber(third.getArmyLevel(), third.getArmyName(), third.getBadgeUrl());
                final int thirdId = third.getId();
                final String thirdName = third.getArmyName();
                final int thirdRoomId = third.getRoomId();
                holder.thirdLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (type == 2 || type == 3) {
                            reportClick(thirdRoomId);
                            RoomEnterHelper.RoomEntrySource source = type == 2 ? RoomEnterHelper.RoomEntrySource.ARMY_THIS_WEEK_ANCHOR : RoomEnterHelper.RoomEntrySource.ARMY_LAST_WEEK_ANCHOR;
                            RoomEnterHelper.enterRoomWithContext(context, thirdRoomId, null, source.getCode());
                        } else {
                            reportClick(thirdId);
                            Intent intent = new Intent(context, TeamPersonActivity.class);
                            intent.putExtra("jid", thirdId);
                            intent.putExtra("name", thirdName);
                            context.startActivity(intent);
                        }
                    }
                });
                if (type == 2 || type == 3) {

                    ImageLoader.getInstance(context).displayImage(third.getAnchorUrl(), holder.thirdAvatar, new ArmyImageListener(holder.thirdAvatar));
                    holder.thirdName.setText(third.getNickName());
                    String txt = String.format(context.getString(R.string.thisweek_army_card_anchor_contribution), third.getConValue());
                    highlightText(holder.thirdScore, "#0f9190", txt, 3, txt.length());
                    holder.thirdExtra.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance(context).displayImage(third.getArmyIconUrl(), holder.thirdAvatar, new ArmyImageListener(holder.thirdAvatar));
                    holder.thirdName.setText(third.getArmyName());
                    String txt = String.format(context.getString(R.string.thisweek_army_exp), third.getConValue());
                    highlightText(holder.thirdScore, "#0f9190", txt, 3, txt.length());
                    holder.thirdExtra.setVisibility(View.GONE);
                }
            } else {
                // The third place is cleared the same way when missing.
                holder.thirdLayout.setOnClickListener(null);
                holder.thirdAvatar.setImageDrawable(null);
                holder.thirdName.setText("");
                holder.thirdScore.setText("");
            }

        } else {
            //-----------------------初始化与赋值list0列表（第四到第N名） item1
            //：并且加入了判断，当队伍人数不超过三人，不初始化
            if (convertView == null) {
                holder = new ArmyViewHolder();

                // Rows past position 0 exist only with at least four entries, since getCount
                // returns 1 otherwise, so this test holds whenever this branch runs.
                if (items.size()>3){
                    // Anchor and army rows inflate different layouts with differently named score,
                    // name and badge views. Both put those views in the same holder fields, so the
                    // binding below does not depend on which layout it got.
                    if (type == 2 || type == 3) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.team_ranking_item_list, viewGroup, false);
                        convertView.findViewById(R.id.list_bg_anchor).setVisibility(View.VISIBLE);
                        holder.listScore = convertView.findViewById(R.id.listExp_Anchor_list);
                        holder.listName = convertView.findViewById(R.id.listName_Anchor_list);
                        holder.listBadge = convertView.findViewById(R.id.iv_badge_anchor_list);
                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.team_ranking_item_list_army, viewGroup, false);
                        convertView.findViewById(R.id.list_bg_army).setVisibility(View.VISIBLE);
                        holder.listName = convertView.findViewById(R.id.listName_army_list);
                        holder.listBadge = convertView.findViewById(R.id.iv_badge_army_list);
                        holder.listScore = convertView.findViewById(R.id.listExp_army_list);

                    }

                    // The avatar and rank views use the same ids in both list layouts.
                    holder.listAvatar = convertView.findViewById(R.id.iv_tx_army_list);
                    holder.rankText = convertView.findViewById(R.id.listRank_tv);

                    //holder初始化
                    convertView.setTag(holder);
                }
            } else {
                holder = (ArmyViewHolder) convertView.getTag();
            }

            //给list0列表赋值的地方
            if (items.size()>3){
                // Row position n shows entry n + 2 because the podium at position 0 covers entries
                // 0 to 2; row 1 shows entry 3.
                final ArmyListBean dto = items.get(position + 2);
                // The rank shown comes from the entry's own getRank, not from its index in the
                // list.
                holder.rankText.setText(""+items.get(position+2).getRank());

                holder.listBadge.setBadgeNumber(dto.getArmyLevel(), dto.getArmyName(), dto.getBadgeUrl());
                if (type == 2 || type == 3) {

                    holder.listName.setText(dto.getNickName());
                    ImageLoader.getInstance(context).displayImage(dto.getAnchorUrl(), holder.listAvatar, new ArmyImageListener(holder.listAvatar));

                    // List rows show the raw value with no string resource and no highlight,
                    // unlike the podium.
                    holder.listScore.setText(""+dto.getConValue());
                } else {
                    holder.listName.setText(dto.getArmyName());
                    ImageLoader.getInstance(context).displayImage(dto.getArmyIconUrl(), holder.listAvatar, new ArmyImageListener(holder.listAvatar));
                    holder.listScore.setText(""+dto.getConValue());
                }

                //每个小列表的监听，点击跳转到军团或者房间
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (type == 2 || type == 3) {
                            reportClick(items.get(position + 2).getRoomId());
                            RoomEnterHelper.RoomEntrySource source = type == 2 ? RoomEnterHelper.RoomEntrySource.ARMY_THIS_WEEK_ANCHOR : RoomEnterHelper.RoomEntrySource.ARMY_LAST_WEEK_ANCHOR;
                            RoomEnterHelper.enterRoomWithContext(context, items.get(position + 2).getRoomId(), null, source.getCode());
                        } else {
                            reportClick(items.get(position + 2).getId());
                            Intent intent = new Intent(context, TeamPersonActivity.class);
                            intent.putExtra("jid", items.get(position + 2).getId());
                            intent.putExtra("name", items.get(position + 2).getArmyName());
                            context.startActivity(intent);
                        }
                    }
                });
            }

        }

        return convertView;
    }

    /**
     * Passes each loaded bitmap through Utils.toRoundedBitmap before setting it; a load error
     * leaves the image as it was.
     */
    public class ArmyImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public ArmyImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
            imageView.setImageBitmap(Utils.toRoundedBitmap(arg0.getBitmap(), 0.0F));
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        // Anchor and army list rows get different types because they use different layouts;
        // otherwise a row inflated for one mode could be reused for the other after updateData.
        return (type == 2 || type == 3) ? 2 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Three types: the podium, army list rows and anchor list rows. Every value
        // getItemViewType returns must stay below this count.
        return 3;
    }

    //viewholder对象
    class ArmyViewHolder {
        /**
         * One holder class serves both layouts: a podium row fills only the second, top and third
         * fields and their badges, and a list row fills only the rank and list fields.
         */
        private ImageView secondAvatar;//头像
        private TextView secondName;//名字
        private TextView secondExtra;
        private TextView secondScore;//经验
        private RelativeLayout secondLayout;

        private ImageView topAvatar;
        private TextView topName;
        private TextView topExtra;
        private TextView topScore;
        private RelativeLayout topLayout;

        private ImageView thirdAvatar;
        private TextView thirdName;
        private TextView thirdExtra;
        private TextView thirdScore;
        private RelativeLayout thirdLayout;


        private TextView rankText;//排行文本
        private ImageView listAvatar;//list中的头像
        private TextView listName;//list中的名字
        private TextView listScore;//list中的经验

        private ArmyBadgeView secondBadge;
        private ArmyBadgeView topBadge;
        private ArmyBadgeView thirdBadge;
        private ArmyBadgeView listBadge;

    }

    //点击列表时上报id
    private void reportClick(int group_id) {
        // Sends the current mode, together with the room id or army id chosen at the click site,
        // to ListReport.
        ListReport.reportIdByPeriod(type, group_id);
    }

    //文本颜色拼接
    private void highlightText(TextView textView, String textColor, String string, int begin, int end) {

        // Colours the range from begin to end with textColor. With begin 3 and a 10-character
        // string, characters 3 to 9 take the colour and the first three keep the view's colour.
        // begin and end must lie within the string or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(textColor));
        builder.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);

    }
}
