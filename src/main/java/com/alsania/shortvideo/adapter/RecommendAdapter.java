/*
 * Binds top-level video comments into RecyclerView rows, and each row holds its own nested reply
 * list driven by a RecommendSubAdapter. Every tap on a row goes to one shared
 * OnCommentActionListener, which is also handed to each nested adapter. Reply state lives on each
 * parent RecommendCommentInfo: its reply list, the show-more and just-sent flags, paging fields
 * and a pending count delta. The public mutators here change that state and request a rebind, and
 * onBindViewHolder turns the flags into the visibility of the show-more button and the reply list.
 */
package com.alsania.shortvideo.adapter;

import com.alsania.ui.R;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.shortvideo.bean.RecommendPublickCommentInfo;
import com.alsania.utils.Utils;

import app.config.ImageLoader2;
import app.util2.ImageLayoutListener;
import app.util2.TextFormatter;

import emoji.EmojiParser;

import richtext.RichTextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Each entry wraps one top-level comment in originComment. setItems and prependComment replace
     * this reference rather than editing the list in place.
     */
    public ArrayList<RecommendPublickCommentInfo> items = new ArrayList<RecommendPublickCommentInfo>();
    /**
     * Maps a row position to that row's replies RecyclerView. Entries are added during binding and
     * never removed here, so removeReply and resetReplies only reach rows that have shown their
     * replies at least once. A recycled view may since show another comment, which its tag tells.
     */
    public Map<Integer, View> islist = new HashMap<Integer, View>();
    /**
     * Must be set before any tap other than a long press, because the long-click handler is the
     * only one that checks it for null. The same instance goes to every nested adapter when its
     * holder is created.
     */
    public RecommendSubAdapter.OnCommentActionListener listener;
    /**
     * Passed to each nested adapter on bind, where it decides which replies show a delete button.
     * It is set by setAuthorUid.
     */
    public long selfUid;

    public RecommendAdapter(Context context, RecommendSubAdapter.OnCommentActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendViewHolder(inflater.inflate(R.layout.short_video_comment_list_item, parent, false));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        RecommendCommentInfo comment = items.get(position).originComment;
        // A recycled holder may still be running the fade it started for its previous comment.
        // Cancelling it keeps that animation from overwriting the background chosen below.
        if (holder.highlightAnimator != null) {
            holder.highlightAnimator.cancel();
            holder.highlightAnimator = null;
        }
        if (comment.isLight) {
            // isLight is cleared before animating, so the highlight plays once and later rebinds
            // of the same comment take the plain white branch.
            comment.isLight = false;
            // Fade the highlight of a freshly focused comment back to white
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", 0xfff1f1f1, 0xffffffff);
            valueAnimator.setDuration(2500);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.start();
            holder.highlightAnimator = valueAnimator;
        } else {
            holder.itemView.setBackgroundColor(0xffffffff);
        }
        ImageLoader2.displayAvatar(context, comment.getAvatar(), holder.avatar);
        holder.praiseButton.setBackgroundResource(comment.getHasPraised() == 1 ? R.drawable.short_video_spread_video_item_bottom_icon_comment_like_selected : R.drawable.short_video_spread_video_item_bottom_icon_comment_like);
        // Top-level nicknames are shortened by TextFormatter.ellipsize with a limit of 8, while
        // reply rows use 5.
        holder.nicknameView.setText(TextFormatter.ellipsize(comment.getNickName(), 8));
        // Emoji text is shown plain first and set with its emoji in the callback, once the emoji
        // images finish loading, if the row still shows the same comment. Plain text is set right
        // away.
        holder.contentView.setTag(R.id.tv_short_video_comment_content, comment);
        if (EmojiParser.containsEmoji(comment.getText())) {
            holder.contentView.setText(comment.getText());
            EmojiParser.preloadEmoji(comment.getText(), new EmojiParser.EmojiLoadCallback() {
                @Override
                public void onSuccess() {
                    if (holder.contentView.getTag(R.id.tv_short_video_comment_content) != comment) {
                        return;
                    }
                    RichTextHelper.setGifText(holder.contentView, EmojiParser.toEmojiSpannable(comment.getText()));
                }
            });
        } else if (!TextUtils.isEmpty(comment.getText())) {
            // The text is HTML-escaped, and HTML collapses raw newlines into spaces, so they
            // become <br> to keep the line breaks. For example, "a\nb" renders on two lines.
            String temp = TextUtils.htmlEncode(comment.getText()).replace("\n", "<br>");
            holder.contentView.setText(Html.fromHtml(temp));
        } else {
            holder.contentView.setText("");
        }
        // The 1000L literal keeps the multiplication in long arithmetic before the result is
        // formatted as a relative time.
        holder.timeView.setText(Utils.formatTimeAgo(comment.getCreateDateline() * 1000L) + "·" + comment.getLocation());
        // Click lambdas capture the position at bind time. Every mutator here that adds, removes
        // or replaces rows calls notifyDataSetChanged, so the rows rebind with their current
        // positions.
        holder.praiseButton.setOnClickListener(v -> onCommentClick(position, v));
        // This is the adapter attached in the holder's constructor. It is rebound here to this
        // comment's replies, so a recycled row's nested list follows the comment it now shows.
        RecommendSubAdapter adapter = (RecommendSubAdapter) holder.repliesList.getAdapter();
        holder.repliesList.setTag(R.id.rv_short_video_comment_reply_list, comment);
        if (adapter != null) {
            adapter.bindParent(position, comment, selfUid);
        }
        holder.showMoreButton.setOnClickListener(v -> onShowMoreClick(position, comment, adapter, v));
        // hasClickedShowMore takes precedence and shows the replies with the show-more button
        // hidden. Otherwise the button appears only when commentCount is above 0, and the replies
        // show only for a just-sent reply or when isShowChild is set.
        if (comment.isHasClickedShowMore()) {
            holder.showMoreButton.setVisibility(View.GONE);
            holder.repliesList.setVisibility(View.VISIBLE);
            islist.put(position, holder.repliesList);
        } else {
            if (comment.getCommentCount() > 0) {
                holder.showMoreButton.setVisibility(View.VISIBLE);
            } else {
                holder.showMoreButton.setVisibility(View.GONE);
            }
            if (comment.isMySendMsg() || comment.isShowChild) {
                holder.repliesList.setVisibility(View.VISIBLE);
                islist.put(position, holder.repliesList);
            } else {
                holder.repliesList.setVisibility(View.GONE);
            }
        }
        // The label uses commentCount as stored, without adding the pending tempCommentCount.
        holder.showRepliesView.setText("展开" + comment.getCommentCount() + "条回复");
        holder.avatar.setOnClickListener(v -> onAvatarClick(comment, v));
        holder.replyButton.setOnClickListener(v -> onNicknameClick(comment, v));
        String countText = "";
        // Counts above 9999 are shown in units of ten thousand with one decimal in the default
        // locale's format. For example, 12345 becomes 1.2345, which prints as 1.2 followed by 万. A
        // count of zero leaves the label empty.
        if (comment.getPraiseCount() > 9999) {
            countText = String.format("%.1f", comment.getPraiseCount() / 10000.0) + "万";
        } else if (comment.getPraiseCount() != 0) {
            countText = comment.getPraiseCount() + "";
        }
        holder.praiseCountView.setText(countText);
        holder.authorBadge.setVisibility(comment.getIsAuthor() == 1 ? View.VISIBLE : View.GONE);
        // A non-empty anchor level URL is preferred; otherwise the credit level URL is used, even
        // when it is empty as well.
        String levelIconUrl = !TextUtils.isEmpty(comment.getAnchorLevelUrl()) ? comment.getAnchorLevelUrl() : comment.getCreditLevelUrl();
        ImageLoader.getInstance(context).displayShowImage(levelIconUrl, holder.levelIcon, new ImageLayoutListener(holder.levelIcon, 1, context));
        holder.topContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click on the same container
                // follows it.
                if (listener != null) {
                    listener.onCommentLongClick(comment.getId(), position, -1, comment.getUid(), comment);
                }
                return true;
            }
        });
        holder.topContainer.setOnClickListener(v -> onReplyClick(holder, position, comment, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onCommentClick(int position, View view) {
        listener.onPraiseClick(position, -1);
    }

    private void onShowMoreClick(int position, RecommendCommentInfo comment, RecommendSubAdapter adapter, View view) {
        listener.onShowMoreClick(position, comment, adapter);
    }

    private void onAvatarClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onNicknameClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onReplyClick(RecommendViewHolder holder, int position, RecommendCommentInfo comment, View view) {
        listener.onReplyClick(holder.commentContainer, holder.contentView, position, -1, comment);
    }

    /**
     * A null list is ignored. Otherwise the new entries go after the existing ones and every row
     * rebinds.
     */
    public void appendItems(ArrayList<RecommendPublickCommentInfo> appendItems) {
        if (appendItems != null) {
            items.addAll(appendItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list with the comment first and the old entries after it, then swaps it in. A
     * list obtained earlier from getItems therefore no longer reflects the adapter, and every
     * existing row moves down by one.
     */
    public void prependComment(RecommendCommentInfo comment) {
        ArrayList<RecommendPublickCommentInfo> list = new ArrayList<>();
        RecommendPublickCommentInfo msg = new RecommendPublickCommentInfo();
        msg.originComment = comment;
        list.add(msg);
        list.addAll(items);
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Adds only replies whose id is not already in the parent's list. With stored ids 1 and 2 and
     * incoming ids 2 and 3, only 3 is added. Incoming replies are checked against the stored list,
     * not against each other.
     */
    public void appendReplies(int position, ArrayList<RecommendCommentInfo> comments) {
        ArrayList<RecommendCommentInfo> appendItems = new ArrayList<RecommendCommentInfo>();
        ArrayList<RecommendCommentInfo> tempList = items.get(position).originComment.getCommentInfo();
        // Only add replies that are not already shown
        for (RecommendCommentInfo tempItem : comments) {
            boolean isExist = false;
            for (RecommendCommentInfo item : tempList) {
                if (tempItem.getId() == item.getId()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                appendItems.add(tempItem);
            }
        }
        items.get(position).originComment.getCommentInfo().addAll(appendItems);
        // Setting hasClickedShowMore and clearing isMySendMsg sends the rebind into its expanded
        // branch.
        items.get(position).originComment.setHasClickedShowMore(true);
        items.get(position).originComment.setIsMySendMsg(false);
        notifyItemChanged(position);
    }

    /**
     * Appends the reply and marks the parent as just sent, so even a collapsed parent shows its
     * replies on rebind. tempCommentCount counts such replies until resetReplies or removeReply
     * folds them into commentCount.
     */
    public void addReply(int position, RecommendCommentInfo comment) {
        RecommendPublickCommentInfo parent = items.get(position);
        RecommendCommentInfo originComment = parent.originComment;
        originComment.getCommentInfo().add(comment);
        originComment.setIsMySendMsg(true);
        originComment.tempCommentCount++;
        notifyItemChanged(position);
    }

    public RecommendPublickCommentInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it show only
     * after a notify call.
     */
    public ArrayList<RecommendPublickCommentInfo> getItems() {
        return items;
    }

    /**
     * Returns the parent to its first page of replies. Paging restarts at 0 with more assumed, the
     * stored replies are cleared, and the pending delta is folded in, so commentCount 5 with
     * tempCommentCount 2 becomes 7 and 0. An out-of-range position does nothing.
     */
    public void resetReplies(int position, boolean hasClickedShowMore) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        RecommendPublickCommentInfo parent = items.get(position);
        RecommendCommentInfo originComment = parent.originComment;
        originComment.setStartIndex(0);
        originComment.setHasMore(true);
        originComment.setHasClickedShowMore(hasClickedShowMore);
        // The just-sent flag follows hasClickedShowMore, so a reset to collapsed hides the replies
        // on rebind unless isShowChild is set.
        originComment.setIsMySendMsg(hasClickedShowMore);
        originComment.setCommentCount(originComment.getCommentCount() + originComment.tempCommentCount);
        originComment.tempCommentCount = 0;
        originComment.getCommentInfo().clear();
        // The recorded view is hidden at once, still taking its space, only while its tag shows it
        // still belongs to this comment. The rebind queued below then sets its final visibility.
        if (islist.get(position) != null && islist.get(position).getTag(R.id.rv_short_video_comment_reply_list) == originComment) {
            islist.get(position).setVisibility(View.INVISIBLE);
        }
        notifyItemChanged(position);
    }

    /**
     * The int argument is widened into the long field. Nested adapters receive it only when their
     * rows next bind.
     */
    public void setAuthorUid(int selfUid) {
        this.selfUid = selfUid;
    }

    /**
     * Adopts the caller's list itself, so later changes the caller makes to it reach this adapter.
     */
    public void setItems(ArrayList<RecommendPublickCommentInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * An empty stored list is replaced by the fetched list outright, while a non-empty one is
     * merged through appendReplies. Either way the parent ends up expanded with isMySendMsg
     * cleared.
     */
    public void setReplies(int position, ArrayList<RecommendCommentInfo> comments) {
        RecommendPublickCommentInfo parent = items.get(position);
        RecommendCommentInfo originComment = parent.originComment;
        if (originComment.getCommentInfo().size() > 0) {
            appendReplies(position, comments);
        } else {
            originComment.setCommentInfo(comments);
            originComment.setHasClickedShowMore(true);
            originComment.setIsMySendMsg(false);
            notifyItemChanged(position);
        }
    }

    /**
     * Later entries shift up by one, and the full rebind gives their handlers the new positions.
     * An index outside the list throws from ArrayList.remove.
     */
    public void removeItem(int index) {
        if (items != null) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void removeReply(int parentIndex, int index) {
        if (items == null) {
            return;
        }
        if (islist.get(parentIndex) == null) {
            return;
        }
        RecommendPublickCommentInfo parent = items.get(parentIndex);
        RecommendCommentInfo originComment = parent.originComment;
        // The reply is removed from the parent's own list, which the row's sub adapter shares; the
        // recorded view may since have been recycled for another comment.
        originComment.getCommentInfo().remove(index);
        // The delta can drop below zero. For example, removing a reply that was loaded rather than
        // just sent takes it from 0 to -1.
        originComment.tempCommentCount--;
        // When the list empties while commentCount is positive, the parent collapses and the delta
        // is folded in, so 5 plus -1 gives 4 and the show-more button reappears with that count.
        if (originComment.getCommentInfo().size() == 0 && originComment.getCommentCount() > 0) {
            originComment.setHasClickedShowMore(false);
            originComment.setCommentCount(originComment.getCommentCount() + originComment.tempCommentCount);
            originComment.tempCommentCount = 0;
        }
        // The full rebind also calls bindParent on each row's nested adapter, so the removed reply
        // disappears from its list.
        notifyDataSetChanged();
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout topContainer;
        public RelativeLayout commentContainer;
        public ImageView avatar;
        public TextView nicknameView;
        public TextView contentView;
        public ImageView levelIcon;
        public TextView timeView;
        public View praiseButton;
        public View authorBadge;
        public TextView praiseCountView;
        public TextView extraView;
        public TextView showRepliesView;
        public RecyclerView repliesList;
        public View divider;
        public LinearLayout showMoreButton;
        public LinearLayout replyButton;
        /**
         * Holds the fade running on this row, so the next bind can cancel it.
         */
        ValueAnimator highlightAnimator;

        /**
         * Each holder builds its own vertical nested list and RecommendSubAdapter once, using the
         * outer adapter's context and its listener at that moment. Later binds only rebind that
         * nested adapter.
         */
        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            topContainer = itemView.findViewById(R.id.v_short_video_comment_top);
            commentContainer = itemView.findViewById(R.id.v_short_video_comment_bottom);
            avatar = itemView.findViewById(R.id.iv_short_video_comment_avatar);
            levelIcon = itemView.findViewById(R.id.iv_short_video_comment_level);
            nicknameView = itemView.findViewById(R.id.tv_short_video_comment_nickname);
            contentView = itemView.findViewById(R.id.tv_short_video_comment_content);
            timeView = itemView.findViewById(R.id.tv_short_video_comment_time);
            showRepliesView = itemView.findViewById(R.id.tv_short_video_comment_replies_show);
            extraView = itemView.findViewById(R.id.tv_short_video_comment_extra);
            praiseCountView = itemView.findViewById(R.id.tv_short_video_comment_like_count);
            praiseButton = itemView.findViewById(R.id.ib_short_video_comment_like_btn);
            authorBadge = itemView.findViewById(R.id.v_short_video_comment_author);
            divider = itemView.findViewById(R.id.v_short_video_comment_divider_line);
            showMoreButton = itemView.findViewById(R.id.ll_short_video_comment_show_more);
            replyButton = itemView.findViewById(R.id.ll_short_video_comment_reply);
            repliesList = itemView.findViewById(R.id.rv_short_video_comment_reply_list);
            LinearLayoutManager repliesLayoutManager = new LinearLayoutManager(context);
            repliesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            repliesList.setLayoutManager(repliesLayoutManager);
            repliesList.setAdapter(new RecommendSubAdapter(context, listener));
        }
    }
}
