/*
 * Shows the replies under one top-level comment as the nested list inside a RecommendAdapter row.
 * Until bindParent runs, the reply list is empty and no row binds. bindParent sets the parent
 * comment, its index in the outer list, the reply list and the uid that enables delete buttons,
 * and then rebinds all rows. Row taps reach the shared OnCommentActionListener with the parent
 * index and the reply's index. The last row also carries the paging controls, whose visibility
 * comes from the parent's hasMore and expansion flags.
 */
package com.alsania.shortvideo.adapter;

import com.alsania.ui.R;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.utils.Utils;

import app.config.ImageLoader2;
import app.util2.TextFormatter;

import emoji.EmojiParser;

import richtext.RichTextHelper;

import java.util.ArrayList;

public class RecommendSubAdapter extends RecyclerView.Adapter<RecommendSubAdapter.RecommendSubViewHolder> {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Null until bindParent runs. It is read by the last row's bind and by onLoadMoreClick.
     */
    public RecommendCommentInfo parentComment;
    /**
     * Replaced in bindParent by the parent's getCommentInfo list, so the row count follows the
     * parent's replies.
     */
    public ArrayList<RecommendCommentInfo> comments = new ArrayList<RecommendCommentInfo>();
    /**
     * Index of the parent row in the outer list, sent with every listener call.
     */
    public int parentPosition;
    public long selfUid;
    public OnCommentActionListener listener;

