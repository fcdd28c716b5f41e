/*
 * Binds a list of ActivityMessageInfo entries into comment rows. Each row shows the author's
 * avatar, nickname, a floor number, the message addressed to a second nickname, and a time.
 * getView reuses rows through MessageViewHolder and attaches a fresh MessageClickListener that
 * holds the row position. A tap on the avatar then opens CardActivity, and a tap on reply opens
 * LeaveMessageActivity for a result. The reply button is hidden on messages whose author uid
 * equals the logged-in user id, which is read once at construction.
 */
package app.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.valsatia.ui.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.activity.LeaveMessageActivity;
import com.alsania.utils.Utils;

import app.util2.AppPrefs;
import emoji.EmojiParser;

import java.io.Serializable;
import java.util.List;

public class ActivityMessageAdapter extends BaseAdapter {

    /**
     * Read directly by getCount, getItem, getView and the click listener. Replacing it needs
     * notifyDataSetChanged, which refreshMessages calls and setMessages does not.
     */
    public List<ActivityMessageInfo> messages;

    public LayoutInflater inflater;

    public Context context;

    public Activity activity;

    public ImageLoader imageLoader;

    /**
     * Loaded from AppPrefs only in the constructor, so a later login change does not reach this
     * adapter until a new one is built.
     */
    public int userId = 0;

    /**
     * Forwarded unchanged as "aid" in the reply bundle.
     */
    public int activityId = 0;

    /**
     * Forwarded unchanged as "fuid" in the reply bundle.
     */
    public int friendUid = 0;

    public ActivityMessageAdapter(Context context,
                                  List<ActivityMessageInfo> messages, Activity activity, int activityId, int friendUid) {
        super();
        this.context = context;
        this.messages = messages;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userId = AppPrefs.loadLoginInfo(context).getUserId();
        this.activityId = activityId;
        this.friendUid = friendUid;
    }

    public void refreshMessages(List<ActivityMessageInfo> newMessages) {
        messages = newMessages;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, unlike refreshMessages.
     */
    public void setMessages(List<ActivityMessageInfo> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views found once per inflated row. It is stored as the row's tag so
     * recycled rows skip findViewById.
     */
    public class MessageViewHolder{
    	public ImageView avatar;
        public TextView replyButton;
        public TextView aNickname, index, content, time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	MessageViewHolder holder = null;
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_list_comment, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);// 头像
            holder.aNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.index = (TextView) convertView.findViewById(R.id.index);// 楼层
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);// 内容
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);// 时间
            holder.replyButton = (TextView) convertView.findViewById(R.id.button_reply);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        
        imageLoader.displayImage(messages.get(position).getaAvatar(), holder.avatar);
        holder.aNickname.setText(messages.get(position).getaNickname());
        // Floors count from one, so position 0 shows "1F".
        holder.index.setText((position+1) + "F");
        // Clearing first matters because the next two lines append, and a recycled row would
        // otherwise keep the previous message's text.
        holder.content.setText("");
        holder.content.append("对("+messages.get(position).getbNickname()+")说：");
        holder.content.append(EmojiParser.getInstance().parse(messages.get(position).getText()));
        // The 1000L literal makes the multiplication use long arithmetic. A dateline of
        // 1,700,000,000 becomes 1,700,000,000,000 without int overflow before it reaches
        // Utils.formatTime.
        holder.time.setText(Utils.formatTime(messages.get(position).getDateline() * 1000L));
        // Each bind creates a new listener holding this position, replacing the one left by
        // whatever row the view showed before.
        holder.avatar.setOnClickListener(new MessageClickListener(position));
        // 不能回复自己的留言
        if (userId != messages.get(position).getaUid()) {
            holder.replyButton.setVisibility(View.VISIBLE);
            holder.replyButton.setOnClickListener(new MessageClickListener(position));
        } else {
            holder.replyButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Dispatches on the id of the tapped view, so one class serves both the avatar and the reply
     * button. The stored position indexes messages only at click time, so it must still be valid
     * then.
     */
    public class MessageClickListener implements View.OnClickListener {

        public int position = 0;

        public MessageClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.avatar:
                    intent = new Intent(context, CardActivity.class);
                    // The author's uid goes in as "id", and this start uses the adapter's context
                    // rather than the activity.
                    intent.putExtra("id", messages.get(position).getaUid());
                    context.startActivity(intent);
                    break;
                case R.id.button_reply:
                    intent = new Intent(activity, LeaveMessageActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast requires ActivityMessageInfo to implement Serializable; otherwise
                    // it throws ClassCastException.
                    bundle.putSerializable("messageInfo", (Serializable) messages.get(position));
                    bundle.putInt("aid", activityId);
                    bundle.putInt("fuid", friendUid);
                    intent.putExtras(bundle);
                    // Started through the hosting activity so the result comes back to its
                    // onActivityResult under request code 666.
                    activity.startActivityForResult(intent, 666);
                    break;
            }

        }

    }
}
