/*
 * Renders the replies under one top-level comment, inside a row of the outer comment list. That
 * row calls bindReplies on each bind, which stores the parent position, the parent comment, the
 * reply list and the current uid. The click handlers then read those fields, so each event reaches
 * the shared ReplyActionListener tagged with the parent's position and the reply's index. The last
 * reply's row carries a footer with load-more and collapse controls, whose visibility is set from
 * the parent comment's hasMore, my-send and show-more flags.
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

import app.config.ImageLoaders;

import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.utils.Utils;

import app.common.TextFormatter2;
import chat.badge.ImageSpanText;
import emoji.EmojiSpanHelper;

import java.util.ArrayList;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
    private final Context context;
    private  LayoutInflater inflater;
    /**
     * The same listener object the outer adapter uses, so reply events and top-level events reach
     * one place.
     */
    private ReplyActionListener listener;
    private ArrayList<RecommendCommentInfo> replies = new ArrayList<>();
    private long currentUid;
    /**
     * Set only by bindReplies; parentComment is read during bind and by the load-more handlers,
     * which assume bindReplies has run.
     */
    private int parentPosition;
    private RecommendCommentInfo parentComment;

    public ReplyAdapter(Context context, ReplyActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ReplyAdapter.ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so root layout params from the XML are not applied and the
        // layout manager's defaults are used instead.
        return new ReplyViewHolder(inflater.inflate(R.layout.view_comment_reply_sub_item, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyAdapter.ReplyViewHolder holder, int position) {
        RecommendCommentInfo comment = replies.get(position);
        // Fades light grey to white over 2.5 seconds; isLight is cleared only at the end of bind
        // because the footer check below also reads it.
        if(comment.isLight){
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", 0xfff1f1f1, 0xffffffff);
            valueAnimator.setDuration(2500);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.start();
        }else{
            holder.itemView.setBackgroundColor(0xffffffff);
        }
        ImageLoaders.loadCircleImage(context, comment.getAvatar(), holder.avatarView);
        holder.avatarView.setOnClickListener(v -> onNameClick(comment, v));
        holder.praiseButton.setBackgroundResource(comment.getHasPraised() == 1 ? R.drawable.icon_heart_selected : R.drawable.icon_heart_default);
        // Reply nicknames are cut to 5 characters, shorter than the 8 used for top-level comments.
        holder.nicknameView.setText(TextFormatter2.truncateText(comment.getNickName(),5));
        holder.nicknameView.setOnClickListener(v -> onAvatarClick(comment, v));

        holder.boundReply = comment;
        holder.contentView.setText("");
        if(EmojiSpanHelper.containsEmoji(comment.getText())) {
            EmojiSpanHelper.preloadEmojis(comment.getText(), new EmojiSpanHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    // Identity check so a late preload does not write into a holder rebound to
                    // another reply.
                    if (holder.boundReply == comment) {
                        ImageSpanText.setText(holder.contentView,EmojiSpanHelper.toEmojiSpannable(comment.getText()));
                    }
                }
            });
        }else if(!TextUtils.isEmpty(comment.getText())){
            // Escaping keeps any user-typed markup literal, and newlines become <br> because
            // Html.fromHtml would otherwise collapse them.
            String body = TextUtils.htmlEncode(comment.getText()).replace("\n", "<br>");
            holder.contentView.setText(Html.fromHtml(body));
        }
        holder.timeView.setText(Utils.formatTimeAgo(comment.getCreateDateline()*1000L)+"·"+comment.getLocation());
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onReplyLongPress(comment.getId(),parentPosition,position,comment.getUid(),comment);
                }
                return true;
            }
        });
        holder.rootLayout.setOnClickListener(v -> onReplyClick(holder, position, comment, v));
        holder.praiseButton.setOnClickListener(v -> onReplyPraiseClick(position, v));
        holder.loadMoreButton.setOnClickListener(v -> onLoadMoreClick(v));
        holder.loadMoreText.setOnClickListener(v -> onExpandClick(v));
        holder.collapseText.setOnClickListener(v -> onCollapseClick(v));
        holder.collapseButton.setOnClickListener(v -> onCollapseTap(v));
        String countText = "";
        if (comment.getPraiseCount() > 9999) {
            countText = String.format("%.1f", (comment.getPraiseCount() / 10000.0))+"万";
        } else {
            countText = comment.getPraiseCount() == 0 ? "": comment.getPraiseCount()+"";
        }
        holder.praiseCountView.setText(countText);

        // The delete control shows only on replies whose uid equals currentUid, and tapping it
        // raises the same callback as a long press.
        holder.deleteButton.setVisibility(currentUid == comment.getUid() ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(v -> listener.onReplyLongPress(comment.getId(), parentPosition, position, comment.getUid(), comment));
        // The badge needs referId above 0 and different from originId, while the name only needs
        // them to differ; referId 0 with originId 7 shows the name without the badge.
        holder.referBadge.setVisibility(comment.getReferId() > 0 && comment.getReferId() != comment.getOriginId() ? View.VISIBLE : View.GONE);
        holder.referNameView.setVisibility(comment.getReferId() != comment.getOriginId() ? View.VISIBLE : View.GONE);
        holder.referNameView.setText(comment.getReferNickName()!=null ? TextFormatter2.truncateText(comment.getReferNickName(),5) : "");
        holder.referNameView.setOnClickListener(v -> onReferUserClick(comment, v));

        // The footer with the load-more and collapse controls only shows under the last reply
        if (position == replies.size() - 1) {
            // On the last row the load-more controls follow hasMore, and the footer hides while
            // the user's own just-sent reply shows without show more, or when this reply is
            // highlighted.
            holder.loadMoreText.setVisibility(parentComment.isHasMore() ? View.VISIBLE : View.GONE);
            holder.loadMoreButton.setVisibility(parentComment.isHasMore() ? View.VISIBLE : View.GONE);
            if (parentComment.isMySendMsg()&&!parentComment.isHasClickedShowMore()||comment.isLight) {
                holder.footerLayout.setVisibility(View.GONE);
            } else {
                holder.footerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.loadMoreText.setVisibility(View.VISIBLE);
            holder.loadMoreButton.setVisibility(View.VISIBLE);
            holder.footerLayout.setVisibility(View.GONE);
        }
        // Cleared after the footer check, so a highlighted reply fades and hides the footer on
        // this bind only.
        comment.isLight=false;
    }

    private void onNameClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onAvatarClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onReplyClick(ReplyViewHolder holder, int position, RecommendCommentInfo comment, View view) {
        listener.onReplyClick(holder.replyContainer,holder.contentView, parentPosition, position,comment);
    }

    private void onReplyPraiseClick(int position, View view) {
        listener.onPraise(parentPosition, position);
    }

    /**
     * Both load-more controls ask only while the parent has more pages, so a tap after the last
     * page sends no request.
     */
    private void onLoadMoreClick(View view) {
        if (parentComment.isHasMore()) {
            listener.onLoadMore(parentPosition, parentComment, this);
        }
    }

    private void onExpandClick(View view) {
        if (parentComment.isHasMore()) {
            listener.onLoadMore(parentPosition, parentComment, this);
        }
    }

    /**
     * Both collapse controls raise the same callback, passing this adapter so the listener can act
     * on it.
     */
    private void onCollapseClick(View view) {
        listener.onCollapse(parentPosition, this);
    }

    private void onCollapseTap(View view) {
        listener.onCollapse(parentPosition, this);
    }

    private void onReplyUserClick(RecommendCommentInfo reply, View v) {
        listener.onUserClick(reply.getUid());
    }

    private void onReferUserClick(RecommendCommentInfo reply, View v) {
        listener.onUserClick(reply.getUid());
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Keeps the list returned by comment.getCommentInfo() as its backing list without copying,
     * then redraws everything because the holder may now show a different parent comment.
     */
    public void bindReplies(int postion, RecommendCommentInfo comment, long uid) {
        this.parentPosition = postion;
        this.parentComment = comment;
        this.replies = comment.getCommentInfo();
        this.currentUid = uid;
        notifyDataSetChanged();
    }

    protected class ReplyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView contentView;
        public TextView timeView;
        public TextView subtitleView;
        public View praiseButton;
        public View loadMoreButton;
        public TextView praiseCountView;
        public LinearLayout footerLayout;
        public TextView loadMoreText;
        public TextView collapseText;
        public View referBadge;
        public TextView referNameView;
        public View collapseButton;
        public View deleteButton;
        public RelativeLayout replyContainer;
        RecommendCommentInfo boundReply;

        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rl_content);
            replyContainer = itemView.findViewById(2131299038);
            avatarView = itemView.findViewById(2131297332);
            nicknameView = itemView.findViewById(2131300513);
            contentView = itemView.findViewById(2131300219);
            timeView = itemView.findViewById(2131300872);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            praiseCountView = itemView.findViewById(2131300599);
            praiseButton = itemView.findViewById(2131301107);
            loadMoreButton = itemView.findViewById(R.id.vw_expand);
            footerLayout = itemView.findViewById(R.id.ll_footer);
            loadMoreText = itemView.findViewById(2131300764);
            collapseText = itemView.findViewById(R.id.tv_collapse);
            collapseButton = itemView.findViewById(R.id.vw_collapse);
            deleteButton = itemView.findViewById(R.id.vw_delete);
            referBadge = itemView.findViewById(R.id.vw_refer_icon);
            referNameView = itemView.findViewById(R.id.tv_refer);
        }
    }

    /**
     * parentPosition indexes the outer comment list and position indexes a reply, with -1 standing
     * for the top-level comment itself.
     */
    public interface ReplyActionListener {
        void onPraise(int parentPosition, int position);
        void onLoadMore(int postion, RecommendCommentInfo comment, ReplyAdapter adapter);
        void onCollapse(int postion, ReplyAdapter adapter);
        void onUserClick(int uid);
        void onReplyClick(View view,TextView vName, int parentPosition, int position,RecommendCommentInfo comment);
        void onShowMore(int postion, RecommendCommentInfo comment, ReplyAdapter adapter);

        void onReplyLongPress(long id, int parentPostion, int position, long uid, RecommendCommentInfo comment);
    }

    /**
     * Removes from the list taken in bindReplies; position must be in range or ArrayList.remove
     * throws.
     */
    public void removeReply(int position) {
        if(replies!=null){
            replies.remove(position);
            notifyDataSetChanged();
        }
    }
}
