/*
 * Lists country or area entries that are sorted by their sort letters, and shows a letter header
 * above the first entry of each letter group. getSectionForPosition takes the character code of an
 * entry's first sort letter as its section. getPositionForSection scans for the first entry whose
 * upper-cased first letter equals that code. getView compares the two results to decide whether a
 * row starts a group. The list must not be null, and every entry needs non-empty sort letters.
 */
package app.adapter;

import com.alsania.ui.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alsania.domain.CountryAreaInfo;

import java.util.List;

public class CountryAreaAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<CountryAreaInfo> countries = null;

    public CountryAreaAdapter(Context context, List<CountryAreaInfo> list) {
        this.context = context;
        this.countries = list;
    }

    public int getCount() {
        return this.countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        CountryViewHolder viewHolder;
        // The entry is fetched before the view is resolved; it is used for the header letter
        // below.
        final CountryAreaInfo country = countries.get(position);
        if (view == null) {
            viewHolder = new CountryViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_country_area, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_country_area_name);
            viewHolder.letterView = (TextView) view.findViewById(R.id.tv_catalog);
            viewHolder.separatorView = (TextView) view.findViewById(R.id.tv_sep);
            viewHolder.dividerView = (TextView) view.findViewById(R.id.v_divider);
            viewHolder.bottomDividerView = (TextView) view.findViewById(R.id.v_bottom_divider);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) view.getTag();
        }

        // For example, say entries 0 to 2 start with 'A' and entry 3 with 'B'. Position 3 gets
        // section 66, and the first match for 66 is 3, so the 'B' header shows. Position 4, also
        // 'B', gets 3, not 4, so its header is hidden.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            viewHolder.letterView.setVisibility(View.VISIBLE);
            viewHolder.separatorView.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            viewHolder.letterView.setText(country.getSortLetters());

        } else {
            viewHolder.letterView.setVisibility(View.GONE);
            viewHolder.separatorView.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        // These fixed positions hide the bottom divider. Every other row shows it again, which
        // also resets recycled rows.
        if (position == 18 || position == 39 || position == 40 || position == 45
                || position == 47 || position == 52 || position == 61 || position == 67 || position == 76 || position == 83
                || position == 94 || position == 114 || position == 122 || position == 123 || position == 126 || position == 146
                || position == 155 || position == 162 || position == 170 || position == 182) {
            viewHolder.bottomDividerView.setVisibility(View.GONE);
        } else {
            viewHolder.bottomDividerView.setVisibility(View.VISIBLE);
        }
        viewHolder.nameView.setText(this.countries.get(position).getAreaName());

        return view;

    }

    static final class CountryViewHolder {
        TextView letterView;
        TextView nameView;
        TextView separatorView;
        TextView dividerView;
        TextView bottomDividerView;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan on every call, so each getView costs time proportional to the list
        // size. It returns -1 when no entry matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = countries.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        return countries.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
