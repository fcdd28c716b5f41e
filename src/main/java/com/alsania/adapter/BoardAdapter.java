/*
 * Feeds the ranking board menu: each row uses the platform's one-line list item and shows the name
 * of the RankBoard at that position.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.bean.RankBoard;

import java.util.List;

/** The ranking list's board menu: one row per board, its name. */
public class BoardAdapter extends BaseAdapter {
    private final Context context;
    private final List boards;

    public BoardAdapter(Context context, List boards) {
        this.context = context;
        this.boards = boards;
    }

    @Override
    public int getCount() {
        // A null board list shows no rows; the list is kept as passed, so changes to it appear
        // once the caller notifies.
        return boards == null ? 0 : boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated against the parent for its layout params but not attached, and
            // reused when the list recycles them.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(((RankBoard) boards.get(position)).getName());
        return convertView;
    }
}
