/*
 * Shows a ranked list of entries, each with a round avatar, a short date-time and a sentence built
 * from two string resources around the poster's nickname and room id in orange. The list may be
 * null or swapped through setMassList, which refreshes the view. Tapping a row opens that entry's
 * room through RoomEntry, tagged with an entry-source code.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import app.util2.DateUtil;
import app.util2.ImageViewUtils;

import java.util.List;

public class TeamMassAdapter extends BaseAdapter {
    public Context context;
    public List<TeamMassListBean> massList;
    public ImageLoader imageLoader;

    public TeamMassAdapter(Context context, List<TeamMassListBean> massList) {
        this.context = context;
        this.massList = massList;
        this.imageLoader = ImageLoader.getInstance(context);
    }

    public void setMassList(List<TeamMassListBean> massList) {
        this.massList = massList;
        // Without this call the attached list would keep showing rows from the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        if (massList == null || massList.size() <= 0) {
            return 0;
        }
        return massList.size();
    }

    @Override
    public Object getItem(int i) {
        return massList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MassViewHolder holder;
        if (view == null) {
            holder = new MassViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_team_mass, viewGroup, false);
            holder.avatar = view.findViewById(R.id.iv_anchor);
            holder.indexText = view.findViewById(R.id.tv_rank);
            holder.timeText = view.findViewById(R.id.tv_time);
            holder.contentText = view.findViewById(R.id.tv_content);
            holder.separatorView = view.findViewById(R.id.iv_split_line);
            holder.lastSeparatorView = view.findViewById(R.id.iv_split_line_full);
            view.setTag(holder);
        } else {
            holder = (MassViewHolder) view.getTag();
        }

        final TeamMassListBean mass = massList.get(i);
        // Rank numbers are 1-based: position 0 shows 1.
        holder.indexText.setText((i + 1) + "");
        holder.timeText.setText(DateUtil.formatShortDateTime(mass.getMassData()));

        // The nickname and room id are spliced into HTML so Html.fromHtml renders them in the font
        // color, e.g. nickname Ann in room 123 appears as Ann(123) in orange between the prefix
        // and suffix strings.
        String htmlText = context.getResources().getString(R.string.army_assemble_prefix)
                + "<font color=\"#ff7a2c\">" + mass.getNickName()
                + "(" + mass.getRoomID() + ")</font>"
                + context.getResources().getString(R.string.army_assemble_suffix);
        holder.contentText.setText(Html.fromHtml(htmlText));

        imageLoader.displayImage(mass.getAvatar(), holder.avatar,
                new AvatarImageListener(holder.avatar));

        // The last row shows a full-width separator instead of the regular one
        if (i == massList.size() - 1) {
            holder.separatorView.setVisibility(View.GONE);
            holder.lastSeparatorView.setVisibility(View.VISIBLE);
        } else {
            // Both separators are set in each branch because a recycled row may have been the last
            // row before.
            holder.separatorView.setVisibility(View.VISIBLE);
            holder.lastSeparatorView.setVisibility(View.GONE);
        }

        // The anonymous listener captures the final mass of this bind, so a recycled row opens the
        // room of the entry it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomEntry.openPullStreamWithContext(context, mass.getRoomID(), null,
                        RoomEntry.EntrySource.ARMY_ASSEMBLE_HISTORY.getCode());
            }
        });
        return view;
    }

    /**
     * Rounds the loaded bitmap with Utils.roundBitmap and sets it on the row's avatar through
     * ImageViewUtils.setBitmapSafe; load errors are ignored.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        public ImageView avatarView;

        public AvatarImageListener(ImageView view) {
            this.avatarView = view;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
            ImageViewUtils.setBitmapSafe(avatarView,
                    Utils.roundBitmap(imageContainer.getBitmap(), 0.0F));
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }
    }

    public class MassViewHolder {
        public ImageView avatar;
        public TextView indexText;
        public TextView timeText;
        public TextView contentText;
        public ImageView separatorView;
        public ImageView lastSeparatorView;
    }
}
