/*
 * Lists families: each row, inflated once and then recycled, shows a FamilyInfo's medal image
 * through ImageLoader, its name and a members-over-capacity count.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.FamilyInfo;

import java.util.List;

/** One row per family found: its medal, its name and its members out of its capacity, as "12/50". */
public class FamilyListAdapter extends BaseAdapter {
    private final Context context;
    private final List families;

    public FamilyListAdapter(Context context, List families) {
        this.context = context;
        this.families = families;
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem reads the list directly, which holds only while the
        // count is non-zero.
        return families == null ? 0 : families.size();
    }

    @Override
    public Object getItem(int position) {
        return families.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the layout attributes on the row's XML root are not
        // applied.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.family_list_item, null);
        // Items must be FamilyInfo objects, or the cast here fails.
        FamilyInfo family = (FamilyInfo) families.get(position);
        ImageLoader.getInstance(context).displayImage(family.getFamily_medal(),
                (ImageView) convertView.findViewById(R.id.family_list_item_medal));
        ((TextView) convertView.findViewById(R.id.family_list_item_name)).setText(family.getFamily_name());
        ((TextView) convertView.findViewById(R.id.family_list_item_members)).setText(
                family.getFamily_member_count() + "/" + family.getFamily_member_capacity());
        return convertView;
    }
}
