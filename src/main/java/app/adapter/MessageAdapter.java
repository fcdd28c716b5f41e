/*
 * Binds a list of MessageInfo chat entries to recycled row views, using a left-hand layout for
 * messages from other users and a right-hand layout for the logged-in user's own messages, with
 * special layouts chosen by message type. getView inflates layout_chat_item only for a new row and
 * caches its child views in a ViewHolder. It then resets visibility and click listeners and sets
 * up the row from the message's sender, type, state and isProgress value. Click and context-menu
 * listeners created there capture the message and holder. MessageClickListener drives the shared
 * AudioPlayer for voice notes and opens viewers for pictures and videos. Playback state is spread
 * across each message's isProgress field, the adapter's playUrl and two frame animations that
 * every row on the same side shares, while hosts supply the list and receive recall and action
 * callbacks through MessageListActionListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huantansheng.easyphotos.ui.VideoPlayActivity;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.common.Constants;
import app.util2.DensityUtils;
import app.common.LoginStore;
import app.db.AppConfig;
import app.config.ImageLoaders;
import app.config.ImageLoaders.BitmapCallback;
import app.config.ResourceConfigHelper;
import app.login2.PhotoViewDialog;
import app.media.AudioPlayer;
import app.media.AudioPlayer.PlayerCallback;
import customerservice.CustomerServiceManager;
import emoji.EmojiSpanHelper;
import chat.badge.ImageSpanText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("Convert2Lambda")
public class MessageAdapter extends BaseAdapter {
    /**
     * Both hostActivity and chatActivity are set to the same constructor argument; hostActivity
     * feeds video loading, link highlighting and the video player, while chatActivity feeds
     * dialogs, strings, image callbacks and activity launches.
     */
    private BaseBindingActivity hostActivity;
    /**
     * Login data read once in the constructor; its user id and gender are passed to the permission
     * check and tip text of purchase-locked messages.
     */
    private LoginResultInfo selfData;
    /**
     * Compared with each message's sender id to decide between the own (right-hand) layout and the
     * other party's (left-hand) layout.
     */
    private int selfUid;
    /**
     * Shown as the right avatar of own rows, and as the receiver avatar of gift rows (type 25)
     * that come from the other party.
     */
    private String selfAvatarUrl;
    private BaseBindingActivity chatActivity;
    LayoutInflater inflater;
    /**
     * Backing list read by every adapter method; the voice click handlers also write isProgress on
     * its entries, so this list is mutable state shared with whoever passed it in.
     */
    private List<MessageInfo> messages;
    /**
     * Supplies the VIP level for the purchase tip text and the isTeleEnabled switch that routes
     * own voice notes through call audio settings.
     */
    LoginStore balanceHelper;
    /**
     * Used only when an own voice note is clicked, to switch between call-style and normal audio
     * routing.
     */
    private AudioManager audioManager;
    /**
     * AppConfig singleton that answers the permission check and builds the tip text for
     * purchase-locked messages.
     */
    AppConfig giftHelper;

    /**
     * The other party's avatar, shown as the receiver in gift rows sent by the logged-in user.
     */
    private String targetAvatarUrl;
    /**
     * Null until setOwnerType is called; the value "1" makes openUserCard return without opening a
     * profile, and the value is also handed to Utils.highlightLinks for plain text messages.
     */
    private String ownerType;
    /**
     * When true, getView removes the avatar and media click listeners after binding; bubble and
     * voice listeners stay attached.
     */
    private boolean disabledClick = false;
    /**
     * May be null; both places that use it check for null first.
     */
    private MessageListActionListener listener;

    /**
     * AudioPlayer singleton shared with the rest of the app; it holds one callback at a time, so
     * each voice click replaces the callback installed by the previous click.
     */
    private AudioPlayer player;
    /**
     * URL most recently passed to player.playUri; a click on a note with this same URL toggles
     * that note instead of resetting every note in the list.
     */
    private String playUrl;
    /**
     * Frame animation for own voice notes, assigned to whichever right voice icon started playing
     * last.
     */
    private AnimationDrawable anim;
    /**
     * Frame animation for incoming voice notes, shared in the same way by every left-hand row.
     */
    private AnimationDrawable leftAnim;

    /**
     * AppPreferences.loadLoginInfo must return login data here, since its user id and avatar are
     * read at once; the constructor also builds both voice animations before any row is bound.
     */
    public MessageAdapter(BaseBindingActivity hostActivity, List<MessageInfo> messages, String targetAvatarUrl, MessageListActionListener listener) {
        this.listener = listener;
        this.selfData = AppPreferences.loadLoginInfo(hostActivity);
        this.selfUid = selfData.getUserId();
        this.selfAvatarUrl = selfData.getAvatar();
        this.hostActivity = hostActivity;
        this.targetAvatarUrl = targetAvatarUrl;
        this.chatActivity = hostActivity;
        this.messages = messages;
        audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
        inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        giftHelper = AppConfig.getInstance();
        balanceHelper = LoginStore.getInstance();
        // 初始化语音播放器
        player = AudioPlayer.getInstance();
        // Each animation gets three frames of 300 ms and loops, so one cycle lasts 900 ms and runs
        // until stop is called.
        anim = new AnimationDrawable();
        leftAnim = new AnimationDrawable();
        // 将动画的播放帧加入anim中
        anim.addFrame(hostActivity.getResources().getDrawable(R.drawable.chat_voice_right3), 300);
        anim.addFrame(hostActivity.getResources().getDrawable(R.drawable.chat_voice_right2), 300);
        anim.addFrame(hostActivity.getResources().getDrawable(R.drawable.chat_voice_right1), 300);
        anim.setOneShot(false); // 不播放一次

        // 将动画的播放帧加入anim中
        leftAnim.addFrame(hostActivity.getResources().getDrawable(R.drawable.chat_voice_left3), 300);
        leftAnim.addFrame(hostActivity.getResources().getDrawable(R.drawable.chat_voice_left1), 300);
        leftAnim.addFrame(hostActivity.getResources().getDrawable(R.drawable.chat_voice_left2), 300);
        leftAnim.setOneShot(false); // 不播放一次
    }

    /**
     * 显示大图
     */
    private void showImageDialog(String imageUrl, String bigImage) {
        // Wraps the thumbnail and full-size URLs in a PhotoInfo and shows PhotoViewDialog in the
        // host's fragment manager under the tag "dialog".
        PhotoInfo info = new PhotoInfo();
        info.setUrl(imageUrl);
        info.setBigUrl(bigImage);
        PhotoViewDialog.newInstance(info).show(chatActivity.getSupportFragmentManager(), "dialog");
    }

    /**
     * 获取对方的名片
     */
    private void openUserCard(int uid) {
        // Only the exact string "1" blocks the profile; a null, empty or other ownerType opens
        // CardActivity with the user id as extra "id".
        if (!TextUtils.isEmpty(ownerType) && ownerType.equals("1")) {
            return;
        }
        Intent intent = new Intent(chatActivity, CardActivity.class);
        intent.putExtra("id", uid);
        chatActivity.startActivity(intent);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of reading a missing
        // list.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the MessageInfo object itself; callers cast it back.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so the id of a message changes when rows are inserted or
        // removed above it.
        return position;
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView;
        // Inflation and lookups happen only for a new row; a recycled row reuses the ViewHolder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.layout_chat_item, null);
            holder.giftLayout = itemView.findViewById(R.id.v2_gift_layout);
            holder.giftSenderAvatar = itemView.findViewById(R.id.iv_gift_left_avatar);
            holder.giftReceiverAvatar = itemView.findViewById(R.id.iv_gift_right_avatar);
            holder.giftImage = itemView.findViewById(R.id.iv_gift);
            holder.giftTextRight = itemView.findViewById(R.id.v2_gift_name_right);
            holder.systemText = itemView.findViewById(R.id.v2_system_message);
            holder.giftTextLeft = itemView.findViewById(R.id.v2_gift_name_left);
            holder.extraLayout = itemView.findViewById(R.id.v2_extra_layout);
            holder.extraText = itemView.findViewById(R.id.v2_extra_text);
            holder.timeText = itemView.findViewById(R.id.v2_message_timestamp);
            holder.leftContainer = itemView.findViewById(R.id.v2_message_receiver_layout);
            holder.avatarImage = itemView.findViewById(R.id.v2_avatar_left);
            holder.nicknameText = itemView.findViewById(R.id.v2_nickname);
            holder.messageText = itemView.findViewById(R.id.v2_message_text_left);
            // Saves the text view's original colors so a recycled row that was greyed for locked
            // content gets its normal color back.
            holder.messageTextColors = holder.messageText.getTextColors();
            holder.mediaImage = itemView.findViewById(R.id.v2_message_media);
            holder.mediaContainer = itemView.findViewById(R.id.v2_message_media_container);
            holder.actionText = itemView.findViewById(R.id.v2_action_text);
            holder.messageContainer = itemView.findViewById(R.id.v2_message_text_container);
            holder.voiceIcon = itemView.findViewById(R.id.v2_message_voice_icon);
            holder.voiceProgress = itemView.findViewById(R.id.v2_message_voice_progress);
            holder.rightVoiceContainer = itemView.findViewById(R.id.v2_message_voice_container_right);
            holder.rightContainer = itemView.findViewById(R.id.v2_message_sender_layout);
            holder.rightTextContainer = itemView.findViewById(R.id.v2_message_text_container_right);
            holder.rightMediaContainer = itemView.findViewById(R.id.v2_message_media_container_right);
            holder.rightVoiceIcon = itemView.findViewById(R.id.v2_message_voice_icon_right);
            holder.rightVoiceProgress = itemView.findViewById(R.id.v2_message_voice_progress_right);
            holder.rightText = itemView.findViewById(R.id.v2_message_text_right);
            holder.rightMediaImage = itemView.findViewById(R.id.v2_message_media_right);
            holder.rightBadge = itemView.findViewById(R.id.v2_message_badge_right);
            holder.leftBadge = itemView.findViewById(R.id.v2_message_badge_left);
            holder.rightAvatar = itemView.findViewById(R.id.v2_avatar_right);
            holder.cardLayout = itemView.findViewById(R.id.v2_card);
            holder.cardImage = itemView.findViewById(R.id.v2_card_icon);
            holder.cardText = itemView.findViewById(R.id.v2_card_text);
            holder.cardButton = itemView.findViewById(R.id.v2_card_button);
            holder.linkLayout = itemView.findViewById(R.id.v2_link_layout);
            holder.resendIcon = itemView.findViewById(R.id.v2_message_resend_icon_right);
            holder.failIcon = itemView.findViewById(R.id.v2_message_fail_icon_right);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // 初始化标签
        holder.cardLayout.setVisibility(View.GONE);
        holder.linkLayout.setVisibility(View.GONE);
        holder.rightVoiceProgress.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        holder.resendIcon.setVisibility(View.GONE);
        holder.failIcon.setVisibility(View.GONE);

        MessageInfo message = messages.get(position);
        // 初始化
        holder.avatarImage.setOnClickListener(null);
        holder.actionText.setOnClickListener(null);
        holder.cardButton.setOnClickListener(null);
        holder.rightAvatar.setOnClickListener(null);
        holder.mediaImage.setOnClickListener(null);
        holder.messageContainer.setOnClickListener(null);
        holder.rightMediaImage.setOnClickListener(null);
        holder.rightVoiceContainer.setOnClickListener(null);
        holder.rightAvatar.setOnClickListener(null);
        holder.rightMediaImage.setOnClickListener(null);
        holder.avatarImage.setOnClickListener(null);
        holder.mediaImage.setOnClickListener(null);

        // A null entry leaves the row with only the resets above applied.
        if (message != null) {
            // The time header shows on the first row and whenever more than 300 seconds separate a
            // message from the one above it; datelines are in seconds, hence the multiplication by
            // 1000. Example: datelines 1000 and 1250 differ by 250, so the second row hides its
            // time, while 1000 and 1400 differ by 400, so it shows something like "03-14 09:05".
            if (position != 0 && messages.get(position).getDateline() - messages.get(position - 1).getDateline() <= 300L) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                Date date = new Date(message.getDateline() * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                String strTime = sdf.format(date);
                holder.timeText.setText(strTime);
            }
            holder.systemText.setVisibility(View.GONE);
            // Incoming message: start from the text bubble with the voice icon hidden and the
            // original text colors restored; the type branches below change this base.
            if (selfUid != message.getFrom()) { // 对方的消息
                holder.leftContainer.setVisibility(View.VISIBLE);
                holder.rightContainer.setVisibility(View.GONE);
                holder.extraLayout.setVisibility(View.GONE);
                holder.messageContainer.setVisibility(View.VISIBLE);
                holder.mediaContainer.setVisibility(View.GONE);
                holder.voiceIcon.setVisibility(View.GONE);
                holder.messageText.setTextColor(holder.messageTextColors);
                // 判断是否客服
                if (CustomerServiceManager.isInRange(message.getFrom())) { // 客服
                    // 加载客服头像
                    ImageLoaders.loadBitmap(chatActivity, ResourceConfigHelper.getCustomerServiceAvatar(), new ImageLoadCallback(holder.avatarImage));
                    String nickname = message.getNickname();
                    holder.nicknameText.setVisibility(View.VISIBLE);
                    holder.nicknameText.setText(StringUtils.isEmpty(nickname) ? chatActivity.getString(R.string.live_title_customer_service) : nickname);
                } else { // 普通用户
                    holder.nicknameText.setVisibility(View.GONE);
                    // 加载头像
                    ImageLoaders.loadBitmap(chatActivity, message.getAvatar(), new ImageLoadCallback(holder.avatarImage));
                }

                // Type 14 hides both bubble containers and puts the message text in the system
                // text view; the type checks below still run.
                if (message.getType() == 14) {
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.systemText.setVisibility(View.VISIBLE);
                    holder.systemText.setText(message.getMessage());
                }
                holder.avatarImage.setOnClickListener(new UserClickListener(message.getFrom()));
                holder.actionText.setVisibility(View.GONE);

                // Types 20 and 21 reveal the action text; tapping it opens GiftActivity with the
                // sender id as "fuid", and type 20 also passes "status" 1.
                if (message.getType() == 20) {
                    holder.actionText.setVisibility(View.VISIBLE);
                    holder.actionText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(chatActivity, GiftActivity.class);
                            intent.putExtra("fuid", message.getFrom());
                            intent.putExtra("status", 1);
                            chatActivity.startActivity(intent);
                        }
                    });
                } else if (message.getType() == 21) {
                    holder.actionText.setVisibility(View.VISIBLE);
                    holder.actionText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(chatActivity, GiftActivity.class);
                            intent.putExtra("fuid", message.getFrom());
                            chatActivity.startActivity(intent);
                        }
                    });
                } else if (message.getType() == 22) {
                    // Type 22 shows the card layout with the message avatar and text; its button
                    // first sends the listener a confirmation request with the recall prompt (type
                    // 1, flag false) and then reports the recall with the message id and dateline
                    // right away.
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.cardLayout.setVisibility(View.VISIBLE);
                    ImageLoaders.loadImage(message.getAvatar(), holder.cardImage);
                    holder.cardText.setText(message.getMessage());
                    holder.cardButton.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onConfirmRequest(chatActivity.getString(R.string.confirm_recall_message), 1, false);
                            listener.onRecall(message.getId(), message.getDateline());
                        }
                    });
                } else if (message.getType() == 101) {

                    // Type 101 shows the link layout; the title holds the message text and the
                    // button label holds the url field.
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.cardLayout.setVisibility(View.GONE);
                    holder.linkLayout.setVisibility(View.VISIBLE);

                    TextView title = itemView.findViewById(R.id.v2_title);
                    Button button = itemView.findViewById(R.id.v2_button);
                    title.setText(message.getMessage());
                    button.setText(message.getUrl());
                    button.setOnClickListener(v -> {
                        // The button reads the coordinate fields: latitude cut to int is the
                        // action type, and the action fires only when longitude cut to int is 1.
                        // Example: latitude 3.0 with longitude 1.0 calls onActionSelected(3);
                        // longitude 0.0 or a null listener does nothing.
                        int type = (int) message.getLatitude();
                        if ((int) message.getLongitude() == 1 && listener != null) {
                            listener.onActionSelected(type);
                        }
                    });
                } else if (message.getType() == 24) {
                    // Type 24 shows only the link layout's title and hides its button.
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.cardLayout.setVisibility(View.GONE);
                    holder.linkLayout.setVisibility(View.VISIBLE);

                    TextView title = itemView.findViewById(R.id.v2_title);
                    itemView.findViewById(R.id.v2_button).setVisibility(View.GONE);
                    title.setText(message.getMessage());
                } else if (messages.get(position).getType() == 2) { // 图片消息
                    // Image message: hide the text bubble, load the thumbnail with a default
                    // placeholder, and let ImageLoadCallback size the view to a quarter of the
                    // screen width.
                    holder.messageContainer.setVisibility(View.GONE);
                    holder.mediaContainer.setVisibility(View.VISIBLE);
                    holder.leftBadge.setVisibility(View.GONE);
                    // 加载图片
                    ImageLoaders.loadBitmapWithSize(chatActivity, message.getThumburl(), R.drawable.icon_friend_thumb_default, R.drawable.icon_friend_thumb_default, new ImageLoadCallback(holder.mediaImage));

                    holder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
                    holder.mediaImage.setOnClickListener(new MessageClickListener(message, holder, position));
                    // Long-press offers only delete (item id 1); the attached intent carries the
                    // message id, dateline and text for whichever handler processes the selection.
                    holder.mediaImage.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 1, 0, chatActivity.getString(R.string.delete)).setIntent(intent);
                        }

                    });
                } else if (messages.get(position).getType() == 3) { // 语音消息
                    holder.messageContainer.setVisibility(View.VISIBLE);
                    holder.rightMediaContainer.setVisibility(View.GONE);
                    holder.mediaContainer.setVisibility(View.GONE);
                    holder.voiceIcon.setVisibility(View.VISIBLE);

                    // isProgress sets the voice row's look: 1 shows the spinner in place of the
                    // icon, 2 hides the spinner and shows the static left icon, and other values
                    // keep the icon visible unchanged.
                    int isProgress = message.isProgress;
                    if (isProgress == 1) {
                        holder.voiceProgress.setVisibility(View.VISIBLE);
                        holder.voiceIcon.setVisibility(View.GONE);
                    } else if (isProgress == 2) {
                        holder.voiceProgress.setVisibility(View.GONE);
                        holder.voiceIcon.setImageResource(R.drawable.chat_voice_left2);
                    }

                    holder.actionText.setVisibility(View.GONE);

                    // Notes longer than 10 seconds get a 30 px left margin instead of 20 px, so
                    // longer clips look a bit wider; the label is the duration followed by two
                    // apostrophes, such as 12''.
                    if (message.getDuration() > 10) {
                        ((LinearLayout.LayoutParams) holder.messageText.getLayoutParams()).setMargins(30, 0, 10, 0);
                    } else {
                        ((LinearLayout.LayoutParams) holder.messageText.getLayoutParams()).setMargins(20, 0, 10, 0);
                    }
                    holder.messageText.setText(message.getDuration() + "''");
                    holder.messageContainer.setOnClickListener(new MessageClickListener(message, holder, position));
                } else if (message.getType() == 8) { // 视频

                    // Video message: the thumbnail view is forced to a 100 dp square, loaded from
                    // the url field rather than thumburl, and the left badge is shown only for
                    // this type.
                    holder.messageContainer.setVisibility(View.GONE);
                    holder.mediaContainer.setVisibility(View.VISIBLE);
                    holder.leftBadge.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams params = holder.mediaImage.getLayoutParams();
                    params.height = params.width = DensityUtils.dp2px(100.0F);
                    holder.mediaImage.setLayoutParams(params);

                    // 加载图片
                    ImageLoaders.loadPlaceholderImage(hostActivity, message.getUrl(), R.drawable.icon_friend_thumb_default, R.drawable.icon_friend_thumb_default, holder.mediaImage);
                    holder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
                    holder.mediaImage.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.mediaImage.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 1, 0, chatActivity.getString(R.string.delete)).setIntent(intent);
                        }

                    });
                } else if (message.getType() == 25) {
                    // Type 25 gift row: the gift note is split on "||", with segment 0 as the gift
                    // image URL, segment 1 as the left caption and segment 3 as the right caption,
                    // so the note must hold at least four segments. The message avatar is the
                    // sender and the logged-in user is the receiver.
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.extraLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.VISIBLE);
                    ImageLoaders.loadImage(message.getAvatar(), holder.giftSenderAvatar);
                    ImageLoaders.loadImage(selfAvatarUrl, holder.giftReceiverAvatar);
                    ImageLoaders.loadImage(message.getmGiftNote().split("\\|\\|")[0], holder.giftImage);
                    holder.giftTextLeft.setText(message.getmGiftNote().split("\\|\\|")[1]);
                    holder.giftTextRight.setText(message.getmGiftNote().split("\\|\\|")[3]);
                    holder.giftSenderAvatar.setOnClickListener(new UserClickListener(message.getFrom()));
                    holder.giftReceiverAvatar.setOnClickListener(new UserClickListener(message.getUid()));
                } else if (message.getType() == 26) {
                    // Type 26 hides both bubbles and the gift layout, leaving only the time header
                    // when it applies.
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.GONE);
                } else if (message.getType() == 1) {
                    // 文本
                    holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    // Text containing emoji is drawn through emoji image spans; other text takes
                    // the HTML path below and then gets its links highlighted.
                    if (EmojiSpanHelper.containsEmoji(message.getMessage())) {
                        ImageSpanText.setText(holder.messageText, EmojiSpanHelper.toEmojiSpannable(message.getMessage()));
                    } else {
                        if (!TextUtils.isEmpty(message.getMessage())) {
                            String msg = message.getMessage();
                            // Escaping first keeps user text from being read as markup; newlines
                            // then become <br> so fromHtml keeps the line breaks. Example:
                            // "a<b\nc" becomes "a&lt;b<br>c", shown as "a<b" and "c" on two lines.
                            msg = TextUtils.htmlEncode(msg).replace("\n", "<br>");
                            holder.messageText.setText(Html.fromHtml(msg));
                        }
                        Utils.highlightLinks(hostActivity, holder.messageText, ownerType);
                    }
                }

                //判断是否客服
                boolean isCustomerService = CustomerServiceManager.isInRange(message.getFrom());
                // A message in state 6 from a sender outside the customer-service range gets a
                // grey prompt in place of its text; tapping the bubble checks permission "5" for
                // this user and the message uid, and shows the VIP dialog only when that check
                // fails.
                if (!isCustomerService && message.getState() == 6) {
                    holder.actionText.setVisibility(View.GONE);
                    holder.messageText.setText(chatActivity.getString(R.string.you_need_purchase_to_view));
                    holder.messageText.setTextColor(Color.parseColor("#919191"));
                    holder.messageContainer.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!giftHelper.hasPermission("5", selfData.getUserId(), message.getUid())) {
                                Utils.showVipDialog(chatActivity, giftHelper.getTipText(117, message.getGender(), selfData.getGender(), "" + balanceHelper.getVip()), Constants.appName, chatActivity.getString(R.string.dont_disturb_me));
                            }
                        }
                    });
                }
                // The bubble's long-press menu offers copy (id 0) and delete (id 1), or only
                // delete for voice notes; every item carries the id, dateline and text in its
                // intent.
                holder.messageContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", message.getId());
                        intent.putExtra("time", message.getDateline());
                        intent.putExtra("content", message.getMessage());
                        if (message.getType() == 3) {
                            menu.add(0, 1, 0, chatActivity.getString(R.string.delete)).setIntent(intent);
                        } else {
                            menu.add(0, 0, 0, chatActivity.getString(R.string.copy)).setIntent(intent);
                            menu.add(0, 1, 0, chatActivity.getString(R.string.delete)).setIntent(intent);
                        }
                    }
                });
            } else {
                // Own message: show the right container; the send state and type below decide
                // which parts of it appear.
                holder.leftContainer.setVisibility(View.GONE);
                holder.rightContainer.setVisibility(View.VISIBLE);
                holder.extraLayout.setVisibility(View.GONE);

                // Send state 4 shows the resend and fail icons; states 1, 2 and 3 hide them, and
                // any other state keeps them hidden by the reset at the top.
                switch (message.getState()) {
                    case 1: {
                        holder.resendIcon.setVisibility(View.GONE);
                        holder.failIcon.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        holder.resendIcon.setVisibility(View.GONE);
                        holder.failIcon.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        holder.resendIcon.setVisibility(View.GONE);
                        holder.failIcon.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        holder.resendIcon.setVisibility(View.VISIBLE);
                        holder.failIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if (message.getType() == 2) {
                    holder.rightTextContainer.setVisibility(View.GONE);
                    holder.rightVoiceIcon.setVisibility(View.GONE);
                    holder.rightMediaContainer.setVisibility(View.VISIBLE);
                    holder.rightBadge.setVisibility(View.GONE);
                    // Clears the previous picture so a recycled view does not show another
                    // message's image while the new thumbnail loads.
                    holder.rightMediaImage.setImageResource(0);
                    holder.rightMediaImage.measure(0, 0);
                    // 加载图片
                    ImageLoaders.loadBitmapWithSize(chatActivity, message.getThumburl(), R.drawable.icon_friend_thumb_default, R.drawable.icon_friend_thumb_default, new ImageLoadCallback(holder.rightMediaImage));
                    holder.rightMediaImage.requestLayout();
                    ImageLoaders.loadBitmap(chatActivity, selfAvatarUrl, new ImageLoadCallback(holder.rightAvatar));
                    holder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
                    // 大图
                    holder.rightMediaImage.setOnClickListener(new MessageClickListener(message, holder, position));

                    holder.rightMediaImage.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 1, 0, chatActivity.getString(R.string.delete)).setIntent(intent);
                        }
                    });
                } else if (message.getType() == 3) {
                    // Own voice note: same isProgress rules as the incoming case, except that
                    // state 2 shows the right-hand static icon.
                    holder.rightTextContainer.setVisibility(View.VISIBLE);
                    holder.rightMediaContainer.setVisibility(View.GONE);
                    holder.rightVoiceIcon.setVisibility(View.VISIBLE);

                    int isProgress = message.isProgress;
                    if (isProgress == 1) {
                        holder.rightVoiceProgress.setVisibility(View.VISIBLE);
                        holder.rightVoiceIcon.setVisibility(View.GONE);
                    } else if (isProgress == 2) {
                        holder.rightVoiceProgress.setVisibility(View.GONE);
                        holder.rightVoiceIcon.setImageResource(R.drawable.chat_voice_right1);
                    }

                    if (message.getDuration() > 10) {
                        ((LinearLayout.LayoutParams) holder.rightText.getLayoutParams()).setMargins(30, 0, 10, 0);
                    } else {
                        ((LinearLayout.LayoutParams) holder.rightText.getLayoutParams()).setMargins(20, 0, 10, 0);
                    }
                    holder.rightText.setText(message.getDuration() + "''");
                    ImageLoaders.loadBitmap(chatActivity, selfAvatarUrl, new ImageLoadCallback(holder.rightAvatar));
                    holder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
                    holder.rightVoiceContainer.setOnClickListener(new MessageClickListener(message, holder, position));

                    holder.rightVoiceContainer.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 1, 0, chatActivity.getString(R.string.delete)).setIntent(intent);
                        }
                    });
                } else if (message.getType() == 8) {
                    // Own video: the same 100 dp square and url-based thumbnail as incoming
                    // videos, with the right badge shown.
                    holder.rightTextContainer.setVisibility(View.GONE);
                    holder.rightVoiceIcon.setVisibility(View.GONE);
                    holder.rightMediaContainer.setVisibility(View.VISIBLE);
                    holder.rightBadge.setVisibility(View.VISIBLE);
                    holder.rightMediaImage.setImageResource(0);

                    ViewGroup.LayoutParams params = holder.rightMediaImage.getLayoutParams();
                    params.height = params.width = DensityUtils.dp2px(100.0F);
                    holder.rightMediaImage.setLayoutParams(params);

                    // 加载图片
                    ImageLoaders.loadPlaceholderImage(hostActivity, message.getUrl(), R.drawable.icon_friend_thumb_default, R.drawable.icon_friend_thumb_default, holder.rightMediaImage);

                    ImageLoaders.loadBitmap(chatActivity, selfAvatarUrl, new ImageLoadCallback(holder.rightAvatar));
                    holder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
                    // 大图
                    holder.rightMediaImage.setOnClickListener(new MessageClickListener(message, holder, position));

                    holder.rightMediaImage.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 1, 0, chatActivity.getString(R.string.delete)).setIntent(intent);
                        }
                    });
                } else if (message.getType() == 24) {
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.cardLayout.setVisibility(View.GONE);
                    holder.linkLayout.setVisibility(View.VISIBLE);

                    TextView title = itemView.findViewById(R.id.v2_title);
                    itemView.findViewById(R.id.v2_button).setVisibility(View.GONE);
                    title.setText(message.getMessage());
                } else if (message.getType() == 25) {
                    // Own gift row: the sender avatar comes from the message and the receiver is
                    // the chat partner; tapping them opens the profiles of uid and to.
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.extraLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.VISIBLE);
                    ImageLoaders.loadImage(message.getAvatar(), holder.giftSenderAvatar);
                    ImageLoaders.loadImage(targetAvatarUrl, holder.giftReceiverAvatar);
                    ImageLoaders.loadImage(message.getmGiftNote().split("\\|\\|")[0], holder.giftImage);
                    holder.giftTextLeft.setText(message.getmGiftNote().split("\\|\\|")[1]);
                    holder.giftTextRight.setText(message.getmGiftNote().split("\\|\\|")[3]);
                    holder.giftSenderAvatar.setOnClickListener(new UserClickListener(message.getUid()));
                    holder.giftReceiverAvatar.setOnClickListener(new UserClickListener(message.getTo()));
                } else if (message.getType() == 26) {
                    holder.leftContainer.setVisibility(View.GONE);
                    holder.rightContainer.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.GONE);
                } else {
                    // Any other own type, text included, is drawn as an emoji spannable in the
                    // right bubble; its menu adds resend (id 2) to copy and delete.
                    holder.rightTextContainer.setVisibility(View.VISIBLE);
                    holder.rightVoiceIcon.setVisibility(View.GONE);
                    holder.rightMediaContainer.setVisibility(View.GONE);

                    SpannableStringBuilder sequence = EmojiSpanHelper.toEmojiSpannable(message.getMessage());
                    holder.rightText.setText(sequence);
                    ImageSpanText.setText(holder.rightText, sequence);
                    ImageLoaders.loadBitmap(chatActivity, selfAvatarUrl, new ImageLoadCallback(holder.rightAvatar));
                    holder.rightAvatar.setOnClickListener(new UserClickListener(message.getUid()));
                    holder.rightText.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());

                            menu.add(0, 0, 0, chatActivity.getString(R.string.copy)).setIntent(intent);
                            menu.add(0, 1, 0, chatActivity.getString(R.string.delete)).setIntent(intent);
                            menu.add(0, 2, 0, chatActivity.getString(R.string.resend)).setIntent(intent);
                        }
                    });
                }
            }
        }
        // Runs after every branch, so it overrides whatever avatar and media listeners the
        // branches set.
        if (disabledClick) {
            holder.rightAvatar.setOnClickListener(null);
            holder.rightMediaImage.setOnClickListener(null);
            holder.avatarImage.setOnClickListener(null);
            holder.mediaImage.setOnClickListener(null);
        }
        return itemView;
    }

    /**
     * Replaces the list reference; with update false, nothing is redrawn until
     * notifyDataSetChanged is called elsewhere.
     */
    public void updateMessages(List<MessageInfo> mMessages, boolean update) {
        this.messages = mMessages;
        if (update) {
            notifyDataSetChanged();
        }
    }

    public void setDisabledClick(boolean disable) {
        this.disabledClick = disable;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    // 停止播放语音
    public void stopAudio() {
        // Delegates to player.prepareAsync, the same call the voice handlers make when a playing
        // note is tapped again; isProgress values and the animations are left as they are.
        player.prepareAsync();
    }

    /**
     * Callbacks to the host: onActionSelected comes from type 101 buttons, and onConfirmRequest
     * then onRecall come from the type 22 card button.
     */
    public interface MessageListActionListener {
        void onActionSelected(int type);

        void onConfirmRequest(String text, int type, boolean flag);

        void onRecall(String id, long time);
    }

    /**
     * Holds every child view that getView uses, so recycled rows skip findViewById; the title and
     * button of the link layout are still looked up on each bind.
     */
    private class ViewHolder {
        // gift
        LinearLayout giftLayout;
        ImageView giftSenderAvatar;
        ImageView giftReceiverAvatar;
        ImageView giftImage;
        TextView giftTextLeft;
        TextView giftTextRight;
        // system
        TextView systemText;
        RelativeLayout extraLayout;
        TextView extraText;
        // card
        LinearLayout cardLayout;
        ImageView cardImage;
        TextView cardText;
        Button cardButton;
        // right container
        RelativeLayout rightContainer;
        LinearLayout rightMediaContainer;
        LinearLayout rightTextContainer;
        LinearLayout rightVoiceContainer;
        TextView rightText;
        ProgressBar rightVoiceProgress;
        ImageView rightAvatar;
        ImageView rightMediaImage;
        ImageView rightVoiceIcon;
        ImageView rightBadge;
        // badge
        ImageView leftBadge;
        ImageView resendIcon;
        ImageView failIcon;
        // left container
        TextView timeText;
        TextView nicknameText;
        RelativeLayout mediaContainer;
        LinearLayout messageContainer;
        RelativeLayout leftContainer;
        ProgressBar voiceProgress;
        TextView messageText;
        ColorStateList messageTextColors;
        ImageView mediaImage;
        ImageView avatarImage;
        ImageView voiceIcon;
        RelativeLayout linkLayout;
        TextView actionText;
    }

    // 加载图片时使用的回调
    public class ImageLoadCallback implements BitmapCallback {
        private ImageView imageView;

        public ImageLoadCallback(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * A null bitmap leaves the view unchanged.
         */
        @Override
        public void onGetBitmap(String url, Bitmap bitmap) {
            if (bitmap != null) {
                // Message media views take a quarter of the screen width, with height scaled by
                // the bitmap's aspect ratio in integer math from left to right; the layout params
                // object is changed in place. Example: a 1080 px screen gives width 270, and a
                // 400x300 bitmap gives height 270 * 300 / 400 = 202. Avatars and other views get
                // the bitmap through Utils.toRoundedBitmap with 0.0F.
                if ((imageView.getId() == R.id.v2_message_media_right) || (imageView.getId() == R.id.v2_message_media)) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = DensityUtils.getScreenWidth(chatActivity) / 4;
                    params.height = DensityUtils.getScreenWidth(chatActivity) / 4 * bitmap.getHeight() / bitmap.getWidth();
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 0.0F));
                }
            }
        }
    }

    /**
     * Captures a user id at bind time; only the four avatar view ids open a profile, and any other
     * view is ignored.
     */
    private class UserClickListener implements OnClickListener {
        private int uid;

        public UserClickListener(int uid) {
            this.uid = uid;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v2_avatar_right:
                case R.id.v2_avatar_left:
                case R.id.iv_gift_right_avatar:
                case R.id.iv_gift_left_avatar:
                    openUserCard(uid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Captures the message and holder of the row it was bound to and dispatches on the clicked
     * view's id; the position argument is not stored.
     */
    private class MessageClickListener implements OnClickListener {
        private MessageInfo message;
        private ViewHolder holder;

        public MessageClickListener(MessageInfo message, ViewHolder holder, int position) {
            this.message = message;
            this.holder = holder;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Incoming voice note clicked.
                case R.id.v2_message_text_container:
                    // 设置播放时的回调
                    player.setCallback(new PlayerCallback() {

                        @Override
                        public void onPrepared2() {
                            holder.voiceProgress.setVisibility(View.GONE);
                            holder.voiceIcon.setVisibility(View.VISIBLE);
                            holder.voiceIcon.setImageDrawable(leftAnim);
                            // 启动帧动画
                            if (leftAnim.isRunning()) {
                                leftAnim.stop();
                            }
                            leftAnim.start();
                            player.resume();
                            message.isProgress = 3;
                            holder.messageContainer.setEnabled(true);
                        }

                        @Override
                        public void onCompletion2() {
                            if (leftAnim != null) {
                                leftAnim.stop();
                            }
                            message.isProgress = 2;
                            holder.voiceIcon.setImageResource(R.drawable.chat_voice_left2);
                        }

                        @Override
                        public void onError2(Exception e) {
                            message.isProgress = 2;
                        }
                    });
                    // Same note as last time: a playing note is stopped, the idle icon is
                    // restored, isProgress becomes 2 and prepareAsync is called; a note that is
                    // not playing starts again.
                    if (message.getUrl().equals(playUrl)) { // 相同
                        if (player.isPlaying2()) {  // 正在播放就停止播放
                            // 停止动画
                            if (leftAnim.isRunning()) {
                                leftAnim.stop();
                            }
                            holder.messageContainer.setEnabled(true);
                            holder.voiceProgress.setVisibility(View.GONE);
                            holder.voiceIcon.setVisibility(View.VISIBLE);
                            holder.voiceIcon.setImageResource(R.drawable.chat_voice_left2);
                            message.isProgress = 2;

                            player.prepareAsync();
                            break;
                        }
                        // 开始播放
                        playUrl = message.getUrl();
                        message.isProgress = 1;
                        player.playUri(playUrl, chatActivity);
                        holder.voiceProgress.setVisibility(View.VISIBLE);
                        holder.voiceIcon.setVisibility(View.GONE);
                        holder.messageContainer.setEnabled(false);

                        break;
                    }
                    // 不相同，重置列表中所有语音的状态
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).isProgress = 2;
                    }
                    message.isProgress = 1;
                    leftAnim.stop();
                    // 开始播放
                    playUrl = message.getUrl();
                    player.playUri(playUrl, chatActivity);
                    holder.voiceProgress.setVisibility(View.VISIBLE);
                    holder.voiceIcon.setVisibility(View.GONE);
                    holder.messageContainer.setEnabled(false);
                    break;
                case R.id.v2_message_voice_container_right:
                    // Own voice notes: when isTeleEnabled is true, audio is set up like a call
                    // (speaker off, in-call mode, volume keys on the voice-call stream) and the
                    // music stream is raised to its maximum; otherwise the mode goes back to
                    // normal.
                    if (balanceHelper.isTeleEnabled()) {
                        audioManager.setSpeakerphoneOn(false);// 关闭扬声器
                        chatActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);//设置成通话模式
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    // 设置播放时的回调
                    player.setCallback(new PlayerCallback() {
                        @Override
                        public void onPrepared2() {
                            holder.rightVoiceProgress.setVisibility(View.GONE);
                            holder.rightVoiceIcon.setVisibility(View.VISIBLE);
                            holder.rightVoiceIcon.setImageDrawable(anim);
                            // 启动帧动画
                            if (anim.isRunning()) {
                                anim.stop();
                            }
                            anim.start();
                            player.resume();
                            message.isProgress = 3;
                            holder.rightVoiceContainer.setEnabled(true);
                        }

                        @Override
                        public void onCompletion2() {
                            if (anim != null) {
                                anim.stop();
                            }
                            message.isProgress = 2;
                            holder.rightVoiceIcon.setImageResource(R.drawable.chat_voice_right1);
                        }

                        @Override
                        public void onError2(Exception e) {
                            message.isProgress = 2;
                            holder.rightVoiceProgress.setVisibility(View.GONE);
                            holder.rightVoiceIcon.setVisibility(View.VISIBLE);
                            holder.rightVoiceIcon.setImageResource(R.drawable.chat_voice_right1);
                        }
                    });
                    // Same toggle as for incoming notes, but the own voice container is never
                    // disabled while loading.
                    if (message.getUrl().equals(playUrl)) {
                        if (player.isPlaying2()) { // 正在播放，则停止
                            if (anim.isRunning()) {
                                anim.stop();
                            }
                            holder.rightVoiceContainer.setEnabled(true);
                            holder.rightVoiceProgress.setVisibility(View.GONE);
                            holder.rightVoiceIcon.setVisibility(View.VISIBLE);
                            holder.rightVoiceIcon.setImageResource(R.drawable.chat_voice_right1);
                            message.isProgress = 2;

                            player.prepareAsync();
                            break;
                        }
                        // 播放
                        playUrl = message.getUrl();
                        if (anim.isRunning()) {
                            anim.stop();
                        }
                        player.playUri(playUrl, chatActivity);
                        message.isProgress = 1;
                        holder.rightVoiceIcon.setImageResource(R.drawable.chat_voice_right1);
                        holder.rightVoiceProgress.setVisibility(View.VISIBLE);
                        holder.rightVoiceIcon.setVisibility(View.GONE);

                        break;
                    }
                    // 重置列表中所有语音的状态
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).isProgress = 2;
                    }
                    message.isProgress = 1;
                    if (anim.isRunning()) {
                        anim.stop();
                    }
                    // 播放
                    playUrl = message.getUrl();
                    player.playUri(playUrl, chatActivity);
                    holder.rightVoiceIcon.setImageResource(R.drawable.chat_voice_right1);
                    holder.rightVoiceProgress.setVisibility(View.VISIBLE);
                    holder.rightVoiceIcon.setVisibility(View.GONE);
                    notifyDataSetChanged();
                    break;
                case R.id.v2_message_media_right:
                case R.id.v2_message_media:
                    // A video with an empty url shows a toast for state 2 or state 4 and returns,
                    // and returns silently in any other state; otherwise the host activity and url
                    // are passed to VideoPlayActivity.C.
                    if (message.getType() == 8) {
                        if (TextUtils.isEmpty(message.getUrl())) {
                            if (message.getState() == 2) {
                                Utils.showToastById(R.string.toast_message_not_send);
                            } else if (message.getState() == 4) {
                                Utils.showToastById(R.string.toast_video_send_failed);
                            }
                            return;
                        }
                        VideoPlayActivity.C(hostActivity, message.getUrl());
                        break;
                    }
                    // Pictures use the message text as the thumbnail URL and the url field as the
                    // full-size URL.
                    showImageDialog(message.getMessage(), message.getUrl());
                    break;
                default:
                    break;
            }
        }
    }
}
