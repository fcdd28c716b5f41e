/*
 * Backs a list of discussion messages with one row per message. Each row appears on the left or
 * right side depending on the message's join flag. getView inflates a row once and caches its
 * child views in a MessageViewHolder stored as the view tag. It then rebinds the avatar, the click
 * target and the text on every call, so a recycled row is overwritten for every non-null message.
 * Tapping an avatar opens CardActivity for that message's uid through MessageAvatarClickListener,
 * which reaches the adapter's context through the static getContext accessor.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.ui.CardActivity;

import emoji.EmojiParser;

import java.util.List;

public class ActivityMessageAdapter2 extends BaseAdapter {
	private List<ActivityDisscussMessage> messages;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private Context mContext;

	public ActivityMessageAdapter2(Context context,
			List<ActivityDisscussMessage> messages) {
		mContext = context;
		this.messages = messages;
		mImageLoader = ImageLoader.getInstance(mContext);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing on size().
		if (messages != null)
			return messages.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		View rowView = convertView;
		if (rowView == null) {
			holder = new MessageViewHolder();
			rowView = mInflater
					.inflate(R.layout.item_activity_msg_list, null);
			holder.leftRow = rowView.findViewById(R.id.left_row);
			holder.leftAvatar = (ImageView) rowView.findViewById(R.id.left);
			holder.leftText = (TextView) rowView.findViewById(R.id.left_text);
			holder.leftButton = (TextView) rowView.findViewById(R.id.left_button);
			// Both side buttons are hidden once, when the row is first inflated; nothing later
			// makes them visible, so recycled rows keep them hidden.
			holder.leftButton.setVisibility(View.GONE);
			holder.rightRow = rowView.findViewById(R.id.right_row);
			holder.rightButton = (Button) rowView.findViewById(R.id.right_button);
			holder.rightButton.setVisibility(View.GONE);
			holder.rightText = (TextView) rowView.findViewById(R.id.right_text);
			holder.rightAvatar = (ImageView) rowView.findViewById(R.id.right);
			rowView.setTag(holder);
		} else {
			holder = (MessageViewHolder) rowView.getTag();
		}
		// A null entry skips all the binding below, so the row is returned with whatever its child
		// views already hold.
		if (messages.get(position) != null) {
			ActivityDisscussMessage message = messages.get(position);
			// Join flag 0 puts the message on the left and hides the right row; any other value,
			// such as 1, uses the right row instead. Every inflated view holds both rows, so
			// exactly one is switched visible here.
			if (message.getJoin_flag() == 0) {
				holder.rightRow.setVisibility(View.GONE);
				holder.leftRow.setVisibility(View.VISIBLE);
				
				mImageLoader
						.displayImage(message.getAvatar(), holder.leftAvatar);
				// A new listener per bind replaces the one set for the row's previous message, so
				// a tap opens the card of the uid shown now.
				holder.leftAvatar
						.setOnClickListener(new MessageAvatarClickListener(message.getUid()));
				
				// Clearing first matters because the view may be recycled; append alone would add
				// to the previous message's text. The result reads nickname, the colon string,
				// then the note with emoji parsed.
				holder.leftText.setText("");
				holder.leftText.append(message.getNickname()
						+ mContext.getString(R.string.colon));
				holder.leftText.append(EmojiParser.getInstance().parse(
								message.getNote()));
			} else {
				holder.rightRow.setVisibility(View.VISIBLE);
				holder.leftRow.setVisibility(View.GONE);
				mImageLoader
						.displayImage(message.getAvatar(), holder.rightAvatar);
				
				holder.rightAvatar
				.setOnClickListener(new MessageAvatarClickListener(message.getUid()));
				
				holder.rightText.setText("");
				holder.rightText.append(message.getNickname()
						+ mContext.getString(R.string.colon));
				holder.rightText.append(EmojiParser.getInstance().parse(
								message.getNote()));
			}
		}

		return rowView;
	}
	
	private class MessageAvatarClickListener implements View.OnClickListener{

		/**
		 * User id sent as the "id" extra when the card screen is opened.
		 */
		private int uid;
		
		public MessageAvatarClickListener(int uid) {
			this.uid = uid;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(ActivityMessageAdapter2.this), CardActivity.class);
			intent.putExtra("id", uid);
			getContext(ActivityMessageAdapter2.this).startActivity(intent);
		}
	}
	
	/**
	 * Static accessor that lets the inner listener read the outer adapter's context.
	 */
	private static Context getContext(ActivityMessageAdapter2 adapter){
		return adapter.mContext;
	}
	

	private class MessageViewHolder {
		View leftRow;
		ImageView leftAvatar;
		TextView leftText;
		TextView leftButton;
		View rightRow;
		TextView rightText;
		ImageView rightAvatar;
		Button rightButton;
	}
}
