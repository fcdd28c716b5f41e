/*
 * Renders a list of top-level comments where each row also holds a nested reply list driven by its
 * own ReplyAdapter. Every tap, long press, praise and show-more from a row, and from its nested
 * ReplyAdapter, goes to one ReplyActionListener passed in at construction. That listener does the
 * loading and then calls back into addReply, setReplies, appendReplies, resetReplies or
 * removeReply. Per-comment state (loaded replies, show-more and my-send flags, locally added
 * count) lives on each RecommendCommentInfo, so every mutator edits that object and then requests
 * a rebind. replyListViews remembers which reply list view was last shown for a position, so
 * resetReplies and removeReply can reach it without a rebind.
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

import app.config.ImageLoaders;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.shortvideo.bean.RecommendPublickCommentInfo;
import com.alsania.utils.Utils;

import app.common.ImageLoadListener;
import app.common.TextFormatter2;
import chat.badge.ImageSpanText;
import emoji.EmojiSpanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendCommentAdapter extends RecyclerView.Adapter<RecommendCommentAdapter.CommentViewHolder> {
    private final Context context;
    /**
     * Handed unchanged to every nested ReplyAdapter the view holders create, so top-level and
     * reply events reach the same object; top-level rows report a reply index of -1.
     */
    private ReplyAdapter.ReplyActionListener listener;
    private  LayoutInflater inflater;
    private ArrayList<RecommendPublickCommentInfo> comments = new ArrayList<>();
    /**
     * Forwarded to each nested ReplyAdapter on bind, where it decides whether a reply shows its
     * delete control.
     */
    private long currentUid;
    /**
     * Keyed by adapter position; an entry is put whenever a bind leaves that row's reply list
     * visible, and is overwritten when the same position binds visibly again.
     */
    private  Map<Integer, View> replyListViews = new HashMap<>();

    public RecommendCommentAdapter(Context context, ReplyAdapter.ReplyActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecommendCommentAdapter.CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout params from the
        // XML while letting RecyclerView attach the view itself.
        return new CommentViewHolder(inflater.inflate(R.layout.view_comment_reply_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // Only the wrapper's originComment is read; boundComment records what the holder now shows
        // so the async emoji callback below can detect a rebind.
        RecommendCommentInfo comment = comments.get(position).originComment;
        holder.boundComment = comment;
        // A recycled holder may still be running the fade from its previous comment; cancelling it
        // keeps that fade from repainting the new row's background.
        if (holder.highlightAnimator != null) {
            holder.highlightAnimator.cancel();
            holder.highlightAnimator = null;
        }

        // isLight is one-shot: clearing it here means the light grey to white fade over 2.5
        // seconds runs on the first bind only, and later binds paint white directly.
        if(comment.isLight){
            comment.isLight=false;
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", 0xfff1f1f1, 0xffffffff);
            valueAnimator.setDuration(2500);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.start();
            holder.highlightAnimator = valueAnimator;
        }else{
            holder.itemView.setBackgroundColor(0xffffffff);
        }
        ImageLoaders.loadCircleImage(context, comment.getAvatar(), holder.avatarView);
        holder.praiseButton.setBackgroundResource(comment.getHasPraised() == 1 ? R.drawable.icon_heart_selected : R.drawable.icon_heart_default);
        holder.nicknameView.setText(TextFormatter2.truncateText(comment.getNickName(),8));

        // Emoji text is set only after the emoji images are preloaded, in the callback. Until then
        // the view stays empty.
        holder.textView.setText("");
        if(EmojiSpanHelper.containsEmoji(comment.getText())) {
            EmojiSpanHelper.preloadEmojis(comment.getText(), new EmojiSpanHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    // Identity check: if the holder was rebound to another comment before the
                    // preload finished, the late text is dropped instead of overwriting the new
                    // row.
                    if (holder.boundComment == comment) {
                        ImageSpanText.setText(holder.textView,EmojiSpanHelper.toEmojiSpannable(comment.getText()));
                    }
                }
            });
        } else if(!TextUtils.isEmpty(comment.getText())){
            // Escaping first makes any markup the user typed show literally, and newlines become
            // <br> because Html.fromHtml would collapse them; "a<b\nc" becomes "a&lt;b<br>c".
            String body = TextUtils.htmlEncode(comment.getText()).replace("\n", "<br>");
            holder.textView.setText(Html.fromHtml(body));
        }
        // The dateline is in seconds; multiplying by 1000L gives milliseconds in long arithmetic
        // before formatting, and the location follows a middle dot.
        holder.timeView.setText(Utils.formatTimeAgo(comment.getCreateDateline()*1000L)+"·"+comment.getLocation());
        holder.praiseButton.setOnClickListener(v -> onPraiseClick(position, v));

        // bindReplies points the row's own nested adapter at this comment's replies, position and
        // the current uid on every bind, since the holder may have shown another comment before.
        ReplyAdapter adapter = (ReplyAdapter) holder.replyList.getAdapter();
        if (adapter != null) {
            adapter.bindReplies(position, comment, currentUid);
        }
        // Once show more was clicked the list shows and the expand bar hides; otherwise the bar
        // shows only when the server count is above zero, and the list shows only for the user's
        // just-sent reply or when isShowChild is set.
        holder.expandLayout.setOnClickListener(v -> onShowMoreClick(position, comment, adapter, v));
        if (comment.isHasClickedShowMore()) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.replyList.setVisibility(View.VISIBLE);
            replyListViews.put(position,holder.replyList);
        } else {
            if (comment.getCommentCount() > 0) {
                holder.expandLayout.setVisibility(View.VISIBLE);
            } else {
                holder.expandLayout.setVisibility(View.GONE);
            }
            if (comment.isMySendMsg() || comment.isShowChild) {
                holder.replyList.setVisibility(View.VISIBLE);
                replyListViews.put(position,holder.replyList);
            } else {
                holder.replyList.setVisibility(View.GONE);
            }
        }
        // The expand label uses the server count only; replies added locally sit in
        // tempCommentCount until resetReplies or removeReply folds them in.
        holder.expandText.setText("展开"+ comment.getCommentCount() +"条回复");

        holder.avatarView.setOnClickListener(v -> onUserClick(comment, v));
        holder.nameLayout.setOnClickListener(v -> onAvatarClick(comment, v));
        String countText = "";
        // Counts above 9999 are shown in units of ten thousand with one decimal, so 12345 gives
        // "1.2万"; zero shows nothing, anything else the plain number.
        if (comment.getPraiseCount() > 9999) {
            countText =  String.format("%.1f", (comment.getPraiseCount() / 10000.0))+"万";
        } else {
            countText= comment.getPraiseCount() == 0 ? "" : (comment.getPraiseCount() + "");
        }
        holder.praiseCountView.setText(countText);

        holder.authorTag.setVisibility(comment.getIsAuthor()==1? View.VISIBLE : View.GONE);
        // Prefers the anchor level icon and falls back to the credit level icon when the anchor
        // URL is null or empty.
        String anchorLevelIconUrl = comment.getAnchorLevelUrl();
        if (TextUtils.isEmpty(comment.getAnchorLevelUrl())){
            anchorLevelIconUrl=comment.getCreditLevelUrl();
        }
        ImageLoader.getInstance(context).displayShowImage(anchorLevelIconUrl, holder.levelIcon, new ImageLoadListener(holder.levelIcon, 1,context));

        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onReplyLongPress(comment.getId(),position,-1,comment.getUid(),comment);
                }
                return true;
            }
        });
        holder.contentLayout.setOnClickListener(v -> onReplyClick(holder, position, comment, v));
    }

    /**
     * Positions out of range are ignored. Puts the comment back to its first-page state: start
     * index 0, hasMore true, loaded replies cleared, while isSend decides whether the list stays
     * open as a just-sent reply.
     */
    public void resetReplies(int position, boolean isSend) {
        if (position >= 0 && position < comments.size()) {
            RecommendCommentInfo comment = comments.get(position).originComment;
            comment.setStartIndex(0);
            comment.setHasMore(true);
            comment.setHasClickedShowMore(isSend);
            comment.setIsMySendMsg(isSend);
            // Fold locally added replies into the server count before clearing them
            comment.setCommentCount(comment.getCommentCount() + comment.tempCommentCount);
            // Example: commentCount 5 with tempCommentCount 2 becomes 7 and 0, so the expand label
            // counts the locally added replies.
            comment.tempCommentCount = 0;
            comment.getCommentInfo().clear();
            if (replyListViews.get(position) != null) {
                // The remembered list view is hidden right away, before the rebind that
                // notifyItemChanged schedules.
                replyListViews.get(position).setVisibility(View.INVISIBLE);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * -1 as the reply index tells the listener the praise is for the top-level comment.
     */
    private void onPraiseClick(int position, View view) {
        listener.onPraise(position, -1);
    }

    /**
     * The row's nested adapter is passed along so the listener can fill it once replies are
     * loaded.
     */
    private void onShowMoreClick(int position, RecommendCommentInfo comment, ReplyAdapter adapter, View view) {
        listener.onShowMore(position, comment, adapter);
    }

    private void onUserClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }
    private void onAvatarClick(RecommendCommentInfo comment, View view) {
        listener.onUserClick(comment.getUid());
    }

    private void onReplyClick(CommentViewHolder holder, int position, RecommendCommentInfo comment, View view) {
        // The listener gets the row's reply box and text view plus the row position, with -1
        // marking the top-level comment rather than a reply.
        listener.onReplyClick(holder.replyBox,holder.textView, position, -1,comment);
    }
    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Null is ignored; new wrappers go after the existing ones and the whole list redraws.
     */
    public void addComments(ArrayList<RecommendPublickCommentInfo> result) {
        if (result != null) {
            comments.addAll(result);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh list with the new comment first, so a list obtained earlier from getComments
     * or given to setComments stops being the adapter's list.
     */
    public void addTopComment(RecommendCommentInfo publicCommentInfo) {

        ArrayList<RecommendPublickCommentInfo> newComments = new ArrayList<>();
        RecommendPublickCommentInfo info=new RecommendPublickCommentInfo();
        info.originComment=publicCommentInfo;
        newComments.add(info);
        newComments.addAll(comments);
        comments = newComments;
        notifyDataSetChanged();
    }

    /**
     * Drops any incoming reply whose id is already loaded, e.g. loaded ids 1 and 2 with incoming 2
     * and 3 adds only 3; duplicates inside childs itself are not compared. Then flags the comment
     * as show-more clicked and not my-send, so the list shows and the expand bar hides.
     */
    public void appendReplies(int position, ArrayList<RecommendCommentInfo> childs) {
        ArrayList<RecommendCommentInfo> newReplies = new ArrayList<>();
        ArrayList<RecommendCommentInfo> oldReplies = comments.get(position).originComment.getCommentInfo();
        // Skip replies that are already shown
        for (RecommendCommentInfo child : childs) {
            boolean match = false;
            for (RecommendCommentInfo comment : oldReplies) {
                if (child.getId() == comment.getId()) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                newReplies.add(child);
            }
        }
        comments.get(position).originComment.getCommentInfo().addAll(newReplies);
        comments.get(position).originComment.setHasClickedShowMore(true);
        comments.get(position).originComment.setIsMySendMsg(false);
        notifyItemChanged(position);
    }

    /**
     * Appends at the end and sets my-send so the list shows without show more; tempCommentCount
     * tracks it until resetReplies or removeReply adds it to commentCount.
     */
    public void addReply(int position, RecommendCommentInfo comment) {
        RecommendCommentInfo parent = comments.get(position).originComment;
        parent.getCommentInfo().add(comment);
        parent.setIsMySendMsg(true);
        parent.tempCommentCount++;
        notifyItemChanged(position);
    }

    public RecommendPublickCommentInfo getComment(int position) {
        return comments.get(position);
    }

    public ArrayList<RecommendPublickCommentInfo> getComments() {
        // Returns the adapter's own list, so changes through it are not followed by any notify
        // call.
        return comments;
    }

    public void setCurrentUid(int publicUid) {
        // The int uid widens to the long field that nested adapters compare against reply uids.
        this.currentUid = publicUid;
    }

    /**
     * Adopts the caller's list itself, so later edits by either side affect the other.
     */
    public void setComments(ArrayList<RecommendPublickCommentInfo> commentInfos) {
        this.comments = commentInfos;
        notifyDataSetChanged();
    }

    /**
     * When replies are already loaded, the page goes through appendReplies to skip duplicates;
     * otherwise the given list is taken as is and the same show-more flags are set.
     */
    public void setReplies(int position, ArrayList<RecommendCommentInfo> comments) {
        RecommendCommentInfo parent = this.comments.get(position).originComment;
        if (parent.getCommentInfo().size() > 0) {
            appendReplies(position, comments);
        } else {
            parent.setCommentInfo(comments);
            parent.setHasClickedShowMore(true);
            parent.setIsMySendMsg(false);
            notifyItemChanged(position);
        }
    }

    /**
     * Each holder builds its vertical LinearLayoutManager and ReplyAdapter once and keeps them
     * across binds; highlightAnimator and boundComment hold the state of the current bind.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView textView;
        public TextView timeView;
        public TextView expandText;
        public TextView badgeView;
        public TextView praiseCountView;
        public View praiseButton;
        public View footerView;
        public LinearLayout expandLayout;
        public LinearLayout nameLayout;
        public RecyclerView replyList;
        public RelativeLayout replyBox;
        public View authorTag;
        public ImageView levelIcon;
        ValueAnimator highlightAnimator;
        RecommendCommentInfo boundComment;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            contentLayout =  itemView.findViewById(R.id.rl_content);
            replyBox =  itemView.findViewById(R.id.rv_reply_box);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            levelIcon = itemView.findViewById(R.id.iv_level);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            textView = itemView.findViewById(R.id.tv_text);
            timeView = itemView.findViewById(R.id.tv_time);
            expandText = itemView.findViewById(R.id.tv_expand);
            badgeView = itemView.findViewById(R.id.tv_badge);
            praiseCountView = itemView.findViewById(R.id.tv_praise_count);
            praiseButton = itemView.findViewById(R.id.vw_praise);
            authorTag = itemView.findViewById(R.id.vw_author_tag);
            footerView = itemView.findViewById(R.id.fl_footer);
            expandLayout = itemView.findViewById(R.id.ll_expand);
            nameLayout = itemView.findViewById(R.id.ll_nick);
            replyList = itemView.findViewById(R.id.rl_replies);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            replyList.setLayoutManager(manager);
            replyList.setAdapter(new ReplyAdapter(context, listener));
        }
    }

    /**
     * ArrayList.remove throws when position is out of range; the whole list is redrawn so later
     * rows pick up their new positions.
     */
    public void removeComment(int position) {
       if(comments!=null){
           comments.remove(position);
           notifyDataSetChanged();
       }
    }

    /**
     * Does nothing unless a reply list view was recorded for parentPosition; the reply is removed
     * through that view's nested adapter.
     */
    public void removeReply(int parentPosition, int position) {
        if(comments!=null&&replyListViews.get(parentPosition)!=null){
            ReplyAdapter adapter =(ReplyAdapter) ((RecyclerView) replyListViews.get(parentPosition)).getAdapter();
            if (adapter != null) {
                adapter.removeReply(position);
            }
            RecommendCommentInfo comment = comments.get(parentPosition).originComment;
            // tempCommentCount can drop below zero when a reply counted by the server is deleted,
            // which lowers commentCount once folded in.
            comment.tempCommentCount--;
            // When no loaded replies remain, fall back to the collapsed "show more" state
            if(comment.getCommentInfo().size()==0&&comment.getCommentCount()>0){
                comment.setHasClickedShowMore(false);
                // Example: commentCount 3 with tempCommentCount 0, deleting the last loaded reply
                // leaves tempCommentCount at -1, then commentCount becomes 2 and the row shows its
                // expand bar again.
                comment.setCommentCount(comment.getCommentCount()+comment.tempCommentCount);
                comment.tempCommentCount=0;
            }
            notifyDataSetChanged();
        }
    }
}
