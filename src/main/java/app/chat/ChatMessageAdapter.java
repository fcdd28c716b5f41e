/*
 * Binds a list of chat messages to the rows of one shared layout, drawing other people's messages
 * on the left and the signed-in user's own messages on the right. getView inflates or recycles a
 * row, hides the optional sections and clears old click handlers, then picks which sections to
 * show from the sender and the numeric message type, wiring inner listeners for avatars, images,
 * voice clips and long-press menus. Voice playback goes through a shared AudioPlayer: the adapter
 * remembers the URL it last started in playingUrl and records each message's play state in its
 * isProgress field, which getView reads back whenever rows are redrawn. Menu choices, card actions
 * and removals are passed out to the presenter and the ChatActionCallback given to the
 * constructor.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.huantansheng.easyphotos.ui.VideoPlayActivity;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.R;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.config.ImageLoader2;
import app.config.ResourceConfig;

import app.config2.ConfigManager;
import app.db.MessageStore;

import app.service.CustomerServiceHelper;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;
import app.util2.LoginPrefs;
import app.util2.ProfileConstants;
import app.util2.RichTextImageGetter;

import callback2.ActivityCallback;

import app.media.AudioPlayer;

import emoji.EmojiParser;

import richtext.RichTextHelper;

import org.apache.commons.lang.StringUtils;

public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Receives every context-menu click through menuItemListener.
	 */
	private ActivityCallback presenter;
	/**
	 * Receives the card-button, special-button and removal events raised from rows drawn by
	 * getView.
	 */
	private ChatActionCallback actionCallback;

	/**
	 * Holds the same activity as context and telraFenActivity; used for video playback, link
	 * handling and ImageLoader2 loads.
	 */
	private Activity hostActivity;

	/**
	 * Callbacks into the host screen. onItemRemoved is only called after the message has already
	 * been deleted from the MessageStore.
	 */
	public interface ChatActionCallback {
		void onGiftRequest(String text, int type);
		void onCardAction(int targetId);
		void onItemRemoved(String messageId);
	}

	/**
	 * Volley image callback that resizes chat pictures to the screen width and rounds every other
	 * image, such as avatars.
	 */
	private class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView avatarImage;

		public AvatarImageListener(ImageView avatarImage) {
			this.avatarImage = avatarImage;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			Bitmap result = response.getBitmap();
			// An invalid bitmap (for example the empty immediate response Volley gives before the
			// download finishes) is ignored, so the placeholder or earlier image stays.
			if(!ImageViewUtils.isValidBitmap(result))return;
			// Only the two chat-picture views are resized. Width is a quarter of the screen and
			// height keeps the bitmap's aspect ratio, in integer maths evaluated left to right: on
			// a 1080 px screen with a 400x300 bitmap, width = 270 and height = 270 * 300 / 400 =
			// 202.
			if (avatarImage.getId() == R.id.iv_self_img || avatarImage.getId() == R.id.iv_left_img) {
				ViewGroup.LayoutParams params = avatarImage.getLayoutParams();
				params.width = DensityUtils.screenWidth(context) / 4;
				params.height = DensityUtils.screenWidth(context) / 4 * result.getHeight() / result.getWidth();
				ImageViewUtils.setBitmapSafe(avatarImage, result);
			} else {
				// Every other view, such as the avatars, gets a rounded copy of the bitmap, built
				// by Utils.toRoundBitmap with 0f as its second argument.
				ImageViewUtils.setBitmapSafe(avatarImage, Utils.toRoundBitmap(result, 0f));
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}
	
	/**
	 * Opens the profile card of the user id captured when the row was bound.
	 */
	private class UserClickListener implements View.OnClickListener{
		private int userId;
		
		private UserClickListener(int userId){
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			// Only the two gift avatars and the two chat avatars react; any other view this
			// listener is attached to does nothing.
			switch(v.getId()){
			case R.id.gift_receiver_iv:
			case R.id.gift_sender_iv:
			case R.id.iv_self_avatar:
			case R.id.iv_left_avatar:
				openCardActivity(userId);
				break;
			}
		}
	}
	
	/**
	 * Adds one long-press menu entry: resId 0 is delete, 1 forward, 2 favorite, and any other
	 * value returns without adding anything. The item id is resId, and the attached Intent carries
	 * the message id, dateline and text for the presenter. index must be the position the new item
	 * takes in the menu, because the click listener is set through menu.getItem(index); callers
	 * therefore pass indexes in the order they add items, e.g. delete at 0, forward at 1, favorite
	 * at 2.
	 */
	private void addContextMenuItem(ContextMenu menu, int resId, int index, MessageInfo message){
		String string = null;
		switch(resId){
		case 0:
			string = context.getString(R.string.menu_delete);
			break;
		case 1:
			string = context.getString(R.string.menu_forward);
			break;
		case 2:
			string = context.getString(R.string.menu_favorite_sentence);
			break;
		default:
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("id", message.getId());
		intent.putExtra("time", message.getDateline());
		intent.putExtra("content", message.getMessage());
		// Group 0 and order 0 for every entry, so items appear in the order they are added.
		menu.add(0, resId, 0, string).setIntent(intent);
		menu.getItem(index).setOnMenuItemClickListener(menuItemListener);
	}

	/**
	 * URL of the clip last handed to voicePlayer. A tap on the same URL toggles it; a tap on any
	 * other URL starts a fresh playback.
	 */
	private String playingUrl;
	
	/**
	 * Handles taps on picture, video and voice views of one row. It captures that row's holder, so
	 * the UI changes it makes land on whichever row the holder is showing when the callback runs.
	 */
	private class MessageClickListener implements View.OnClickListener {
		private MessageInfo message;
		private ViewHolder holder;

		private MessageClickListener(MessageInfo message, ViewHolder holder, int index) {
			this.message = message;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left_img:
			case R.id.iv_self_img:
				// Type 8 messages open the video player with the message URL. States 2 and 4 only
				// show a toast first; playback is started in both cases.
				if (message.getType() == 8) {
					if (message.getState() == 2) {
						Utils.showToast(R.string.msg_sending);
					}else if(message.getState() == 4){
						Utils.showToast(R.string.msg_received_failed);
					}
					VideoPlayActivity.B(hostActivity,message.getUrl());
				} else {
					// Other pictures open the full-size viewer, passing the message text as the
					// small URL and the message URL as the large one.
					showBigPhoto(message.getMessage(), message.getUrl());
				}
				break;
			// Incoming voice clip. The player listener is replaced first, so its completion,
			// prepared and error callbacks update this row; then the URL comparison below decides
			// between stop, restart and switch.
			case R.id.rl_left_video:
				// 点击播放声音，语音
				voicePlayer.play(new AudioPlayer.AudioPlayerListener() {

					// Completion resets the row to the stopped icon and marks the message as
					// stopped (isProgress 2), so a redraw keeps that icon.
					@Override
					public void onCompletion() {
						if (rightVoiceAnim != null) {
							rightVoiceAnim.stop();
						}
						message.isProgress = 2;
						holder.leftVoiceIcon.setImageResource(R.drawable.audio_play_left_anim2);
					}

					// Once the clip is ready, the loading spinner is swapped for the shared
					// left-facing animation, which is restarted from its first frame, and the
					// layout is enabled again after being disabled while loading.
					@Override
					public void onPrepared() {
						holder.leftVoiceProgress.setVisibility(View.GONE);
						holder.leftVoiceIcon.setVisibility(View.VISIBLE);
						holder.leftVoiceIcon.setImageDrawable(rightVoiceAnim);
						if (rightVoiceAnim.isRunning()) {
							rightVoiceAnim.stop();
						}
						rightVoiceAnim.start();
						voicePlayer.markPlaying();
						message.isProgress = 3;
						holder.leftVoiceLayout.setEnabled(true);
					}

					// A failed load leaves the message stopped and re-enables the layout so the
					// user can tap again.
					@Override
					public void onError(Exception e) {
						message.isProgress = 2;
						holder.leftVoiceProgress.setVisibility(View.GONE);
						holder.leftVoiceIcon.setVisibility(View.VISIBLE);
						holder.leftVoiceLayout.setEnabled(true);
					}
				});

				// Same clip as last time: if it is playing, this tap stops the animation and marks
				// the player stopped; otherwise the same URL is loaded again from the start.
				if (message.getUrl().equals(playingUrl)) {
					if (voicePlayer.isPlaying()) {
						if (rightVoiceAnim.isRunning()) {
							rightVoiceAnim.stop();
						}
						holder.leftVoiceLayout.setEnabled(true);
						holder.leftVoiceProgress.setVisibility(View.GONE);
						holder.leftVoiceIcon.setVisibility(View.VISIBLE);
						holder.leftVoiceIcon.setImageResource(R.drawable.audio_play_left_anim2);
						message.isProgress = 2;
						voicePlayer.markStopped();
					} else {
						playingUrl = message.getUrl();
						message.isProgress = 1;
						voicePlayer.playUrl(playingUrl,context);
						holder.leftVoiceProgress.setVisibility(View.VISIBLE);
						holder.leftVoiceIcon.setVisibility(View.GONE);
						holder.leftVoiceLayout.setEnabled(false);
					}
				} else {
					// Switching to another clip first marks every message stopped, so a row that
					// showed loading or playing for the old clip draws as stopped the next time it
					// is bound.
					for (int i = 0; i < messages.size(); i++) {
						messages.get(i).isProgress = 2;
					}
					message.isProgress = 1;
					// rightVoiceAnim is the single left-facing animation shared by all incoming
					// rows, so stopping it here also stops the old row's animation.
					rightVoiceAnim.stop();
					playingUrl = message.getUrl();
					voicePlayer.playUrl(playingUrl,context);
					holder.leftVoiceProgress.setVisibility(View.VISIBLE);
					holder.leftVoiceIcon.setVisibility(View.GONE);
					holder.leftVoiceLayout.setEnabled(false);
				}
				break;
			// Own voice clip. Follows the same stop, restart and switch logic as the incoming
			// case, using the right-facing animation and the self-side views.
			case R.id.rl_self_voice:
				// When isTeleOn() returns true, audio is routed like a phone call: speaker off,
				// in-call mode, the activity's volume keys bound to the call stream, and the music
				// stream set to its maximum volume. Otherwise the audio mode goes back to normal.
				if (userManager.isTeleOn()) {
					audioManager.setSpeakerphoneOn(false);
					context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);
				} else {
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
				voicePlayer.play(new AudioPlayer.AudioPlayerListener() {

					@Override
					public void onCompletion() {
						if (leftVoiceAnim != null) {
							leftVoiceAnim.stop();
						}
						message.isProgress = 2;
						holder.selfVoiceIcon.setImageResource(R.drawable.audio_play_right_anim2);
					}

					@Override
					public void onPrepared() {
						holder.selfVoiceProgress.setVisibility(View.GONE);
						holder.selfVoiceIcon.setVisibility(View.VISIBLE);
						holder.selfVoiceIcon.setImageDrawable(leftVoiceAnim);
						if (leftVoiceAnim.isRunning()) {
							leftVoiceAnim.stop();
						}
						leftVoiceAnim.start();
						// 标记为正在播放语音
						voicePlayer.markPlaying();
						message.isProgress = 3;
						holder.selfVoiceClickLayout.setEnabled(true);
					}

					@Override
					public void onError(Exception e) {
						
						// Unlike the incoming case, the click layout is not re-enabled here. It
						// was never disabled on this side, because the loading branches below do
						// not disable it.
						message.isProgress = 2;
						holder.selfVoiceProgress.setVisibility(View.GONE);
						holder.selfVoiceIcon.setVisibility(View.VISIBLE);
					}
				});
				if (message.getUrl().equals(playingUrl)) {
					if(voicePlayer.isPlaying()) {
						if (leftVoiceAnim.isRunning()) {
							leftVoiceAnim.stop();
						}
						holder.selfVoiceClickLayout.setEnabled(true);
						holder.selfVoiceProgress.setVisibility(View.GONE);
						holder.selfVoiceIcon.setVisibility(View.VISIBLE);
						holder.selfVoiceIcon.setImageResource(R.drawable.audio_play_right_anim2);
						message.isProgress = 2;
						voicePlayer.markStopped();
					}else {
						// Restart of the same clip: the URL is reloaded and the row shows the
						// spinner until onPrepared swaps in the animation.
						playingUrl = message.getUrl();
						if (leftVoiceAnim.isRunning()) {
							leftVoiceAnim.stop();
						}
						voicePlayer.playUrl(playingUrl, context);
						message.isProgress = 1;
						holder.selfVoiceIcon.setImageResource(R.drawable.audio_play_right_anim2);
						holder.selfVoiceProgress.setVisibility(View.VISIBLE);
						holder.selfVoiceIcon.setVisibility(View.GONE);
					}
				} else {
					// Every message is marked stopped before the new one is marked loading, so
					// only this message carries isProgress 1.
					for (int i = 0; i < messages.size(); i++) {
						messages.get(i).isProgress = 2;
					}
					message.isProgress = 1;
					if (leftVoiceAnim.isRunning()) {
						leftVoiceAnim.stop();
					}
					playingUrl = message.getUrl();
					voicePlayer.playUrl(playingUrl, context);
					holder.selfVoiceIcon.setImageResource(R.drawable.audio_play_right_anim2);
					holder.selfVoiceProgress.setVisibility(View.VISIBLE);
					holder.selfVoiceIcon.setVisibility(View.GONE);
					// Redraws every row, so rows that showed the old clip's animation or spinner
					// rebind from their reset isProgress.
					notifyDataSetChanged();
				}
				break;
			}
		}
	}

	private AudioManager audioManager;
	private AudioPlayer voicePlayer;
	/**
	 * Right-facing frames for the user's own voice rows. A single instance is shared by all rows,
	 * so only one self row can animate at a time.
	 */
	private AnimationDrawable leftVoiceAnim;

	/**
	 * Left-facing frames for incoming voice rows, shared by all of them in the same way.
	 */
	private AnimationDrawable rightVoiceAnim;

	/**
	 * One shared listener for every context-menu item. It forwards the item, which carries the
	 * Intent extras, to the presenter. Returning false leaves the click unconsumed, so the
	 * framework still handles it further.
	 */
	private MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			presenter.onMenuItemSelected(item);
			return false;
		}
	};

	/**
	 * Message store used to delete a card message when its button is pressed.
	 */
	private MessageStore audioController;
	/**
	 * Avatar of the other party, shown as the receiver in gifts the user sends.
	 */
	private String peerAvatar;
	private TelraFenActivity telraFenActivity;
	private Activity context;
	/**
	 * Backing list. It is read by position in getView, and isProgress values are written into its
	 * elements by the voice handlers.
	 */
	private List<MessageInfo> messages;

	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	/**
	 * Id of the signed-in user. getView puts a message on the right only when its sender equals
	 * this id.
	 */
	private int selfUserId;
	private LoginResultInfo loginInfo;
	private String selfAvatar;

	/**
	 * Reads the saved login info at construction, so selfUserId and selfAvatar stay fixed for the
	 * adapter's lifetime. The singletons and the two voice animations are also created here, once.
	 */
	public ChatMessageAdapter(TelraFenActivity telraFenActivity, ActivityCallback presenter, ChatActionCallback actionCallback, List<MessageInfo> messages, String peerAvatar, MessageStore audioController) {
		this.presenter = presenter;
		this.actionCallback = actionCallback;
		loginInfo = AppPrefs.loadLoginInfo(telraFenActivity);
		selfUserId = loginInfo.getUserId();
		selfAvatar = loginInfo.getAvatar();
		this.telraFenActivity = telraFenActivity;
		this.hostActivity = telraFenActivity;
		this.peerAvatar = peerAvatar;
		this.audioController = audioController;
		this.context = telraFenActivity;
		this.messages = messages;
		imageLoader = ImageLoader.getInstance(telraFenActivity);
		audioManager = (AudioManager) telraFenActivity.getSystemService(Context.AUDIO_SERVICE);
		inflater = (LayoutInflater) telraFenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		configManager = ConfigManager.getInstance();
		userManager = LoginPrefs.getInstance();
		voicePlayer = AudioPlayer.getInstance();
		// Each animation cycles three frames at 300 ms each (900 ms a loop) and repeats until
		// stopped, because setOneShot(false).
		leftVoiceAnim = new AnimationDrawable();
		rightVoiceAnim = new AnimationDrawable();
		leftVoiceAnim.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.audio_play_right_anim1), 300);
		leftVoiceAnim.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.audio_play_right_anim3), 300);
		leftVoiceAnim.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.audio_play_right_anim2), 300);
		leftVoiceAnim.setOneShot(false);
		rightVoiceAnim.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.audio_play_left_anim1), 300);
		rightVoiceAnim.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.audio_play_left_anim3), 300);
		rightVoiceAnim.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.audio_play_left_anim2), 300);
		rightVoiceAnim.setOneShot(false);
	}

	/**
	 * Replaces the list reference rather than copying it. With refresh false no redraw happens, so
	 * the caller must call notifyDataSetChanged itself before the list view reads the new data.
	 */
	public void updateMessages(List<MessageInfo> messages, boolean refresh) {
		this.messages = messages;
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when messages are inserted or
		// removed.
		return position;
	}

	/**
	 * Builds or recycles a row, then decides its content from the sender and the message type.
	 * Each visibility and listener that a branch sets must be reset or overwritten for every row,
	 * because a recycled view keeps whatever the previous message left on it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row looks up all its child views once and stores them in a ViewHolder tag; a
		// recycled row reads the holder back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.chat_item, null);
			viewHolder.giftLayout = (LinearLayout) convertView.findViewById(R.id.gift_layout);
			viewHolder.giftSenderAvatar = (ImageView) convertView.findViewById(R.id.gift_sender_iv);
			viewHolder.giftReceiverAvatar = (ImageView) convertView.findViewById(R.id.gift_receiver_iv);
			viewHolder.giftIcon = (ImageView) convertView.findViewById(R.id.gift_item_gift_iv);
			viewHolder.giftTitle = (TextView) convertView.findViewById(R.id.gift_item_title_tv);
			viewHolder.systemText = (TextView) convertView.findViewById(R.id.tv_notice);
			viewHolder.giftNote = (TextView) convertView.findViewById(R.id.gift_item_tv);
			viewHolder.rightBubble = (RelativeLayout) convertView.findViewById(R.id.rl_right_bubble);
			viewHolder.unknownText = (TextView) convertView.findViewById(R.id.tv_unknown_type);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.leftBubble = (RelativeLayout) convertView.findViewById(R.id.rl_left_bubble);
			viewHolder.leftAvatar = (ImageView) convertView.findViewById(R.id.iv_left_avatar);
			viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.leftContentText = (TextView) convertView.findViewById(R.id.tv_left_video_duration);
			viewHolder.leftImageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left_image);
			viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left_img);
			viewHolder.giftLinkText = (TextView) convertView.findViewById(R.id.tv_nickname_gift);
			viewHolder.leftVoiceLayout = (LinearLayout) convertView.findViewById(R.id.rl_left_video);
			viewHolder.leftVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_left_video);
			viewHolder.leftVoiceProgress = (ProgressBar) convertView.findViewById(R.id.progress_left_video);
			viewHolder.selfVoiceClickLayout = (LinearLayout) convertView.findViewById(R.id.rl_self_voice);
			viewHolder.selfBubble = (RelativeLayout) convertView.findViewById(R.id.rl_self_bubble);
			viewHolder.selfVoiceLayout = (LinearLayout) convertView.findViewById(R.id.ll_self_voice);
			viewHolder.selfImageLayout = (LinearLayout) convertView.findViewById(R.id.ll_self_img);
			viewHolder.selfVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_self_voice);
			viewHolder.selfVoiceProgress = (ProgressBar) convertView.findViewById(R.id.progress_self_voice);
			viewHolder.selfVoiceDuration = (TextView) convertView.findViewById(R.id.tv_self_voice_duration);
			viewHolder.selfImage = (ImageView) convertView.findViewById(R.id.iv_self_img);
			viewHolder.selfAvatar = (ImageView) convertView.findViewById(R.id.iv_self_avatar);
			viewHolder.cardLayout = (LinearLayout) convertView.findViewById(R.id.ll_duanxiu);
			viewHolder.cardAvatar = (ImageView) convertView.findViewById(R.id.iv_duanxiu_avatar);
			viewHolder.cardText = (TextView) convertView.findViewById(R.id.tv_duanxiu_text);
			viewHolder.cardButton = (Button) convertView.findViewById(R.id.bt_duanxiu);
			viewHolder.specialLayout = (RelativeLayout) convertView.findViewById(R.id.special_layout);

			viewHolder.statusIconLeft = (ImageView) convertView.findViewById(R.id.iv_state_left);
			viewHolder.statusIconRight = (ImageView) convertView.findViewById(R.id.iv_state_right);
			viewHolder.selfImageStatus = (ImageView) convertView.findViewById(R.id.iv_self_img_status);
			viewHolder.leftImageStatus = (ImageView) convertView.findViewById(R.id.iv_left_img_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Optional sections and status icons start hidden for every row, and each branch below
		// shows only what its message needs.
		viewHolder.cardLayout.setVisibility(View.GONE);
		viewHolder.specialLayout.setVisibility(View.GONE);
		viewHolder.selfVoiceProgress.setVisibility(View.GONE);
		viewHolder.giftLayout.setVisibility(View.GONE);
		viewHolder.statusIconLeft.setVisibility(View.GONE);
		viewHolder.statusIconRight.setVisibility(View.GONE);
		final MessageInfo message = messages.get(position);
		// Clears click handlers left on a recycled row. Context-menu listeners are not cleared
		// here, so they stay until a branch replaces them.
		viewHolder.leftAvatar.setOnClickListener(null);
		viewHolder.giftLinkText.setOnClickListener(null);
		viewHolder.cardButton.setOnClickListener(null);
		viewHolder.selfAvatar.setOnClickListener(null);
		viewHolder.leftImage.setOnClickListener(null);
		viewHolder.leftVoiceLayout.setOnClickListener(null);
		viewHolder.selfImage.setOnClickListener(null);
		viewHolder.selfVoiceClickLayout.setOnClickListener(null);
		// A null message leaves the row with only the resets above.
		if (message != null) {
			viewHolder.systemText.setVisibility(View.GONE);
			// A time header is shown for the first row and whenever more than 300 seconds separate
			// a message from the previous one. For example, datelines 1000 and 1250 give 250 and
			// no header, while 1000 and 1301 give 301 and a header.
			if (position == 0 || (messages.get(position).getDateline() - messages.get(position - 1).getDateline() > 300L)) {
				// 显示时间
				viewHolder.timeText.setVisibility(View.VISIBLE);
				// The dateline is in seconds, so it is multiplied by 1000 to get the milliseconds
				// Date expects, and formatted as month-day hour:minute in the device time zone.
				Date date = new Date(message.getDateline() * 1000L);
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				String time = format.format(date);
				viewHolder.timeText.setText(time);
			} else {
				viewHolder.timeText.setVisibility(View.GONE);
			}
			// Messages from anyone other than the signed-in user take the left-side branch; all of
			// the user's own messages take the right-side branch further down.
			if (selfUserId != message.getFrom()) {

				viewHolder.leftBubble.setVisibility(View.VISIBLE);
				viewHolder.selfBubble.setVisibility(View.GONE);
				viewHolder.rightBubble.setVisibility(View.GONE);
				viewHolder.leftVoiceLayout.setVisibility(View.VISIBLE);
				viewHolder.leftImageLayout.setVisibility(View.GONE);
				viewHolder.leftVoiceIcon.setVisibility(View.GONE);

				// Type 14 hides both bubbles and renders the text as HTML in the notice view, with
				// the inline images loaded at size 30 and block elements separated by line breaks.
				// Type 14 is not part of the type chain below, so the code after it still runs for
				// this row.
				if (message.getType() == 14) {
					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.systemText.setVisibility(View.VISIBLE);
					viewHolder.systemText.setText(HtmlCompat.fromHtml(message.getMessage(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, new RichTextImageGetter(this.context, 30), null));
					Utils.handleTextLinks(hostActivity, viewHolder.systemText, "1");
				}
				// 左边聊天头像
				if (CustomerServiceHelper.isServiceUid(message.getFrom())) {
					// Senders that CustomerServiceHelper reports as service accounts get the
					// configured service avatar and a visible nickname, which falls back to a
					// string resource when empty. Everyone else gets their own avatar and no
					// nickname.
					imageLoader.displayImage(ResourceConfig.getCustomerServiceAvatar(), viewHolder.leftAvatar, new AvatarImageListener(viewHolder.leftAvatar));
					String nickname = message.getNickname();
					viewHolder.nicknameText.setVisibility(View.VISIBLE);
					viewHolder.nicknameText.setText(StringUtils.isEmpty(nickname) ? context.getString(R.string.nickname_micro_friend) : nickname);
				} else {
					viewHolder.nicknameText.setVisibility(View.GONE);
					imageLoader.displayImage(message.getAvatar(), viewHolder.leftAvatar, new AvatarImageListener(viewHolder.leftAvatar));
				}
				viewHolder.leftAvatar.setOnClickListener(new UserClickListener(message.getFrom()));
				viewHolder.giftLinkText.setVisibility(View.GONE);

				// 发送礼物的人
				if (message.getType() == 20) {
					// Type 20 and 21 show the gift link, which opens the gift screen for the
					// sender. Only type 20 adds the status extra set to 1.
					viewHolder.giftLinkText.setVisibility(View.VISIBLE);
					viewHolder.giftLinkText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent giftIntent = new Intent(context, GiftActivity.class);
							giftIntent.putExtra("fuid", message.getFrom());
							giftIntent.putExtra("status", 1);
							context.startActivity(giftIntent);
						}
					});
				} else if (message.getType() == 21) {
					viewHolder.giftLinkText.setVisibility(View.VISIBLE);
					viewHolder.giftLinkText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent giftIntent = new Intent(context, GiftActivity.class);
							giftIntent.putExtra("fuid", message.getFrom());
							context.startActivity(giftIntent);
						}
					});
				} else if (message.getType() == 22) {
					// 名片列表
					viewHolder.leftBubble.setVisibility(View.GONE);
					// Type 22 replaces both bubbles with the card layout. Its button raises a gift
					// request, deletes the message from the store, and only then reports the
					// removal by id.
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.cardLayout.setVisibility(View.VISIBLE);

					imageLoader.displayImage(message.getAvatar(), viewHolder.cardAvatar);
					viewHolder.cardText.setText(message.getMessage());
					viewHolder.cardButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							actionCallback.onGiftRequest(context.getString(R.string.store_unlock), 1);
							audioController.deleteMessage(message.getId(), message.getDateline());
							actionCallback.onItemRemoved(message.getId());
						}
					});
				} else if (message.getType() == 101) {
					// Type 101 shows the special layout, with the message text in the label and
					// the message URL as the button caption.
					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.cardLayout.setVisibility(View.GONE);
					viewHolder.specialLayout.setVisibility(View.VISIBLE);
					TextView textView = (TextView) convertView.findViewById(R.id.tv_special_text);
					Button button = (Button) convertView.findViewById(R.id.bt_special);
					textView.setText(message.getMessage());
					button.setText(message.getUrl());
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Latitude and longitude are reused as integer fields: latitude,
							// truncated to int, is the target id, and the action only fires when
							// longitude truncates to 1. For example, 1.9 still counts as 1.
							int targetId = (int) message.getLatitude();
							if (((int) message.getLongitude()) == 1) {
								actionCallback.onCardAction(targetId);
							}
						}
					});
				}else if (message.getType() == 24) {
					// Type 24 shows only the special label, with its button hidden.
					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.cardLayout.setVisibility(View.GONE);
					viewHolder.specialLayout.setVisibility(View.VISIBLE);
					TextView textView = (TextView) convertView.findViewById(R.id.tv_special_text);
					Button button = (Button) convertView.findViewById(R.id.bt_special);
					button.setVisibility(View.GONE);
					textView.setText(message.getMessage());
					
				} else if (messages.get(position).getType() == 2) {
					// 别人发的图片
					viewHolder.leftVoiceLayout.setVisibility(View.GONE);
					// Incoming picture: the thumbnail loads into the picture view with a
					// placeholder, and its long-press menu offers forward only.
					viewHolder.leftImageLayout.setVisibility(View.VISIBLE);
					viewHolder.leftImageStatus.setVisibility(View.GONE);
					imageLoader.displayImage(message.getThumburl(), viewHolder.leftImage, R.drawable.bg_right_bubble_default, new AvatarImageListener(viewHolder.leftImage));
					imageLoader.displayImage(message.getAvatar(), viewHolder.leftAvatar, new AvatarImageListener(viewHolder.leftAvatar));
					// This sets the self avatar's listener, which stays hidden on a left-side row;
					// the visible left avatar keeps the sender listener set above.
					viewHolder.selfAvatar.setOnClickListener(new UserClickListener(message.getUid()));
					viewHolder.leftImage.setOnClickListener(new MessageClickListener(message, viewHolder, position));
					viewHolder.leftImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

						@Override
						public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
							addContextMenuItem(menu, 1, 0, message);
						}
					});
				} else if (messages.get(position).getType() == 3) {
					// 别人发的语音
					viewHolder.leftVoiceLayout.setVisibility(View.VISIBLE);
					// Incoming voice clip. The icon and spinner are chosen from isProgress so a
					// redraw during playback keeps the current state. With isProgress 3 the icon
					// view keeps whatever drawable it already has, such as the running animation.
					viewHolder.selfImageLayout.setVisibility(View.GONE);
					viewHolder.leftImageLayout.setVisibility(View.GONE);
					viewHolder.leftVoiceIcon.setVisibility(View.VISIBLE);
					// isProgress：1.加载中；2.已停止；3.播放中
					if (message.isProgress == 1) { // 加载中
						viewHolder.leftVoiceProgress.setVisibility(View.VISIBLE);
						viewHolder.leftVoiceIcon.setVisibility(View.GONE);
					} else if (message.isProgress == 2) { // 播放结束;
						viewHolder.leftVoiceProgress.setVisibility(View.GONE);
						viewHolder.leftVoiceIcon.setImageResource(R.drawable.audio_play_left_anim2);
					}
					viewHolder.giftLinkText.setVisibility(View.GONE);
					// Clips over 10 seconds get a 30 px left margin on the duration text, others
					// 20 px; e.g. 11 uses 30 and 10 uses 20. The values are raw pixels, not dp.
					if (message.getDuration() > 10) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.leftContentText.getLayoutParams();
						params.setMargins(30, 0, 10, 0);
					} else {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.leftContentText.getLayoutParams();
						params.setMargins(20, 0, 10, 0);
					}
					// The duration is followed by two apostrophes, e.g. 7 is shown as 7''.
					viewHolder.leftContentText.setText(message.getDuration() + "''");
					imageLoader.displayImage(message.getAvatar(), viewHolder.leftAvatar, new AvatarImageListener(viewHolder.leftAvatar));
					viewHolder.leftVoiceLayout.setOnClickListener(new MessageClickListener(message, viewHolder, position));
				}else if (messages.get(position).getType() == 8) {
					// Type 8 shows a fixed 100 dp square picture loaded from the message URL, with
					// the status overlay visible. Tapping it plays the video through
					// MessageClickListener.
					viewHolder.leftVoiceLayout.setVisibility(View.GONE);
					viewHolder.leftImageLayout.setVisibility(View.VISIBLE);
					viewHolder.leftImageStatus.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = viewHolder.leftImage.getLayoutParams();
					params.height = params.width = DensityUtils.dp(100f);
					viewHolder.leftImage.setLayoutParams(params);
					ImageLoader2.loadWithPlaceholder(hostActivity, message.getUrl(), R.drawable.bg_right_bubble_default, R.drawable.bg_right_bubble_default, viewHolder.leftImage);
					imageLoader.displayImage(message.getAvatar(), viewHolder.leftAvatar, new AvatarImageListener(viewHolder.leftAvatar));
					viewHolder.selfAvatar.setOnClickListener(new UserClickListener(message.getUid()));
					viewHolder.leftImage.setOnClickListener(new MessageClickListener(message, viewHolder, position));
					viewHolder.leftImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
						
						@Override
						public void onCreateContextMenu(ContextMenu menu, View v,
								ContextMenu.ContextMenuInfo menuInfo) {
							addContextMenuItem(menu, 1, 0, message);
						}
					});
				} else if (message.getType() == 25) {
					// Incoming gift card: sender is the message avatar and receiver is the user's
					// own avatar. The gift note is split on "||" and fields 0, 1 and 3 are used as
					// icon URL, note and title, so the note must hold at least four fields.
					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.rightBubble.setVisibility(View.GONE);
					viewHolder.giftLayout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(message.getAvatar(), viewHolder.giftSenderAvatar);
					imageLoader.displayImage(selfAvatar, viewHolder.giftReceiverAvatar);
					imageLoader.displayImage(message.getmGiftNote().split("\\|\\|")[0], viewHolder.giftIcon);
					viewHolder.giftNote.setText(message.getmGiftNote().split("\\|\\|")[1]);
					viewHolder.giftTitle.setText(message.getmGiftNote().split("\\|\\|")[3]);
					viewHolder.giftSenderAvatar.setOnClickListener(new UserClickListener(message.getFrom()));
					viewHolder.giftReceiverAvatar.setOnClickListener(new UserClickListener(message.getUid()));
				}else if(message.getType() == 26) {
					// Type 26 hides both bubbles and the gift layout, so the row shows nothing
					// apart from a possible time header.
					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.giftLayout.setVisibility(View.GONE);
				}  else if (message.getType() == 1) {
					// Type 1 text. Text with emoji is rendered as animated spans; otherwise it is
					// parsed as HTML and its links handled according to hideCardFlag. The link
					// movement method makes spans in either form clickable.
					viewHolder.leftContentText.setMovementMethod(LinkMovementMethod.getInstance());
					if (EmojiParser.containsEmoji(message.getMessage())) {
						RichTextHelper.setGifText( viewHolder.leftContentText,EmojiParser.toEmojiSpannable(message.getMessage()));
					} else {
						viewHolder.leftContentText.setText((Html.fromHtml(message.getMessage())));
						Utils.handleTextLinks(hostActivity, viewHolder.leftContentText, hideCardFlag);
					}
				}
				
				// For senders other than the service accounts, state 6 overrides whatever the
				// branches above drew into the left layout: grey placeholder text and a tap
				// handler that replaces any voice tap handler.
				if (!CustomerServiceHelper.isServiceUid(message.getFrom())) {
					if (message.getState() == 6) {
						viewHolder.giftLinkText.setVisibility(View.GONE);
						viewHolder.leftContentText.setText(context.getString(R.string.viedo_unloading));
						viewHolder.leftContentText.setTextColor(Color.parseColor("#919191"));
						viewHolder.leftVoiceLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The tap only shows a dialog when checkPermission with "5", the
								// user's id and the message's uid returns false. When it returns
								// true the tap does nothing.
								boolean canPlay=configManager.checkPermission("5",loginInfo.getUserId(),message.getUid());
								if(!canPlay){
									Utils.showTipDialog(context, configManager.buildPermissionMessage(117, message.getGender(), loginInfo.getGender(),""+userManager.getVip()), ProfileConstants.WELCOME_TITLE, context.getString(R.string.dialog_ok));
								}
							}
						});
					}
				}
				
				// 长按菜单选项
				viewHolder.leftVoiceLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					// Long-press on the left content. Voice clips offer forward only; everything
					// else offers delete then forward, added at indexes 0 and 1 in that order.
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
						Intent intent = new Intent();
						intent.putExtra("id", message.getId());
						intent.putExtra("time", message.getDateline());
						intent.putExtra("content", message.getMessage());
						if (message.getType() == 3) {// 语音
							addContextMenuItem(menu, 1, 0, message);
						} else {
							addContextMenuItem(menu, 0, 0, message);
							addContextMenuItem(menu, 1, 1, message);
						}
					}
				});
			} else {
				// 右边自己发的消息
				viewHolder.leftBubble.setVisibility(View.GONE);
				// Own message: the self bubble is shown, and the send state decides the status
				// icons.
				viewHolder.selfBubble.setVisibility(View.VISIBLE);
				viewHolder.rightBubble.setVisibility(View.GONE);
				// Only state 4 shows the status icons. States 1, 2 and 3 hide them, and any other
				// state keeps the hidden state set at the top of getView.
				switch (message.getState()) {
				case 1:
				case 2:
					viewHolder.statusIconLeft.setVisibility(View.GONE);
					viewHolder.statusIconRight.setVisibility(View.GONE);
					break;
				case 4: {
					viewHolder.statusIconLeft.setVisibility(View.VISIBLE);
					viewHolder.statusIconRight.setVisibility(View.VISIBLE);
				}
					break;
				case 3: {
					viewHolder.statusIconLeft.setVisibility(View.GONE);
					viewHolder.statusIconRight.setVisibility(View.GONE);
				}
					break;
				}
				// Own picture: same as the incoming case, but with the user's own avatar and the
				// self-side views.
				if (message.getType() == 2) {
					// 自己发的图片
					viewHolder.selfVoiceLayout.setVisibility(View.GONE);
					viewHolder.selfVoiceIcon.setVisibility(View.GONE);
					viewHolder.selfImageLayout.setVisibility(View.VISIBLE);
					viewHolder.selfImageStatus.setVisibility(View.GONE);
					imageLoader.displayImage(message.getThumburl(), viewHolder.selfImage, R.drawable.bg_right_bubble_default, new AvatarImageListener(viewHolder.selfImage));
					imageLoader.displayImage(selfAvatar, viewHolder.selfAvatar, new AvatarImageListener(viewHolder.selfAvatar));
					viewHolder.selfAvatar.setOnClickListener(new UserClickListener(message.getUid()));
					viewHolder.selfImage.setOnClickListener(new MessageClickListener(message, viewHolder, position));
					viewHolder.selfImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

						@Override
						public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
							addContextMenuItem(menu, 1, 0, message);
						}
					});
				} else if (message.getType() == 3) {
					// 自己发的语音， 刷新语音
					viewHolder.selfVoiceLayout.setVisibility(View.VISIBLE);
					// Own voice clip. Same isProgress handling and 30/20 px margin rule as
					// incoming clips, drawn into the self-side views.
					viewHolder.selfImageLayout.setVisibility(View.GONE);
					viewHolder.selfVoiceIcon.setVisibility(View.VISIBLE);
					// isProgress：1.加载中；2.已停止；3.播放中
					if (message.isProgress == 1) { // 加载中
						viewHolder.selfVoiceProgress.setVisibility(View.VISIBLE);
						viewHolder.selfVoiceIcon.setVisibility(View.GONE);
					} else if (message.isProgress == 2) { // 播放结束;
						viewHolder.selfVoiceProgress.setVisibility(View.GONE);
						viewHolder.selfVoiceIcon.setImageResource(R.drawable.audio_play_right_anim2);
					}
					if (message.getDuration() > 10) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.selfVoiceDuration.getLayoutParams();
						params.setMargins(30, 0, 10, 0);
					} else {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.selfVoiceDuration.getLayoutParams();
						params.setMargins(20, 0, 10, 0);
					}
					viewHolder.selfVoiceDuration.setText(message.getDuration() + "''");
					imageLoader.displayImage(selfAvatar, viewHolder.selfAvatar, new AvatarImageListener(viewHolder.selfAvatar));
					viewHolder.selfAvatar.setOnClickListener(new UserClickListener(message.getUid()));
					viewHolder.selfVoiceClickLayout.setOnClickListener(new MessageClickListener(message, viewHolder, position));
					// 长按菜单选项
					viewHolder.selfVoiceClickLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
							addContextMenuItem(menu, 1, 0, message);
						}
					});
				}else if (message.getType() == 8) {
					// Own video: a fixed 100 dp square like the incoming case, but the preview
					// loads from the thumbnail URL instead of the message URL.
					viewHolder.selfVoiceLayout.setVisibility(View.GONE);
					viewHolder.selfVoiceIcon.setVisibility(View.GONE);
					viewHolder.selfImageLayout.setVisibility(View.VISIBLE);
					viewHolder.selfImageStatus.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = viewHolder.selfImage.getLayoutParams();
					params.height = params.width = DensityUtils.dp(100f);
					viewHolder.selfImage.setLayoutParams(params);
					ImageLoader2.loadWithPlaceholder(hostActivity, message.getThumburl(), R.drawable.bg_right_bubble_default, R.drawable.bg_right_bubble_default, viewHolder.selfImage);
					imageLoader.displayImage(selfAvatar, viewHolder.selfAvatar, new AvatarImageListener(viewHolder.selfAvatar));
					viewHolder.selfAvatar.setOnClickListener(new UserClickListener(message.getUid()));
					viewHolder.selfImage.setOnClickListener(new MessageClickListener(message, viewHolder, position));
					viewHolder.selfImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
						
						@Override
						public void onCreateContextMenu(ContextMenu menu, View v,
								ContextMenu.ContextMenuInfo menuInfo) {
							addContextMenuItem(menu, 1, 0, message);
						}
					});
				}else if (message.getType() == 24) {
					// Type 24 from the user also shows only the special label with its button
					// hidden.
					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.cardLayout.setVisibility(View.GONE);
					viewHolder.specialLayout.setVisibility(View.VISIBLE);
					TextView textView = (TextView) convertView.findViewById(R.id.tv_special_text);
					Button button = (Button) convertView.findViewById(R.id.bt_special);
					button.setVisibility(View.GONE);
					textView.setText(message.getMessage());
				} else if (message.getType() == 25) {
					// Outgoing gift: the receiver is the peer's avatar and its click opens the
					// message's recipient. The gift note uses the same four-field "||" layout as
					// incoming gifts.
					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.rightBubble.setVisibility(View.GONE);
					viewHolder.giftLayout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(message.getAvatar(), viewHolder.giftSenderAvatar);
					imageLoader.displayImage(peerAvatar, viewHolder.giftReceiverAvatar);
					imageLoader.displayImage(message.getmGiftNote().split("\\|\\|")[0], viewHolder.giftIcon);
					viewHolder.giftNote.setText(message.getmGiftNote().split("\\|\\|")[1]);
					viewHolder.giftTitle.setText(message.getmGiftNote().split("\\|\\|")[3]);
					viewHolder.giftSenderAvatar.setOnClickListener(new UserClickListener(message.getUid()));
					viewHolder.giftReceiverAvatar.setOnClickListener(new UserClickListener(message.getTo()));
				}else if(message.getType() == 26) {
					// Type 26 hides the content, as on the left side.
					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.selfBubble.setVisibility(View.GONE);
					viewHolder.giftLayout.setVisibility(View.GONE);
				} else {
					// 自己发的文本
					viewHolder.selfVoiceLayout.setVisibility(View.VISIBLE);
					// Any other type, including plain text, is drawn here. The text is placed in
					// the self-side duration view and shown with emoji and animated spans.
					viewHolder.selfVoiceIcon.setVisibility(View.GONE);
					viewHolder.selfImageLayout.setVisibility(View.GONE);
					SpannableStringBuilder spannable = EmojiParser.toEmojiSpannable(message.getMessage());
					viewHolder.selfVoiceDuration.setText(spannable);
					RichTextHelper.setGifText( viewHolder.selfVoiceDuration,spannable);
					imageLoader.displayImage(selfAvatar, viewHolder.selfAvatar, new AvatarImageListener(viewHolder.selfAvatar));
					viewHolder.selfAvatar.setOnClickListener(new UserClickListener(message.getUid()));
					// Text messages get the full menu: delete, forward and favorite at indexes 0,
					// 1 and 2.
					viewHolder.selfVoiceDuration.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

						@Override
						public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
							addContextMenuItem(menu, 0, 0, message);
							addContextMenuItem(menu, 1, 1, message);
							addContextMenuItem(menu, 2, 2, message);
						}
					});
				}
			}
		}
		// The same view is returned whether it was inflated or recycled, so the list view can hand
		// it back as convertView later.
		return convertView;
	}

	/**
	 * Caches the child views of one row so recycling avoids repeated findViewById calls.
	 * MessageClickListener also keeps a reference to it to update the row from voice callbacks.
	 */
	private class ViewHolder {
		RelativeLayout specialLayout;
		LinearLayout cardLayout;
		ImageView cardAvatar;
		TextView cardText;
		Button cardButton;
		TextView unknownText;
		TextView systemText;
		TextView timeText;
		ImageView leftAvatar;
		TextView nicknameText;
		RelativeLayout leftBubble;
		TextView leftContentText;
		TextView giftLinkText;
		LinearLayout leftVoiceLayout;
		ImageView leftVoiceIcon;
		RelativeLayout leftImageLayout;
		ImageView leftImage;
		LinearLayout selfVoiceClickLayout;
		RelativeLayout rightBubble;
		ProgressBar leftVoiceProgress;
		RelativeLayout selfBubble;
		LinearLayout selfVoiceLayout;
		LinearLayout selfImageLayout;
		ImageView selfVoiceIcon;
		ProgressBar selfVoiceProgress;
		TextView selfVoiceDuration;
		ImageView selfImage;
		ImageView selfAvatar;
		LinearLayout giftLayout;
		ImageView giftSenderAvatar;
		ImageView giftReceiverAvatar;
		ImageView giftIcon;
		ImageView selfImageStatus;
		ImageView leftImageStatus;
		TextView giftTitle;
		TextView giftNote;

		ImageView statusIconLeft;
		ImageView statusIconRight;

	}

	/**
	 * Must be set before rows are bound to affect link handling in text rows. It is read again at
	 * every avatar tap.
	 */
	public void setHideCardFlag(String flag) {
		this.hideCardFlag = flag;
	}

	private String hideCardFlag;

	/**
	 * When hideCardFlag is "1", avatar taps do nothing; any other value, including null or empty,
	 * opens the card screen with the given id.
	 */
	private void openCardActivity(int targetId) {
		if (!TextUtils.isEmpty(hideCardFlag) && hideCardFlag.equals("1")) {
			return;
		}
		Intent cardIntent = new Intent(context, CardActivity.class);
		cardIntent.putExtra("id", targetId);
		context.startActivity(cardIntent);
	}

	private ConfigManager configManager;
	private LoginPrefs userManager;

	/**
	 * Shows the full-size viewer as a dialog fragment on the host activity's support fragment
	 * manager. The small URL comes from fileName and the large one from pathname.
	 */
	private void showBigPhoto(String fileName, String pathname) {
		PhotoInfo photo = new PhotoInfo();
		photo.setUrl(fileName);
		photo.setBigUrl(pathname);
		BigAvatarFragment dialog = BigAvatarFragment.newInstance(photo);
		FragmentManager manager = telraFenActivity.getSupportFragmentManager();
		dialog.show(manager, "dialog");
	}
}
