/*
 * Turns a list of conversation summaries into list rows, and shows one placeholder row while the
 * list is empty. The constructor and both setters copy entries into the adapter's own list and
 * re-read the logged-in user id, which getView compares with each message's sender. getView picks
 * either the placeholder layout (one of two variants, chosen by layoutMode) or the message-row
 * layout, whose child views are cached in a MessageViewHolder stored as the row's tag. System
 * messages fill in only the unread count or dot. Other messages fill in the sender, avatar click,
 * unread badge, preview text, time, level badges and a live animation, and they also leave flag
 * values as extra tags on the row.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import app.config.ImageLoader2;
import app.config.ResourceConfig;
import app.db.MessageStore;
import app.service.CustomerServiceHelper;
import app.show.overlay.BadgeBitmapListener;
import app.util2.AppPrefs;
import emoji.EmojiParser;
import richtext.RichTextHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned list that starts empty and is never reassigned; entries are copied in with addAll, so
     * later changes to a caller's list object are not seen until a setter runs again.
     */
    private List<MessageUserInfo> messages = new ArrayList<MessageUserInfo>();
    private LayoutInflater inflater;
    /**
     * Compared with each message's sender so that the user's own messages never show an unread
     * badge.
     */
    private int currentUserId = 0;
    /**
     * 0 selects the plain empty placeholder; any other value selects the anchor variant.
     */
    private int layoutMode;
    private MessageStore callback;

    /**
     * The list must not be null, because addAll is called on it directly; the context must also
     * yield saved login info for the user id lookup.
     */
    public MessageListAdapter(int mode, Context c, List<MessageUserInfo> list, MessageStore fragment) {
        this.context = c;
        this.messages.clear();
        messages.addAll(list);
        layoutMode = mode;
        callback = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentUserId = AppPrefs.loadLoginInfo(context).getUserId();
    }

    @Override
    public int getViewTypeCount() {
        // The two types are 0 for the placeholder and 1 for a message row, matching
        // getItemViewType, so a recycled view always has the layout its type needs.
        return 2;
    }

    @Override
    public MessageUserInfo getItem(int i) {
        // When the list is empty, the single placeholder row at position 0 has no entry behind it,
        // so null is returned.
        if (messages == null || messages.size() == 0)
            return null;
        return messages.get(i);
    }

    /**
     * A null argument leaves the current contents untouched; otherwise the contents are replaced,
     * the user id is refreshed so the own-message check follows the current login, and the list
     * view is notified.
     */
    public void setMessages(List<MessageUserInfo> messages) {
        if (this.messages == null)
            return;
        if (messages == null)
            return;
        this.messages.clear();
        this.messages.addAll(messages);
        currentUserId = AppPrefs.loadLoginInfo(context).getUserId();
        notifyDataSetChanged();
    }

    /**
     * Same replacement as setMessages, but without notifyDataSetChanged, so the list view learns
     * of the change only from a later notification.
     */
    public void setMessagesSilently(List<MessageUserInfo> messages) {
        if (this.messages == null)
            return;
        if (messages == null)
            return;
        this.messages.clear();
        this.messages.addAll(messages);
        currentUserId = AppPrefs.loadLoginInfo(context).getUserId();
    }

    @Override
    public int getCount() {
        // Reports one row for an empty list so the placeholder can show: 0 messages give 1 row,
        // and 3 messages give 3 rows.
        if (messages == null || messages.size() == 0)
            return 1;
        return messages.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the whole list is empty, not on the position, so once any
        // message exists every row is type 1.
        if (messages == null || messages.size() == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        // A recycled view is reused as is; because view types are declared, it already has the
        // layout that matches this type.
        if (view == null) {
            if (type == 0) {
                if (layoutMode == 0)
                    view = inflater.inflate(R.layout.message_list_no_message, null);
                else
                    view = inflater.inflate(R.layout.message_list_no_message_anchor, null);
                // The placeholder is tagged 1 under the im_list_account_right key, the same value
                // that system rows and official rows get further down.
                view.setTag(R.id.im_list_account_right, 1);
            } else if (type == 1) {
                view = inflater.inflate(R.layout.message_list_item, null);
                // The holder's constructor stores itself as the view's tag, which is read back
                // when the row is bound.
                new MessageViewHolder(view);
            }
        }
        if (1 == type) {
            MessageViewHolder holder = (MessageViewHolder) view.getTag();
            final MessageUserInfo info = messages.get(i);
            // A null entry returns the row without rebinding any of its views.
            if (info == null) {
                return view;
            }
            // 系统消息显示
            if (info.getMsgType() == 1) {
                holder.systemContainer.setVisibility(View.VISIBLE);
                holder.userContainer.setVisibility(View.GONE);
                view.setTag(R.id.im_list_account_right, 1);
                if (info.getNotReadNum() > 0) {
                    holder.unreadCountText.setVisibility(View.VISIBLE);
                    holder.unreadDot.setVisibility(View.GONE);
                    String text = "";
                    if (info.getNotReadNum() > 99) {
                        text = "99+";
                    } else {
                        // Appending the int to an empty string yields its decimal text.
                        text += info.getNotReadNum();
                    }
                    holder.unreadCountText.setText(text);
                } else {
                    holder.unreadDot.setVisibility(View.VISIBLE);
                    holder.unreadCountText.setVisibility(View.GONE);
                }
            } else {
                holder.systemContainer.setVisibility(View.GONE);
                holder.userContainer.setVisibility(View.VISIBLE);
                // Customer-service senders take their nickname and avatar from the resource config
                // instead of from the message.
                if (CustomerServiceHelper.isServiceUid(info.getFuid())) {
                    holder.nicknameView.setText(ResourceConfig.getCustomerServiceNickname());
                    ImageLoader2.displayAvatar(ResourceConfig.getCustomerServiceAvatar(), holder.avatarView);
                }
                else {
                    holder.nicknameView.setText(info.getNickname());
                    if (info.getFuid() == 3000092) {
                        ImageLoader2.displayAvatar(info.getAvatar(), holder.avatarView);
                    } else {
                        ImageLoader2.displayAvatar(info.getAvatar(), holder.avatarView);
                    }
                }
                // 系统账号和官方账号不打开名片
                if (info.getFuid() == 1000038 || info.getFuid() == 1000042
                        || info.getFuid() == 1000048 || info.getFuid() == 3000092 || "1".equals(info.getIsOfficial())) {
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }

                    });
                } else {
                    // Every other sender's avatar opens CardActivity, with the sender id passed
                    // under "id".
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, CardActivity.class);
                            intent.putExtra("id", info.getFuid());
                            context.startActivity(intent);
                        }
                    });
                }

                // The user's own messages hide the unread count; INVISIBLE keeps its space in the
                // layout, so the row does not shift.
                if (info.getFrom() == currentUserId) {
                    holder.messageView.setVisibility(View.INVISIBLE);
                } else {
                    if (info.getNotReadNum() > 0) {
                        holder.messageView.setVisibility(View.VISIBLE);
                        String text = "";
                        if (info.getNotReadNum() > 99) {
                            text = "99+";
                        } else {
                            text += info.getNotReadNum();
                        }
                        holder.messageView.setText(text);
                    } else {
                        holder.messageView.setVisibility(View.INVISIBLE);
                    }
                }

                // State 6 shows the blocked text whatever the content type is.
                if (info.getState() == 6) //屏蔽
                    holder.contentView.setText(context.getString(R.string.msg_block));
                else {
                    // Types 2, 3 and 8 show fixed labels; any other type falls through to
                    // rendering the message text.
                    if (info.getType() == 2)
                        holder.contentView.setText(R.string.voice_msg);
                    else if (info.getType() == 3) //图片
                        holder.contentView.setText(R.string.image_msg);
                    else if (info.getType() == 8) //gif
                        holder.contentView.setText(R.string.gif_msg);
                    else {
                        // The preview starts with the voice-message label for the one listed
                        // sender id and empty for everyone else; the message is parsed as HTML,
                        // converted to emoji spans and appended, and then the gif helper is
                        // applied to the result.
                        SpannableStringBuilder message = new SpannableStringBuilder(info.getFuid() == 3000092 ? Utils.getResString(R.string.voice_msg) : "");
                        if (!TextUtils.isEmpty(info.getMessage())) {
                            SpannableStringBuilder recontent = EmojiParser.toEmojiSpannable(Html.fromHtml(info.getMessage()));
                            if (!TextUtils.isEmpty(recontent))
                                message = message.append(recontent);
                            holder.contentView.setText(message);
                            RichTextHelper.setGifText(holder.contentView, message);
                        } else
                            holder.contentView.setText(message);
                    }
                }
                // The dateline is in seconds; multiplying by 1000L does the arithmetic in long, so
                // a large value such as 2,000,000,000 becomes 2,000,000,000,000 ms without int
                // overflow.
                holder.timeView.setText(Utils.formatTime(new Date(info.getDateline() * 1000L)));

                // A time flag of 5 swaps the time text for the flag view, and INVISIBLE keeps the
                // time view's space in the layout.
                if (info.getTimeFlag() == 5) {
                    holder.timeView.setVisibility(View.INVISIBLE);
                    holder.timeFlagView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeFlagView.setVisibility(View.GONE);
                }
                // The sticked-on-top value travels with the row as a tag under the
                // im_list_time_flag key.
                view.setTag(R.id.im_list_time_flag, info.getStickedOnTop());
                // An official entry ("1") sets the row flag tag to 1 and shows the official icon;
                // every other value sets the flag to 0 and hides the icon.
                if (!TextUtils.isEmpty(info.getIsOfficial()) && info.getIsOfficial().equals("1")) {
                    holder.officialMark.setVisibility(View.GONE);
                    view.setTag(R.id.im_list_account_right, 1);
                    holder.officialIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.officialMark.setVisibility(View.GONE);
                    view.setTag(R.id.im_list_account_right, 0);
                    holder.officialIcon.setVisibility(View.GONE);
                }
                // The anchor badge needs an anchor with a level url, and the user badge needs a
                // non-anchor with one, so at most one of the two badges is ever visible.
                if (!TextUtils.isEmpty(info.getAnchorLevelUrl()) && info.isAnchor()) {
                    holder.anchorLevelIcon.setVisibility(View.VISIBLE);
                    ImageLoader2.loadBitmap(context, info.getAnchorLevelUrl(), new BadgeBitmapListener(holder.anchorLevelIcon,context));
                } else {
                    holder.anchorLevelIcon.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(info.getUserLevelUrl()) && !info.isAnchor()){
                    holder.userLevelIcon.setVisibility(View.VISIBLE);
                    ImageLoader2.loadBitmap(context, info.getUserLevelUrl(), new BadgeBitmapListener(holder.userLevelIcon,context));
                } else {
                    holder.userLevelIcon.setVisibility(View.GONE);
                }
                // A live anchor starts the looping animation only when the tag is not already 1,
                // so rebinding a row that is already playing does not restart it; any other case
                // resets the tag to 0 and cancels and hides the animation, which clears a recycled
                // row that was playing.
                if (info.isAnchor() && info.getLiveStatus()==1){
                    if(holder.liveAnimation.getTag() == null || (holder.liveAnimation.getTag()!=null && !holder.liveAnimation.getTag().equals(1))) {
                        holder.liveAnimation.setVisibility(View.VISIBLE);
                        holder.liveAnimation.setAnimation("lottie/live.json");
                        holder.liveAnimation.playAnimation();
                        holder.liveAnimation.setTag(1);
                        holder.liveAnimation.loop(true);
                    }
                } else {
                    holder.liveAnimation.setTag(0);
                    holder.liveAnimation.cancelAnimation();
                    holder.liveAnimation.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    /**
     * Looks up every child view once per inflated row and stores itself as the row's tag, so later
     * binds skip findViewById.
     */
    public class MessageViewHolder {
        public MessageViewHolder(View view) {
            nicknameView = (TextView) view.findViewById(R.id.im_list_nickname);
            avatarView = (ImageView) view.findViewById(R.id.im_list_avatar);
            contentView = (TextView) view.findViewById(R.id.im_list_content);
            messageView = (TextView) view.findViewById(R.id.im_list_newmessage);
            timeView = (TextView) view.findViewById(R.id.im_list_time);
            timeFlagView = (TextView) view.findViewById(R.id.im_list_time_flag);
            officialMark = (ImageView) view.findViewById(R.id.im_list_account_right);
            bottomDivider = view.findViewById(R.id.im_list_bottom_divider);
            officialIcon = (ImageView) view.findViewById(R.id.im_list_account_icon);
            anchorLevelIcon = (ImageView) view.findViewById(R.id.im_list_anchor_level);
            userLevelIcon = (ImageView) view.findViewById(R.id.im_list_user_level);
            liveAnimation = (LottieAnimationView) view.findViewById(R.id.live);
            unreadCountText = (TextView) view.findViewById(R.id.im_list_unread_count);
            unreadDot = (ImageView) view.findViewById(R.id.im_new_message_indication);
            userContainer = (RelativeLayout) view.findViewById(R.id.im_list_user_item_container);
            systemContainer = (RelativeLayout) view.findViewById(R.id.im_list_system_item_container);
            view.setTag(this);
        }

        RelativeLayout userContainer;
        RelativeLayout systemContainer;
        TextView nicknameView;
        ImageView avatarView;
        TextView contentView;
        TextView messageView;
        TextView timeView;
        TextView timeFlagView;
        ImageView officialMark;
        ImageView officialIcon;
        ImageView anchorLevelIcon;
        ImageView userLevelIcon;
        LottieAnimationView liveAnimation;
        View bottomDivider;
        TextView unreadCountText;
        ImageView unreadDot;
    }
}
