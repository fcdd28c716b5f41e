/*
 * Shows the queued video uploads: each row, reused when recycled, holds a MediaInfo2's description
 * and its progress written as a percentage, e.g. 40 becomes "40%".
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.model.MediaInfo2;
import com.valsatia.ui.R;

import java.util.List;

/**
 * The upload list's rows: each queued video's description and how far it has gone up, with the
 * delete button that the list's undo adapter wires.
 */
public class MediaUploadAdapter extends BaseAdapter {
    private final Context context;
    /**
     * There is no null check, so the list must be non-null before the adapter is asked for its
     * count.
     */
    private final List list;

    public MediaUploadAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the uploads' own ids rather than positions, so an id stays with its upload
        // when rows are removed or reordered.
        return ((MediaInfo2) list.get(position)).getUploadId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated against the parent but not attached, so the row keeps its XML layout params.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.media_upload_list_item, parent, false);
        MediaInfo2 info = (MediaInfo2) list.get(position);
        ((TextView) row.findViewById(R.id.media_upload_list_text_name)).setText(info.getDescription());
        ((TextView) row.findViewById(R.id.media_upload_list_text_status)).setText(info.getProgress() + "%");
        return row;
    }
}
