/*
 * Feeds a RecyclerView with a capped list of public chat messages, shown as one of four row kinds:
 * plain or two-line text, custom rich text, a work card with one cover, or a work card with up to
 * four covers. Callers append through addMessage, which trims the list and notifies the view only
 * when autoRefresh is on. getItemViewType picks the row kind from each message, and both
 * onCreateViewHolder and onBindViewHolder switch on that same value. Cover taps, follow taps and
 * expand toggles are routed to the SpanCallback given at construction. lastWorkCardPos tracks the
 * newest card so that updateLastFollowStatus can refresh that one row.
 */
package chat.publicmsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalmeza.R;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.PublicMsgInfo;
import com.jalmeza.view.PublicMsgSubView;
import com.jalmeza.view.PublicMsgView;

import java.util.ArrayList;

import com.sjbase.SJBaseApplication;
import app.chat2.FeatureFlags;
import app.download2.MediaDownloader;
import chat.badge.ImageSpanText;
import emoji.EmojiTextHelper;
import ninepatch.NinePatchChunk;

/**
 * The suppression covers the text and custom rows, which are inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class PublicMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handed to every text view in TextMsgViewHolder, and called by the cover, follow and expand
     * click handlers.
     */
    private final PublicMsgView.SpanCallback callback;
    /**
     * Used only by the expand toggle to scroll a row back into view; the toggle returns early when
     * this is null.
     */
    private final RecyclerView recyclerView;
    /**
     * Backing list for every row; addMessage keeps it at no more than 200 entries.
     */
    private final ArrayList<PublicMsgInfo> messages = new ArrayList<>();
    private Context context;

    private boolean hideBg = false;
    /**
     * Off by default, so addMessage changes the list without notifying and the caller must refresh
     * the view itself.
     */
    private boolean autoRefresh;
    /**
     * Index of the newest work-card message. It starts at 0, is shifted down by each trim, and can
     * become negative after one.
     */
    private int lastWorkCardPos;

    public PublicMsgAdapter(Context context, PublicMsgView.SpanCallback callback, RecyclerView recyclerView) {
        this.callback = callback;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The work-card check runs first, so a card message that is also flagged custom is still shown
     * as a card. Card type 1 maps to 2 (single cover), any other card type to 3, then custom to 1
     * and plain text to 0.
     */
    @Override
    public int getItemViewType(int position) {
        PublicMsgInfo info = messages.get(position);
        if (info.getWorkCardInfo() != null) {
            if (info.getWorkCardInfo().getWorkCardType() == 1) {
                return 2;
            }
            return 3;
        }
        return messages.get(position).isCustomMsg() ? 1 : 0;
    }

    // 返回是否剪裁
    public boolean addMessage(PublicMsgInfo message) {
        messages.add(message);
        boolean isTrim = false;
        if (messages.size() > 200) {
            messages.subList(0, 100).clear();
            lastWorkCardPos -= 100;
            isTrim = true;
            if (autoRefresh) {
                notifyDataSetChanged();
            }
        } else {
            if (autoRefresh) {
                notifyDataSetChanged();
            }
        }
        // Set after any trim, so the index refers to the list as it now stands: a card that
        // arrives as the 101st entry after a trim is stored as 100.
        if (message.getWorkCardInfo() != null) {
            lastWorkCardPos = messages.size() - 1;
        }
        return isTrim;
    }

    public void clearMessages() {
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A position past the end of the list is left unbound rather than throwing.
        if (messages.size() <= position) return;
        PublicMsgInfo info = messages.get(position);
        // The type is recomputed from the same message, so each cast matches the holder that
        // onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case 0 -> bindTextMsg((TextMsgViewHolder) holder, position, info);
            case 1 -> bindCustomMsg((CustomMsgViewHolder) holder, info);
            case 2 -> bindSingleWorkCard((SingleCoverWorkCardViewHolder) holder, position, info);
            case 3 -> bindWorkCard((WorkCardViewHolder) holder, position, info);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 to 3 come from getItemViewType; any other value would leave this null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // With a null parent, the layout params of the row's XML root are not applied. The
            // card rows below pass the parent with attachToRoot false, so theirs are kept.
            case 0 -> holder = new TextMsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pub_chat_text, null));
            case 1 -> holder = new CustomMsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pub_chat_custom, null));
            case 2 -> holder = new SingleCoverWorkCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_card_single, parent, false));
            case 3 -> holder = new WorkCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_card, parent, false));
        }
        return holder;
    }

    public void updateLastFollowStatus(int status) {
        // The stored index moves with a trim but not when the list is cleared. These checks only
        // skip a slot that is out of range or no longer holds a card.
        if (lastWorkCardPos < 0 || lastWorkCardPos >= messages.size()) {
            return;
        }
        if (messages.get(lastWorkCardPos).getWorkCardInfo() == null) {
            return;
        }
        messages.get(lastWorkCardPos).getWorkCardInfo().setFollowStatus(status);
        // Only this row rebinds, and the binder shows or hides the follow button according to the
        // new status.
        notifyItemChanged(lastWorkCardPos);
    }

    /**
     * Loads the avatar with a circle crop, fills up to four covers, and wires each one to report
     * its own index.
     */
    private void bindWorkCard(WorkCardViewHolder holder, int position, PublicMsgInfo info) {
        Glide.with(context).asDrawable().load(info.getWorkCardInfo().getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        // Holders are recycled, so all four badges are hidden and all four covers and their click
        // handlers cleared first, and only those with a cover are shown again.
        for (View cover_badge : holder.coverBadges) {
            cover_badge.setVisibility(View.GONE);
        }
        for (ImageView cover : holder.coverImages) {
            Glide.with(context).clear(cover);
            cover.setOnClickListener(null);
        }
        // The holder has four image views; covers past the fourth are not shown.
        for (int i = 0; i < Math.min(info.getWorkCardInfo().getCoverUrlList().size(), holder.coverImages.size()); i++) {
            Glide.with(context).asDrawable().load(info.getWorkCardInfo().getCoverUrlList().get(i)).into(holder.coverImages.get(i));
            holder.coverBadges.get(i).setVisibility(View.VISIBLE);
            int finalI = i;
            // The loop index is copied because the lambda needs an effectively final value; the
            // position is the one captured at bind time.
            holder.coverImages.get(i).setOnClickListener(v -> onCoverClick(finalI, position, v));
        }
        holder.contentText.setText(info.getWorkCardInfo().getWorkCardContent());
        // The follow button shows only for status 0 or 1; any other status hides it.
        if (info.getWorkCardInfo().getFollowStatus() == 0 || info.getWorkCardInfo().getFollowStatus() == 1) {
            holder.followButton.setBackgroundResource(R.drawable.bg_round_light);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setOnClickListener(v -> onFollowClick(info, v));
        } else {
            holder.followButton.setVisibility(View.GONE);
        }
    }

    /**
     * The single-cover row reads only the first cover URL, so the card's cover list must hold at
     * least one entry.
     */
    private void bindSingleWorkCard(SingleCoverWorkCardViewHolder holder, int position, PublicMsgInfo info) {
        Glide.with(context).asDrawable().load(info.getWorkCardInfo().getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        Glide.with(context).asDrawable().load(info.getWorkCardInfo().getCoverUrlList().get(0)).into(holder.coverImage);
        holder.coverImage.setOnClickListener(v -> onSingleCoverClick(position, v));
        holder.contentText.setText(info.getWorkCardInfo().getWorkCardContent());
        if (info.getWorkCardInfo().getFollowStatus() == 0 || info.getWorkCardInfo().getFollowStatus() == 1) {
            holder.followButton.setBackgroundResource(R.drawable.bg_round_light);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setOnClickListener(v -> onSingleFollowClick(info, v));
        } else {
            holder.followButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first spannable in msgView and, when exactly two are present, the second in
     * subMsgView. It then sets the row background from a downloaded nine-patch, the default
     * drawable, or none.
     */
    private void bindTextMsg(TextMsgViewHolder holder, int position, PublicMsgInfo info) {
        // 单文本为ArrayList的第一项，双文本为ArrayList的前两项
        ArrayList<SpannableStringBuilder> spannables = info.getContent();
        // Hidden on every bind; msgView.configure then receives the button together with the
        // message's expand state.
        holder.restButton.setVisibility(View.GONE);
        holder.restButton.setOnClickListener(v -> onRestToggleClick(holder, position, v));
        // Both lines follow the same flag, so main and sub text always share the same weight.
        holder.msgView.getPaint().setFakeBoldText(FeatureFlags.enabled);
        holder.subMsgView.getPaint().setFakeBoldText(FeatureFlags.enabled);
        if (spannables.size() == 2) {
            holder.msgView.configure(false, info.isShowRest(), holder.restButton);
            EmojiTextHelper.setEmojiText(holder.msgView, info.getContent().get(0));
            holder.subMsgView.setVisibility(View.VISIBLE);
            EmojiTextHelper.setEmojiText(holder.subMsgView, info.getContent().get(1));
        } else {
            holder.msgView.configure(true, info.isShowRest(), holder.restButton);
            EmojiTextHelper.setEmojiText(holder.msgView, info.getContent().get(0));
            holder.subMsgView.setVisibility(View.GONE);
            // Cleared so a recycled holder does not keep the second line of an earlier two-line
            // message.
            holder.subMsgView.setText("");
        }

        // The tag stores the URL this row now wants. If the holder is rebound to another message,
        // the tag changes, and the URL check in the listener drops the older download.
        holder.bgLayout.setTag(R.id.msg_bg_layout, info.getBg_url());
        if (!TextUtils.isEmpty(info.getBg_url())) {
            // The listener gets holder.bgLayout back as its view, and the downloaded nine-patch is
            // applied there if the row still shows this URL.
            MediaDownloader downloader = new MediaDownloader(info.getBg_url(), ".9.png", new MediaDownloader.ViewDownloadListener() {
                @Override
                public void onProgress(int progress, int max) {

                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onCompleteWithView(String path, View view) {
                    if (!info.getBg_url().equals(view.getTag(R.id.msg_bg_layout))) return;
                    Drawable drawable = null;
                    try {
                        drawable = loadNinePatch(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // 加载失败时使用默认背景
                        if (drawable == null) {
                            view.setBackgroundResource(R.drawable.bg_public_msg);
                        }
                    }
                    // The downloaded background is set only when decoding gave a drawable;
                    // otherwise the default from the finally block stays.
                    if (drawable != null) {
                        view.setBackground(drawable);
                    }
                }

                @Override
                public void onComplete(String path) {
                }
            }, holder.bgLayout);
            downloader.download();
        } else {
            // With no URL, a message flagged noBg or the adapter-wide hideBg clears the
            // background; otherwise the default drawable is used.
            if (info.isNoBg()){
                holder.bgLayout.setBackground(null);
            }else if (hideBg){
                holder.bgLayout.setBackground(null);
            }else {
                holder.bgLayout.setBackgroundResource(R.drawable.bg_public_msg);
            }
        }
    }

    /**
     * Shows only the first content item through ImageSpanText, then picks the background the same
     * way as text rows, including the tag check against stale downloads.
     */
    private void bindCustomMsg(CustomMsgViewHolder holder, PublicMsgInfo info) {
        // 自定义消息，仅显示第一个
        ImageSpanText.setText(holder.contentText, info.getContent().get(0));
        holder.bgLayout.setTag(R.id.msg_bg_layout, info.getBg_url());
        if (!TextUtils.isEmpty(info.getBg_url())) {
            MediaDownloader downloader = new MediaDownloader(info.getBg_url(), ".9.png", new MediaDownloader.ViewDownloadListener() {
                @Override
                public void onProgress(int progress, int max) {

                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onCompleteWithView(String path, View view) {
                    if (!info.getBg_url().equals(view.getTag(R.id.msg_bg_layout))) return;
                    Drawable drawable = null;
                    try {
                        drawable = loadNinePatch(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // 加载失败时使用默认背景
                        if (drawable == null) {
                            view.setBackgroundResource(R.drawable.bg_public_msg);
                        }
                    }
                    if (drawable != null) {
                        view.setBackground(drawable);
                    }
                }

                @Override
                public void onComplete(String path) {
                }
            }, holder.bgLayout);
            downloader.download();
        } else {
            if (info.isNoBg()){
                holder.bgLayout.setBackground(null);
            }else if (hideBg){
                holder.bgLayout.setBackground(null);
            }else {
                holder.bgLayout.setBackgroundResource(R.drawable.bg_public_msg);
            }
        }
    }

    /**
     * Decodes the file as a 320 dpi image scaled to the screen's density, then builds a
     * NinePatchDrawable from the bitmap's chunk and the padding parsed from it. For example, a
     * density of 2.0 gives 320 and no scaling, while 3.0 gives 480 and a 1.5× scale. Any exception
     * thrown here is caught by the download listeners.
     */
    private Drawable loadNinePatch(String path) {
        // Density is multiplied before rounding, so 2.75 gives 440 and 3.0 gives 480.
        int targetDensity = Math.round(SJBaseApplication.getContext().getResources().getDisplayMetrics().density * 160);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The image file is treated as drawn for 320 dpi; inTargetDensity sets how far it is
        // scaled for this screen.
        opts.inDensity = 320;
        opts.inTargetDensity = targetDensity;
        opts.inScreenDensity = targetDensity;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        byte[] chunk = bitmap.getNinePatchChunk();
        NinePatchChunk chunkCls = NinePatchChunk.parse(chunk);
        return new NinePatchDrawable(SJBaseApplication.getContext().getResources(), bitmap, chunk, chunkCls.padding, null);
    }

    /**
     * Holds the main and sub text views, the background layout and the expand button for plain
     * text rows.
     */
    public class TextMsgViewHolder extends RecyclerView.ViewHolder {
        PublicMsgView msgView;
        PublicMsgSubView subMsgView;
        RelativeLayout bgLayout;
        View restButton;

        public TextMsgViewHolder(View v) {
            super(v);
            msgView = v.findViewById(R.id.public_msg_view);
            // A highlight color of 0 is fully transparent, so tapped spans do not flash a
            // highlight.
            msgView.setHighlightColor(0);
            msgView.setCallBack(callback);
            // Not clickable or focusable, so touches are left to the spans and the callback.
            msgView.setClickable(false);
            msgView.setFocusable(false);
            msgView.setLongClickable(false);
            subMsgView = v.findViewById(R.id.public_msg_sub_view);
            subMsgView.setHighlightColor(0);
            subMsgView.setCallBack(callback);
            subMsgView.setClickable(false);
            subMsgView.setFocusable(false);
            subMsgView.setLongClickable(false);
            bgLayout = v.findViewById(R.id.msg_bg_layout);
            if (bgLayout.getBackground() != null) {
                // Alpha 30 out of 255 is set on the drawable the layout has at inflation.
                bgLayout.getBackground().setAlpha(30);
            }
            restButton = v.findViewById(R.id.rest_button);
        }
    }

    /**
     * LinkMovementMethod lets clickable spans in the custom text respond to taps.
     */
    public class CustomMsgViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        RelativeLayout bgLayout;

        public CustomMsgViewHolder(View v) {
            super(v);
            contentText = v.findViewById(R.id.custom_msg_text);
            contentText.setHighlightColor(0);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            bgLayout = v.findViewById(R.id.msg_bg_layout);
        }
    }

    /**
     * Covers and badges are added in the same order, so index i of one list pairs with index i of
     * the other in bindWorkCard.
     */
    public class WorkCardViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ArrayList<ImageView> coverImages;
        ArrayList<View> coverBadges;
        TextView contentText;
        TextView followButton;

        public WorkCardViewHolder(View v) {
            super(v);
            coverImages = new ArrayList<>();
            coverBadges = new ArrayList<>();
            avatar = v.findViewById(R.id.work_card_avatar);
            followButton = v.findViewById(R.id.work_card_follow);
            contentText = v.findViewById(R.id.work_card_content);
            coverImages.add(v.findViewById(R.id.work_card_cover_1));
            coverImages.add(v.findViewById(R.id.work_card_cover_2));
            coverImages.add(v.findViewById(R.id.work_card_cover_3));
            coverImages.add(v.findViewById(R.id.work_card_cover_4));
            coverBadges.add(v.findViewById(R.id.work_card_cover_badge_1));
            coverBadges.add(v.findViewById(R.id.work_card_cover_badge_2));
            coverBadges.add(v.findViewById(R.id.work_card_cover_badge_3));
            coverBadges.add(v.findViewById(R.id.work_card_cover_badge_4));
        }
    }

    public class SingleCoverWorkCardViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView coverImage;
        TextView contentText;
        TextView followButton;

        public SingleCoverWorkCardViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.single_card_avatar);
            followButton = v.findViewById(R.id.single_card_follow);
            contentText = v.findViewById(R.id.single_card_content);
            coverImage = v.findViewById(R.id.single_card_cover);
        }
    }

    /**
     * Returns at once when the button is INVISIBLE. Otherwise it flips the message's expand state,
     * reports it, and rebinds only this row. If the row is the last visible one, it scrolls back
     * to it. The layout manager must be a TalkManager.SmoothScrollLayoutManager for the cast to
     * hold.
     */
    private void onRestToggleClick(TextMsgViewHolder holder, int position, View v) {
        if (holder.restButton.getVisibility() == View.INVISIBLE) return;
        // 在Toggle之后仅仅刷新这个Item
        messages.get(position).setShowRest(!messages.get(position).isShowRest());
        if (callback != null) {
            // The callback gets the negation of the new state: after expanding it receives false,
            // and after collapsing it receives true.
            callback.onExpandChanged(!messages.get(position).isShowRest());
        }
        notifyItemChanged(position);
        if (recyclerView == null) return;
        TalkManager.SmoothScrollLayoutManager manager = (TalkManager.SmoothScrollLayoutManager) recyclerView.getLayoutManager();
        if (manager == null) return;
        if (manager.findLastVisibleItemPosition() == position) {
            // Posted so the scroll runs after the rebind has changed the row's height.
            holder.itemView.post(() -> scrollToItem(position));
        }
    }

    private void onCoverClick(int index, int position, View v) {
        // The index is 0 to 3, within the card's covers, and position is the adapter position
        // captured when the row was bound.
        callback.onSelectionRange(index, position);
    }

    private void onSingleCoverClick(int position, View v) {
        // A single-cover card always reports cover index 0.
        callback.onSelectionRange(0, position);
    }

    private void onFollowClick(PublicMsgInfo info, View v) {
        // Passes the card's uid to the callback; single and multi-cover cards report the same way.
        callback.onLineCountChanged(info.getWorkCardInfo().getUid());
    }

    private void onSingleFollowClick(PublicMsgInfo info, View v) {
        callback.onLineCountChanged(info.getWorkCardInfo().getUid());
    }

    /**
     * Affects only rows with no background URL that are not flagged noBg, and only when they are
     * next bound, since no notify is made.
     */
    public void setHideBg(boolean hideBg) {
        this.hideBg = hideBg;
    }

    /**
     * When on, every later addMessage refreshes the whole list, whether or not it trimmed.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Jumps without animation to the row that was just expanded or collapsed.
     */
    private void scrollToItem(int position) {
        recyclerView.scrollToPosition(position);
    }
}
