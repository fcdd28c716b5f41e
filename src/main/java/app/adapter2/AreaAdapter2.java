/*
 * Feeds an Android list with area names taken from one of four lists: plain strings (1),
 * ProvinceInfo (2), CityInfo (3) or ZoneInfo (4), chosen by the value given to setListType.
 * getCount, getItem and getView all branch on that same listType, so it has to be set before the
 * list is shown. Each row reuses a recycled view through its AreaHolder tag. The row shows or
 * hides its divider by the mode from setItemMode, and it picks a background by whether it is
 * alone, first, last or in the middle.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;

import java.util.List;

public class AreaAdapter2 extends BaseAdapter {
    private List<String> names;
    private List<ProvinceInfo> provinces;
    private List<CityInfo> cities;
    private List<ZoneInfo> zones;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0. At 0, getCount reports no rows and getItem returns a fresh placeholder Object;
     * only the values 1 to 4 select a list.
     */
    private int listType;
    /**
     * 0 shows each row's divider and 1 hides it; any other value leaves the divider as the
     * recycled view last had it.
     */
    private int dividerMode;

    /**
     * All four lists are kept by reference, but each method reads only the list matching listType,
     * so lists outside the current type are never touched.
     */
    public AreaAdapter2(Context c, List<String> names, List<ProvinceInfo> provinces, List<CityInfo> cities, List<ZoneInfo> zones) {
        this.context = c;
        this.names = names;
        this.provinces = provinces;
        this.cities = cities;
        this.zones = zones;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListType(int type) {
        listType = type;
    }

    public void setItemMode(int mode) {
        this.dividerMode = mode;
    }

    @Override
    public int getCount() {
        // The row count comes from whichever list listType selects, so a null list in that slot
        // throws here.
        switch (listType) {
            case 1:
                return names.size();
            case 2:
                return provinces.size();
            case 3:
                return cities.size();
            case 4:
                return zones.size();
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // The placeholder is allocated on every call but returned only when listType matches none
        // of the four lists.
        Object object = new Object();
        switch (listType) {
            case 1:
                return names.get(position);
            case 2:
                return provinces.get(position);
            case 3:
                return cities.get(position);
            case 4:
                return zones.get(position);
            default:
                return object;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaHolder holder = null;
        // Inflating with the parent but attachToRoot false keeps the list's layout params without
        // adding the row twice. The holder caches the three child lookups so recycled rows skip
        // findViewById.
        if (null == convertView) {
            holder = new AreaHolder();
            convertView = inflater.inflate(2131494249, parent, false);
            holder.nameText = (TextView) convertView.findViewById(2131300704);
            holder.divider = (ImageView) convertView.findViewById(2131297713);
            holder.container = (RelativeLayout) convertView.findViewById(2131299057);
            convertView.setTag(holder);
        } else {
            holder = (AreaHolder) convertView.getTag();
        }
        switch (dividerMode) {
            case 0:
                holder.divider.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.divider.setVisibility(View.GONE);
                break;
        }
        // background depends on the row's place in the list: single, first, last or middle
        if (position == 0) {
            // With one row, position 0 is both first and last, so it gets the single-row
            // background. With getCount 3, for example, row 0 is first, row 1 middle and row 2
            // last; with 2 there is no middle.
            if (getCount() == 1) {
                holder.container.setBackgroundResource(2131233340);
            } else {
                holder.container.setBackgroundResource(2131233343);
            }
        } else if (position == getCount() - 1) {
            holder.container.setBackgroundResource(2131233341);
        } else {
            holder.container.setBackgroundResource(2131233342);
        }
        // A listType outside 1 to 4 would leave the text from the view's earlier use, but getCount
        // is 0 then, so no row is drawn.
        switch (listType) {
            case 1:
                holder.nameText.setText(names.get(position));
                break;
            case 2:
                holder.nameText.setText(provinces.get(position).getProName());
                break;
            case 3:
                holder.nameText.setText(cities.get(position).getCityName());
                break;
            case 4:
                holder.nameText.setText(zones.get(position).getZoneName());
                break;
        }

        return convertView;
    }

    private class AreaHolder {
        private TextView nameText;
        private ImageView divider;
        private RelativeLayout container;
    }

}
