/*
 * Binds a list of chat MessageInfo records to recycled row views for a BaseAdapter, choosing per
 * row between an incoming layout (sender id differs from the logged-in user) and an outgoing one,
 * then by the message's numeric type code. getView inflates one row layout per new row, caches its
 * views in a ViewHolder, and on every bind hides optional panels and clears click listeners before
 * showing what the message needs. Three inner listeners handle clicks: UserClickListener opens a
 * profile card, MessageClickListener plays voice clips through the shared AudioPlayer singleton or
 * opens image and video viewers, and AvatarLoadCallback sizes and sets loaded bitmaps. Playback
 * state lives in each message's isProgress field, the adapter-wide currentUrl and two looping
 * animations, so all rows and clicks share it. ChatActionListener hands invite and card actions
 * back to the host screen.
 */
package app.adapter2;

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

import com.huantansheng.easyphotos.ui.VideoPlayActivity;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.utils.Utils;

import app.config.ImageLoader2;
import app.config.ResourceConfig;
import app.db.AppConfig;
import app.service.CustomerServiceHelper;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;
import app.util2.LoginPrefs;
import app.util2.ProfileConstants;
import app.util2.RichTextImageGetter;
import app.media.AudioPlayer;
import emoji.EmojiParser;
import richtext.RichTextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ChatMessageAdapter extends BaseAdapter
{

    /**
     * Holds the same BaseActivity as context; the two fields are used interchangeably for strings,
     * intents and image loading.
     */
    public BaseActivity activity;
    public List<MessageInfo> messages;
    public BaseActivity context;
    public String source;
    public LayoutInflater inflater;

    public AudioManager audioManager;

    /**
     * Compared with each message's getFrom() in getView to decide whether a row is drawn as
     * incoming or as the user's own.
     */
    public int selfUserId;
    public String selfAvatar;

    public AppConfig chatManager;
    public LoginPrefs userSession;
    public LoginResultInfo selfInfo;

    /**
     * One drawable per side, shared by every row, so starting playback on one row moves the
     * animation off whatever row showed it before.
     */
    public AnimationDrawable rightAnimation;
    public AnimationDrawable leftAnimation;

    /**
     * URL of the voice clip last passed to voicePlayer.prepare. A click on a message with the same
     * URL toggles stop/replay, while a different URL resets every message and prepares the new
     * clip.
     */
    public String currentUrl;
    /**
     * AudioPlayer.getInstance() singleton; each voice click replaces its listener, so only the
     * most recently clicked row receives onPrepared, onCompletion and onError.
     */
    public AudioPlayer voicePlayer;

    /**
     * Passed straight to ImageLoader2.displayImage as the recipient avatar image for the user's
     * own gift messages (type 25).
     */
    public String chatTarget;
    /**
     * When true, getView strips four click listeners after binding; it only affects rows bound
     * after the change.
     */
    public boolean clickLocked = false;

    /**
     * May be null; every callback site checks it before use.
     */
    public ChatActionListener listener;

    /**
     * Callbacks to the host: sendMessage is used by the invite button with type 1 and rich false,
     * acceptInvite gets the message id and dateline, onLinkAction gets the card's link type.
     */
    public interface ChatActionListener {
        void sendMessage(String content, int type, boolean rich);
        void acceptInvite(String roomId, long timestamp);
        void onLinkAction(int linkType);
    }

    /**
     * Reads the saved login info first, so the user's id and avatar are fixed for the adapter's
     * lifetime; a different login needs a new adapter.
     */
    public ChatMessageAdapter(BaseActivity context, List<MessageInfo> data, String chatTarget, ChatActionListener listener) {
        this.listener = listener;
        selfInfo = AppPrefs.loadLoginInfo(context);
        selfUserId = selfInfo.getUserId();
        selfAvatar = selfInfo.getAvatar();
        this.context = context;
        this.chatTarget = chatTarget;
        activity = context;
        messages = data;

        // Audio service is kept for switching the audio mode before own voice clips are played.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chatManager = AppConfig.getInstance();
        userSession = LoginPrefs.getInstance();
        voicePlayer = AudioPlayer.getInstance();
        rightAnimation = new AnimationDrawable();
        leftAnimation = new AnimationDrawable();
        // Each animation gets three frames from drawable resource ids, 300 ms apiece, so one full
        // cycle takes 900 ms.
        int durationTime = 300;
        rightAnimation.addFrame(context.getResources().getDrawable(2131231507), durationTime);
        rightAnimation.addFrame(context.getResources().getDrawable(2131231509), durationTime);
        rightAnimation.addFrame(context.getResources().getDrawable(2131231508), durationTime);
        // Not one-shot, so the animation loops until stop() is called from a click or a player
        // callback.
        rightAnimation.setOneShot(false);
        leftAnimation.addFrame(context.getResources().getDrawable(2131231543), durationTime);
        leftAnimation.addFrame(context.getResources().getDrawable(2131231545), durationTime);
        leftAnimation.addFrame(context.getResources().getDrawable(2131231544), durationTime);
        leftAnimation.setOneShot(false);
    }

    /**
     * Swaps the list reference; with isNotify false the rows keep their old bindings until
     * notifyDataSetChanged is called.
     */
    public void setMessages(List<MessageInfo> messages, boolean isNotify) {
        this.messages = messages;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Read at the end of getView, so rows already on screen keep their listeners until they are
     * rebound.
     */
    public void setClickLocked(boolean locked) {
        clickLocked = locked;
    }

    /**
     * A source of "1" makes showUserCard return without opening a card; the value is also handed
     * to Utils.handleTextLinks for type 1 text.
     */
    public void setSource(String source) {
        this.source = source;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be built before data arrives.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever messages are inserted above.
        return position;
    }

    /**
     * Binds one row: reuse or inflate, reset, time header, then an incoming or outgoing branch
     * keyed on type, and finally the clickLocked strip. Every view a branch may show is reset near
     * the top, because a recycled row keeps the state of the last message it showed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row inflates the layout and looks up every view once; recycled rows get them back
        // from the tag instead of repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(2131492998, null);

            holder.giftContainer = (LinearLayout) convertView.findViewById(2131298142);
            holder.giftFromAvatar = (ImageView) convertView.findViewById(2131297488);
            holder.giftToAvatar = (ImageView) convertView.findViewById(2131297471);
            holder.giftIcon = (ImageView) convertView.findViewById(2131297473);
            holder.giftFromText = (TextView) convertView.findViewById(2131300415);
            holder.typeText = (TextView) convertView.findViewById(2131300260);
            holder.giftToText = (TextView) convertView.findViewById(2131300414);
            holder.giftLayout = (RelativeLayout) convertView.findViewById(2131299043);
            holder.titleText = (TextView) convertView.findViewById(2131300684);
            holder.timeText = (TextView) convertView.findViewById(2131300258);
            holder.sendStatusLayout = (RelativeLayout) convertView.findViewById(2131298108);
            holder.avatarImage = (ImageView) convertView.findViewById(2131297389);
            holder.nameText = (TextView) convertView.findViewById(2131301083);
            holder.contentText = (TextView) convertView.findViewById(2131300262);
            // Saves the layout's original text colors so the incoming branch can restore them
            // after a state-6 row turned the text gray.
            holder.contentTextColors = holder.contentText.getTextColors();
            holder.imageView = (ImageView) convertView.findViewById(2131300261);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(2131298905);
            holder.giftLabel = (TextView) convertView.findViewById(2131296566);
            holder.contentLayout = (LinearLayout) convertView.findViewById(2131298105);
            holder.loadingIcon = (ImageView) convertView.findViewById(2131297147);
            holder.progressBar = (ProgressBar) convertView.findViewById(2131297148);
            holder.voiceRightContainer = (LinearLayout) convertView.findViewById(2131298107);
            holder.statusLayout = (RelativeLayout) convertView.findViewById(2131298106);
            holder.voiceLeftLayout = (LinearLayout) convertView.findViewById(2131296980);
            holder.voiceRightLayout = (LinearLayout) convertView.findViewById(2131296979);
            holder.voiceRightIcon = (ImageView) convertView.findViewById(2131297145);
            holder.voiceRightProgress = (ProgressBar) convertView.findViewById(2131297146);
            holder.voiceLeftDuration = (TextView) convertView.findViewById(2131300249);
            holder.voiceLeftIcon = (ImageView) convertView.findViewById(2131300248);
            holder.leftAvatar = (ImageView) convertView.findViewById(2131297685);
            holder.rightAvatar = (ImageView) convertView.findViewById(2131297686);
            holder.otherAvatarImage = (ImageView) convertView.findViewById(2131297386);
            holder.inviteLayout = (LinearLayout) convertView.findViewById(2131298159);
            holder.inviteAvatar = (ImageView) convertView.findViewById(2131297520);
            holder.inviteText = (TextView) convertView.findViewById(2131300550);
            holder.inviteButton = (Button) convertView.findViewById(2131296636);
            holder.cardLayout = (RelativeLayout) convertView.findViewById(2131299061);
            holder.sendingIcon = (ImageView) convertView.findViewById(2131297388);
            holder.failedIcon = (ImageView) convertView.findViewById(2131297618);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // These panels are shown by only some branches, so they start hidden on every bind and a
        // recycled row can't leak a card, invite or gift panel.
        holder.inviteLayout.setVisibility(View.GONE);
        holder.cardLayout.setVisibility(View.GONE);
        holder.voiceRightProgress.setVisibility(View.GONE);
        holder.giftContainer.setVisibility(View.GONE);
        holder.sendingIcon.setVisibility(View.GONE);
        holder.failedIcon.setVisibility(View.GONE);

        final MessageInfo msg = messages.get(position);

        // Clearing listeners first keeps a recycled row from firing handlers bound to a previous
        // message; branches below set only the ones their type needs.
        holder.avatarImage.setOnClickListener(null);
        holder.giftLabel.setOnClickListener(null);
        holder.inviteButton.setOnClickListener(null);
        holder.otherAvatarImage.setOnClickListener(null);
        holder.imageView.setOnClickListener(null);
        holder.contentLayout.setOnClickListener(null);
        holder.voiceLeftIcon.setOnClickListener(null);
        holder.voiceRightContainer.setOnClickListener(null);
        holder.otherAvatarImage.setOnClickListener(null);
        holder.voiceLeftIcon.setOnClickListener(null);
        holder.avatarImage.setOnClickListener(null);
        holder.imageView.setOnClickListener(null);


        // A null entry returns the row after the reset above, leaving the time header and text as
        // they were from the row's last bind.
        if (msg == null) {
            return convertView;
        }

        // A time header shows on the first row or when the dateline is more than 300 past the
        // previous message's. With datelines 1000 then 1301 the gap is 301 and the header shows;
        // 1000 then 1300 gives exactly 300 and it stays hidden.
        if (position == 0 || (messages.get(position).getDateline() - messages.get(position - 1).getDateline()) > 300) {
            holder.timeText.setVisibility(View.VISIBLE);
            // Dateline is multiplied by 1000, so it is treated as seconds and Date gets
            // milliseconds; the format shows month-day and 24-hour time without a year.
            Date date = new Date(msg.getDateline() * 1000);
            SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
            String dataStr = format1.format(date);
            holder.timeText.setText(dataStr);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // typeText is only shown by the incoming type 14 branch, so it is hidden here for every
        // other case.
        holder.typeText.setVisibility(View.GONE);

        // Incoming branch: the sender differs from the logged-in user. sendStatusLayout and
        // contentLayout are shown by default, and type-specific branches hide or swap them.
        if (selfUserId != msg.getFrom()) {
            holder.sendStatusLayout.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.GONE);
            holder.giftLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.loadingIcon.setVisibility(View.GONE);
            // Undoes the gray color that a state-6 message may have set on this recycled TextView.
            holder.contentText.setTextColor(holder.contentTextColors);

            // Customer-service senders get a fixed avatar from ResourceConfig and a visible name,
            // falling back to a string resource when the nickname is empty; others load their own
            // avatar with the name hidden.
            if (CustomerServiceHelper.isServiceUid(msg.getFrom())) {
                ImageLoader2.loadBitmap(activity, ResourceConfig.getCustomerServiceAvatar(), new AvatarLoadCallback(holder.avatarImage));
                String nickname = msg.getNickname();
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(StringUtils.isEmpty(nickname) ? activity.getString(2131822257) : nickname);
            } else {
                holder.nameText.setVisibility(View.GONE);
                ImageLoader2.loadBitmap(activity, msg.getAvatar(), new AvatarLoadCallback(holder.avatarImage));
            }

            // Type 14 hides both status layouts and renders the message as compact HTML in
            // typeText, with inline images fetched by RichTextImageGetter at size 30. It stands
            // apart from the else-if chain below, so that chain still runs for this message.
            if (msg.getType() == 14) {
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText(HtmlCompat.fromHtml(msg.getMessage(), HtmlCompat.FROM_HTML_MODE_COMPACT, new RichTextImageGetter(activity, 30), null));
                Utils.handleTextLinks(context, holder.typeText, "1");
            }

            // Opens the sender's card; UserClickListener reacts here because avatarImage carries
            // one of the four ids it accepts.
            holder.avatarImage.setOnClickListener(new UserClickListener(msg.getFrom()));
            holder.giftLabel.setVisibility(View.GONE);
            // Types 20 and 21 both show giftLabel and open GiftActivity with the sender's id; only
            // type 20 adds the extra status 1.
            if (msg.getType() == 20) {
                holder.giftLabel.setVisibility(View.VISIBLE);
                holder.giftLabel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent1 = new Intent(activity, GiftActivity.class);
                        intent1.putExtra("fuid", msg.getFrom());
                        intent1.putExtra("status", 1);
                        activity.startActivity(intent1);
                    }
                });
            } else if (msg.getType() == 21) {
                holder.giftLabel.setVisibility(View.VISIBLE);
                holder.giftLabel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent2 = new Intent(activity, GiftActivity.class);
                        intent2.putExtra("fuid", msg.getFrom());
                        activity.startActivity(intent2);
                    }
                });
            } else if (msg.getType() == 22) {
                // Type 22 swaps the status layouts for the invite panel, with the sender avatar
                // and message text.
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(msg.getAvatar(), holder.inviteAvatar);
                holder.inviteText.setText(msg.getMessage());
                // Posts a fixed string as a plain type-1 message, then reports the invite by
                // message id and dateline; nothing happens when listener is null.
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.sendMessage(activity.getString(2131821226), 1, false);
                            listener.acceptInvite(msg.getId(), msg.getDateline());
                        }
                    }
                });
            } else if (msg.getType() == 101) {
                // Type 101 shows the card panel, with the message as title and getUrl() as the
                // button label.
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.cardLayout.setVisibility(View.VISIBLE);
                // Card views are not in the ViewHolder, so they are looked up on every bind that
                // shows a card.
                TextView card_title_view = (TextView) convertView.findViewById(2131300721);
                Button card_action_button = (Button) convertView.findViewById(2131296619);
                card_title_view.setText(msg.getMessage());
                card_action_button.setText(msg.getUrl());
                card_action_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Latitude and longitude are reused as integers: longitude 1 enables the
                        // callback, and latitude is the link type passed on. Fractions are dropped
                        // by the int casts.
                        int linkType = (int) msg.getLatitude();
                        int after = (int) msg.getLongitude();
                        if (after == 1 && listener != null) {
                            listener.onLinkAction(linkType);
                        }
                    }
                });
            } else if (msg.getType() == 24) {
                // Type 24 shows the card panel with its button hidden, so it is title-only and has
                // no action.
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.cardLayout.setVisibility(View.VISIBLE);
                TextView card_title_view = (TextView) convertView.findViewById(2131300721);
                Button card_action_button = (Button) convertView.findViewById(2131296619);
                card_action_button.setVisibility(View.GONE);
                card_title_view.setText(msg.getMessage());
            } else if (messages.get(position).getType() == 2) {//别人发的聊天图片
                // Type 2 hides the text bubble and shows imageLayout with the thumbnail.
                // AvatarLoadCallback resizes it to a quarter of screen width because imageView
                // carries one of its two sizing ids.
                holder.contentLayout.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.rightAvatar.setVisibility(View.GONE);
                ImageLoader2.loadBitmapWithPlaceholder(activity, msg.getThumburl(), 2131231499, 2131231499, new AvatarLoadCallback(holder.imageView));
                holder.otherAvatarImage.setOnClickListener(new UserClickListener(msg.getUid()));
                holder.imageView.setOnClickListener(new MessageClickListener(msg, holder, position));
                // Long-press offers only menu item 1, with the message id, dateline and text
                // carried in the item's intent.
                holder.imageView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", msg.getId());
                        intent.putExtra("time", msg.getDateline());
                        intent.putExtra("content", msg.getMessage());
                        menu.add(0, 1, 0, activity.getString(2131822107))
                                .setIntent(intent);
                    }

                });

            } else if (messages.get(position).getType() == 3) {
                // Type 3 shows a duration bubble that plays audio on click. isProgress 1 shows the
                // spinner and hides the icon, 2 shows the static icon, and other values leave the
                // icon visible with its last image.
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.voiceRightLayout.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.loadingIcon.setVisibility(View.VISIBLE);
                if (msg.isProgress == 1) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.loadingIcon.setVisibility(View.GONE);
                } else if (msg.isProgress == 2) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.loadingIcon.setImageResource(2131231544);
                }
                holder.giftLabel.setVisibility(View.GONE);

                // Left margin, in pixels, grows for clips longer than 10: a 12 gives 30, while
                // exactly 10 gives 20.
                if (msg.getDuration() > 10) {
                    ((LinearLayout.LayoutParams) holder.contentText.getLayoutParams()).setMargins(30, 0, 10, 0);
                } else {
                    ((LinearLayout.LayoutParams) holder.contentText.getLayoutParams()).setMargins(20, 0, 10, 0);
                }
                // Duration followed by two apostrophes, for example 12 becomes 12''.
                holder.contentText.setText(msg.getDuration() + "''");
                // contentLayout's id routes this click to the incoming voice branch of
                // MessageClickListener.
                holder.contentLayout.setOnClickListener(new MessageClickListener(msg, holder, position));
            } else if (msg.getType() == 8) {//视频消息 其他人发的小视频
                // Type 8 fixes the preview to a 100 dp square and loads getUrl() directly; no
                // AvatarLoadCallback is used, so the size stays fixed.
                holder.contentLayout.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.rightAvatar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams pageIndicatorParams = holder.imageView.getLayoutParams();
                pageIndicatorParams.height = pageIndicatorParams.width = DensityUtils.dp2px(100);
                holder.imageView.setLayoutParams(pageIndicatorParams);
                ImageLoader2.displayImageWithPlaceholder(context, msg.getUrl(), 2131231499, 2131231499, holder.imageView);
                holder.otherAvatarImage.setOnClickListener(new UserClickListener(msg.getUid()));
                // A click on this preview goes to the image/video case, which opens the video
                // player for type 8.
                holder.imageView.setOnClickListener(new MessageClickListener(msg, holder, position));

                holder.imageView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", msg.getId());
                        intent.putExtra("time", msg.getDateline());
                        intent.putExtra("content", msg.getMessage());
                        menu.add(0, 1, 0, activity.getString(2131822107))
                                .setIntent(intent);
                    }

                });
            } else if (msg.getType() == 25) {
                // Type 25 hides the status layouts and shows the gift panel: sender avatar on the
                // left and the logged-in user's avatar as recipient.
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.giftLayout.setVisibility(View.GONE);
                holder.giftContainer.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(msg.getAvatar(), holder.giftFromAvatar);
                ImageLoader2.displayImage(selfAvatar, holder.giftToAvatar);
                // The gift note is split on a literal "||". Field 0 is the icon image, field 1 the
                // recipient text and field 3 the sender text, so at least four fields are needed
                // or indexing throws. For example "a||b||c||d" gives icon a, to-text b and
                // from-text d.
                ImageLoader2.displayImage(msg.getmGiftNote().split("\\|\\|")[0], holder.giftIcon);
                holder.giftToText.setText(msg.getmGiftNote().split("\\|\\|")[1]);
                holder.giftFromText.setText(msg.getmGiftNote().split("\\|\\|")[3]);
                holder.giftFromAvatar.setOnClickListener(new UserClickListener(msg.getFrom()));
                holder.giftToAvatar.setOnClickListener(new UserClickListener(msg.getUid()));
            } else if (msg.getType() == 26) {
                // Type 26 hides the status layouts and the gift panel and sets nothing else, so
                // the content bubble keeps whatever this recycled row showed before.
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.giftContainer.setVisibility(View.GONE);
            } else if (msg.getType() == 1) {
                // Type 1 text enables link clicks; when the message holds emoji it is rendered
                // through EmojiParser and RichTextHelper instead of HTML.
                holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                // 显示匹配到有表情的内容,同时格式化内容
                if (EmojiParser.containsEmoji(msg.getMessage())) {
                    RichTextHelper.setGifText(holder.contentText, EmojiParser.toEmojiSpannable(msg.getMessage()));
                } else {
                    if (!TextUtils.isEmpty(msg.getMessage())) {
                        // Newlines become <br> because Html.fromHtml would otherwise collapse
                        // them; an empty message leaves the previous text in place.
                        String content = msg.getMessage().replace("\n", "<br>");
                        holder.contentText.setText(Html.fromHtml(content));
                    }
                    Utils.handleTextLinks(context, holder.contentText, source);
                }
            }

            // State 6 applies only to non-customer-service senders; it overrides whatever the type
            // branch put into contentText with a fixed gray notice.
            if (!CustomerServiceHelper.isServiceUid(msg.getFrom())) {
                if (msg.getState() == 6) {//不是客服的消息
                    holder.giftLabel.setVisibility(View.GONE);
                    holder.contentText.setText(activity.getString(2131821213));
                    holder.contentText.setTextColor(Color.parseColor("#919191"));
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the notice asks chatManager whether permission "5" holds
                            // between the user and the sender; only when it doesn't, a tip text
                            // built from both genders and the VIP value is shown in a dialog.
                            if (!chatManager.checkPermission("5", selfInfo.getUserId(), msg.getUid())) {
                                String msg_content = chatManager.getTipText(117, msg.getGender(), selfInfo.getGender(), userSession.getVip() + "");
                                Utils.showTipDialog(activity, msg_content, ProfileConstants.WELCOME_TITLE, activity.getString(2131822203));
                            }
                        }
                    });
                }
            }

            // Bound for every incoming message. Type 3 gets only item 1, and every other type gets
            // items 0 and 1, each carrying the id, dateline and text.
            holder.contentLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo menuInfo) {
                    Intent intent = new Intent();
                    intent.putExtra("id", msg.getId());
                    intent.putExtra("time", msg.getDateline());
                    intent.putExtra("content", msg.getMessage());
                    if (msg.getType() == 3) {
                        menu.add(0, 1, 0, activity.getString(2131822107))
                                .setIntent(intent);
                    } else {
                        menu.add(0, 0, 0, activity.getString(2131822106))
                                .setIntent(intent);
                        menu.add(0, 1, 0, activity.getString(2131822107))
                                .setIntent(intent);
                    }
                }
            });

        } else {//自己的消息
            // Outgoing branch: statusLayout is shown in place of sendStatusLayout, and the shared
            // views take the user's own content.
            holder.sendStatusLayout.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.giftLayout.setVisibility(View.GONE);
            // States 1 to 3 hide both indicator icons and state 4 shows both; any other state
            // leaves them hidden from the reset at the top.
            switch (msg.getState()) {
                case 1:
                case 2:
                    holder.sendingIcon.setVisibility(View.GONE);
                    holder.failedIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.sendingIcon.setVisibility(View.GONE);
                    holder.failedIcon.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.sendingIcon.setVisibility(View.VISIBLE);
                    holder.failedIcon.setVisibility(View.VISIBLE);
                    break;
            }

            // Own image: shown in voiceLeftIcon, whose id makes AvatarLoadCallback scale it to a
            // quarter of screen width; the old image is cleared first so a recycled row doesn't
            // flash the previous picture.
            if (msg.getType() == 2) { //自己发了图片消息
                holder.voiceLeftLayout.setVisibility(View.GONE);
                holder.voiceRightIcon.setVisibility(View.GONE);
                holder.voiceRightLayout.setVisibility(View.VISIBLE);
                holder.leftAvatar.setVisibility(View.GONE);
                holder.voiceLeftIcon.setImageResource(0);
                holder.voiceLeftIcon.measure(0, 0);
                ImageLoader2.loadBitmapWithPlaceholder(activity, msg.getThumburl(), 2131231499, 2131231499, new AvatarLoadCallback(holder.voiceLeftIcon));
                holder.voiceLeftIcon.requestLayout();
                ImageLoader2.loadBitmap(activity, selfAvatar, new AvatarLoadCallback(holder.otherAvatarImage));
                holder.otherAvatarImage.setOnClickListener(new UserClickListener(msg.getUid()));
                // voiceLeftIcon's id is one of the two that MessageClickListener routes to the
                // image/video case.
                holder.voiceLeftIcon.setOnClickListener(new MessageClickListener(msg, holder, position));

                holder.voiceLeftIcon.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", msg.getId());
                        intent.putExtra("time", msg.getDateline());
                        intent.putExtra("content", msg.getMessage());
                        menu.add(0, 1, 0, activity.getString(2131822107))
                                .setIntent(intent);
                    }

                });
            } else if (msg.getType() == 3) {
                // Own voice clip: voiceRightContainer is the click target and voiceRightIcon holds
                // the animation; the isProgress and margin rules match the incoming voice branch.
                holder.voiceLeftLayout.setVisibility(View.VISIBLE);
                holder.voiceRightLayout.setVisibility(View.GONE);
                holder.voiceRightIcon.setVisibility(View.VISIBLE);

                if (msg.isProgress == 1) {
                    holder.voiceRightProgress.setVisibility(View.VISIBLE);
                    holder.voiceRightIcon.setVisibility(View.GONE);
                } else if (msg.isProgress == 2) {
                    holder.voiceRightProgress.setVisibility(View.GONE);
                    holder.voiceRightIcon.setImageResource(2131231508);
                }

                if (msg.getDuration() > 10) {
                    ((LinearLayout.LayoutParams) holder.voiceLeftDuration.getLayoutParams()).setMargins(30, 0, 10, 0);
                } else {
                    ((LinearLayout.LayoutParams) holder.voiceLeftDuration.getLayoutParams()).setMargins(20, 0, 10, 0);
                }
                holder.voiceLeftDuration.setText(msg.getDuration() + "''");
                ImageLoader2.loadBitmap(activity, selfAvatar, new AvatarLoadCallback(holder.otherAvatarImage));
                holder.otherAvatarImage.setOnClickListener(new UserClickListener(msg.getUid()));
                // voiceRightContainer's id routes this click to the outgoing voice branch of
                // MessageClickListener.
                holder.voiceRightContainer.setOnClickListener(new MessageClickListener(msg, holder, position));
                holder.voiceRightContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", msg.getId());
                        intent.putExtra("time", msg.getDateline());
                        intent.putExtra("content", msg.getMessage());
                        menu.add(0, 1, 0, activity.getString(2131822107)).setIntent(intent);
                    }
                });
            } else if (msg.getType() == 8) { //自己发了小视频
                // Own video: same fixed 100 dp square as the incoming video, but in voiceLeftIcon,
                // with leftAvatar shown.
                holder.voiceLeftLayout.setVisibility(View.GONE);
                holder.voiceRightIcon.setVisibility(View.GONE);
                holder.voiceRightLayout.setVisibility(View.VISIBLE);
                holder.leftAvatar.setVisibility(View.VISIBLE);
                holder.voiceLeftIcon.setImageResource(0);
                ViewGroup.LayoutParams pageIndicatorParams = holder.voiceLeftIcon.getLayoutParams();
                pageIndicatorParams.height = pageIndicatorParams.width = DensityUtils.dp2px(100);
                holder.voiceLeftIcon.setLayoutParams(pageIndicatorParams);
                ImageLoader2.displayImageWithPlaceholder(context, msg.getUrl(), 2131231499, 2131231499, holder.voiceLeftIcon);
                ImageLoader2.loadBitmap(activity, selfAvatar, new AvatarLoadCallback(holder.otherAvatarImage));
                holder.otherAvatarImage.setOnClickListener(new UserClickListener(msg.getUid()));
                holder.voiceLeftIcon.setOnClickListener(new MessageClickListener(msg, holder, position));

                holder.voiceLeftIcon.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", msg.getId());
                        intent.putExtra("time", msg.getDateline());
                        intent.putExtra("content", msg.getMessage());
                        menu.add(0, 1, 0, activity.getString(2131822107))
                                .setIntent(intent);
                    }

                });
            } else if (msg.getType() == 24) {
                // Own type 24 uses the same title-only card as the incoming branch.
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.cardLayout.setVisibility(View.VISIBLE);
                TextView card_title_view = (TextView) convertView.findViewById(2131300721);
                Button card_action_button = (Button) convertView.findViewById(2131296619);
                card_action_button.setVisibility(View.GONE);
                card_title_view.setText(msg.getMessage());
            } else if (msg.getType() == 25) {
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.giftLayout.setVisibility(View.GONE);
                holder.giftContainer.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(msg.getAvatar(), holder.giftFromAvatar);
                // The recipient avatar comes from chatTarget rather than the message, and the
                // recipient click opens msg.getTo().
                ImageLoader2.displayImage(chatTarget, holder.giftToAvatar);
                ImageLoader2.displayImage(msg.getmGiftNote().split("\\|\\|")[0], holder.giftIcon);
                holder.giftToText.setText(msg.getmGiftNote().split("\\|\\|")[1]);
                holder.giftFromText.setText(msg.getmGiftNote().split("\\|\\|")[3]);
                holder.giftFromAvatar.setOnClickListener(new UserClickListener(msg.getUid()));
                holder.giftToAvatar.setOnClickListener(new UserClickListener(msg.getTo()));
            } else if (msg.getType() == 26) {
                // Own type 26 hides the status layouts and gift panel and binds nothing else.
                holder.sendStatusLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.giftContainer.setVisibility(View.GONE);
            } else {
                // Any other own type is treated as text: the message goes through EmojiParser into
                // voiceLeftDuration, and its long-press menu has items 0, 1 and 2.
                holder.voiceLeftLayout.setVisibility(View.VISIBLE);
                holder.voiceRightIcon.setVisibility(View.GONE);
                holder.voiceRightLayout.setVisibility(View.GONE);
                SpannableStringBuilder s = EmojiParser.toEmojiSpannable(msg.getMessage());
                holder.voiceLeftDuration.setText(s);
                RichTextHelper.setGifText(holder.voiceLeftDuration, s);
                ImageLoader2.loadBitmap(activity, selfAvatar, new AvatarLoadCallback(holder.otherAvatarImage));
                holder.otherAvatarImage.setOnClickListener(new UserClickListener(msg.getUid()));
                holder.voiceLeftDuration.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", msg.getId());
                        intent.putExtra("time", msg.getDateline());
                        intent.putExtra("content", msg.getMessage());
                        menu.add(0, 0, 0, activity.getString(2131822106))
                                .setIntent(intent);
                        menu.add(0, 1, 0, activity.getString(2131822107))
                                .setIntent(intent);
                        menu.add(0, 2, 0, activity.getString(2131822108))
                                .setIntent(intent);
                    }
                });
            }
        }

        // With clickLocked, only these four listeners are removed; content, voice container, gift
        // label, invite and card handlers stay active.
        if (clickLocked) {
            holder.otherAvatarImage.setOnClickListener(null);
            holder.voiceLeftIcon.setOnClickListener(null);
            holder.avatarImage.setOnClickListener(null);
            holder.imageView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Per-row cache of views found once in getView; stored as the row's tag and reused on recycle.
     */
    public class ViewHolder {
        public LinearLayout giftContainer;
        public ImageView giftFromAvatar;
        public ImageView giftToAvatar;
        public ImageView giftIcon;
        public TextView giftFromText;
        public TextView typeText;
        public TextView giftToText;
        public RelativeLayout giftLayout;
        public TextView titleText;
        public TextView timeText;
        public RelativeLayout sendStatusLayout;
        public ImageView avatarImage;
        public TextView nameText;
        public TextView contentText;
        /**
         * Text colors read from the layout at inflation, used to restore contentText after a gray
         * state-6 row.
         */
        public ColorStateList contentTextColors;
        public ImageView imageView;
        public RelativeLayout imageLayout;
        public TextView giftLabel;
        public LinearLayout contentLayout;
        public ImageView loadingIcon;
        public ProgressBar progressBar;
        public LinearLayout  voiceRightContainer;
        public RelativeLayout statusLayout;
        public LinearLayout voiceLeftLayout;
        public LinearLayout voiceRightLayout;
        public ImageView voiceRightIcon;
        public ProgressBar voiceRightProgress;
        public TextView voiceLeftDuration;
        public ImageView voiceLeftIcon;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public ImageView otherAvatarImage;
        public LinearLayout inviteLayout;
        public ImageView inviteAvatar;
        public TextView inviteText;
        public Button inviteButton;
        public RelativeLayout cardLayout;
        public ImageView sendingIcon;
        public ImageView failedIcon;
    }


    /**
     * Wraps the two URLs in a PhotoInfo and shows BigAvatarFragment as a dialog on the activity's
     * fragment manager under the tag "dialog".
     */
    public final void showBigAvatar(String smallImageUrl, String bigImageUrl) {
        PhotoInfo photo = new PhotoInfo();
        photo.setUrl(smallImageUrl);
        photo.setBigUrl(bigImageUrl);
        BigAvatarFragment fragment = BigAvatarFragment.newInstance(photo);
        fragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Opens a user card for the id given at construction, but only for clicks on views whose id
     * matches giftToAvatar, giftFromAvatar, avatarImage or otherAvatarImage; any other view
     * ignores it.
     */
    public class UserClickListener implements View.OnClickListener {

        public int userId;

        public UserClickListener(int m_userId) {
            super();
            this.userId = m_userId;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131297471:
                case 2131297488:
                case 2131297389:
                case 2131297386:
                    showUserCard(userId);
                    break;
            }

        }
    }


    /**
     * Returns without doing anything when source is "1"; otherwise starts CardActivity with the
     * user id under "id".
     */
    public final void showUserCard(int userId) {
        if (!TextUtils.isEmpty(source) && source.equals("1")) {
            return;
        }
        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("id", userId);
        activity.startActivity(intent);
    }

    /**
     * Dispatches by the clicked view's id: contentLayout plays incoming voice, voiceRightContainer
     * plays own voice, and imageView or voiceLeftIcon open video or the large image. The position
     * argument is accepted but not stored.
     */
    public class MessageClickListener implements View.OnClickListener {
        public MessageInfo msg;
        public ViewHolder holder;
        public MessageClickListener(MessageInfo msg, ViewHolder holder, int position) {
            super();
            this.msg = msg;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131298105:
                    // Installing the listener before prepare makes sure the callbacks for this
                    // clip update this row's holder and this message.
                    voicePlayer.setListener(new AudioPlayer.AudioPlayerListener() {
                        @Override
                        public void onPrepared() {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.loadingIcon.setVisibility(View.VISIBLE);
                            holder.loadingIcon.setImageDrawable(leftAnimation);
                            if (leftAnimation.isRunning()) {
                                leftAnimation.stop();
                            }
                            leftAnimation.start();
                            voicePlayer.start();
                            // isProgress 3 marks the clip as playing; rebinding a row with 3
                            // leaves its icon as it is.
                            msg.isProgress = 3;
                            holder.contentLayout.setEnabled(true);
                        }

                        @Override
                        public void onCompletion() {
                            if (leftAnimation != null) {
                                leftAnimation.stop();
                            }
                            // On completion the static icon returns and isProgress goes back to 2,
                            // so a later rebind shows it idle.
                            msg.isProgress = 2;
                            holder.loadingIcon.setImageResource(2131231544);
                        }

                        @Override
                        public void onError(Exception e) {
                            msg.isProgress = 2;
                            holder.progressBar.setVisibility(View.GONE);
                            holder.loadingIcon.setVisibility(View.VISIBLE);
                            holder.loadingIcon.setImageResource(2131231544);
                            holder.contentLayout.setEnabled(true);
                        }
                    });

                    // Same URL as last prepared: a playing clip is stopped and its row reset,
                    // while an idle one is prepared again with the spinner shown and contentLayout
                    // disabled until prepared or failed.
                    if (msg.getUrl().equals(currentUrl)) {
                        if (voicePlayer.isPlaying()) {
                            if (leftAnimation.isRunning()) {
                                leftAnimation.stop();
                            }

                            holder.contentLayout.setEnabled(true);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.loadingIcon.setVisibility(View.VISIBLE);
                            holder.loadingIcon.setImageResource(2131231544);
                            msg.isProgress = 2;
                            voicePlayer.stop();
                            break;
                        } else {
                            currentUrl = msg.getUrl();
                            msg.isProgress = 1;
                            voicePlayer.prepare(currentUrl, activity);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.loadingIcon.setVisibility(View.GONE);
                            holder.contentLayout.setEnabled(false);
                            break;
                        }
                    } else {
                        // A new clip marks every message idle before this one becomes 1, so only
                        // one message reports loading. Rows already on screen are not rebound
                        // here, so their views change only when rebound.
                        for (int i = 0; i < messages.size(); i++) {
                            messages.get(i).isProgress = 2;
                        }
                        msg.isProgress = 1;
                        leftAnimation.stop();
                        currentUrl = msg.getUrl();
                        voicePlayer.prepare(currentUrl, activity);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.loadingIcon.setVisibility(View.GONE);
                        holder.contentLayout.setEnabled(false);
                        break;
                    }
                // Outgoing voice branch; it mirrors the incoming one with rightAnimation and the
                // voiceRight views.
                case 2131298107:
                    // When userSession.isTeleOn() is true, speakerphone is turned off, the volume
                    // keys are tied to the voice-call stream, the ringer is set normal, the mode
                    // becomes in-call and music volume is raised to its maximum.
                    if (userSession.isTeleOn()) {// 在通话中的处理
                        audioManager.setSpeakerphoneOn(false);
                        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                AudioManager.FLAG_PLAY_SOUND);
                    } else {// 在普通情况下的处理
                        // Mode 0 is AudioManager.MODE_NORMAL.
                        audioManager.setMode(0);
                    }
                    voicePlayer.setListener(new AudioPlayer.AudioPlayerListener() {
                        @Override
                        public void onPrepared() {
                            holder.voiceRightProgress.setVisibility(View.GONE);
                            holder.voiceRightIcon.setVisibility(View.VISIBLE);
                            holder.voiceRightIcon.setImageDrawable(rightAnimation);
                            if (rightAnimation.isRunning()) {
                                rightAnimation.stop();
                            }
                            rightAnimation.start();
                            voicePlayer.start();
                            msg.isProgress = 3;
                            holder.voiceRightContainer.setEnabled(true);
                        }

                        @Override
                        public void onCompletion() {
                            if (rightAnimation != null) {
                                rightAnimation.stop();
                            }
                            msg.isProgress = 2;
                            holder.voiceRightIcon.setImageResource(2131231508);
                        }

                        @Override
                        public void onError(Exception e) {
                            msg.isProgress = 2;
                            holder.voiceRightProgress.setVisibility(View.GONE);
                            holder.voiceRightIcon.setVisibility(View.VISIBLE);
                            holder.voiceRightIcon.setImageResource(2131231508);
                        }
                    });
                    // Same toggle as the incoming branch, except that re-preparing the same clip
                    // leaves voiceRightContainer enabled.
                    if (msg.getUrl().equals(currentUrl)) {
                        if (voicePlayer.isPlaying()) {
                            if (rightAnimation.isRunning()) {
                                rightAnimation.stop();
                            }
                            holder.voiceRightContainer.setEnabled(true);
                            holder.voiceRightProgress.setVisibility(View.GONE);
                            holder.voiceRightIcon.setVisibility(View.VISIBLE);
                            holder.voiceRightIcon.setImageResource(2131231508);
                            msg.isProgress = 2;
                            voicePlayer.stop();
                            break;
                        } else {
                            currentUrl = msg.getUrl();
                            if (rightAnimation.isRunning()) {
                                rightAnimation.stop();
                            }
                            voicePlayer.prepare(currentUrl, activity);
                            msg.isProgress = 1;
                            holder.voiceRightIcon.setImageResource(2131231508);
                            holder.voiceRightProgress.setVisibility(View.VISIBLE);
                            holder.voiceRightIcon.setVisibility(View.GONE);
                            break;
                        }
                    } else {
                        // After marking every message idle, notifyDataSetChanged rebinds visible
                        // rows so they drop any spinner or icon state left from the previous clip.
                        for (int i = 0; i < messages.size(); i++) {
                            messages.get(i).isProgress = 2;
                        }
                        msg.isProgress = 1;
                        if (rightAnimation.isRunning()) {
                            rightAnimation.stop();
                        }
                        currentUrl = msg.getUrl();
                        voicePlayer.prepare(currentUrl, activity);
                        holder.voiceRightIcon.setImageResource(2131231508);
                        holder.voiceRightProgress.setVisibility(View.VISIBLE);
                        holder.voiceRightIcon.setVisibility(View.GONE);
                        notifyDataSetChanged();
                        break;
                    }
                // Both image targets share this case: type 8 opens video, and anything else opens
                // the large-image dialog.
                case 2131300261://上方为别人聊天图片
                case 2131300248://此为自己发的图片消息
                    if (msg.getType() == 8) {//小视频
                        // A video with no URL yet only shows a toast, one for state 2 and another
                        // for state 4, and returns without opening anything.
                        if (TextUtils.isEmpty(msg.getUrl())) {
                            if (msg.getState() == 2) {
                                Utils.showToast(2131823226);
                            } else if (msg.getState() == 4) {
                                Utils.showToast(2131821405);
                            }
                            return;

                        }
                        VideoPlayActivity.B(context, msg.getUrl());
                    } else {
                        // The message text is passed as the small image URL and getUrl() as the
                        // large one.
                        showBigAvatar(msg.getMessage(), msg.getUrl());
                    }

                    break;
            }
        }
    }

    /**
     * Sets a loaded bitmap into one ImageView. The two chat image ids are scaled to a quarter of
     * screen width keeping aspect ratio; any other view gets the bitmap through
     * Utils.getRoundedBitmap with 0f.
     */
    public class AvatarLoadCallback implements ImageLoader2.ImageLoadCallback {

        public ImageView imgView;

        public AvatarLoadCallback(ImageView imgView) {
            super();
            this.imgView = imgView;
        }

        @Override
        public void onGetBitmap(String url, Bitmap bitmap) {
            // Bitmaps that fail ImageViewUtils.isBitmapValid are ignored, so the view keeps its
            // placeholder or previous image.
            if (ImageViewUtils.isBitmapValid(bitmap)) {
                if (imgView.getId() == 2131300248 || imgView.getId() == 2131300261) {
                    ViewGroup.LayoutParams pageIndicatorParams = imgView.getLayoutParams();
                    // Evaluated left to right in ints: on a 1080 px screen the width is 270, and a
                    // 400×300 bitmap gives a height of 270*300/400 = 202.
                    pageIndicatorParams.width = DensityUtils.getScreenWidth(activity) / 4;
                    pageIndicatorParams.height = DensityUtils.getScreenWidth(activity) / 4
                            * bitmap.getHeight() / bitmap.getWidth();
                    ImageViewUtils.setImageBitmap(imgView, bitmap);
                } else {
                    ImageViewUtils.setImageBitmap(imgView, Utils.getRoundedBitmap(bitmap, 0f));
                }
            }
        }

    }

    /**
     * Stops the shared player, so a clip started from a row doesn't keep playing once the host is
     * done with the adapter.
     */
    public void release() {
        voicePlayer.stop();
    }

}
