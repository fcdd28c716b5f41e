/*
 * Backs a popup menu list: each row is a plain TextView showing its item's String.valueOf form,
 * reused when the recycled view is a TextView.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The chat's popup menu: one row of text per item. */
public class MenuListAdapter extends BaseAdapter {
    private final Context context;
    private final List items;

    public MenuListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null item list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built in code, so nothing is inflated, and a null item shows as "null".
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(String.valueOf(items.get(position)));
        return row;
    }
}
