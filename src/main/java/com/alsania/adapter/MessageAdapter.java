/*
 * Renders family discussion messages: each recycled row shows the ChatMessage's sender and then,
 * by type, the voice length with play on tap, the image URL, or the text; the shared AudioPlayer
 * plays voices and release stops it.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.model.ChatMessage;

import java.util.List;

import app.media.AudioPlayer;

/**
 * The family discussion's rows: the sender's name over the text (type 1), the image's address
 * (type 2) or the voice's length (type 3), which plays when its row is clicked.
 */
public class MessageAdapter extends BaseAdapter {
    private final Context context;
    private List messages;

    public MessageAdapter(Context context, List messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Replaces the message list and redraws at once; a null list shows no rows.
     */
    public void setMessages(List messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /** Stops a voice message still playing. */
    public void release() {
        // Stops whatever the shared player is playing, whether or not it came from this list.
        AudioPlayer.getInstance().stop();
    }

    @Override
    public int getCount() {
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
        if (convertView == null)
            convertView = View.inflate(context, R.layout.family_discuss_item, null);
        final ChatMessage message = (ChatMessage) messages.get(position);
        ((TextView) convertView.findViewById(R.id.discuss_name)).setText(message.getUsername());
        TextView content = (TextView) convertView.findViewById(R.id.discuss_content);
        // Type 3 shows its duration followed by a double quote, e.g. 5 becomes 5", and plays its
        // URL when the row is tapped.
        if (message.getType() == 3) {
            content.setText(message.getDuration() + "\"");
            convertView.setOnClickListener(v -> AudioPlayer.getInstance().playUri(message.getUrl(), context));
        } else {
            // Type 2 shows the raw URL and every other type the text; clearing the listener keeps
            // a recycled voice row from playing when tapped.
            content.setText(message.getType() == 2 ? message.getUrl() : message.getMessage());
            convertView.setOnClickListener(null);
        }
        return convertView;
    }
}
