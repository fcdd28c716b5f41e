/*
 * Backs one emoji grid page: each cell is a centred TextView in 24sp text showing its face item as
 * a string.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** One emoji page: each cell shows one emoji of the page's slice. */
public class FaceGridAdapter extends BaseAdapter {
    private final Context context;
    private final List faces;

    public FaceGridAdapter(Context context, List faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getCount() {
        // faces must not be null, since its size is read with no null check.
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView, otherwise a new one is built in
        // code, so cells never need a layout to inflate.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(24);
        cell.setText(String.valueOf(faces.get(position)));
        return cell;
    }
}
