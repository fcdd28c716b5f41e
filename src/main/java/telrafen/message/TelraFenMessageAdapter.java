/*
 * Binds a chat message list to recycled row views, showing each row left or right depending on
 * whether its sender id differs from the logged-in user's id. getView picks panels by numeric
 * message type and state, loads avatars and thumbnails, and attaches click and context-menu
 * handlers. Voice rows share one audio player, the adapter-wide currentUrl and two looping
 * animations. The per-message isProgress value links MessageClickListener to later getView passes.
 * Card, gift, share and tip actions go to the MessageActionListener given at construction, and
 * context-menu picks go to the MenuActionListener.
 */
package telrafen.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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

import app.config.ImageLoaders;
import app.config.ResourceConfigHelper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.huantansheng.easyphotos.ui.VideoPlayActivity;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.common.Constants;
import app.util2.DensityUtils;
import app.common.LoginStore;

import app.db.AppConfig;
import app.db.MessageStore;

import app.media.AudioPlayer;
import app.login2.PhotoViewDialog;
import customerservice.CustomerServiceManager;
import emoji.EmojiSpanHelper;
import chat.badge.ImageSpanText;
import menu.MenuActionListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 直播间消息适配器
 */
public class TelraFenMessageAdapter extends BaseAdapter {
	/**
	 * Callbacks the adapter raises for row actions it leaves to the host, each called from a click
	 * handler built in getView.
	 */
	public interface MessageActionListener{

		/**
		 * Called with the message id after a type-22 card row's button is tapped, once the message
		 * has been removed from the store.
		 */
		void onCardRequested(String messageId);

		/**
		 * Receives a localized tip text and a page number; the type-22 card button passes page 1.
		 */
		void showTip(String content,int page);

		/**
		 * Receives the user id carried in a type-101 share row's latitude field, only when its
		 * longitude field equals 1.
		 */
		void onShareClick(int userId);
	}

	/**
	 * context, telraFenActivity and hostActivity are all set to the same activity in the
	 * constructor and are used for intents, strings and image loading.
	 */
	private Activity context;
	private MessageStore messageStore;
	LayoutInflater inflater;
	private List<MessageInfo> messages;
	ImageLoader imageLoader;
	private int userId;
	/**
	 * Single looping animation instances shared by every row, so only the view they were last set
	 * on shows them animating.
	 */
	private AnimationDrawable leftAnimation;
	private AnimationDrawable rightAnimation;
	private String peerAvatar;//个人中心用户头像
	private String ownAvatar;//自己的头像
	private LoginResultInfo loginUser;
	/**
	 * When equal to "1", avatar taps do not open the card screen; null or any other value lets
	 * them through.
	 */
	private String cardLockFlag;
	private AudioPlayer audioPlayer;
	/**
	 * URL last passed to playUri, shared across all rows; a voice tap compares against it to
	 * choose between toggling the current clip and starting a new one.
	 */
	private String currentUrl;
	LoginStore sessionManager;
	private TelraFenActivity telraFenActivity;
	private AudioManager audioManager;
	private Activity hostActivity;

	/**
	 * Replaces the list reference without copying it; pass notify false to swap data without an
	 * immediate redraw, leaving the caller to call notifyDataSetChanged later.
	 */
	public void updateMessages(List<MessageInfo> messages, boolean notify){
		this.messages = messages;
		if (notify){
			notifyDataSetChanged();
		}
	}

