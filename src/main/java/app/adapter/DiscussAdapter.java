/*
 * Renders discussion messages as chat rows. Each row layout holds a left and a right block; a
 * message's join flag decides which block is shown, and the other is hidden. The shown block gets
 * the sender's avatar, a listener that opens CardActivity for the sender's uid, and the nickname,
 * the context_say string and the formatted note as text. The message list is passed in at
 * construction and kept as given.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.TextFormatter;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;

import java.util.List;

public class DiscussAdapter extends BaseAdapter {

    private Context context;
    private List<ActivityDisscussMessage> messages;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    public DiscussAdapter(Context context, List<ActivityDisscussMessage> messages) {
        this.context = context;
        this.messages = messages;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself, not the message; getView reads the messages list directly.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscussViewHolder holder = null;
        View rowView = convertView;
        if (convertView == null) {
            holder = new DiscussViewHolder();
            // Inflated without a parent, so the list view supplies the layout params when it adds
            // the row.
            rowView = inflater.inflate(R.layout.item_activity_discuss, null);
            holder.leftRow = rowView.findViewById(R.id.ll_discuss_left);
            holder.leftAvatar = (ImageView) rowView.findViewById(R.id.iv_userLogo_left);
            holder.leftText = (TextView) rowView.findViewById(R.id.tv_empty_left);

            // The left label and the right button are hidden once, when the row is created;
            // nothing later shows them, so recycled rows keep them hidden.
            holder.leftUnused = (TextView) rowView.findViewById(R.id.iv_garderingDiscussLeft);
            holder.leftUnused.setVisibility(View.GONE);

            holder.rightRow = rowView.findViewById(R.id.ll_discuss_right);

            holder.rightButton = (Button) rowView.findViewById(R.id.iv_garderingDiscussRight);
            holder.rightButton.setVisibility(View.GONE);

            holder.rightText = (TextView) rowView.findViewById(R.id.tv_empty_right);
            holder.rightAvatar = (ImageView) rowView.findViewById(R.id.iv_userLogo_right);


            rowView.setTag(holder);
        } else {
            holder = (DiscussViewHolder) rowView.getTag();
        }

        // A null entry returns the row unchanged: a recycled row keeps the previous message's
        // content, and a fresh one shows the layout's defaults.
        if (messages.get(position) == null) {
            return rowView;
        }

        ActivityDisscussMessage message = messages.get(position);
        // Join flag 0 selects the left block; any other value, such as 1, selects the right one.
        // Both visibilities are set each time because rows are reused across both cases.
        if (message.getJoin_flag() == 0) {
            holder.rightRow.setVisibility(View.GONE);
            holder.leftRow.setVisibility(View.VISIBLE);
            //头像
            imageLoader.displayImage(message.getAvatar(), holder.leftAvatar);
            holder.leftAvatar.setOnClickListener(new CardClickListener(message.getUid()));
            // Clearing first matters: the appends that follow would otherwise pile onto the text
            // of the message this row showed before.
            holder.leftText.setText("");
            String title = message.getNickname()
                    + context.getString(R.string.context_say);
            holder.leftText.append(title);
            holder.leftText.append(TextFormatter.getInstance().format(message.getNote()));
        } else {
            holder.rightRow.setVisibility(View.VISIBLE);
            holder.leftRow.setVisibility(View.GONE);
            //头像
            imageLoader.displayImage(message.getAvatar(), holder.rightAvatar);
            holder.rightAvatar.setOnClickListener(new CardClickListener(message.getUid()));
            holder.rightText.setText("");
            String title = message.getNickname()
                    + context.getString(R.string.context_say);
            holder.rightText.append(title);
            holder.rightText.append(TextFormatter.getInstance().format(message.getNote()));
        }

        return rowView;
    }

    private class DiscussViewHolder {
        View leftRow;
        ImageView leftAvatar;
        TextView leftText;
        TextView leftUnused;

        View rightRow;
        Button rightButton;
        TextView rightText;
        ImageView rightAvatar;
    }

    /**
     * Captures the uid at bind time; each bind sets a fresh instance on the avatar, replacing the
     * one from the row's previous message.
     */
    private class CardClickListener implements View.OnClickListener {
        private int uid;

        public CardClickListener(int uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("id", uid);
            context.startActivity(intent);
        }
    }
}
