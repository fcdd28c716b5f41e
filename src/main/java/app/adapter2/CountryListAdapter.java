/*
 * Lists area names grouped by the first character of each entry's sort letters. A letter heading
 * with top and bottom lines appears only above the first entry of each group. Grouping goes
 * through SectionIndexer, where a section is the character code of an entry's first sort letter
 * and getPositionForSection scans for the first entry in that section. Entries sharing a letter
 * must be adjacent to appear together under one heading.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.R;

import java.util.List;

public class CountryListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Caches the five child views of one row so that rebinding skips findViewById.
     */
    static final class CountryViewHolder {
        private TextView letterView;
        private TextView nameView;
        private TextView dividerTop;
        private TextView dividerBottom;
        private TextView separatorView;
    }

    private Context context;
    private List<CountryAreaInfo> countries = null;

    public CountryListAdapter(Context context, List<CountryAreaInfo> countries) {
        super();
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View main = null;
        final CountryViewHolder holder;
        CountryAreaInfo country = countries.get(position);
        if (convertView == null) {
            holder = new CountryViewHolder();
            main = LayoutInflater.from(context).inflate(R.layout.list_item_country, null);
            holder.nameView = (TextView) main.findViewById(R.id.country_text);
            holder.letterView = (TextView) main.findViewById(R.id.catalog);
            holder.dividerTop = (TextView) main.findViewById(R.id.line_top);
            holder.dividerBottom = (TextView) main.findViewById(R.id.line_bottom);
            holder.separatorView = (TextView) main.findViewById(R.id.divide);
            main.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
            main = convertView;
        }
        // For example, with sort letters A, A, B: position 1 maps to section 65 ('A'), whose first
        // position is 0, so its heading is hidden. Position 2 maps to section 66, is the first in
        // that section, and shows B.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
            holder.letterView.setText(country.getSortLetters());
        } else {
            holder.letterView.setVisibility(View.GONE);
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
        }
        // The listed indices hide the separator view and every other position shows it. These
        // indices are fixed positions, not derived from the entries.
        switch (position) {
            case 18:
            case 39:
            case 40:
            case 45:
            case 47:
            case 52:
            case 61:
            case 67:
            case 76:
            case 83:
            case 94:
            case 114:
            case 122:
            case 123:
            case 126:
            case 146:
            case 155:
            case 162:
            case 170:
            case 182:
                holder.separatorView.setVisibility(View.GONE);
                break;
            default:
                holder.separatorView.setVisibility(View.VISIBLE);
                break;
        }
        holder.nameView.setText(countries.get(position).getAreaName());
        return main;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Scans from the top on every call, so each getView bind pays one linear pass. The first
        // sort letter is uppercased before the comparison, and -1 is returned when no entry
        // matches. Each entry's sort letters must be non-empty, or charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = countries.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section is the raw char value of the first sort letter, with no change of case.
        return countries.get(position).getSortLetters().charAt(0);
    }

}
