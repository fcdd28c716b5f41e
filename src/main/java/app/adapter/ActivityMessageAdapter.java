/*
 * Binds a list of ActivityMessageInfo entries to message rows in a list view, showing avatar,
 * nickname, floor number, message text and time for each. The constructor reads the logged-in user
 * id once, so getView can hide the reply action on the user's own messages. Each bound row gets
 * MessageClickListener instances. The avatar opens the author's card, and the reply text starts
 * LeaveMessageActivity with the message plus the activity and from-user ids given to the
 * constructor. setMessages and setMessagesQuietly both swap the backing list, but only setMessages
 * asks the list to redraw.
 */
package app.adapter;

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
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.activity.LeaveMessageActivity;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.common.TextFormatter;

import java.io.Serializable;
import java.util.List;

public class ActivityMessageAdapter extends BaseAdapter {

	private Context context;
	private List<ActivityMessageInfo> messages;
	private Activity activity;

	ImageLoader imageLoader;
	LayoutInflater inflater;

	/**
	 * Read once at construction from the stored login info, so a later login change is not seen by
	 * this adapter.
	 */
	int userId = 0;
	int activityId = 0;
	int fromUserId = 0;

	public ActivityMessageAdapter(Context context,
			List<ActivityMessageInfo> messages, Activity activity,
			int activityId, int fromUserId) {
		this.context = context;
		this.messages = messages;
		this.activity = activity;
		this.imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userId = AppPreferences.loadLoginInfo(context).getUserId();
		this.activityId = activityId;
		this.fromUserId = fromUserId;
	}

	public void setMessages(List<ActivityMessageInfo> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so rows keep showing old data until
	 * something else triggers a redraw, even though getCount already reports the new size.
	 */
	public void setMessagesQuietly(List<ActivityMessageInfo> messages) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = inflater.inflate(R.layout.layout_activity_message,
					null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.indexView = (TextView) convertView.findViewById(R.id.index);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.message_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
			holder.replyView = (TextView) convertView.findViewById(R.id.reply_text);

			convertView.setTag(holder);
		}else{
			holder = (MessageViewHolder) convertView.getTag();
		}
		
		imageLoader.displayImage(messages.get(position).getaAvatar(), holder.avatarView);
		holder.nameView.setText(messages.get(position).getaNickname());
		// The floor label is one-based: position 0 shows "1F" and position 9 shows "10F".
		holder.indexView.setText((position+1) + "F"); 
		// The text is cleared first because the next lines append to it, and a recycled row would
		// otherwise keep the previous message's text.
		holder.contentView.setText("");
		holder.contentView.append("对(" + messages.get(position).getbNickname() + ")说：");
		holder.contentView.append(TextFormatter.getInstance().format(messages.get(position).getText()));
		// getDateline is scaled by 1000L, so it is treated as seconds and turned into
		// milliseconds; the long literal keeps the product from overflowing int.
		holder.timeView.setText(Utils.formatTime(messages.get(position)
				.getDateline() * 1000L));
		holder.avatarView.setOnClickListener(new MessageClickListener(position));
		
		// Reply is offered only when getaUid differs from the logged-in user; the else branch
		// hides it again on recycled rows.
		if (userId != messages.get(position).getaUid()){
			holder.replyView.setVisibility(View.VISIBLE);
			holder.replyView.setOnClickListener(new MessageClickListener(position));
		}else{
			holder.replyView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class MessageViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView indexView;
		TextView contentView;
		TextView timeView;
		TextView replyView;
	}

	private class MessageClickListener implements View.OnClickListener {
		private int position;

		public MessageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves both views and picks the action by the clicked view's id,
			// using the position captured when the row was bound.
			switch (v.getId()) {
			case R.id.avatar:
				Intent intent = new Intent(context, CardActivity.class);
				intent.putExtra("id", messages.get(position).getaUid());
				context.startActivity(intent);
				break;
			case R.id.reply_text:
				Intent intentReply = new Intent(activity, LeaveMessageActivity.class);
				Bundle bundle = new Bundle();
				// The cast throws ClassCastException if the message object is not Serializable.
				bundle.putSerializable("messageInfo", (Serializable)messages.get(position));
				bundle.putInt("aid", activityId);
				bundle.putInt("fuid", fromUserId);
				intentReply.putExtras(bundle);
				// Started for a result, so the hosting activity receives the outcome in
				// onActivityResult under request code 666.
				activity.startActivityForResult(intentReply, 666);
				break;
			default:
				break;
			}
		}
	}
}
