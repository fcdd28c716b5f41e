/*
 * Gives an AdapterView the rows of a RankInfo list. A row is inflated from rank_level_item only
 * when no recycled view is passed in. Its badge is loaded from the item's image through the
 * ImageLoader got for the context, and its text comes from getDsc. setRanks and setSelectedId only
 * store their values. The list redraws only after the caller notifies the adapter, which
 * BaseAdapter requires.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankInfo;

import java.util.List;

/**
 * The level list of RankActivity (request 10067): one row per level with its badge image and its
 * description. The row of the user's own level (the response's user_level_id, matched on lid) is
 * shown selected.
 */
public class RankAdapter extends BaseAdapter {
    private Context context;
    private List<RankInfo> ranks;
    /**
     * Stays -1 until setSelectedId is called, so no row is selected unless some level has a lid of
     * -1.
     */
    private int selectedId = -1;
    private ImageLoader imageLoader;

    public RankAdapter(Context context, List<RankInfo> ranks) {
        this.context = context;
        this.ranks = ranks;
        imageLoader = ImageLoader.getInstance(context);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setRanks(List<RankInfo> ranks) {
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no positions are asked for and getItem and getView never
        // touch it.
        return ranks == null ? 0 : ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when setRanks puts in a reordered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_level_item, parent, false);
        }
        RankInfo rank = ranks.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_level_image);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_level_desc);
        imageLoader.displayImage(rank.getImage(), image);
        desc.setText(rank.getDsc());
        // The selection is set to true or false on every call, because a recycled row may still
        // carry the previous row's selected state.
        convertView.setSelected(rank.getLid() == selectedId);
        return convertView;
    }
}
