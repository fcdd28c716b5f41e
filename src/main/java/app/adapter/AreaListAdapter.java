/*
 * Binds a list of areas to rows styled as one rounded group and lets the user pick one of them. A
 * row click writes the area's name in parentheses into the shared selectedLabel and passes the
 * area's id and name to the SiftActivity. It then rebinds every row. getView shows the check icon
 * only on the row whose parenthesised name matches the label's current text.
 */
package app.adapter;

import com.alsania.ui.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.AreaInfo;
import com.alsania.ui.AreaHolder;
import com.alsania.ui.SiftActivity;

import java.util.List;

public class AreaListAdapter extends BaseAdapter {
    private List<AreaInfo> areas;
    /**
     * Label shared with the caller. Row clicks write its text, and getView reads it back to decide
     * which row is checked.
     */
    private TextView selectedLabel;
    private SiftActivity activity;

    public AreaListAdapter( List<AreaInfo> areas, TextView selectedLabel, SiftActivity activity) {
        this.areas = areas;
        this.selectedLabel = selectedLabel;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class AreaViewHolder {
        TextView nameView;
        ImageView checkIcon;
        ImageView separator;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder viewHolder = null;
        View v = convertView;
        if (v == null) {
            v = View.inflate(activity, R.layout.area_list_item, null);
            viewHolder = new AreaViewHolder();
            viewHolder.nameView = (TextView) v.findViewById(R.id.adress);
            viewHolder.checkIcon = (ImageView) v.findViewById(R.id.image_item);
            viewHolder.separator = (ImageView) v.findViewById(R.id.dooted_line);
            v.setTag(viewHolder);
        } else {
            viewHolder = (AreaViewHolder) v.getTag();
        }
        AreaInfo area = areas.get(position);
        // Picks the background from the row's place in the list. A lone row gets the single shape
        // and no separator. Otherwise the first row is top, the last is bottom with no separator,
        // and the rest are content. With 3 areas, row 0 is top, row 1 is content and row 2 is
        // bottom.
        if (areas.size() == 1) {
            viewHolder.separator.setVisibility(View.INVISIBLE);
            v.setBackgroundResource(R.drawable.shape_background_item_single);
        } else if (areas.size() >= 2) {
            if (position == 0) {
                viewHolder.separator.setVisibility(View.VISIBLE);
                v.setBackgroundResource(R.drawable.shape_background_item_top);
            } else if (position == areas.size() - 1) {
                viewHolder.separator.setVisibility(View.INVISIBLE);
                v.setBackgroundResource(R.drawable.shape_background_item_bottom);
            } else {
                viewHolder.separator.setVisibility(View.VISIBLE);
                v.setBackgroundResource(R.drawable.shape_background_item_content);
            }

        }

        int areaId = area.getArea_id();
        int currentAreaId = AreaHolder.getAreaId();
        // For the area whose id equals AreaHolder.getAreaId(), AreaHolder.getAreaName() is
        // appended to the area's own name.
        if (areaId == currentAreaId) {
            viewHolder.nameView.setText(area.getArea_name() + AreaHolder.getAreaName());
        } else {
            viewHolder.nameView.setText(area.getArea_name());
        }

        // A fresh listener on each bind captures this row's position, so a recycled view does not
        // keep an old position.
        View.OnClickListener areaListener = new AreaClickListener(position);
        v.setOnClickListener(areaListener);
        // Both branches set the icon, so a recycled row never keeps another row's check mark.
        if (selectedLabel.getText() != null
                && selectedLabel.getText().equals("(" + area.getArea_name() + ")")) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    private class AreaClickListener implements View.OnClickListener {
        private int position;

        public AreaClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {

            // The label gets the same parenthesised form that getView compares against.
            // notifyDataSetChanged rebinds every row, so the check moves to the clicked row.
            selectedLabel.setText("(" + areas.get(position).getArea_name() + ")");
            activity.setAreaId(areas.get(position).getArea_id());
            activity.setAreaName(areas.get(position).getArea_name());
            notifyDataSetChanged();

        }

    }
}
