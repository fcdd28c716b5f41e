/*
 * Supplies the rows of a list of partner trend entries, each showing an avatar, a nickname, a
 * relative time and a description. The entry's category decides which extra views appear: two
 * buttons, a status line, a second avatar and an action label. The constructor keeps the entry
 * list by reference and getView reads it by position. Every clickable view gets the one listener
 * passed to the constructor, with the bound entry stored as a keyed tag, so that listener can tell
 * which entry was tapped. Row views are recycled through a holder kept in each row's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.DancerPartnerTrend;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import java.util.Date;
import java.util.List;

/**
 * 达人动态列表适配器
 */
public class DancerTrendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied; a null list makes getCount report zero rows.
     */
    private List<DancerPartnerTrend> trends;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;

    /**
     * The listener is shared by every clickable view in every row, so it has to tell the entries
     * apart from the tags getView sets.
     */
    public DancerTrendAdapter(Context context, List<DancerPartnerTrend> trends
            , View.OnClickListener listener) {
        this.context = context;
        this.trends = trends;
        this.clickListener = listener;
        this.imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return trends == null ? 0 : trends.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TrendViewHolder holder;
        // A new row inflates the layout and looks up its child views once, then parks them in a
        // holder on the row's tag so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new TrendViewHolder();
            convertView = View.inflate(context, 2131494188, null);
            holder.avatar = (ImageView) convertView.findViewById(2131297329);
            holder.otherAvatar = (ImageView) convertView.findViewById(2131297767);
            holder.nickname = (TextView) convertView.findViewById(2131300499);
            holder.time = (TextView) convertView.findViewById(2131300239);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.primaryButton = (Button) convertView.findViewById(2131296578);
            holder.secondaryButton = (Button) convertView.findViewById(2131296576);
            holder.statusText = (TextView) convertView.findViewById(2131300795);
            holder.actionText = (TextView) convertView.findViewById(2131300216);
            convertView.setTag(holder);
        } else {
            holder = (TrendViewHolder) convertView.getTag();
        }
        // Safe while the list keeps the size that getCount reported when the list view asked for
        // rows.
        DancerPartnerTrend trend = trends.get(i);
        imageLoader.displayImage(trend.getAvatar(),holder.avatar);
        // The entry is stored under the same tag key on every clickable view, so the shared
        // listener reads it back with getTag of that key.
        holder.avatar.setTag(2131296535,trend);
        holder.avatar.setOnClickListener(clickListener);
        holder.nickname.setText(trend.getNickname());
        // Dateline is taken as seconds and multiplied by 1000L into the milliseconds Date expects,
        // with long arithmetic. For example, 90 becomes 90,000 ms.
        holder.time.setText(Utils.formatRelativeTime(new Date(trend.getDateline() * 1000L)));
        holder.desc.setText(trend.getTrend_desc());
        // Each case sets the visibility of all five optional views because a recycled row may
        // still show another category's layout. A category outside 1 to 6 changes none of them, so
        // that row keeps whatever the previous binding left.
        switch (trend.getCategory()) {
            // Category 1 shows both buttons, each tagged with the entry and wired to the shared
            // listener.
            case 1:
                holder.actionText.setVisibility(View.GONE);
                holder.otherAvatar.setVisibility(View.GONE);
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.primaryButton.setText(2131821063);
                holder.primaryButton.setBackgroundResource(2131232327);
                holder.primaryButton.setTag(2131296535,trend);
                holder.primaryButton.setOnClickListener(clickListener);
                holder.secondaryButton.setText(2131821076);
                holder.secondaryButton.setBackgroundResource(2131232326);
                holder.secondaryButton.setTag(2131296535,trend);
                holder.secondaryButton.setOnClickListener(clickListener);
                break;
            // Categories 2 and 3 hide both buttons and differ only in the status text they show.
            case 2:
                holder.actionText.setVisibility(View.GONE);
                holder.otherAvatar.setVisibility(View.GONE);
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(2131821066);
                break;
            case 3:
                holder.actionText.setVisibility(View.GONE);
                holder.otherAvatar.setVisibility(View.GONE);
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(2131821067);
                break;
            // Category 4 shows only the secondary button, with its own text and with the
            // background the primary button uses in category 1.
            case 4:
                holder.actionText.setVisibility(View.GONE);
                holder.otherAvatar.setVisibility(View.GONE);
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.secondaryButton.setText(2131821075);
                holder.secondaryButton.setTag(2131296535,trend);
                holder.secondaryButton.setOnClickListener(clickListener);
                holder.secondaryButton.setBackgroundResource(2131232327);
                break;
            // Category 5 adds the action label and the second avatar. That avatar loads the
            // entry's other avatar image and is clickable, with the entry in its tag.
            case 5:
                holder.actionText.setVisibility(View.VISIBLE);
                holder.otherAvatar.setVisibility(View.VISIBLE);
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.otherAvatar.setTag(2131296535,trend);
                holder.otherAvatar.setOnClickListener(clickListener);
                imageLoader.displayImage(trend.getOther_avatar(),holder.otherAvatar);
                holder.secondaryButton.setText(2131821077);
                holder.secondaryButton.setTag(2131296535,trend);
                holder.secondaryButton.setOnClickListener(clickListener);
                holder.secondaryButton.setBackgroundResource(2131232327);
                break;
            // Category 6 hides every optional view, leaving only the avatar, name, time and
            // description.
            case 6:
                holder.actionText.setVisibility(View.GONE);
                holder.otherAvatar.setVisibility(View.GONE);
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    private class TrendViewHolder {
        public ImageView avatar;
        public ImageView otherAvatar;
        public TextView nickname;
        public TextView time;
        public TextView desc;
        public Button primaryButton;
        public Button secondaryButton;
        public TextView statusText;
        public TextView actionText;
    }

}
