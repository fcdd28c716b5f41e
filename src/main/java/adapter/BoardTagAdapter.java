/*
 * Binds a list of BoardTagPerson entries to tag cells, one per position, through a reused view
 * holder. setItems stores the list and caches its size, and getCount reports that cached size, so
 * the list must be set before the adapter is shown. Each cell is drawn in a selected or unselected
 * style, and its divider lines depend on the position's column in a three-column layout.
 */
package adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.BoardTagPerson;

import app.common.AppConstants;

import java.util.ArrayList;

public class BoardTagAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes later to this list are not reflected in
     * getCount until setItems is called again.
     */
    private ArrayList<BoardTagPerson> items;
    private Context context;
    /**
     * Cached copy of items.size(), taken only in setItems; it stays 0 until then, so no cell is
     * requested while items is still null.
     */
    private int count = 0;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public BoardTagAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One image loader is kept for the adapter's lifetime and serves every cell's icon.
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * The list must be non-null, because its size is read immediately.
     */
    public void setItems(ArrayList<BoardTagPerson> items) {
        this.items = items;
        this.count = items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // Throws if setItems has not been called, since items is still null.
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the item id, so ids are not stable if the list is replaced.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoardTagViewHolder holder;
        // A new cell is inflated only when no recycled view is offered; its child views are looked
        // up once and stored in the holder kept in the view's tag.
        if (convertView == null) {
            holder = new BoardTagViewHolder();
            convertView = inflater.inflate(R.layout.boardtag_item,
                    parent, false);
            holder.background = convertView.findViewById(R.id.background);
            holder.icon = convertView.findViewById(R.id.tag_icon);
            holder.label = convertView.findViewById(R.id.tag_label);
            holder.firstDivider = convertView.findViewById(R.id.first_divider);
            holder.secondDivider = convertView.findViewById(R.id.second_divider);
            holder.thirdDivider = convertView.findViewById(R.id.third_divider);
            holder.emptyTagBar = convertView.findViewById(R.id.empty_tag_bar);
            convertView.setTag(holder);

        } else {
            holder = (BoardTagViewHolder) convertView
                    .getTag();
        }
        BoardTagPerson person = items.get(position);

        // A null or empty tag name shows the placeholder bar instead of leaving a blank cell.
        if (TextUtils.isEmpty(person.getTag_name())) {
            holder.emptyTagBar.setVisibility(View.VISIBLE);
        } else {
            holder.emptyTagBar.setVisibility(View.GONE);
        }
        // All three dividers are reset to GONE first, because a recycled cell may still show the
        // dividers from its previous position.
        holder.firstDivider.setVisibility(View.GONE);
        holder.secondDivider.setVisibility(View.GONE);
        holder.thirdDivider.setVisibility(View.GONE);
        // The column is position % 3: for position 4 the column is 1, so the second and third
        // dividers show; for position 5 the column is 2, so only the third shows. The first
        // divider never becomes visible here.
        switch (position % 3) {
            case 0:
            case 1:
                holder.secondDivider.setVisibility(View.VISIBLE);
                holder.thirdDivider.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.thirdDivider.setVisibility(View.VISIBLE);
                break;
        }
        // Only a value of exactly 1 counts as selected. Any other value, including 0, gets the
        // unselected grey background, the unselected picture and darker text.
        if (person.getSelect_statc() == 1) {
            holder.background
                    .setBackgroundColor(AppConstants.defaultColor);
            imageLoader.displayImage(person.getSelect_pic(), holder.icon);
            holder.label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.background
                    .setBackgroundColor(Color.parseColor("#f2f2f2"));
            imageLoader.displayImage(person.getDisselect_pic(), holder.icon);
            holder.label.setTextColor(Color.parseColor("#616161"));
        }
        holder.label.setText(person.getTag_name());

        return convertView;
    }

    /**
     * Caches one cell's child views so getView does not repeat findViewById for every bind.
     */
    class BoardTagViewHolder {
        RelativeLayout background;
        ImageView icon;
        TextView label;
        View firstDivider;
        View secondDivider;
        View thirdDivider;
        public View emptyTagBar;
    }

}
