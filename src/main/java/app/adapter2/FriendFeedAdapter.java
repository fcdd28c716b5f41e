/*
 * Shows a friend activity feed where each FriendInfo's type picks what its row displays: type 1 is
 * a photo the friend praised, with an optional audio duration, and type 5 is a video. getView
 * recycles rows through a ViewHolder kept in the view's tag and attaches fresh click listeners on
 * every bind. FriendClickListener branches on the clicked view's id to open the friend's card or a
 * chat. PhotoClickListener opens the praised photo in PhotoScrollActivity after placing it in
 * PhotoListHolder's shared list. A single ImageLoader obtained in the constructor loads both
 * avatars and feed images.
 */
package app.adapter2;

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

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.R;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import app.util2.AppPrefs;
import com.alsania.ui.PhotoListHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendFeedAdapter extends BaseAdapter {
	private Context context;
	private List<FriendInfo> friends;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	public FriendFeedAdapter(Context context, List<FriendInfo> friends) {
		this.context = context;
		this.friends = friends;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return friends != null ? friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the FriendInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout attributes from XML are not
			// turned into layout params here.
			convertView = inflater.inflate(R.layout.im_friend_feed_item, null);
			holder = new ViewHolder();
			// Each setter stores the view and returns it; the return values are unused here.
			holder.setAvatar((ImageView) convertView.findViewById(R.id.friend_avatar));
			holder.setNameView((TextView) convertView.findViewById(R.id.friend_name_text));
			holder.setTimeView((TextView) convertView.findViewById(R.id.feed_time_text));
			holder.setDurationView((TextView) convertView.findViewById(R.id.audio_duration_text));
			holder.setPhotoImage((ImageView) convertView.findViewById(R.id.feed_photo_image));
			holder.setStatusView((TextView) convertView.findViewById(R.id.feed_status_text));
			holder.setChatButton((Button) convertView.findViewById(R.id.chat_button));
			holder.setVideoIcon((ImageView) convertView.findViewById(R.id.video_icon));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The duration is hidden before the guard below, so even a row that returns early shows no
		// stale duration from its previous use.
		holder.getDurationView().setVisibility(View.GONE);
		// Extra guard against an empty list or a position past the end; such a row is returned
		// without any further binding.
		if (friends == null || friends.size() <= 0 || position >= friends.size())
			return convertView;
		FriendInfo friend = friends.get(position);
		// Entries of any other type get no text or image binding, only the click listeners
		// attached after this block.
		if (friend.getType() == 1) {
			holder.getVideoIcon().setVisibility(View.GONE);
			imageLoader.displayImage(friend.getAvatar(), holder.getAvatar2());
			holder.getNameView().setText(friend.getUsername());
			// A non-empty audio URL shows the duration followed by a double-quote mark, so a
			// duration of 12 reads 12".
			if (!TextUtils.isEmpty(friend.getPraisePhoto().getAudio_url())) {
				holder.getDurationView().setVisibility(View.VISIBLE);
				holder.getDurationView().setText(friend.getPraisePhoto().getDuration() + "\"");
			} else
				holder.getDurationView().setVisibility(View.GONE);
			holder.getStatusView().setText(R.string.feed_praise);
			// The displayed time comes from the entry's action day, formatted by Utils.formatTime.
			holder.getTimeView().setText(Utils.formatTime(friend.getActionDay()));
			imageLoader.displayImage(friend.getPraisePhoto().getUrl(), holder.getPhotoImage());
			// Both types attach a PhotoClickListener, but its onClick only acts on type 1 entries.
			holder.getPhotoImage().setOnClickListener(new PhotoClickListener(friend));
		} else if (friend.getType() == 5) {
			holder.getVideoIcon().setVisibility(View.VISIBLE);
			imageLoader.displayImage(friend.getAvatar(), holder.getAvatar2());
			holder.getNameView().setText(friend.getUsername());
			holder.getStatusView().setText(R.string.feed_video_status);
			holder.getTimeView().setText(Utils.formatTime(friend.getActionDay()));
			// The video row's picture is the entry's video image rather than a praised photo.
			imageLoader.displayImage(friend.getVedio_image(), holder.getPhotoImage());
			holder.getPhotoImage().setOnClickListener(new PhotoClickListener(friend));
		}
		// The chat button and the avatar share one listener class, which tells them apart by view
		// id.
		holder.getChatButton().setOnClickListener(new FriendClickListener(friend));
		holder.getAvatar2().setOnClickListener(new FriendClickListener(friend));
		return convertView;
	}

	class ViewHolder {
		private ImageView avatar;
		private TextView nameView;
		private TextView timeView;
		private TextView durationView;
		private ImageView photoImage;
		private TextView statusView;
		private Button chatButton;
		private ImageView videoIcon;

		/**
		 * Accessor for the avatar field.
		 */
		public ImageView getAvatar2() {
			return avatar;
		}

		public ImageView setAvatar(ImageView avatar) {
			this.avatar = avatar;
			return avatar;
		}

		public TextView getNameView() {
			return nameView;
		}

		public TextView setNameView(TextView nameView) {
			this.nameView = nameView;
			return nameView;
		}

		public TextView getTimeView() {
			return timeView;
		}

		public TextView setTimeView(TextView timeView) {
			this.timeView = timeView;
			return timeView;
		}

		public TextView getDurationView() {
			return durationView;
		}

		public TextView setDurationView(TextView textView) {
			this.durationView = textView;
			return durationView;
		}

		public ImageView getPhotoImage() {
			return photoImage;
		}

		public ImageView setPhotoImage(ImageView photoImage) {
			this.photoImage = photoImage;
			return photoImage;
		}

		public TextView getStatusView() {
			return statusView;
		}

		public TextView setStatusView(TextView statusView) {
			this.statusView = statusView;
			return statusView;
		}

		public Button getChatButton() {
			return chatButton;
		}

		public Button setChatButton(Button chatButton) {
			this.chatButton = chatButton;
			return chatButton;
		}

		public ImageView getVideoIcon() {
			return videoIcon;
		}

		public ImageView setVideoIcon(ImageView videoIcon) {
			this.videoIcon = videoIcon;
			return videoIcon;
		}
	}

	/**
	 * Opens a screen for the friend captured at bind time, chosen by which view was clicked.
	 */
	class FriendClickListener implements View.OnClickListener {
		private FriendInfo friend;

		public FriendClickListener(FriendInfo friend) {
			this.friend = friend;
		}

		@Override
		public void onClick(View v) {
			// Only the avatar and chat button ids are handled; a click from any other view does
			// nothing.
			switch (v.getId()) {
			case R.id.friend_avatar: {
				Intent it = new Intent();
				it.setClass(context, CardActivity.class);
				// CardActivity receives the friend's uid under the "id" key.
				it.putExtra("id", friend.getUid());
				context.startActivity(it);
				break;
			}
			case R.id.chat_button: {
				// The chat screen receives the friend's uid, avatar, nickname and gender as
				// extras.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("fuid", friend.getUid());
				intent.putExtra("favatar", friend.getAvatar());
				intent.putExtra("fnickname", friend.getUsername());
				intent.putExtra("f_gender", friend.getGender());
				context.startActivity(intent);
				break;
			}
			}
		}
	}

	class PhotoClickListener implements View.OnClickListener {
		private FriendInfo friend;
		/**
		 * Holds the logged-in user's id, read once when the listener is built on each bind.
		 */
		private int userId;

		public PhotoClickListener(FriendInfo friend) {
			this.friend = friend;
			userId = AppPrefs.loadLoginInfo(context).getUserId();
		}

		@Override
		public void onClick(View v) {
			if (friend.getType() == 1) {
				List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
				photoList.add(friend.getPraisePhoto());
				// The photo is handed over through PhotoListHolder's shared list rather than the
				// intent, and index 0 selects the single photo in it.
				PhotoListHolder.setPhotoList(photoList);
				Intent intent = new Intent();
				intent.setClass(context, PhotoScrollActivity.class);
				intent.putExtra("index", 0);
				// phototype is 1 when the logged-in user owns the praised photo and 2 otherwise.
				// For example, user 10 viewing a photo whose uid is 10 gets 1.
				if (userId == friend.getPraisePhoto().getUid())
					intent.putExtra("phototype", 1);
				else
					intent.putExtra("phototype", 2);
				// The relation extra is always 3 here.
				intent.putExtra("relation", 3);
				// The identity extras describe the photo's owner, taken from the praised photo,
				// not the friend who praised it.
				intent.putExtra("fnickname", friend.getPraisePhoto().getNickName());
				intent.putExtra("fuid", friend.getPraisePhoto().getUid());
				intent.putExtra("favatar", friend.getPraisePhoto().getAvatar());
				intent.putExtra("gender", friend.getPraisePhoto().getGender());
				context.startActivity(intent);
			}
		}
	}
}
