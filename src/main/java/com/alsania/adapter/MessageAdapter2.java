/*
 * Lists requests to join the family: each row, inflated once and then recycled, shows a
 * FamilyMessage's avatar through ImageLoader, its nickname and its note; rows have no click
 * handling.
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
import com.alsania.domain.FamilyMessage;

import java.util.List;

/** One row per application to join the family: the applicant's avatar, nickname and note. */
public class MessageAdapter2 extends BaseAdapter {
    private final Context context;
    private final List messages;

    public MessageAdapter2(Context context, List messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list shows no rows; the list is kept as passed, so the caller's later changes
        // appear after notifyDataSetChanged.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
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
            convertView = View.inflate(context, R.layout.family_message_item, null);
        // Items must be FamilyMessage objects, or the cast fails.
        FamilyMessage message = (FamilyMessage) messages.get(position);
        ImageLoader.getInstance(context).displayImage(message.getAvatar(),
                (ImageView) convertView.findViewById(R.id.family_message_item_avatar));
        ((TextView) convertView.findViewById(R.id.family_message_item_name)).setText(message.getNickname());
        ((TextView) convertView.findViewById(R.id.family_message_item_note)).setText(message.getNote());
        return convertView;
    }
}