    public RecommendSubAdapter(Context context, OnCommentActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecommendSubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendSubViewHolder(inflater.inflate(R.layout.short_video_comment_sub_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendSubViewHolder holder, int position) {
        RecommendCommentInfo comment = comments.get(position);
        // Cancelling a fade left over from the row's previous reply keeps it from overwriting the
        // background set below.
        if (holder.highlightAnimator != null) {
            holder.highlightAnimator.cancel();
            holder.highlightAnimator = null;
        }
        // Unlike the outer adapter, this bind clears isLight only at its end, because the last-row
        // check below still reads it.
        if (comment.isLight) {
            // Fade the highlight of a freshly focused reply back to white
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", 0xfff1f1f1, 0xffffffff);
            valueAnimator.setDuration(2500);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.start();
            holder.highlightAnimator = valueAnimator;
        } else {
            holder.itemView.setBackgroundColor(0xffffffff);
        }
        ImageLoader2.displayAvatar(context, comment.getAvatar(), holder.avatar);
        holder.avatar.setOnClickListener(v -> onUserClick(comment, v));
        holder.praiseButton.setBackgroundResource(comment.getHasPraised() == 1 ? R.drawable.short_video_spread_video_item_bottom_icon_comment_like_selected : R.drawable.short_video_spread_video_item_bottom_icon_comment_like);
        holder.nicknameView.setText(TextFormatter.ellipsize(comment.getNickName(), 5));
        holder.nicknameView.setOnClickListener(v -> onNicknameClick(comment, v));
        // Emoji text is shown plain first and set with its emoji once they load, if the row still
        // shows the same reply.
        holder.contentView.setTag(R.id.tv_short_video_comment_sub_content, comment);
        if (EmojiParser.containsEmoji(comment.getText())) {
            holder.contentView.setText(comment.getText());
            EmojiParser.preloadEmoji(comment.getText(), new EmojiParser.EmojiLoadCallback() {
                @Override
                public void onSuccess() {
                    if (holder.contentView.getTag(R.id.tv_short_video_comment_sub_content) != comment) {
                        return;
                    }
                    RichTextHelper.setGifText(holder.contentView, EmojiParser.toEmojiSpannable(comment.getText()));
                }
            });
        } else if (!TextUtils.isEmpty(comment.getText())) {
            String temp = TextUtils.htmlEncode(comment.getText()).replace("\n", "<br>");
            holder.contentView.setText(Html.fromHtml(temp));
        } else {
            holder.contentView.setText("");
        }
        holder.timeView.setText(Utils.formatTimeAgo(comment.getCreateDateline() * 1000L) + "·" + comment.getLocation());
        // Reports the parent index and this reply's index, and returns true so no click follows
        // the long press.
        holder.topContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onCommentLongClick(comment.getId(), parentPosition, position, comment.getUid(), comment);
                }
                return true;
            }
        });
        holder.topContainer.setOnClickListener(v -> onReplyClick(holder, position, comment, v));
        // The like button forwards as a praise of this reply. moreButton and collapseView both go
        // to onLoadMoreClick, while loadMoreView and editButton both go to onCollapseClick.
        holder.praiseButton.setOnClickListener(v -> onDeleteClick(position, v));
        holder.moreButton.setOnClickListener(v -> onLoadMoreClick(v));
        holder.collapseView.setOnClickListener(v -> onLoadMoreClick(v));
        holder.loadMoreView.setOnClickListener(v -> onCollapseClick(v));
        holder.editButton.setOnClickListener(v -> onCollapseClick(v));
        String countText = "";
        // Uses the same count format as top-level rows: 10000 shows as 1.0 followed by 万, and zero
        // shows nothing.
        if (comment.getPraiseCount() > 9999) {
            countText = String.format("%.1f", comment.getPraiseCount() / 10000.0) + "万";
        } else if (comment.getPraiseCount() != 0) {
            countText = comment.getPraiseCount() + "";
        }
        holder.praiseCountView.setText(countText);
        // The delete button appears only on replies whose uid equals selfUid. Its click is
        // reported through onCommentLongClick exactly like a long press.
        holder.deleteButton.setVisibility(selfUid == comment.getUid() ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(v -> listener.onCommentLongClick(comment.getId(), parentPosition, position, comment.getUid(), comment));
        // referContainer needs a positive referId that differs from originId, while the nickname
        // view only needs the two ids to differ. With referId 0 and originId 7, the container is
        // gone but the nickname view is set visible.
        if (comment.getReferId() > 0 && comment.getReferId() != comment.getOriginId()) {
            holder.referContainer.setVisibility(View.VISIBLE);
        } else {
            holder.referContainer.setVisibility(View.GONE);
        }
        holder.referNicknameView.setVisibility(comment.getReferId() != comment.getOriginId() ? View.VISIBLE : View.GONE);
        holder.referNicknameView.setText(comment.getReferNickName() != null ? TextFormatter.ellipsize(comment.getReferNickName(), 5) : "");
        holder.referNicknameView.setOnClickListener(v -> onReferClick(comment, v));
        // The last reply carries the load-more controls
        if (position == comments.size() - 1) {
            // On the last row, collapseView and moreButton follow the parent's hasMore flag.
            holder.collapseView.setVisibility(parentComment.isHasMore() ? View.VISIBLE : View.GONE);
            holder.moreButton.setVisibility(parentComment.isHasMore() ? View.VISIBLE : View.GONE);
            // Because && binds tighter than ||, the container is hidden when the parent is
            // just-sent and not expanded, or when this reply is highlighted. A reply just added
            // under a collapsed parent therefore hides it.
            if (parentComment.isMySendMsg() && !parentComment.isHasClickedShowMore() || comment.isLight) {
                holder.replyContainer.setVisibility(View.GONE);
            } else {
                holder.replyContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Earlier rows always show collapseView and moreButton and hide the reply container.
            holder.collapseView.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.replyContainer.setVisibility(View.GONE);
        }
        // Cleared after the checks above, so the highlight and the hidden container apply to this
        // bind only.
        comment.isLight = false;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    private void onUserClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onNicknameClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onReferClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onReplyClick(RecommendSubViewHolder holder, int position, RecommendCommentInfo comment, View view) {
        listener.onReplyClick(holder.commentContainer, holder.contentView, parentPosition, position, comment);
    }

    private void onDeleteClick(int position, View view) {
        listener.onPraiseClick(parentPosition, position);
    }

    private void onEditClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onLoadMoreClick(View view) {
        // Forwards only while the parent reports more replies; otherwise the tap is dropped.
        if (parentComment.isHasMore()) {
            listener.onLoadMoreClick(parentPosition, parentComment, this);
        }
    }

    private void onCollapseClick(View view) {
        listener.onCollapseClick(parentPosition, this);
    }

    /**
     * Runs on every bind of the outer row, so all reply rows rebind whenever their parent row
     * does.
     */
    public void bindParent(int parentPosition, RecommendCommentInfo parentComment, long selfUid) {
        this.parentPosition = parentPosition;
        this.parentComment = parentComment;
        this.comments = parentComment.getCommentInfo();
        this.selfUid = selfUid;
        notifyDataSetChanged();
    }

    /**
     * Removes from the same list the rows are read from. An index outside it throws from
     * ArrayList.remove.
     */
    public void removeComment(int index) {
        if (comments != null) {
            comments.remove(index);
            notifyDataSetChanged();
        }
    }

    public class RecommendSubViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout topContainer;
        public RelativeLayout commentContainer;
        public ImageView avatar;
        public TextView nicknameView;
        public TextView contentView;
        public TextView timeView;
        public TextView locationView;
        public TextView praiseCountView;
        public View praiseButton;
        public View moreButton;
        public View referContainer;
        public TextView referNicknameView;
        public TextView collapseView;
        public TextView loadMoreView;
        public View editButton;
        public LinearLayout replyContainer;
        public View deleteButton;
        ValueAnimator highlightAnimator;

        public RecommendSubViewHolder(@NonNull View itemView) {
            super(itemView);
            topContainer = itemView.findViewById(R.id.v_short_video_comment_top);
            commentContainer = itemView.findViewById(R.id.v_short_video_comment_sub_bottom);
            avatar = itemView.findViewById(R.id.iv_short_video_comment_sub_avatar);
            nicknameView = itemView.findViewById(R.id.tv_short_video_comment_sub_nickname);
            contentView = itemView.findViewById(R.id.tv_short_video_comment_sub_content);
            timeView = itemView.findViewById(R.id.tv_short_video_comment_sub_time);
            locationView = itemView.findViewById(R.id.tv_short_video_comment_sub_extra);
            praiseCountView = itemView.findViewById(R.id.tv_short_video_comment_sub_like_count);
            praiseButton = itemView.findViewById(R.id.ib_short_video_comment_sub_like_btn);
            moreButton = itemView.findViewById(R.id.ib_short_video_comment_sub_reply);
            replyContainer = itemView.findViewById(R.id.ll_short_video_comment_sub_load_more);
            collapseView = itemView.findViewById(R.id.tv_short_video_comment_sub_collapse);
            loadMoreView = itemView.findViewById(R.id.tv_short_video_comment_sub_load_more);
            editButton = itemView.findViewById(R.id.iv_short_video_comment_sub_edit);
            deleteButton = itemView.findViewById(R.id.ib_short_video_comment_sub_delete);
            referContainer = itemView.findViewById(R.id.v_short_video_comment_sub_reply_refer);
            referNicknameView = itemView.findViewById(R.id.tv_short_video_comment_sub_reply_refer_nickname);
        }
    }

    public interface OnCommentActionListener {
        /**
         * For a top-level comment the position is -1, and for a reply it is the reply's index in
         * its parent's list.
         */
        void onCommentLongClick(long id, int parentPosition, int position, long uid, RecommendCommentInfo v);

        void onReplyClick(View commentContainer, TextView contentView, int parentPosition, int position, RecommendCommentInfo comment);

        /**
         * An index of -1 means praising the top-level comment at parentPosition.
         */
        void onPraiseClick(int parentPosition, int index);

        void onUserClick(int uid);

        /**
         * tempAdapter is the nested adapter of the row the action came from.
         */
        void onShowMoreClick(int position, RecommendCommentInfo comment, RecommendSubAdapter tempAdapter);

        void onLoadMoreClick(int position, RecommendCommentInfo comment, RecommendSubAdapter tempAdapter);

        void onCollapseClick(int position, RecommendSubAdapter tempAdapter);
    }
}
