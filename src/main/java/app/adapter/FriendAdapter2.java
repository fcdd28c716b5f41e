/*
 * Lists friend activity entries in the weekly_hero_item layout, one row per FriendInfo. getView
 * recycles rows through a FriendViewHolder tag and fills them by entry type: type 1 shows a
 * praised photo with an optional audio duration, and type 5 shows a video thumbnail with a play
 * icon. Each bound row gets new click listeners that capture its FriendInfo. PhotoClickListener
 * opens PhotoScrollActivity for the photo, and FriendClickListener opens ChatActivity from the
 * chat button or CardActivity from the avatar.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppPreferences;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoListHolder;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.R;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter2 extends BaseAdapter {

	private List<FriendInfo> friends;
	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	/**
	 * 初始化adapter
	 * 
	 * @param context
	 *            上下文
	 * @param friends
	 *            好友列表
	 */
	public FriendAdapter2(Context context, List<FriendInfo> friends) {
		this.context = context;
		this.friends = friends;
		imageLoader = ImageLoader.getInstance(context);
		// The inflater is fetched once here and reused for every new row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (friends != null){
			count = friends.size();
		}
		return count;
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
		FriendViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weekly_hero_item, null);
			holder = new FriendViewHolder();
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.friend_avatar);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.friend_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.friend_time);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.friend_thumb);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.friend_time_duration);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.friend_label);
			holder.chatButton = (Button) convertView
					.findViewById(R.id.friend_chat);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.icon_play);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		// Duration is hidden before every bind because a recycled row may still show the previous
		// entry's duration. Only a type 1 entry with a non-empty audio URL shows it again.
		holder.durationView.setVisibility(View.GONE);
		// Rows are filled only when the list exists and the position is in range; otherwise the
		// view is returned as it is.
		if (friends != null && friends.size() > 0 && position < friends.size()) {
			FriendInfo friend = friends.get(position);
			if(friend.getType() == 1){//照片
				holder.playIcon.setVisibility(View.GONE);
				imageLoader.displayImage(friend.getAvatar(), holder.avatarView);
				holder.nameView.setText(friend.getUsername());
				if (!TextUtils.isEmpty(friend.getPraisePhoto().getAudio_url())) {
					// The duration is shown as the number followed by a double-quote character, so
					// 12 becomes 12".
					holder.durationView.setVisibility(View.VISIBLE);
					holder.durationView.setText(friend.getPraisePhoto()
							.getDuration() + "\"");
				} else {
					holder.durationView.setVisibility(View.GONE);
				}
				holder.labelView.setText(R.string.friend_playback);
				holder.timeView
				.setText(Utils.formatTime(friend.getActionDay()));
				imageLoader.displayImage(friend.getPraisePhoto().getUrl(), holder.thumbView);
				holder.thumbView.setOnClickListener(new PhotoClickListener(friend));
			}else if (friend.getType() == 5) {
				//视频
				holder.playIcon.setVisibility(View.VISIBLE);
				imageLoader.displayImage(friend.getAvatar(), holder.avatarView);
				holder.nameView.setText(friend.getUsername());
				holder.labelView.setText(R.string.friend_playback_video);
				holder.timeView
						.setText(Utils.formatTime(friend.getActionDay()));
				imageLoader.displayImage(friend.getVedio_image(),
						holder.thumbView);
				holder.thumbView.setOnClickListener(new PhotoClickListener(friend));
			}
			
			// These two listeners are attached for every entry in range, whatever its type. They
			// are separate instances of one class, and the clicked view's id decides which screen
			// opens.
			holder.chatButton.setOnClickListener(new FriendClickListener(friend));
			holder.avatarView.setOnClickListener(new FriendClickListener(friend));

		}
		return convertView;
	}

	/**
	 * Only type 1 entries react to a click; for any other type onClick does nothing.
	 */
	private class PhotoClickListener implements View.OnClickListener {

		private FriendInfo friend;
		private int myUid;

		public PhotoClickListener(FriendInfo friend) {
			this.friend = friend;
			// The logged-in user id is read from AppPreferences when the listener is created,
			// which happens on each bind of a type 1 or type 5 row.
			myUid = AppPreferences.loadLoginInfo(context).getUserId();
		}

		@Override
		public void onClick(View v) {
			if(friend.getType() == 1){
				List<PhotoInfo> list = new ArrayList<PhotoInfo>();
				list.add(friend.getPraisePhoto());
				// The photo list is handed over through PhotoListHolder rather than the intent; index 0
				// is the single entry placed there.
				PhotoListHolder.setPhotos(list);
				Intent intent = new Intent();
				intent.setClass(context, PhotoScrollActivity.class);
				intent.putExtra("index", 0);
				// phototype is 1 when the photo owner's uid equals the logged-in user id and 2
				// otherwise. relation is 3 on every click.
				if (myUid == friend.getPraisePhoto().getUid()) {
					intent.putExtra("phototype", 1);
				} else {
					intent.putExtra("phototype", 2);
				}
				intent.putExtra("relation", 3);
				intent.putExtra("fnickname", friend.getPraisePhoto().getNickName());
				intent.putExtra("fuid", friend.getPraisePhoto().getUid());
				intent.putExtra("favatar", friend.getPraisePhoto().getAvatar());
				intent.putExtra("gender", friend.getPraisePhoto().getGender());
				context.startActivity(intent);
			}
		}

	}

	private class FriendClickListener implements View.OnClickListener {

		private FriendInfo friend;

		public FriendClickListener(FriendInfo friend) {
			this.friend = friend;
		}

		@Override
		public void onClick(View view) {
			// Switching on the view id lets one listener class serve both the chat button and the
			// avatar. ChatActivity receives uid, avatar, username and gender, while CardActivity
			// receives only the uid, under the key id.
			switch (view.getId()) {
			case R.id.friend_chat:
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("fuid", friend.getUid());
				intent.putExtra("favatar", friend.getAvatar());
				intent.putExtra("fnickname", friend.getUsername());
				intent.putExtra("f_gender", friend.getGender());
				context.startActivity(intent);
				break;
			case R.id.friend_avatar:
				Intent intent1 = new Intent();
				intent1.setClass(context, CardActivity.class);
				intent1.putExtra("id", friend.getUid());
				context.startActivity(intent1);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Child views of one row, cached as the row's tag so that recycled rows skip findViewById.
	 */
	private class FriendViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView timeView;
		private ImageView thumbView;
		private TextView durationView;
		private TextView labelView;
		private Button chatButton;
		private ImageView playIcon;
		
	}

}
