/*
 * Backs a ranking list where position 0 is a header showing the top three entries side by side,
 * and each later position is a row for one entry from the fourth on. The type field selects the
 * mode. Anchor mode (type 2 or 3) shows nicknames and anchor pictures, and a tap opens a room
 * stream. Army mode (any other type) shows army names and icons, and a tap starts
 * TeamPersonActivity with the entry id and name. getView inflates views, caches them in
 * ArmyViewHolder, and binds text, badges and images through BadgeImageListener. Every tap calls
 * sendPick before it navigates, and updateData replaces the list and type together before asking
 * for a redraw.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.alsania.ui.R;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import app.stat.ListReport;
import app.util2.ImageViewUtils;

import java.util.ArrayList;

public class ArmyListAdapter extends BaseAdapter {

    /**
     * Caches the child views of one inflated header or row so that rebinding skips findViewById. A
     * header fills the rank-slot fields, and a row fills avatarSmall, countLabel, countView,
     * valueLabel and badgeView; the other set stays null for that view. Some accessors do not pair
     * with the field of their name: getAvatarThird and setAvatarThird use badgeSecond, and
     * getBadgeSecond and setBadgeSecond use avatarThird. When tracing a view, follow the accessor
     * rather than the field name.
     */
    private class ArmyViewHolder {

        private RelativeLayout rowFirst;
        private RelativeLayout rowSecond;
        private RelativeLayout rowThird;
        private TextView rankView;
        private TextView nameView;
        private TextView titleView;
        private TextView scoreView;
        private TextView coinsView;
        private TextView detailView;
        private TextView unitView;
        private TextView hintView;
        private TextView extraView;

        private ImageView avatarFirst;
        private ImageView avatarSecond;
        private ArmyBadgeView badgeSecond;
        private ArmyBadgeView badgeThird;
        private ArmyBadgeView badgeFourth; //第三名徽章

        private ImageView avatarThird;
        private ImageView avatarSmall;
        private TextView countLabel;

        private TextView countView;
        private TextView valueLabel;
        private ArmyBadgeView badgeView;

        public ImageView getAvatarSmall() {
            return avatarSmall;
        }

        public void setAvatarSmall(ImageView avatarSmall) {
            this.avatarSmall = avatarSmall;
        }

        public TextView getCountLabel() {
            return countLabel;
        }

        public void setCountLabel(TextView countLabel) {
            this.countLabel = countLabel;
        }

        public ArmyBadgeView getBadgeView() {
            return badgeView;
        }

        public void setBadgeView(ArmyBadgeView badgeView) {
            this.badgeView = badgeView;
        }

        public TextView getCountView() {
            return countView;
        }

        public void setCountView(TextView countView) {
            this.countView = countView;
        }

        public TextView getValueLabel() {
            return valueLabel;
        }

        public void setValueLabel(TextView valueLabel) {
            this.valueLabel = valueLabel;
        }

        public TextView getRankView() {
            return rankView;
        }

        public void setRankView(TextView rankView) {
            this.rankView = rankView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public TextView getScoreView() {
            return scoreView;
        }

        public void setScoreView(TextView scoreView) {
            this.scoreView = scoreView;
        }

        public TextView getCoinsView() {
            return coinsView;
        }

        public void setCoinsView(TextView coinsView) {
            this.coinsView = coinsView;
        }

        public TextView getDetailView() {
            return detailView;
        }

        public void setDetailView(TextView detailView) {
            this.detailView = detailView;
        }

        public TextView getUnitView() {
            return unitView;
        }

        public void setUnitView(TextView unitView) {
            this.unitView = unitView;
        }

        public ImageView getAvatarFirst() {
            return avatarFirst;
        }

        public void setAvatarFirst(ImageView avatarFirst) {
            this.avatarFirst = avatarFirst;
        }

        public ImageView getAvatarSecond() {
            return avatarSecond;
        }


        public TextView getHintView() {
            return hintView;
        }

        public void setHintView(TextView hintView) {
            this.hintView = hintView;
        }

        public void setAvatarSecond(ImageView avatarSecond) {
            this.avatarSecond = avatarSecond;
        }

        public TextView getExtraView() {
            return extraView;
        }

        public void setExtraView(TextView extraView) {
            this.extraView = extraView;
        }

        public RelativeLayout getRowFirst() {
            return rowFirst;
        }

        public void setRowFirst(RelativeLayout rowFirst) {
            this.rowFirst = rowFirst;
        }

        public RelativeLayout getRowSecond() {
            return rowSecond;
        }

        public void setRowSecond(RelativeLayout rowSecond) {
            this.rowSecond = rowSecond;
        }

        public RelativeLayout getRowThird() {
            return rowThird;
        }

        public void setRowThird(RelativeLayout rowThird) {
            this.rowThird = rowThird;
        }

        public ArmyBadgeView getAvatarThird() {
            return badgeSecond;
        }

        public void setAvatarThird(ArmyBadgeView avatarThird) {
            this.badgeSecond = avatarThird;
        }

        public ArmyBadgeView getBadgeThird() {
            return badgeThird;
        }

        public void setBadgeThird(ArmyBadgeView badgeThird) {
            this.badgeThird = badgeThird;
        }

        public ArmyBadgeView getBadgeFourth() {
            return badgeFourth;
        }

        public void setBadgeFourth(ArmyBadgeView badgeFourth) {
            this.badgeFourth = badgeFourth;
        }

        public ImageView getBadgeSecond() {
            return avatarThird;
        }

        public void setBadgeSecond(ImageView badgeSecond) {
            this.avatarThird = badgeSecond;
        }
    }

    /**
     * Used to inflate layouts, read format strings, load images, and start activities or room
     * streams.
     */
    private Context context;
    /**
     * Ranked entries in display order: indexes 0 to 2 fill the header and index 3 onward fills
     * rows. getCount reads its size without a null check, so it must be set before the list asks
     * for a count.
     */
    private ArrayList<ArmyListBean> items = null;
    /** 2 and 3 list anchors, other values list armies. */
    private int type;

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public ArmyListAdapter(Context context, ArrayList<ArmyListBean> items, int type) {
        super();
        this.context = context;
        this.items = items;
        this.type = type;
    }


    /**
     * Reports the tapped entry with the current type. Anchor-mode listeners pass the room id here
     * and army-mode listeners pass the army id.
     */
    protected void sendPick(int toId) {
        ListReport.reportIdByPeriod(type, toId);
    }


    /**
     * Sets the whole prefix as the view's text and colors only the characters from start up to
     * end. Callers pass start 3 and the string length, so in a 10-character string indexes 3 to 9
     * take the color and the first three keep the view's own color. The text must be at least
     * start characters long, or setSpan gets a start past its end. The color must be a form that
     * Color.parseColor accepts, such as #e35c21.
     */
    protected void colorize(TextView view, String color, String prefix, int start, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(prefix);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(style);
    }


    /**
     * Swaps the list and the type together so that the header, the rows and the type read by click
     * listeners all agree. notifyDataSetChanged then makes the list call getCount and getView
     * again.
     */
    public void updateData(ArrayList<ArmyListBean> items, int type) {
        this.items = items;
        this.type = type;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With three or more entries, the first three collapse into the header, giving one header
        // plus one row per entry from index 3. For example, 5 entries give 3 positions: header,
        // index 3 and index 4. With 3 entries, or with fewer, only the header position exists, and
        // it hides its unfilled slots.
        return items.size() >= 3 ? (items.size() - 2) : 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes items by position directly, without the offset of two that getView applies to
        // rows.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 uses the header layout and every other position uses the row layout. Because
        // getViewTypeCount returns 2, the list only hands back a recycled view of the same type,
        // so the holder taken from its tag fits the layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        final ArmyViewHolder holder;
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    holder = new ArmyViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_list_header, parent, false);
                    // Header ids do not map to fields of matching names: icon_first goes to
                    // avatarSecond, name_first to titleView and rl_first to rowSecond. These are
                    // the views later filled from the entry at index 0.
                    holder.setAvatarFirst((ImageView) convertView.findViewById(R.id.icon_second));
                    holder.setAvatarSecond((ImageView) convertView.findViewById(R.id.icon_first));
                    holder.setBadgeSecond((ImageView) convertView.findViewById(R.id.icon_third));
                    holder.setRankView((TextView) convertView.findViewById(R.id.rank_second));
                    holder.setNameView((TextView) convertView.findViewById(R.id.name_second));
                    holder.setTitleView((TextView) convertView.findViewById(R.id.name_first));
                    holder.setScoreView((TextView) convertView.findViewById(R.id.value_second));
                    holder.setCoinsView((TextView) convertView.findViewById(R.id.value_third));
                    holder.setDetailView((TextView) convertView.findViewById(R.id.room_expend));
                    holder.setUnitView((TextView) convertView.findViewById(R.id.value_first));
                    holder.setHintView((TextView) convertView.findViewById(R.id.value_fourth));
                    holder.setExtraView((TextView) convertView.findViewById(R.id.value_fifth));
                    holder.setRowFirst((RelativeLayout) convertView.findViewById(R.id.rl_second));
                    holder.setRowSecond((RelativeLayout) convertView.findViewById(R.id.rl_first));
                    holder.setRowThird((RelativeLayout) convertView.findViewById(R.id.rl_third));
                    holder.setAvatarThird((ArmyBadgeView) convertView.findViewById(R.id.icon_fourth));
                    holder.setBadgeThird((ArmyBadgeView) convertView.findViewById(R.id.icon_fifth));
                    holder.setBadgeFourth((ArmyBadgeView) convertView.findViewById(R.id.icon_sixth));

                    convertView.setTag(holder);
                    break;
                default:
                    holder = new ArmyViewHolder();
                    // Rows are inflated only when there are more than three entries, the same
                    // condition under which getCount yields row positions.
                    if (items.size() > 3) {
                        // Anchor mode inflates list_row1 and army mode inflates list_row, each
                        // with its own ids. Both fill the same holder fields, so the binding code
                        // below does not depend on which layout was chosen.
                        if (type == 2 || type == 3) {
                            convertView = LayoutInflater.from(context).inflate(R.layout.list_row1, parent, false);
                            convertView.findViewById(R.id.list_next_one).setVisibility(View.VISIBLE);
                            holder.setCountView((TextView) convertView.findViewById(R.id.row_count_two));
                            holder.setValueLabel((TextView) convertView.findViewById(R.id.list_tv_next_one));
                            holder.setBadgeView((ArmyBadgeView) convertView.findViewById(R.id.list_badge_one)); //徽章
                        } else {

                            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
                            convertView.findViewById(R.id.list_next).setVisibility(View.VISIBLE);
                            holder.setValueLabel((TextView) convertView.findViewById(R.id.list_tv_next));
                            holder.setBadgeView((ArmyBadgeView) convertView.findViewById(R.id.list_badge)); //徽章
                            holder.setCountView((TextView) convertView.findViewById(R.id.row_count));
                        }
                        // These two ids are looked up the same way in both row layouts.
                        holder.setAvatarSmall((ImageView) convertView.findViewById(R.id.list_icon));
                        holder.setCountLabel((TextView) convertView.findViewById(R.id.list_tv_rank));
                        convertView.setTag(holder);
                    }

                    break;
            }

        } else {
            // A reused view carries the holder that was set as its tag when the view was inflated.
            holder = (ArmyViewHolder) convertView.getTag();
        }

        switch (viewType) {
            case 0:
                // Each header slot is filled only when its entry exists. With fewer than three
                // entries, the rows of the missing slots are hidden.
                holder.getRowSecond().setVisibility(items.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.getRowFirst().setVisibility(items.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                holder.getRowThird().setVisibility(items.size() > 2 ? View.VISIBLE : View.INVISIBLE);
                // The entry at index 0 fills the slot in rowSecond, using badgeThird,
                // avatarSecond, titleView and extraView.
                if (items.size() > 0) {
                    final ArmyListBean first = items.get(0);
                    holder.getBadgeThird().setBadgeNumber(first.getArmyLevel(),first.getArmyName(),first.getBadgeUrl());//徽章
                    // The listener captures the entry at bind time but reads type when tapped. In
                    // anchor mode it reports the room id and opens the stream with the
                    // entry-source code for this week (type 2) or last week (type 3). In army mode
                    // it reports the army id and starts TeamPersonActivity with jid and name
                    // extras.
                    holder.getRowSecond().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ArmyListAdapter.this.type == 2 || ArmyListAdapter.this.type == 3) {
                                sendPick(first.getRoomId());
                                RoomEntry.EntrySource from = ArmyListAdapter.this.type == 2 ? RoomEntry.EntrySource.ARMY_THIS_WEEK_ANCHOR : RoomEntry.EntrySource.ARMY_LAST_WEEK_ANCHOR;
                                int entryPlace = from.getCode();
                                RoomEntry.openPullStreamWithContext(context, first.getRoomId(), null, entryPlace);
                            } else {
                                sendPick(first.getId());
                                Intent intent = new Intent(context,
                                        TeamPersonActivity.class);
                                intent.putExtra("jid", first.getId());
                                Log.d("SSSSSSS",""+first.getId());
                                intent.putExtra("name", first.getArmyName());
                                context.startActivity(intent);
                            }

                        }
                    });
                    // Anchor mode shows the anchor picture, the nickname and the ticket-number
                    // string. Army mode shows the army icon, the army name and the day-score
                    // string. Both modes color the value text from its fourth character on and
                    // hide detailView.
                    if (type == 2 || type == 3) {
                        ImageLoader.getInstance(context).displayImage(first.getAnchorUrl(), holder.getAvatarSecond(), new BadgeImageListener(holder.getAvatarSecond()));
                        String content = String.format(context.getString(R.string.army_show_ticket_number), first.getConValue());
                        colorize(holder.getExtraView(), "#e35c21", content, 3, content.length());
                        holder.getTitleView().setText(first.getNickName());
                        holder.getDetailView().setVisibility(View.GONE);
                    } else {
                        ImageLoader.getInstance(context).displayImage(first.getArmyIconUrl(), holder.getAvatarSecond(), new BadgeImageListener(holder.getAvatarSecond()));
                        String content = String.format(context.getString(R.string.army_rank_day_score_), first.getConValue());
                        colorize(holder.getExtraView(), "#e35c21", content, 3, content.length());
                        holder.getTitleView().setText(first.getArmyName());
                        holder.getDetailView().setVisibility(View.GONE);
                    }
                }


                // The second and third entries stay null when the list is too short, so their
                // slots are not bound; the visibility calls above have already hidden those rows.
                ArmyListBean second = null;
                ArmyListBean third = null;


                if (items.size() > 1) {
                    second = items.get(1);
                }

                if (items.size() > 2) {
                    third = items.get(2);
                }
                if (second != null) {
                    // The entry at index 1 fills rowFirst. Its badge goes to the view returned by
                    // getAvatarThird, its avatar to avatarFirst, its name to rankView and its
                    // value to unitView.
                    holder.getAvatarThird().setBadgeNumber(second.getArmyLevel(),second.getArmyName(),second.getBadgeUrl());//徽章
                    // Id, name and room id are copied into final locals at bind time, so a tap
                    // uses the values from this bind even if items changes before the header is
                    // rebound.
                    final int jid = second.getId();
                    final String name = second.getArmyName();
                    final int roomId = second.getRoomId();
                    holder.getRowFirst().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ArmyListAdapter.this.type == 2 || ArmyListAdapter.this.type == 3) {
                                sendPick(roomId);
                                RoomEntry.EntrySource from = ArmyListAdapter.this.type == 2 ? RoomEntry.EntrySource.ARMY_THIS_WEEK_ANCHOR : RoomEntry.EntrySource.ARMY_LAST_WEEK_ANCHOR;
                                int entryPlace = from.getCode();
                                RoomEntry.openPullStreamWithContext(context, roomId, null, entryPlace);
                            } else {
                                sendPick(jid);
                                Intent intent = new Intent(context,
                                        TeamPersonActivity.class);
                                intent.putExtra("jid", jid);
                                intent.putExtra("name", name);
                                context.startActivity(intent);
                            }

                        }
                    });

                    // Follows the same anchor/army split as the top slot, but uses its own value
                    // color and hides scoreView.
                    if (type == 2 || type ==3) {
                        ImageLoader.getInstance(context).displayImage(second.getAnchorUrl(), holder.getAvatarFirst(), new BadgeImageListener(holder.getAvatarFirst()));
                        holder.getRankView().setText(second.getNickName());
                        String content = String.format(context.getString(R.string.army_show_ticket_number), second.getConValue());
                        colorize(holder.getUnitView(), "#910f40", content, 3, content.length());
                        holder.getScoreView().setVisibility(View.GONE);
                    } else {
                        ImageLoader.getInstance(context).displayImage(second.getArmyIconUrl(), holder.getAvatarFirst(), new BadgeImageListener(holder.getAvatarFirst()));
                        holder.getRankView().setText(second.getArmyName());
                        String content = String.format(context.getString(R.string.army_rank_day_score_), second.getConValue());
                        colorize(holder.getUnitView(), "#910f40", content, 3, content.length());
                        holder.getScoreView().setVisibility(View.GONE);
                    }

                }

                if (third != null) {
                    // The entry at index 2 fills rowThird. Its badge goes to badgeFourth, its
                    // avatar to the view returned by getBadgeSecond, its name to nameView and its
                    // value to hintView; coinsView is hidden.
                    holder.getBadgeFourth().setBadgeNumber(third.getArmyLevel(),third.getArmyName(),third.getBadgeUrl());//徽章
                    final int jid = third.getId();
                    final String name = third.getArmyName();
                    final int roomId = third.getRoomId();
                    holder.getRowThird().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ArmyListAdapter.this.type == 2 || ArmyListAdapter.this.type == 3) {
                                sendPick(roomId);
                                RoomEntry.EntrySource from = ArmyListAdapter.this.type == 2 ? RoomEntry.EntrySource.ARMY_THIS_WEEK_ANCHOR : RoomEntry.EntrySource.ARMY_LAST_WEEK_ANCHOR;
                                int entryPlace = from.getCode();
                                RoomEntry.openPullStreamWithContext(context, roomId, null, entryPlace);
                            } else {
                                sendPick(jid);
                                Intent intent = new Intent(context,
                                        TeamPersonActivity.class);
                                intent.putExtra("jid", jid);
                                intent.putExtra("name", name);
                                context.startActivity(intent);
                            }

                        }
                    });
                    if (type == 2 || type ==3) {
                        ImageLoader.getInstance(context).displayImage(third.getAnchorUrl(), holder.getBadgeSecond(), new BadgeImageListener(holder.getBadgeSecond()));
                        holder.getNameView().setText(third.getNickName());
                        String content = String.format(context.getString(R.string.army_show_ticket_number), third.getConValue());
                        colorize(holder.getHintView(), "#0f9190", content, 3, content.length());
                        holder.getCoinsView().setVisibility(View.GONE);
                    } else {
                        ImageLoader.getInstance(context).displayImage(third.getArmyIconUrl(), holder.getBadgeSecond(), new BadgeImageListener(holder.getBadgeSecond()));
                        holder.getNameView().setText(third.getArmyName());
                        String content = String.format(context.getString(R.string.army_rank_day_score_), third.getConValue());
                        colorize(holder.getHintView(), "#0f9190", content, 3, content.length());
                        holder.getCoinsView().setVisibility(View.GONE);
                    }
                }
                break;

            default:
                // Row position p shows entry p + 2 because the header holds three entries:
                // position 1 shows index 3, and position 2 shows index 4.
                if (items.size() > 3) {
                    final int i = position;
                    ArmyListBean first = items.get(position + 2);
                    // The rank text comes from the entry's own rank field, not from its position.
                    holder.getCountLabel().setText("" + items.get(position + 2).getRank());
                    holder.getBadgeView().setBadgeNumber(first.getArmyLevel(),first.getArmyName(),first.getBadgeUrl());//徽章
                    if (type == 2 || type ==3) {
                        holder.getValueLabel().setText(first.getNickName());
                        ImageLoader.getInstance(context).displayImage(first.getAnchorUrl(), holder.getAvatarSmall(), new BadgeImageListener(holder.getAvatarSmall()));
                        holder.getCountView().setText("" + first.getConValue());

                    } else {
                        holder.getValueLabel().setText(first.getArmyName());
                        ImageLoader.getInstance(context).displayImage(first.getArmyIconUrl(), holder.getAvatarSmall(), new BadgeImageListener(holder.getAvatarSmall()));
                        holder.getCountView().setText("" + first.getConValue());
                    }
                    // Unlike the header listeners, this one re-reads items at index i + 2 when
                    // tapped, so it follows whatever list is current at that moment. The listener
                    // is replaced on every bind because convertView may have been recycled from
                    // another position.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ArmyListAdapter.this.type == 2 || ArmyListAdapter.this.type == 3) {
                                sendPick(items.get(i + 2).getRoomId());
                                RoomEntry.EntrySource from = ArmyListAdapter.this.type == 2 ? RoomEntry.EntrySource.ARMY_THIS_WEEK_ANCHOR : RoomEntry.EntrySource.ARMY_LAST_WEEK_ANCHOR;
                                int entryPlace = from.getCode();
                                RoomEntry.openPullStreamWithContext(context, items.get(i + 2).getRoomId(), null, entryPlace);
                            } else {
                                sendPick(items.get(i + 2).getId());
                                Intent intent = new Intent(context,
                                        TeamPersonActivity.class);
                                intent.putExtra("jid", items.get(i + 2).getId());
                                intent.putExtra("name", items.get(i + 2).getArmyName());
                                context.startActivity(intent);
                            }

                        }
                    });
                }

                break;
        }

        return convertView;
    }

    /**
     * Receives the loaded image for one ImageView, passes the bitmap through
     * Utils.getRoundedBitmap with a radius of 0.0f, and sets the result with
     * ImageViewUtils.setBitmapSafe. A load error does nothing and leaves the view as it was.
     */
    private class BadgeImageListener implements com.android.volley.toolbox.ImageLoader.ImageListener {
        private ImageView imageView;

        BadgeImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

            Bitmap bitmap = response.getBitmap();
            Bitmap roundedBitmap = Utils.getRoundedBitmap(bitmap, 0.0f);
            ImageViewUtils.setBitmapSafe(imageView, roundedBitmap);
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

}