	/**
	 * Reads the saved login info first because its user id decides every row's side and its avatar
	 * fills the own-avatar views. It then caches the singletons and system services used while
	 * binding.
	 */
	public TelraFenMessageAdapter(TelraFenActivity telraFenActivity, MenuActionListener menuHandler, MessageActionListener actionHandler,
							  List<MessageInfo> messages, String peerAvatar, MessageStore mainMessageActivity) {
		this.menuHandler = menuHandler;
		this.actionListener = actionHandler;
		loginUser = AppPreferences.loadLoginInfo(telraFenActivity);
		userId = loginUser.getUserId();
		ownAvatar = loginUser.getAvatar();
		this.telraFenActivity = telraFenActivity;
		hostActivity = telraFenActivity;
		this.peerAvatar = peerAvatar;
		this.messageStore = mainMessageActivity;
		this.context = telraFenActivity;
		this.messages = messages;
		this.imageLoader = ImageLoader.getInstance(telraFenActivity);
		audioManager = (AudioManager)telraFenActivity.getSystemService(Context.AUDIO_SERVICE);
		inflater = (LayoutInflater) telraFenActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		textHelper = AppConfig.getInstance();
		sessionManager = LoginStore.getInstance();
		audioPlayer = AudioPlayer.getInstance();
		// Each animation cycles three 300 ms frames in the order icon1, icon3, icon2 and repeats
		// until stopped, because one-shot is off.
		leftAnimation = new AnimationDrawable();
		rightAnimation = new AnimationDrawable();
		leftAnimation.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.voice_to_icon1), 300);
		leftAnimation.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.voice_to_icon3), 300);
		leftAnimation.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.voice_to_icon2), 300);
		leftAnimation.setOneShot(false);
		rightAnimation.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.voice_from_icon1), 300);
		rightAnimation.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.voice_from_icon3), 300);
		rightAnimation.addFrame(telraFenActivity.getResources().getDrawable(R.drawable.voice_from_icon2), 300);
		rightAnimation.setOneShot(false);

	}
	/**
	 * Opens the photo viewer dialog; image rows pass the message text as the small URL and the
	 * message URL as the large one.
	 */
	private void showPhotoDialog(String url, String bigUrl){
		PhotoInfo photoInfo = new PhotoInfo();
		photoInfo.setUrl(url);
		photoInfo.setBigUrl(bigUrl);
		PhotoViewDialog.newInstance(photoInfo).show(telraFenActivity.getSupportFragmentManager(), "dialog");
	}
	public void setCardLockFlag(String cardLockFlag){
		this.cardLockFlag = cardLockFlag;
	}
	/**
	 * Starts CardActivity with the user id as extra "id" unless the lock flag is exactly "1"; a
	 * null or empty flag still opens it.
	 */
	private void openCard(int userId) {
		if (TextUtils.isEmpty(cardLockFlag) || !cardLockFlag
				.equals("1")) {
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", userId);
			context.startActivity(intent);
		}
	}
	/**
	 * 会员拦截
	 */
	private AppConfig textHelper;
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before data arrives.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list or an out-of-range position.
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when messages are inserted or
		// removed.
		return position;
	}

	/**
	 * Builds or reuses a row, resets state left over from recycling, then branches on side, type
	 * and state. Left rows are those whose sender differs from userId. All types share one layout,
	 * so each branch works by toggling visibility of the panels it needs and hiding the others.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder;
		View itemView;
		// Views are looked up once per inflated row and kept in the holder via the tag.
		// messageTextColors stores the layout's original text colors so a row greyed by the VIP
		// block can be restored when recycled.
		if (convertView == null) {
			viewHolder = new MessageViewHolder();
			itemView = inflater.inflate(R.layout.audio_show_chat_item, null);
			viewHolder.leftBubble = (LinearLayout) itemView.findViewById(R.id.left_gift_bubble);
			viewHolder.leftAvatar = (ImageView) itemView.findViewById(R.id.left_gift_avatar);
			viewHolder.selfAvatar = (ImageView) itemView.findViewById(R.id.self_gift_avatar);
			viewHolder.giftImage = (ImageView) itemView.findViewById(R.id.gift_image);
			viewHolder.giftTitle = (TextView) itemView.findViewById(R.id.gift_title);
			viewHolder.systemText = (TextView) itemView.findViewById(R.id.system_text);
			viewHolder.giftSubtitle = (TextView) itemView.findViewById(R.id.gift_sub_title);
			viewHolder.giftPanel = (RelativeLayout) itemView.findViewById(R.id.gift_panel);
			viewHolder.bubbleText = (TextView) itemView.findViewById(R.id.text_send_vip);
			viewHolder.timeText = (TextView) itemView.findViewById(R.id.time_text);
			viewHolder.leftPanel = (RelativeLayout) itemView.findViewById(R.id.left_panel);
			viewHolder.headAvatar = (ImageView) itemView.findViewById(R.id.head_avatar_image);
			viewHolder.nickname = (TextView) itemView.findViewById(R.id.nickname_text);
			viewHolder.messageText = (TextView) itemView.findViewById(R.id.message_text);
			viewHolder.messageTextColors = viewHolder.messageText.getTextColors();
			viewHolder.imagePanel = (RelativeLayout) itemView.findViewById(R.id.image_panel);
			viewHolder.imageContent = (ImageView) itemView.findViewById(R.id.message_image);
			viewHolder.hintText = (TextView) itemView.findViewById(R.id.gift_text);
			viewHolder.messageBubble = (LinearLayout) itemView.findViewById(R.id.message_panel);
			viewHolder.sendStatus = (ImageView) itemView.findViewById(R.id.send_status);
			viewHolder.sendProgress = (ProgressBar) itemView.findViewById(R.id.send_progress);
			viewHolder.voicePanel = (LinearLayout) itemView.findViewById(R.id.voice_panel);
			viewHolder.rightPanel = (RelativeLayout) itemView.findViewById(R.id.right_panel);
			viewHolder.rightVoicePanel = (LinearLayout) itemView.findViewById(R.id.right_voice_panel);
			viewHolder.rightImagePanel = (LinearLayout) itemView.findViewById(R.id.right_image_zoom);
			viewHolder.rightVoiceStatus = (ImageView) itemView.findViewById(R.id.right_voice_status);
			viewHolder.rightProgress = (ProgressBar) itemView.findViewById(R.id.right_progress);
			viewHolder.rightVoiceText = (TextView) itemView.findViewById(R.id.right_voice_text);
			viewHolder.rightImage = (ImageView) itemView.findViewById(R.id.right_image_content);
			viewHolder.rightAvatar = (ImageView) itemView.findViewById(R.id.avatar_image);
			viewHolder.cardPanel = (LinearLayout) itemView.findViewById(R.id.card_panel);
			viewHolder.cardAvatar = (ImageView) itemView.findViewById(R.id.card_avatar);
			viewHolder.cardText = (TextView) itemView.findViewById(R.id.card_text);
			viewHolder.cardButton = (Button) itemView.findViewById(R.id.card_text_btn);
			viewHolder.sharePanel = (RelativeLayout) itemView.findViewById(R.id.share_panel);
			viewHolder.failIcon = (ImageView) itemView.findViewById(R.id.fail_image);
			viewHolder.sendingIcon = (ImageView) itemView.findViewById(R.id.sending_image);
			viewHolder.rightVideoIcon = (ImageView) itemView.findViewById(R.id.right_start_play);
			viewHolder.leftVideoIcon = (ImageView) itemView.findViewById(R.id.left_start_play);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
			itemView = convertView;
		}
		// Hides the optional panels and clears click listeners a recycled row may still carry from
		// a previous message of another type. Without this, a card or share panel or a stale
		// handler could show on an unrelated row.
		viewHolder.cardPanel.setVisibility(View.GONE);
		viewHolder.sharePanel.setVisibility(View.GONE);
		viewHolder.rightProgress.setVisibility(View.GONE);
		viewHolder.leftBubble.setVisibility(View.GONE);
		viewHolder.failIcon.setVisibility(View.GONE);
		viewHolder.sendingIcon.setVisibility(View.GONE);
		// A null entry returns the row after the reset, so it shows with only the panels hidden
		// above.
		final MessageInfo message = messages.get(position);
		viewHolder.headAvatar.setOnClickListener(null);
		viewHolder.hintText.setOnClickListener(null);
		viewHolder.cardButton.setOnClickListener(null);
		viewHolder.rightAvatar.setOnClickListener(null);
		viewHolder.imageContent.setOnClickListener(null);
		viewHolder.messageBubble.setOnClickListener(null);
		viewHolder.rightImage.setOnClickListener(null);
		viewHolder.voicePanel.setOnClickListener(null);
		// 靠左或者靠右
		if (message == null) {
			return itemView;
		}
		viewHolder.systemText.setVisibility(View.GONE);
		// The timestamp shows on the first row, or when more than 300 seconds separate this
		// message from the previous one; position 0 short-circuits so position-1 is never read
		// there. Example: datelines 600 then 1000 differ by 400, so the time is shown.
		if (position == 0 || messages.get(position).getDateline() - messages.get(position-1).getDateline() > 5 * 60){
			viewHolder.timeText.setVisibility(View.VISIBLE);
			// Datelines are seconds, so multiplying by 1000L turns them into milliseconds for
			// Date; the long literal keeps the product from overflowing int.
			Date date = new Date(message.getDateline() * 1000L);
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
			String timeText = formatter.format(date);
			viewHolder.timeText.setText(timeText);
		} else {
			viewHolder.timeText.setVisibility(View.GONE);
		}

		// Left-side default: show the text bubble, hide image, gift and send-status views, and
		// restore the original text color.
		if (userId != message.getFrom()) {// 靠左
			viewHolder.leftPanel.setVisibility(View.VISIBLE);
			viewHolder.rightPanel.setVisibility(View.GONE);
			viewHolder.giftPanel.setVisibility(View.GONE);
			viewHolder.messageBubble.setVisibility(View.VISIBLE);
			viewHolder.imagePanel.setVisibility(View.GONE);
			viewHolder.sendStatus.setVisibility(View.GONE);
			viewHolder.messageText.setTextColor(viewHolder.messageTextColors);
			// 系统提示
			if (message.getType() == 14) {
				// A type-14 system tip hides both chat panels and shows only the centered text;
				// the code below still runs for it, binding the now hidden avatar.
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.systemText.setVisibility(View.VISIBLE);
				viewHolder.systemText.setText(message.getMessage());
			}
			// 设置头像
			if (CustomerServiceManager.isInRange(message.getFrom())){
				// Senders in the customer-service range get the configured service avatar and a
				// nickname, falling back to the localized service label when the nickname is
				// empty; other senders show their own avatar and no nickname.
				imageLoader.displayImage(ResourceConfigHelper.getCustomerServiceAvatar(), viewHolder.headAvatar, new AvatarImageListener(viewHolder.headAvatar));
				String nickName = message.getNickname();
				viewHolder.nickname.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(nickName)){
					nickName = context.getString(R.string.customerservice);
				}
				viewHolder.nickname.setText(nickName);
			} else {
				viewHolder.nickname.setVisibility(View.GONE);
				imageLoader.displayImage(message.getAvatar(), viewHolder.headAvatar, new AvatarImageListener(viewHolder.headAvatar));
			}
			viewHolder.headAvatar.setOnClickListener(new UserClickListener(message.getFrom()));
			viewHolder.hintText.setVisibility(View.GONE);
			// Types 20 and 21 reveal the hint text, which opens GiftActivity for the sender as
			// extra "fuid"; only type 20 also passes status 1.
			if (message.getType() == 20) {
				viewHolder.hintText.setVisibility(View.VISIBLE);
				viewHolder.hintText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GiftActivity.class);
						intent.putExtra("fuid", message.getFrom());
						intent.putExtra("status", 1);
						context.startActivity(intent);
					}
				});
			} else if (message.getType() == 21) {
				viewHolder.hintText.setVisibility(View.VISIBLE);
				viewHolder.hintText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GiftActivity.class);
						intent.putExtra("fuid", message.getFrom());
						context.startActivity(intent);
					}
				});
			}else if (message.getType() == 22) {
				// Type 22 replaces the chat panels with the card panel. Its button shows the
				// page-1 tip, deletes the message from the store by id and dateline, and then
				// reports the id through onCardRequested.
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.cardPanel.setVisibility(View.VISIBLE);
				imageLoader.displayImage(message.getAvatar(), viewHolder.cardAvatar);
				viewHolder.cardText.setText(message.getMessage());
				viewHolder.cardButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionListener.showTip(context.getString(R.string.creation_card_apply),1);
						messageStore.removeMessage(message.getId(),
								message.getDateline());
						actionListener.onCardRequested(message.getId());
					}
				});
			}else if (message.getType() == 101){
				// Type 101 shows the share panel, with the message text as body and the message
				// URL as button label. The gift views are found on each bind because the holder
				// does not keep them.
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.cardPanel.setVisibility(View.GONE);
				viewHolder.sharePanel.setVisibility(View.VISIBLE);
				TextView giftMessage = (TextView)itemView.findViewById(R.id.gift_message);
				Button giftLink = (Button)itemView.findViewById(R.id.gift_reply_button);
				giftMessage.setText(message.getMessage());
				giftLink.setText(message.getUrl());
				giftLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The share row reuses the location fields: latitude cast to int is the
						// target user id, and longitude cast to int acts as a flag. Only a value
						// of 1 triggers onShareClick; any other value makes the tap do nothing.
						int userId = (int)message.getLatitude();
						int isShareSource = (int)message.getLongitude();
						if (isShareSource == 1) {
							actionListener.onShareClick(userId);
						}
					}
				});
			}else if (message.getType() == 24){
				// Type 24 shows the share panel with its button hidden, leaving only the text.
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.cardPanel.setVisibility(View.GONE);
				viewHolder.sharePanel.setVisibility(View.VISIBLE);
				TextView giftMessage = (TextView)itemView.findViewById(R.id.gift_message);
				Button giftLink = (Button)itemView.findViewById(R.id.gift_reply_button);
				giftLink.setVisibility(View.GONE);
				giftMessage.setText(message.getMessage());
			} else if (messages.get(position).getType() == 2) { // 图片
				// Received image: hides the bubble, shows the image panel without the play
				// overlay, and loads the thumbnail over a placeholder. A tap routes to
				// MessageClickListener, which opens the photo dialog, and a long press offers only
				// the transfer item.
				viewHolder.messageBubble.setVisibility(View.GONE);
				viewHolder.imagePanel.setVisibility(View.VISIBLE);
				viewHolder.leftVideoIcon.setVisibility(View.GONE);
				imageLoader.displayImage(message.getThumburl(), viewHolder.imageContent,R.drawable.user_dynamic_image_empty, new AvatarImageListener(viewHolder.imageContent));
				imageLoader.displayImage(message.getAvatar(), viewHolder.headAvatar, new AvatarImageListener(viewHolder.headAvatar));
				viewHolder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
				viewHolder.imageContent
						.setOnClickListener(new MessageClickListener(message, viewHolder, position));
				viewHolder.imageContent
						.setOnCreateContextMenuListener(
								new View.OnCreateContextMenuListener() {
									@Override
									public void onCreateContextMenu(
											ContextMenu menu, View v,
											ContextMenu.ContextMenuInfo menuInfo) {
										addMenuItems(menu, 1, 0, message);
									}
								});
			} else if (messages.get(position).getType() == 3) { // 语音
				viewHolder.messageBubble.setVisibility(View.VISIBLE);
				viewHolder.rightImagePanel.setVisibility(View.GONE);
				viewHolder.imagePanel.setVisibility(View.GONE);
				viewHolder.sendStatus.setVisibility(View.VISIBLE);
				// isProgress 1 shows the loading spinner in place of the status icon, and 2 shows
				// the static icon. Any other value, such as 3 while a clip plays, leaves the
				// spinner and icon image as they were.
				if (message.isProgress == 1){
					viewHolder.sendProgress.setVisibility(View.VISIBLE);
					viewHolder.sendStatus.setVisibility(View.GONE);
				} else if (message.isProgress == 2){
					viewHolder.sendProgress.setVisibility(View.GONE);
					viewHolder.sendStatus.setImageResource(R.drawable.voice_from_icon2);
				}
				viewHolder.hintText.setVisibility(View.GONE);
				// Clips longer than 10 seconds get a 30-pixel left margin instead of 20. The
				// layout params object is changed in place and not reassigned.
				if (message.getDuration() > 10) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageText
							.getLayoutParams();
					layoutParams.setMargins(30, 0, 10, 0);
				} else {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageText
							.getLayoutParams();
					layoutParams.setMargins(20, 0, 10, 0);
				}
				// Shows the duration followed by two apostrophes, e.g. 12 becomes "12''".
				viewHolder.messageText.setText(message.getDuration() + "''");
				imageLoader.displayImage(message.getAvatar(), viewHolder.headAvatar, new AvatarImageListener(viewHolder.headAvatar));
				viewHolder.messageBubble
						.setOnClickListener(new MessageClickListener(message, viewHolder, position));
			} else if (messages.get(position).getType() == 8) { // 视频消息
				// Received video: forces the image to a 100 dp square, shows the play overlay, and
				// loads an image from the message URL through ImageLoaders with the same
				// placeholder for loading and error.
				viewHolder.messageBubble.setVisibility(View.GONE);
				viewHolder.imagePanel.setVisibility(View.VISIBLE);
				viewHolder.leftVideoIcon.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = viewHolder.imageContent.getLayoutParams();
				params.width = params.height = DensityUtils.dp2px(100.0F);
				viewHolder.imageContent.setLayoutParams(params);
				String res = message.getUrl();
				ImageLoaders.loadPlaceholderImage(hostActivity , res, R.drawable.user_dynamic_image_empty, R.drawable.user_dynamic_image_empty, viewHolder.imageContent);
				imageLoader.displayImage(message.getAvatar(), viewHolder.headAvatar, new AvatarImageListener(viewHolder.headAvatar));
				viewHolder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
				viewHolder.imageContent.setOnClickListener(new MessageClickListener(message, viewHolder, position));
				viewHolder.imageContent.setOnCreateContextMenuListener(
						new View.OnCreateContextMenuListener() {
							@Override
							public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
								addMenuItems(menu, 1, 0, message);
							}
						});
			} else if (message.getType() == 25){
				// Type 25 fills the gift bubble, showing the sender on the left avatar and the
				// logged-in user on the self avatar.
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.giftPanel.setVisibility(View.GONE);
				viewHolder.leftBubble.setVisibility(View.VISIBLE);
				imageLoader.displayImage(message.getAvatar(),viewHolder.leftAvatar);
				imageLoader.displayImage(ownAvatar,viewHolder.selfAvatar);
				// The gift note is split on the literal "||", the regex escapes the pipes, and
				// parts 0, 1 and 3 supply image, subtitle and title. Example: "a||b||c||d" gives
				// image a, subtitle b, title d. A note with fewer than four parts throws
				// ArrayIndexOutOfBoundsException here.
				imageLoader.displayImage(message.getmGiftNote().split("\\|\\|")[0],viewHolder.giftImage);
				viewHolder.giftSubtitle.setText(message.getmGiftNote().split("\\|\\|")[1]);
				viewHolder.giftTitle.setText(message.getmGiftNote().split("\\|\\|")[3]);
				viewHolder.leftAvatar.setOnClickListener(new UserClickListener(message.getFrom()));
				viewHolder.selfAvatar.setOnClickListener(new UserClickListener(message.getUid()));
			} else if (message.getType() == 26){
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.leftBubble.setVisibility(View.GONE);
			} else if (message.getType() == 1) { // 文本
				// Type 1 text: LinkMovementMethod makes link spans tappable. Emoji text goes
				// through the span helper. Other text is HTML-escaped before fromHtml so any
				// markup in the message shows literally, and then links are highlighted with the
				// lock flag.
				viewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
				if (EmojiSpanHelper.containsEmoji(message.getMessage())){
					ImageSpanText.setText(viewHolder.messageText, EmojiSpanHelper.toEmojiSpannable(message.getMessage()));
				} else {
					viewHolder.messageText.setText(Html.fromHtml(TextUtils.htmlEncode(message.getMessage())));
					Utils.highlightLinks(hostActivity, viewHolder.messageText, cardLockFlag);
				}
			}
			//会员拦截模块
			if (!CustomerServiceManager.isInRange(message.getFrom()) && message.getState() == 6){
				// Runs after the type branch so it overrides any text set there: non-service
				// messages in state 6 show a grey placeholder. Tapping it checks permission "5"
				// for the two users and shows the VIP dialog with tip 117 only when permission is
				// missing.
				viewHolder.hintText.setVisibility(View.GONE);
				viewHolder.messageText.setText(context.getString(R.string.text_send_vip_text));
				viewHolder.messageText.setTextColor(Color.parseColor("#919191"));
				viewHolder.messageBubble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean permission = textHelper.hasPermission("5",loginUser.getUserId(),message.getUid());
						if (!permission){
							Utils.showVipDialog(context,textHelper.getPermissionTip(117,message.getGender(),loginUser.getGender(),sessionManager.getVip()+""),Constants.appName,context.getString(R.string.money_level));
						}
					}
				});
			}
			// Long-pressing a left bubble offers copy then transfer, at menu indexes 0 and 1;
			// voice messages (type 3) get only transfer at index 0.
			viewHolder.messageBubble.setOnCreateContextMenuListener(
					new View.OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(
								ContextMenu menu, View v,
								ContextMenu.ContextMenuInfo menuInfo) {
							Intent data = new Intent();
							data.putExtra("id", message.getId());
							data.putExtra("time", message.getDateline());
							data.putExtra("content", message.getMessage());
							if(message.getType() == 3){ //语音禁止复制
								addMenuItems(
										menu, 1, 0, message);
							}else{
								addMenuItems(
										menu, 0, 0, message);
								addMenuItems(
										menu, 1, 1,	message);
							}
						}
					});
		} else { // 靠右
			viewHolder.leftPanel.setVisibility(View.GONE);
			viewHolder.rightPanel.setVisibility(View.VISIBLE);
			viewHolder.giftPanel.setVisibility(View.GONE);
			// Right-side send state: 1 to 3 hide both failure and sending icons, and 4 shows both.
			// Other values leave them hidden by the reset at the top.
			switch (message.getState()) {
				case 1:
					viewHolder.failIcon.setVisibility(View.GONE);
					viewHolder.sendingIcon.setVisibility(View.GONE);
					break;
				case 2:
					viewHolder.failIcon.setVisibility(View.GONE);
					viewHolder.sendingIcon.setVisibility(View.GONE);
					break;
				case 3:
					viewHolder.failIcon.setVisibility(View.GONE);
					viewHolder.sendingIcon.setVisibility(View.GONE);
					break;
				case 4:
					viewHolder.failIcon.setVisibility(View.VISIBLE);
					viewHolder.sendingIcon.setVisibility(View.VISIBLE);
					break;
			}
			// Sent image: like the received case but using the right-side views and the user's own
			// avatar, with transfer as the only long-press item.
			if (message.getType() == 2) { // 图片
				viewHolder.rightVoicePanel.setVisibility(View.GONE);
				viewHolder.rightVoiceStatus.setVisibility(View.GONE);
				viewHolder.rightImagePanel.setVisibility(View.VISIBLE);
				viewHolder.rightVideoIcon.setVisibility(View.GONE);
				imageLoader.displayImage(message.getThumburl(), viewHolder.rightImage,R.drawable.user_dynamic_image_empty, new AvatarImageListener(viewHolder.rightImage));
				imageLoader.displayImage(ownAvatar, viewHolder.rightAvatar, new AvatarImageListener(viewHolder.rightAvatar));
				viewHolder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
				viewHolder.rightImage
						.setOnClickListener(new MessageClickListener(message, viewHolder, position));
				viewHolder.rightImage
						.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
							@Override
							public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
								addMenuItems(menu, 1, 0, message);
							}
						});
			} else if (message.getType() == 3) {
				// Sent voice mirrors the received voice binding on the right-side views: spinner
				// for isProgress 1, static icon for 2, and margins chosen by duration. Taps go to
				// voicePanel, which MessageClickListener handles under its voice_panel case.
				viewHolder.rightVoicePanel.setVisibility(View.VISIBLE);
				viewHolder.rightImagePanel.setVisibility(View.GONE);
				viewHolder.rightVoiceStatus.setVisibility(View.VISIBLE);
				if (message.isProgress == 1){
					viewHolder.rightProgress.setVisibility(View.VISIBLE);
					viewHolder.rightVoiceStatus.setVisibility(View.GONE);
				} else if (message.isProgress == 2){
					viewHolder.rightProgress.setVisibility(View.GONE);
					viewHolder.rightVoiceStatus.setImageResource(R.drawable.voice_to_icon2);
				}
				if (message.getDuration() > 10) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.rightVoiceText
							.getLayoutParams();
					layoutParams.setMargins(30, 0, 10, 0);
				} else {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.rightVoiceText
							.getLayoutParams();
					layoutParams.setMargins(20, 0, 10, 0);
				}
				viewHolder.rightVoiceText.setText(message.getDuration() + "''");
				imageLoader.displayImage(ownAvatar, viewHolder.rightAvatar, new AvatarImageListener(viewHolder.rightAvatar));
				viewHolder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
				viewHolder.voicePanel
						.setOnClickListener(new MessageClickListener(message, viewHolder, position));
				viewHolder.voicePanel
						.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
							@Override
							public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
								addMenuItems(menu, 1, 0, message);
							}
						});
			} else if (message.getType() == 8) { // 视频
				// Sent video loads the thumbnail URL, while the received branch loads the message
				// URL; both force a 100 dp square with the play overlay.
				viewHolder.rightVoicePanel.setVisibility(View.GONE);
				viewHolder.rightVoiceStatus.setVisibility(View.GONE);
				viewHolder.rightImagePanel.setVisibility(View.VISIBLE);
				viewHolder.rightVideoIcon.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = viewHolder.rightImage.getLayoutParams();
				params.width = params.height = DensityUtils.dp2px(100.0F);
				viewHolder.rightImage.setLayoutParams(params);
				String res = message.getThumburl();
				ImageLoaders.loadPlaceholderImage(hostActivity , res, R.drawable.user_dynamic_image_empty, R.drawable.user_dynamic_image_empty, viewHolder.rightImage);
				imageLoader.displayImage(ownAvatar, viewHolder.rightAvatar, new AvatarImageListener(viewHolder.rightAvatar));
				viewHolder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
				viewHolder.rightImage
						.setOnClickListener(new MessageClickListener(message, viewHolder, position));
				viewHolder.rightImage
						.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
							@Override
							public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
								addMenuItems(menu, 1, 0, message);
							}
						});
			} else if (message.getType() == 24){
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.cardPanel.setVisibility(View.GONE);
				viewHolder.sharePanel.setVisibility(View.VISIBLE);
				TextView giftMessage = (TextView)itemView.findViewById(R.id.gift_message);
				Button giftLink = (Button)itemView.findViewById(R.id.gift_reply_button);
				giftLink.setVisibility(View.GONE);
				giftMessage.setText(message.getMessage());
			} else if (message.getType() == 25){
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.giftPanel.setVisibility(View.GONE);
				viewHolder.leftBubble.setVisibility(View.VISIBLE);
				imageLoader.displayImage(message.getAvatar(),viewHolder.leftAvatar);
				// In the sent gift bubble the self avatar shows peerAvatar and opens the card for
				// the recipient id from getTo, while the left avatar opens the card for getUid.
				imageLoader.displayImage(peerAvatar,viewHolder.selfAvatar);
				imageLoader.displayImage(message.getmGiftNote().split("\\|\\|")[0],viewHolder.giftImage);
				viewHolder.giftSubtitle.setText(message.getmGiftNote().split("\\|\\|")[1]);
				viewHolder.giftTitle.setText(message.getmGiftNote().split("\\|\\|")[3]);
				viewHolder.leftAvatar.setOnClickListener(new UserClickListener(message.getUid()));
				viewHolder.selfAvatar.setOnClickListener(new UserClickListener(message.getTo()));
			} else if (message.getType() == 26){
				// Type 26 hides every chat panel, leaving at most the timestamp on the row.
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.leftBubble.setVisibility(View.GONE);
			} else {
				// Any other sent type is treated as text: it fills rightVoiceText with emoji
				// spans, and a long press offers copy, transfer and collect at menu indexes 0, 1
				// and 2.
				viewHolder.rightVoicePanel.setVisibility(View.VISIBLE);
				viewHolder.rightVoiceStatus.setVisibility(View.GONE);
				viewHolder.rightImagePanel.setVisibility(View.GONE);
				String richText = message.getMessage();
				SpannableStringBuilder spannableStringBuilder = EmojiSpanHelper.toEmojiSpannable(richText);
				viewHolder.rightVoiceText.setText(spannableStringBuilder);
				ImageSpanText.setText(viewHolder.rightVoiceText, spannableStringBuilder);
				imageLoader.displayImage(ownAvatar, viewHolder.rightAvatar, new AvatarImageListener(viewHolder.rightAvatar));
				viewHolder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
				viewHolder.rightVoiceText
						.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
							@Override
							public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
								addMenuItems(menu, 0, 0, message);
								addMenuItems(menu, 1, 1, message);
								addMenuItems(menu, 2, 2, message);
							}
						});
			}
		}
		return itemView;
	}

	/**
	 * Handles taps on voice bubbles and media images for one message, dispatching on the tapped
	 * view's id. The position argument is accepted but not stored.
	 */
	private class MessageClickListener implements View.OnClickListener {
		private MessageInfo message;
		private MessageViewHolder holder;

		public MessageClickListener(MessageInfo message2, MessageViewHolder viewHolder, int position) {
			this.message = message2;
			this.holder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// Each case registers a fresh player callback bound to this row's holder before
			// starting or toggling playback, so prepare, completion and error events update the
			// row that was tapped.
			switch (v.getId()) {
				case R.id.voice_panel:
					// With the stored setting on, the speakerphone is turned off, the activity's
					// volume keys target stream 0 (the voice-call stream), the ringer is set to
					// normal, the mode becomes in-call, and music volume goes to its maximum.
					// Otherwise the mode is reset to normal.
					if(sessionManager.isTeleEnabled()){
						audioManager.setSpeakerphoneOn(false);
						context.setVolumeControlStream(0);
						audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						audioManager.setMode(AudioManager.MODE_IN_CALL);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
								AudioManager.FLAG_PLAY_SOUND);
					}else{
						audioManager.setMode(AudioManager.MODE_NORMAL);
					}
					audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
						@Override
						public void onPrepared2() {
							holder.rightProgress.setVisibility(View.GONE);
							holder.rightVoiceStatus.setVisibility(View.VISIBLE);
							holder.rightVoiceStatus.setImageDrawable(leftAnimation);
							if (leftAnimation.isRunning()) {
								leftAnimation.stop();
							}
							leftAnimation.start();
							audioPlayer.resume();
							// isProgress 3 marks the message as playing; getView leaves its icon
							// untouched for this value.
							message.isProgress = 3;
							holder.voicePanel.setEnabled(true);
						}

						@Override
						public void onCompletion2() {
							if (leftAnimation != null){
								leftAnimation.stop();
							}
							// Completion and error both return the message to isProgress 2, so a
							// later rebind shows the static icon.
							message.isProgress = 2;
							holder.rightVoiceStatus.setImageResource(R.drawable.voice_to_icon2);
						}

						@Override
						public void onError2(Exception e) {
							message.isProgress = 2;
							holder.rightProgress.setVisibility(View.GONE);
							holder.rightVoiceStatus.setVisibility(View.VISIBLE);
							holder.rightVoiceStatus.setImageResource(R.drawable.voice_to_icon2);
						}
					});
					// A tap on the clip already in currentUrl toggles it. While playing, the
					// animation stops, the icon resets, the message is marked idle and
					// prepareAsync is called. Otherwise playback of that URL restarts with the
					// spinner shown.
					if (message.getUrl().equals(currentUrl)) {
						if (audioPlayer.isPlaying2()){
							if (leftAnimation.isRunning()) {
								leftAnimation.stop();
							}
							holder.voicePanel.setEnabled(true);
							holder.rightProgress.setVisibility(View.GONE);
							holder.rightVoiceStatus.setVisibility(View.VISIBLE);
							holder.rightVoiceStatus.setImageResource(R.drawable.voice_to_icon2);
							message.isProgress = 2;
							audioPlayer.prepareAsync();

						} else {
							currentUrl = message.getUrl();
							if (leftAnimation.isRunning()) {
								leftAnimation.stop();
							}
							audioPlayer.playUri(currentUrl, context);
							message.isProgress = 1;
							holder.rightVoiceStatus.setImageResource(R.drawable.voice_to_icon2);
							holder.rightProgress.setVisibility(View.VISIBLE);
							holder.rightVoiceStatus.setVisibility(View.GONE);
						}
					}else {
						// Switching to a different clip marks every message idle, marks this one
						// loading, starts playback, and then calls notifyDataSetChanged so rows
						// still showing an earlier clip redraw with the static icon.
						for (int i = 0; i < messages.size(); i++){
							messages.get(i).isProgress = 2;
						}
						message.isProgress = 1;
						if (leftAnimation.isRunning()) {
							leftAnimation.stop();
						}
						currentUrl = message.getUrl();
						audioPlayer.playUri(currentUrl, context);
						holder.rightVoiceStatus.setImageResource(R.drawable.voice_to_icon2);
						holder.rightProgress.setVisibility(View.VISIBLE);
						holder.rightVoiceStatus.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
					break;
				// The received-voice bubble follows the same toggle logic using rightAnimation and
				// the left-side views. It also disables the bubble while a clip loads; onPrepared
				// and the toggle branch re-enable it.
				case R.id.message_panel:
					audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
						@Override
						public void onPrepared2() {
							holder.sendProgress.setVisibility(View.GONE);
							holder.sendStatus.setVisibility(View.VISIBLE);
							holder.sendStatus.setImageDrawable(rightAnimation);
							if (rightAnimation.isRunning()) {
								rightAnimation.stop();
							}
							rightAnimation.start();
							audioPlayer.resume();
							message.isProgress = 3;
							holder.messageBubble.setEnabled(true);
						}

						@Override
						public void onCompletion2() {
							if (rightAnimation != null){
								rightAnimation.stop();
							}
							message.isProgress = 2;
							holder.sendStatus.setImageResource(R.drawable.voice_from_icon2);
						}

						@Override
						public void onError2(Exception e) {
							message.isProgress = 2;
							holder.sendProgress.setVisibility(View.GONE);
							holder.sendStatus.setVisibility(View.VISIBLE);
							holder.messageBubble.setEnabled(true);
						}
					});
					if (message.getUrl().equals(currentUrl)) {
						if (audioPlayer.isPlaying2()){
							if (rightAnimation.isRunning()) {
								rightAnimation.stop();
							}
							holder.messageBubble.setEnabled(true);
							holder.sendProgress.setVisibility(View.GONE);
							holder.sendStatus.setVisibility(View.VISIBLE);
							holder.sendStatus.setImageResource(R.drawable.voice_from_icon2);
							message.isProgress = 2;
							audioPlayer.prepareAsync();

						} else {
							currentUrl = message.getUrl();
							message.isProgress = 1;
							audioPlayer.playUri(currentUrl, context);
							holder.sendProgress.setVisibility(View.VISIBLE);
							holder.sendStatus.setVisibility(View.GONE);
							holder.messageBubble.setEnabled(false);
						}
					}else {
						for (int i = 0; i < messages.size(); i++){
							messages.get(i).isProgress = 2;
						}
						message.isProgress = 1;
						rightAnimation.stop();
						currentUrl = message.getUrl();
						audioPlayer.playUri(currentUrl, context);
						holder.sendProgress.setVisibility(View.VISIBLE);
						holder.sendStatus.setVisibility(View.GONE);
						holder.messageBubble.setEnabled(false);
					}
					break;
				// Both image views share this case. Videos (type 8) toast in state 4 or 2 and then
				// call VideoPlayActivity.C with the URL in every state; anything else opens the
				// photo dialog.
				case R.id.message_image:
				case R.id.right_image_content:
					if(message.getType()==8){
						if(message.getState() == 4){
							Utils.showToastById(R.string.toast_video_upload_fail);
						}else if(message.getState() == 2){
							Utils.showToastById(R.string.toast_video_upload_loading);
						}
						VideoPlayActivity.C(hostActivity, message.getUrl());
					}else {
						showPhotoDialog(message.getMessage(), message.getUrl());
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Holds every view of the shared row layout; getView toggles among the left, right, card,
	 * share, gift and system groups rather than inflating per-type layouts.
	 */
	private class MessageViewHolder {
		// 居左
		LinearLayout leftBubble;
		ImageView leftAvatar; // 短语头像
		ImageView selfAvatar; // 本人头像
		ImageView giftImage; // 短语图片
		TextView giftTitle; // 名称
		TextView systemText; // 系统提示
		TextView giftSubtitle; // 子名称
		RelativeLayout giftPanel; // 短语容器
		TextView bubbleText;
		TextView timeText;
		RelativeLayout leftPanel;
		ImageView headAvatar; // 头像
		TextView nickname; // 昵称
		TextView messageText; // 文字消息
		/**
		 * Original text colors captured at inflate time, restored on each left-side bind so the
		 * grey VIP placeholder color does not carry over to reused rows.
		 */
		ColorStateList messageTextColors;
		RelativeLayout imagePanel; // 图片模块
		ImageView imageContent; // 图片
		TextView hintText; // 提示
		LinearLayout messageBubble; // 聊天气泡
		ImageView sendStatus; // 提示
		ProgressBar sendProgress;
		LinearLayout voicePanel; //声音模块（包含计时）
		RelativeLayout rightPanel; // 右侧模块
		LinearLayout rightVoicePanel; // 右侧语音消息
		LinearLayout rightImagePanel; // 右侧图片消息
		ImageView rightVoiceStatus; // 右侧语音面板状态
		ProgressBar rightProgress;
		TextView rightVoiceText; // 右侧语音时间提示
		ImageView rightImage; // 右侧图片消息
		ImageView rightAvatar; // 右侧头像
		LinearLayout cardPanel; // 社区模块
		ImageView cardAvatar; // 头像
		TextView cardText; // 提示
		Button cardButton; // 按钮
		RelativeLayout sharePanel; //分享消息
		ImageView failIcon;
		ImageView sendingIcon;
		ImageView rightVideoIcon;
		ImageView leftVideoIcon;
	}
	/**
	 * Image callback shared by avatar and message-image loads. It chooses its treatment from the
	 * target view's id, and errors leave the view as it is.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;

		public AvatarImageListener(ImageView imageView){
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
			// Avatar views get the bitmap through Utils.toRoundedBitmap with 0.0F. The two
			// message-image views instead keep the plain bitmap and are sized to a quarter of the
			// screen width.
			Bitmap bitmap = imageContainer.getBitmap();
			if(imageView.getId()!=R.id.right_image_content
					&&imageView.getId()!=R.id.message_image){
				imageView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 0.0F));
			}else {
				//图片进行拉伸缩放
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				// Height keeps the bitmap's aspect ratio using integer math evaluated left to
				// right. Example: screen 1080 gives width 270, and a 400x300 bitmap gives 270 *
				// 300 / 400 = 202.
				params.width = DensityUtils.getScreenWidth(context) /4;
				params.height = DensityUtils.getScreenWidth(context) /4 * bitmap.getHeight() / bitmap.getWidth();
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Opens the card screen for the stored user id, but only when the tapped view is one of the
	 * four avatar views listed; taps on any other view are ignored.
	 */
	private class UserClickListener implements View.OnClickListener {

		private int userId;

		public UserClickListener(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.head_avatar_image:
				case R.id.left_gift_avatar:
				case R.id.avatar_image:
				case R.id.self_gift_avatar://自己头像
					openCard(userId);
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Adds one context-menu item titled by groupId (0 copy, 1 transfer, 2 collect), using groupId
	 * as its item id and attaching an intent with the message id, dateline and text. Any other
	 * groupId adds nothing.
	 */
	private void addMenuItems(ContextMenu menu, int groupId, int itemId,
							  MessageInfo message) {
		int menuTitle = -1;
		switch (groupId) {
			case 0:
				menuTitle = R.string.context_menu_copy;
				break;
			case 1:
				menuTitle = R.string.context_menu_transfer;
				break;
			case 2:
				menuTitle = R.string.context_menu_collect;
				break;
		}
		if (menuTitle == -1) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("id", message.getId());
		intent.putExtra("time", message.getDateline());
		intent.putExtra("content", message.getMessage());
		// The item's intent carries the data the menu handler needs, since the shared click
		// listener receives only the MenuItem.
		menu.add(0, groupId, 0, context.getString(menuTitle))
				.setIntent(intent);
		// itemId is used as a menu index, not an id, so callers must pass the number of items
		// already added; otherwise the listener lands on the wrong item or getItem throws.
		// Example: copy, transfer, collect are added with indexes 0, 1, 2.
		MenuItem menuItem = menu.getItem(itemId);
		menuItem.setOnMenuItemClickListener(menuItemClickListener);
	}
	private MenuActionListener menuHandler;
	private MessageActionListener actionListener;
	/**
	 * One listener shared by all context-menu items; it forwards the item to the menu handler and
	 * returns false, so the click is not reported as consumed.
	 */
	private android.view.MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(android.view.MenuItem item) {
			menuHandler.onMenuAction(item);
			return false;
		}
	};

}
