/*
 * Runs the comment sheet of a short video. createView inflates the layout and initViews looks up
 * views and wires listeners, so it must run after createView; loadComments then needs work set.
 * Top-level comments are paged into a RecommendCommentAdapter, and replies are paged per comment.
 * The class posts new comments and replies, toggles praise and deletes comments through HTTP calls
 * whose callbacks update the adapter and the comment-count views. Shared mutable state ties the
 * flows together: the reply target, the delete target, the loadedCount paging offset, and the
 * keyboardHeight recorded by the keyboard detector, which the emoji-panel and input-bar animations
 * reuse.
 */
package video.comment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.shortvideo.adapter.RecommendCommentAdapter;
import com.alsania.shortvideo.adapter.ReplyAdapter;
import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.shortvideo.bean.RecommendPublickCommentInfo;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.WorkPagerAdapter;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.refresh.LayoutController;

import app.util2.AppPrefs;
import app.common.TextFormatter2;
import app.common.AppLog;
import app.util2.DensityUtils;

import http.HttpClient2;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import analytics.TrackerFacade;
import analytics.EventBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;
import app.tracking3.EventAction;

import app.telrafen.KeyboardHeightDetector;

import emoji.EmojiSpanHelper;
import ui.widget.EmojiListener;
import emoticon.SmEmoji;

import http.BaseResponse;
import http.ResponseCallback;

public class CommentPanel {

    private BaseBindingActivity activity;
    private View rootView;
    private View dimView;
    public LinearLayout commentLayout;
    public View sendView;
    private Button emojiButton;
    public EditText commentInput;
    public LinearLayout inputBar;
    private View emojiContainer;
    public TextView commentCountText;
    private NewEmojiView mEmojiLayout;
    /**
     * Last text seen by the input watcher; the emoji click handler uses its length to decide
     * whether an emoji still fits under maxLength.
     */
    private CharSequence inputText;
    private ClickHandler clickHandler;
    private LoginResultInfo loginInfo;        // 登录的用户信息
    /**
     * Set in onReplyClick to the offset, usually negative, that shifts the list so the tapped item
     * sits above the input bar; animateListTranslation animates from this value back to 0.
     */
    private int translateY;                 // 上移的距离
    public WorkInfo work;                     // 当前作品信息
    /**
     * Index of the top-level comment being replied to; -1 means the comment goes to the video
     * itself, and sendComment then adds it with addTopComment instead of addReply.
     */
    public int replyPosition = -1;
    public int replyChildPosition = -1;  // -1代表是回复主评论，否则是回复子评论
    /**
     * Id sent as commentId when posting; 0 means no reply target, so the parameter is left out.
     */
    public long replyCommentId;
    /**
     * When nonzero, loadComments asks the server for this comment and pins the returned one first;
     * the field is cleared after every successful response parse.
     */
    public long topCommentId = 0;
    /**
     * Offset sent as start; 0 also tells loadComments to replace the list instead of appending to
     * it.
     */
    public int loadedCount = 0;                // 当前已经加载了多少评论
    public final int pageSize = 10; // 每一页的大小
    /**
     * Measured height of the tapped item or reply list; sendComment passes its negation as the
     * scroll offset after adding a reply.
     */
    private int itemHeight;          // recyclerView子项的高度
    private RecyclerView recyclerView;
    public RecommendCommentAdapter adapter;
    /**
     * The list holding the tapped item: the item's direct parent for top-level comments, the outer
     * comment list for nested replies.
     */
    private RecyclerView parentRecyclerView;
    /**
     * Stays -1 until the keyboard is first shown; the emoji grid falls back to 270dp while it is
     * -1, and hideEmojiPanel animates the bar margin down from it.
     */
    private int keyboardHeight = -1; // 软键盘高度
    private LinearLayoutManager layoutManager;
    private ImageView emptyView;   // 空数据的提示图片
    /**
     * The three delete fields are captured on long-press and read later by deleteComment; -1 in
     * deleteChildPosition means a top-level comment.
     */
    private long deleteCommentId = -1;   // 要删除的评论的id
    private int deletePosition = -1;      // 要删除的评论的位置
    private int deleteChildPosition = -1; // 从评论中删除还是从回复中删除
    /**
     * The long-pressed comment; deleteComment reads its reply counts to work out how many comments
     * a top-level delete removes.
     */
    private RecommendCommentInfo selectedComment;
    private PopupDialog popupDialog;
    public SmartRefreshLayout refreshLayout;
    /**
     * True while hideEmojiPanel's margin animation runs; the keyboard-hidden callback clears it
     * instead of starting a second hide.
     */
    public boolean animating = false; // 动画进行中
    /**
     * Mirrors the server's hasNext flag; load-more only sends a request while this is true.
     */
    private boolean hasMore = false;
    /**
     * Character cap enforced by the input watcher and checked by the emoji picker.
     */
    private int maxLength = 99;
    public TextView commentCountLabel;   // 底部 “抢首评” view，区别于videoHolder的那个
    public WorkPagerAdapter.ViewHolder  videoHolder; // 持有的videoview
    /**
     * Cleared by onReplyClick when the list was not shifted, so hideEmojiPanel skips the
     * shift-back animation; loadComments sets it back to true.
     */
    private boolean animateOnShow = true;
    /**
     * Duration for the next list shift-back; sendComment sets 0 for an instant snap, and
     * animateListTranslation restores 300 after reading it.
     */
    private int animDuration = 300;

    /**
     * Reads the cached login once; loadComments and loadReplies read it again so ownership checks
     * use the current user.
     */
    public CommentPanel(BaseBindingActivity activity) {
        this.activity = activity;
        loginInfo = AppPrefs.loadLoginInfo(activity);
    }

    /**
     * Clears the reply target, restores the default hint, hides the whole panel and the emoji
     * grid, then animates the input bar back down.
     */
    private void resetInput() {
        replyCommentId = 0;
        replyPosition = -1;
        replyChildPosition = -1;
        commentInput.setHint("善语结善缘，恶言伤人心");
        commentLayout.setVisibility(View.GONE);
        mEmojiLayout.setVisibility(View.GONE);
        hideEmojiPanel();
    }

    private void deleteComment() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("videoId", work.getRid());
        data.put("commentId", deleteCommentId);
        // Same endpoint sendComment uses with operateCode 1; here operateCode 4 is sent with the
        // stored deleteCommentId.
        data.put("operateCode", 4);
        HttpClient2.post("v2/users/video/comment/operate", data).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    // Branches on the delete target captured at long-press: -1 removes a whole
                    // top-level comment, any other value removes one reply inside it.
                    if (deleteChildPosition == -1) {
                        adapter.removeComment(deletePosition);
                        // A top-level delete also removes its replies: the visible count minus
                        // moved highlighted replies (tempCommentCount), minus remaining replies,
                        // minus the comment itself; e.g. 20 - 2 - 5 - 1 = 12.
                        work.setCommentCount(work.getCommentCount() - selectedComment.tempCommentCount - selectedComment.getCommentCount() - 1);
                    } else {
                        work.setCommentCount(work.getCommentCount() - 1);
                        adapter.removeReply(deletePosition, deleteChildPosition);
                        // The reply paging offset shrinks by one so the next loadReplies request
                        // does not skip a reply that shifted into the removed slot.
                        adapter.getComment(deletePosition).originComment.setStartIndex(adapter.getComment(deletePosition).originComment.getStartIndex() - 1);
                    }
                    if (videoHolder != null){
                        videoHolder.commentCountText.setText(TextFormatter2.formatCount(work.getCommentCount(), "抢首评"));
                    }
                    if (commentCountLabel != null) {
                        commentCountLabel.setText(TextFormatter2.formatCount(work.getCommentCount(), "抢首评"));
                    }
                    // The count is clamped at 0 for display, since the subtraction above can go
                    // negative.
                    commentCountText.setText((work.getCommentCount() < 0 ? 0 : work.getCommentCount())  + "条评论");
                    // Only removing a top-level comment can empty the list; when it does, the
                    // offset is reset and the first page is requested again.
                    if (deleteChildPosition == -1) {
                        // 列表已空时重新加载
                        if (adapter.getComments() != null && adapter.getComments().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            loadedCount = 0;
                            loadComments();
                        }
                    }
                    Utils.showToast("删除成功");
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Single listener for the panel's own views and for the action-dialog buttons, dispatching on
     * view id; rapid repeat taps are dropped by the double-click guard.
     */
    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.sending_comment_bar:
                    // Empty text is rejected before sending; the watcher has already removed
                    // spaces and newlines, so whitespace-only input is empty here too.
                    if (commentInput.getText().toString().equals("")) {
                        Utils.showToast("评论内容不能为空！");
                        return;
                    }
                    if (work == null) {
                        return;
                    }
                    sendComment();
                    break;
                case R.id.comment_layout:
                    hideKeyboard();
                    break;
                // A tap on the dim area closes one layer at a time: the keyboard first, then the
                // emoji grid, and only when neither is up the whole panel.
                case R.id.dim_view:
                    if (Utils.isKeyboardShown(activity)) {
                        hideEmojiPanel();
                        hideKeyboard();
                    } else if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                        mEmojiLayout.setVisibility(View.GONE);
                        hideEmojiPanel();
                    } else {
                        resetInput();
                    }
                    break;
                // Toggles between emoji grid and keyboard; the button icon shows the mode the next
                // tap switches to.
                case R.id.comment_emoji_tab:
                    if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                        mEmojiLayout.setVisibility(View.GONE);
                        emojiButton.setBackgroundResource(R.drawable.ico_emoji);
                        commentInput.setVisibility(View.VISIBLE);
                        commentInput.setFocusable(true);
                        commentInput.setFocusableInTouchMode(true);
                        commentInput.requestFocus();
                        Utils.showSoftInput(activity, commentInput);
                    } else {
                        emojiButton.setBackgroundResource(R.drawable.ico_keyboard);
                        mEmojiLayout.setVisibility(View.VISIBLE);
                        emojiContainer.setVisibility(View.VISIBLE);
                        dimView.setBackgroundColor(0xFF000000);
                        // Before any keyboard height is known, a 270dp fallback sizes the grid,
                        // and the bar is lifted by the same amount so it rests on top of the grid.
                        if (keyboardHeight == -1) {
                            mEmojiLayout.getLayoutParams().height = DensityUtils.dpToPx(270);
                            RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) inputBar.getLayoutParams();
                            bottomBarParams.bottomMargin = DensityUtils.dpToPx(270);
                            inputBar.setLayoutParams(bottomBarParams);
                        } else {
                            mEmojiLayout.getLayoutParams().height = keyboardHeight;
                            RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) inputBar.getLayoutParams();
                            bottomBarParams.bottomMargin = keyboardHeight;
                            inputBar.setLayoutParams(bottomBarParams);
                        }
                        Utils.hideSoftInput(activity);
                    }
                    break;
                // Tap on the backdrop above the input area: drops the keyboard if it is up, then
                // always hides the emoji grid and lowers the bar.
                case R.id.emoji_container:
                    if (Utils.isKeyboardShown(activity)) {
                        hideEmojiPanel();
                        hideKeyboard();
                    }
                    mEmojiLayout.setVisibility(View.GONE);
                    hideEmojiPanel();
                    break;
                case R.id.comment_close:
                    Utils.hideSoftInput(activity);
                    resetInput();
                    break;
                case R.id.delete_dialog_cancle:
                    popupDialog.dismiss();
                    break;
                case R.id.delete_dialog_report:
                    popupDialog.dismiss();
                    showDeleteConfirmDialog();
                    break;
            }
        }
    }

    /**
     * 随动画更新输入栏的 bottomMargin
     */
    private void applyBottomMargin(ValueAnimator animator) {
        // Called on every frame; the animated int is the bar's bottom margin in pixels, running
        // from keyboardHeight to 0 in hideEmojiPanel.
        RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) inputBar.getLayoutParams();
        int bottomMargin = (int) animator.getAnimatedValue();
        bottomBarParams.bottomMargin = bottomMargin;
        inputBar.setLayoutParams(bottomBarParams);
    }

    /**
     * Toggles praise on a top-level comment, or on reply childPosition of that comment when
     * childPosition is not -1, and applies the change locally only after the server accepts it.
     */
    private void praiseComment(int position, int childPosition) {
        RecommendCommentInfo commentInfo = adapter.getComment(position).originComment;
        boolean praised = commentInfo.getHasPraised() == 1;
        long commentId = commentInfo.getId();
        if (childPosition != -1) {
            RecommendCommentInfo info = commentInfo.getCommentInfo().get(childPosition);
            praised = info.getHasPraised() == 1;
            commentId = info.getId();
        }
        final boolean wasPraised = praised;
        String url = String.format("v2/users/video/praise/operate");
        HashMap<String, Object> params = new HashMap<>();
        // operateCode 4 withdraws a praise and 1 adds one, chosen from the state at tap time;
        // typeCode 2 is sent on every call.
        params.put("operateCode", wasPraised ? 4 : 1);
        params.put("typeCode", 2);
        params.put("commentId", commentId);
        HttpClient2.post(url, params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    // The comment is read from the adapter again at callback time so the change
                    // lands on the object the adapter currently holds at that position.
                    RecommendCommentInfo updatedInfo = adapter.getComment(position).originComment;
                    if (wasPraised) {
                        if (childPosition == -1) {
                            long praiseCount = updatedInfo.getPraiseCount();
                            praiseCount--;
                            // Decrements never go below zero: a count of 0 would become -1 and is
                            // stored as 0.
                            long praise = praiseCount >= 0 ? praiseCount : 0;
                            updatedInfo.setPraiseCount(praise);
                            updatedInfo.setHasPraised(0);
                        } else {
                            long tmpCount = updatedInfo.getCommentInfo().get(childPosition).getPraiseCount();
                            tmpCount--;
                            tmpCount = tmpCount >= 0 ? tmpCount : 0;
                            updatedInfo.getCommentInfo().get(childPosition).setPraiseCount(tmpCount);
                            updatedInfo.getCommentInfo().get(childPosition).setHasPraised(0);
                        }
                    } else {
                        if (childPosition == -1) {
                            updatedInfo.setPraiseCount(updatedInfo.getPraiseCount() + 1);
                            updatedInfo.setHasPraised(1);
                        } else {
                            long count = updatedInfo.getCommentInfo().get(childPosition).getPraiseCount();
                            count++;
                            updatedInfo.getCommentInfo().get(childPosition).setPraiseCount(count);
                            updatedInfo.getCommentInfo().get(childPosition).setHasPraised(1);
                        }
                    }
                    // A single rebind of the top-level row also redraws changed replies, since
                    // they live inside that row.
                    adapter.notifyItemChanged(position);
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    /**
     * Animates the input bar's bottom margin from keyboardHeight to 0 over 150ms while resetting
     * the emoji icon, backdrop and dim colour; the list shift-back runs only when animateOnShow is
     * set.
     */
    private void hideEmojiPanel() {
        // Raised before the animation starts so a keyboard-hidden callback arriving during the
        // slide does not start another hide.
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(keyboardHeight, 0).setDuration(150);
        animator.addUpdateListener(animation -> applyBottomMargin(animation));
        animator.addListener(new Animator.AnimatorListener() {
                                 @Override
                                 public void onAnimationStart(Animator animator) {

                                 }

                                 @Override
                                 public void onAnimationEnd(Animator animator) {
                                     animating = false;
                                 }

                                 @Override
                                 public void onAnimationCancel(Animator animator) {

                                 }

                                 @Override
                                 public void onAnimationRepeat(Animator animator) {

                                 }
                             }
        );
        animator.start();

        emojiButton.setBackgroundResource(R.drawable.ico_emoji);
        emojiContainer.setVisibility(View.GONE);
        dimView.setBackgroundColor(0x00000000);
        if (animateOnShow) {
            animateListTranslation();
        }
    }

    private void animateListTranslation() {
        // Undoes the upward shift from onReplyClick by animating translationY from translateY back
        // to 0.
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_Y, translateY, 0);
        listAnimator.setDuration(animDuration);
        // Reset right after use, so the zero duration set by sendComment affects only this one
        // animation.
        animDuration = 300;
        listAnimator.start();
    }

    /**
     * Bottom sheet with report and cancel buttons, both routed to ClickHandler; the report button
     * leads to the delete confirmation. Touches outside do not dismiss it.
     */
    private void showActionDialog() {
        popupDialog = new PopupDialog();
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        View dialogView = View.inflate(activity, R.layout.dialog_my_video, null);
        popupDialog.show(activity, dialogView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.more_dialog_animator);
        View report = dialogView.findViewById(R.id.delete_dialog_report);
        View cancel = dialogView.findViewById(R.id.delete_dialog_cancle);
        report.setOnClickListener(clickHandler);
        cancel.setOnClickListener(clickHandler);
    }

    private void sendComment() {
        HashMap<String, Object> replys = new HashMap<>();
        replys.put("text", commentInput.getText().toString());
        replys.put("videoId", work.getRid());
        replys.put("operateCode", 1);
        // A nonzero reply target turns the post into a reply to that comment; otherwise it is a
        // top-level comment on the video.
        if (replyCommentId != 0) {
            replys.put("commentId", replyCommentId);
        }
        HttpClient2.post("v2/users/video/comment/operate", replys).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    commentInput.setText("");
                    commentInput.setHint("善语结善缘，恶言伤人心");
                    // The first entry in entities is taken as the created comment and inserted
                    // locally, so no reload is needed.
                    ArrayList entities = response.getList(RecommendCommentInfo.class, "entities");
                    if (entities.size() > 0) {
                        RecommendCommentInfo commentInfo = (RecommendCommentInfo) entities.get(0);
                        commentInfo.setNickName(commentInfo.getNickName());
                        commentInfo.setAvatar(commentInfo.getAvatar());
                        // replyPosition -1 means a top-level comment, which goes first in the list
                        // and is scrolled into view.
                        if (replyPosition == -1) {
                            // 回复的是视频，而不是评论
                            adapter.addTopComment(commentInfo);
                            recyclerView.scrollToPosition(0);
                        } else {
                            // For a reply to a reply, the nickname of the reply being answered is
                            // attached; if that lookup fails, the exception is only printed and
                            // the reply is still added.
                            if (replyChildPosition != -1) {
                                try {
                                    commentInfo.setReferNickName(adapter.getComment(replyPosition).originComment.getCommentInfo().get(replyChildPosition).getNickName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.addReply(replyPosition, commentInfo);
                            // The reply paging offset grows by one so the next loadReplies page
                            // starts after the reply just inserted.
                            adapter.getComment(replyPosition).originComment.setStartIndex(adapter.getComment(replyPosition).originComment.getStartIndex() + 1);
                            // 滚到相应位置，看到评论
                            LinearLayoutManager layoutManager = (LinearLayoutManager) parentRecyclerView.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(replyPosition, -itemHeight);
                        }
                    }
                    // The reply target is cleared after every successful post, so the next send
                    // goes to the video unless a reply is tapped again.
                    replyCommentId = 0;
                    replyPosition = -1;
                    replyChildPosition = -1;
                    work.setCommentCount(work.getCommentCount() + 1);
                    if (videoHolder != null) {
                        videoHolder.commentCountText.setText(work.getCommentCount() + "");
                    }
                    if (commentCountLabel != null) {
                        commentCountLabel.setText(work.getCommentCount() + "");
                    }
                    commentCountText.setText((work.getCommentCount() < 0 ? 0 : work.getCommentCount())  + "条评论");

                    if (activity != null) {
                        // Zero duration makes the list snap back at once instead of animating,
                        // because the keyboard is dismissed on the same step.
                        animDuration = 0;
                        hideEmojiPanel();
                        Utils.hideSoftInput(activity);
                    }
                    mEmojiLayout.setVisibility(View.GONE);

                    // Shows or hides the empty-list image from the adapter's current contents.
                    if (adapter.getComments() != null && adapter.getComments().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                       emptyView.setVisibility(View.VISIBLE);
                    }
                    Utils.showToast("评论成功");
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    /**
     * Must run after createView, because findView searches rootView; views, refresh callbacks,
     * keyboard tracking, the input watcher, the adapter and the emoji picker are all wired here.
     */
    public void initViews() {
        clickHandler = new ClickHandler();
        dimView = findView(R.id.dim_view);
        commentLayout = (LinearLayout) findView(R.id.comment_layout);
        sendView = findView(R.id.sending_comment_bar);
        emojiButton = (Button) findView(R.id.comment_emoji_tab);
        commentInput = (EditText) findView(R.id.comment_bottom_input);
        inputBar = (LinearLayout) findView(R.id.input_bar);
        emojiContainer = findView(R.id.emoji_container);
        emptyView = (ImageView) findView(R.id.comment_empty);
        emojiContainer.setVisibility(View.GONE);
        dimView.setBackgroundColor(0x00000000);
        commentCountText = rootView.findViewById(R.id.comment_count);
        recyclerView = rootView.findViewById(R.id.commnet_recyclerview);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        refreshLayout = rootView.findViewById(R.id.comment_refresh_layout);

        DefaultPullToRefreshHeader  headerView = new DefaultPullToRefreshHeader(activity);
        refreshLayout.setRefreshHeader(headerView);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20));
        refreshLayout.setPrimaryColorsId(R.color.comment_refresh_bg);

        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh resets the offset so the first page replaces the list; load-more sends a
        // request only while the last response reported more data.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull LayoutController layout) {
                    loadedCount=0;
                    loadComments();
            }

            @Override
            public void onLoadMore(@NonNull LayoutController layout) {
                if (hasMore) {
                    // 上拉加载更多
                    refreshLayout.finishLoadMore();
                    loadComments();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });




        mEmojiLayout = (NewEmojiView) findView(R.id.live_emoji_layout);

        // Tracks the soft keyboard so the input bar rides above it and the emoji grid can take its
        // exact height.
        KeyboardHeightDetector.attach(activity, new KeyboardHeightDetector.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // When the keyboard hides because the emoji grid replaced it, or while a hide
                // animation is already running, the bar stays where it is; otherwise it is
                // animated down.
                if (mEmojiLayout.getVisibility() == View.VISIBLE || animating) {
                    animating = false;
                } else {
                    hideEmojiPanel();
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                // Lifts the bar by the keyboard height and gives the emoji grid that same height,
                // so switching between them does not move the bar.
                RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) inputBar.getLayoutParams();
                bottomBarParams.bottomMargin = height;
                inputBar.setLayoutParams(bottomBarParams);
                keyboardHeight = height;
                mEmojiLayout.getLayoutParams().height = keyboardHeight;
                mEmojiLayout.setVisibility(View.GONE);
                emojiContainer.setVisibility(View.VISIBLE);
                dimView.setBackgroundColor(0xFF000000);
                emojiButton.setBackgroundResource(R.drawable.ico_emoji);
            }
        });


        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces and newlines are stripped as they are typed; e.g. "a b\n" becomes "ab".
                // setText fires the watcher again, but the second pass finds nothing to strip.
                if (s.toString().contains("\n") || s.toString().contains(" ")) {
                    String newString = s.toString().replace("\n", "");
                    newString = newString.replace(" ", "");
                    commentInput.setText((EmojiSpanHelper.toBitmapEmojiSpannable(newString.toString())));
                    commentInput.setSelection(newString.toString().length());
                    s = newString;
                }
                inputText = s;
                // Input longer than maxLength is cut to the first 99 characters with the cursor at
                // the end, e.g. a 100-character paste keeps 99.
                if (inputText.length() > maxLength) {
                    Utils.showToast("评论最多99个字");
                    commentInput.setText((EmojiSpanHelper.toBitmapEmojiSpannable(s.toString().substring(0, maxLength))));
                    commentInput.setSelection(maxLength);
                }
                // The send button is shown only while the field has text.
                if (commentInput.getText().toString().equals("")) {
                    sendView.setVisibility(View.GONE);
                } else {
                    sendView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter = new RecommendCommentAdapter(activity, new ReplyAdapter.ReplyActionListener() {
            @Override
            public void onReplyLongPress(long commentId, int position, int childPosition, long commentUid, RecommendCommentInfo info) {
                //uid是否相等，是否是自己的评论
                if (work.getUid() == loginInfo.getUserId() || commentUid == loginInfo.getUserId()) {
                    deleteCommentId = commentId;
                    deletePosition = position;
                    deleteChildPosition = childPosition;
                    selectedComment = info;
                    showActionDialog();
                }
            }

            @Override
            public void onPraise(int position, int childPosition) {
                praiseComment(position, childPosition);
            }

            //更多点击展开回复
            @Override
            public void onShowMore(int position, RecommendCommentInfo more, ReplyAdapter childAdapter) {
                // "Show more" and "load more" both call loadReplies; the comment's startIndex
                // decides whether the result replaces or extends its reply list.
                loadReplies(more.getId() + "", position);
            }

            @Override
            public void onUserClick(int clickUserId) {
                Intent intent = new Intent(activity, CardActivity.class);
                intent.putExtra("id", clickUserId);
                activity.startActivity(intent);
                trackUserClick(clickUserId);
            }

            @Override
            public void onReplyClick(View view, TextView textView, int position, int childPosition,
                                     RecommendCommentInfo replyComment) {

                // A reply tap while the keyboard is up only closes it; otherwise the tapped
                // comment becomes the reply target and the keyboard opens on the input.
                if (Utils.isKeyboardShown(activity)) {
                    hideKeyboard();
                } else {
                    replyPosition = position;
                    replyChildPosition = childPosition;
                    replyCommentId = replyComment.getId();
                    commentInput.setHint("回复 @" + replyComment.getNickName());
                    commentInput.requestFocus();
                    Utils.showSoftInput(activity, commentInput);
                }
                // The list is shifted up by the tapped item's top, adjusted below, so the item
                // ends up just above the input bar.
                translateY = -view.getTop();
                animateOnShow = true;
                parentRecyclerView = (RecyclerView) view.getParent();
                // The first top-level comment with short text needs no shift; animateOnShow is
                // cleared so the hide path does not animate a shift that never happened.
                if (position == 0 && childPosition == -1 && textView.getHeight() < 125) {
                    animateOnShow = false;
                    view.findViewById(R.id.comment_reply_item_layout).measure(0, 0);
                    itemHeight = view.findViewById(R.id.comment_reply_item_layout).getMeasuredHeight();
                } else {
                    if (childPosition == -1) {
                        // For a top-level comment the shift is adjusted by 45dp minus the text
                        // height, so the item's lower edge lines up with the bar.
                        translateY = translateY + DensityUtils.dpToPx(45) - textView.getHeight();
                        view.findViewById(R.id.comment_reply_item_layout).measure(0, 0);
                        itemHeight = view.findViewById(R.id.comment_reply_item_layout).getMeasuredHeight();
                    } else {
                        // A reply sits in a nested list, so the offsets of that list and of its
                        // parent item are subtracted too, and the outer comment list becomes the
                        // scroll target.
                        int parentParentTop = ((View) view.getParent().getParent()).getTop();   //获得父控件rv距离recyclerView顶部的距离
                        int replyRvTop = ((View) view.getParent()).getTop(); //获得子控件rv距离父控件rv顶部的距离
                        translateY = translateY - parentParentTop - replyRvTop + DensityUtils.dpToPx(45) - textView.getHeight();
                        parentRecyclerView = (RecyclerView) view.getParent().getParent().getParent();
                        ((RecyclerView) view.getParent()).measure(0, 0);
                        itemHeight = ((RecyclerView) view.getParent()).getMeasuredHeight();
                    }
                    ObjectAnimator listAnimator = ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_Y, 0, translateY);
                    listAnimator.setDuration(300);
                    listAnimator.start();
                }
            }

            @Override
            public void onLoadMore(int position, RecommendCommentInfo more, ReplyAdapter childAdapter) {
                loadReplies(more.getId() + "", position);
            }

            @Override
            public void onCollapse(int position, ReplyAdapter adapter) {
                // 收起更多回复
                CommentPanel.this.adapter.resetReplies(position, false);
            }
        });

        recyclerView.setAdapter(adapter);
        dimView.setOnClickListener(clickHandler);
        emojiContainer.setOnClickListener(clickHandler);
        findView(R.id.comment_close).setOnClickListener(clickHandler);
        commentLayout.setOnClickListener(clickHandler);
        sendView.setOnClickListener(clickHandler);
        emojiButton.setOnClickListener(clickHandler);

        mEmojiLayout.setUp(activity.getSupportFragmentManager(), new EmojiListener() {
            @Override
            public void onEmojiClick(int fromType, String iconText) {
                // An emoji is inserted only while at least 7 characters of room remain; e.g. with
                // 93 characters typed, 6 remain and it is refused.
                if (maxLength - (inputText == null ? 0 : inputText.length()) >= 7) {
                    commentInput.append(EmojiSpanHelper.toBitmapEmojiSpannable(iconText));
                } else {
                    Utils.showToast("评论最多99个字");
                }
            }

            @Override
            public void onSMEmojiClick(SmEmoji smEmoji) {
            }

            @Override
            public void onEmojiDelete() {
                // The picker's delete key sends a backspace key event to the input, removing one
                // character or span as the keyboard would.
                commentInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));
            }
        });
        mEmojiLayout.setVisibility(View.GONE);
    }

    /**
     * Removes, in place, every entry whose originComment id matches; used to drop the pinned
     * comment's duplicate from the first page.
     */
    public void removeCommentById(ArrayList<RecommendPublickCommentInfo> arrayList, long id) {
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            if (((RecommendPublickCommentInfo) iterator.next()).originComment.getId() == id) {
                iterator.remove();
            }
        }
    }

    /**
     * Requests one page of top-level comments from offset loadedCount; offset 0 replaces the list
     * and pins any returned topComment, and later offsets append entries not already shown.
     */
    public void loadComments() {
        // A reply tap on the first comment can leave this false; each load sets it back.
        animateOnShow = true;  // 评论回复点击本动画false,在此重置回true
        loginInfo = AppPrefs.loadLoginInfo(activity);
        String url = String.format("v2/users/video/%s/comments", work.getRid() + "");
        final HashMap<String, Object> data = new HashMap<>();
        data.put("start", loadedCount);
        data.put("count", pageSize);
        // Only 0 leaves the parameter out. Any other value is sent.
        if (topCommentId != 0) {
            data.put("topCommentId", topCommentId);
            AppLog.logDebug("mEnterCommentId",topCommentId+"");
        }
        HttpClient2.get(url, data).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                if (code==0) {
                    // hasNext is read as an int; a nonzero value is used below as the next page's
                    // start offset.
                    int hasNext = response.getIntField("hasNext");
                    ArrayList<RecommendPublickCommentInfo> comments = response.getList(RecommendPublickCommentInfo.class, "originComments");
                    RecommendPublickCommentInfo topComment = null;
                    try {
                        // topComment is not part of the comment list, so it is parsed from the raw
                        // data separately with Gson.
                        JSONObject jsonObject = new JSONObject(response.data);
                        JSONObject topCommentJsonObject = jsonObject.optJSONObject("topComment");
                        if (topCommentJsonObject != null) {
                            Gson gson = new Gson();
                            topComment = gson.fromJson(topCommentJsonObject.toString(), RecommendPublickCommentInfo.class);
                            // Highlighted replies are moved into the child list and marked
                            // isLight; for each one commentCount drops by 1 and tempCommentCount
                            // rises by 1, e.g. 5 and 2 moves give 3 and 2, so the total is
                            // unchanged.
                            if (topComment != null && topComment.referComments.size() > 0) {
                                topComment.originComment.isShowChild = true;
                                for (RecommendCommentInfo commentReference : topComment.referComments) {
                                    commentReference.isLight = true;
                                    topComment.originComment.setCommentCount(topComment.originComment.getCommentCount() - 1);
                                    topComment.originComment.tempCommentCount++;
                                    topComment.originComment.getCommentInfo().add(commentReference);
                                }
                            } else {
                                // With no highlighted replies, the pinned comment itself is marked
                                // as highlighted.
                                if (topComment != null)
                                    topComment.originComment.isLight = true;
                            }
                        } else {
                            // A requested pinned comment that is absent from the response is
                            // reported to the user.
                            if (CommentPanel.this.topCommentId != 0) {
                                Utils.showToast("评论已删除");
                            }
                        }
                        // The pinned id is cleared after each parse, so later pages and refreshes
                        // do not ask for it again.
                        topCommentId = 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ArrayList<RecommendPublickCommentInfo> newComments = new ArrayList();
                    // On the first page the pinned comment may also appear among the regular
                    // results; that copy is removed before the pinned one is put at index 0.
                    if (loadedCount == 0) {
                        if (topComment != null) {
                            removeCommentById(comments, topComment.originComment.getId());
                        }
                        if (topComment != null) {
                            comments.add(0, topComment);
                        }
                        newComments = comments;
                    } else {
                        // Later pages are checked id by id against the adapter's current list, so
                        // comments already shown, such as the pinned one or a freshly posted one,
                        // are not added twice.
                        ArrayList<RecommendPublickCommentInfo> oldComments = adapter.getComments();
                        // 过滤已存在的评论
                        boolean isExist = false;
                        for (RecommendPublickCommentInfo comment : comments) {
                            for (RecommendPublickCommentInfo oldComment : oldComments) {
                                if (comment.originComment != null && comment.originComment.getId() == oldComment.originComment.getId()) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                newComments.add(comment);
                            }
                            isExist = false;
                        }

                    }
                    if (loadedCount == 0) {
                        adapter.setComments(newComments);
                        recyclerView.scrollToPosition(0);
                    } else {
                        adapter.addComments(newComments);
                    }
                    // A nonzero hasNext becomes the next start offset; otherwise the offset grows
                    // by the number of comments returned and paging stops.
                    if (hasNext != 0) {
                        loadedCount = hasNext;
                        refreshLayout.setEnableLoadMore(true);
                        hasMore = true;
                    } else {
                        loadedCount += comments.size();
                        hasMore = false;
                    }
                    commentLayout.setVisibility(View.VISIBLE);
                    if (adapter.getComments() != null && adapter.getComments().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.showToast(msg);
                }
                // Both indicators are stopped on success and on error, so the refresh UI never
                // stays spinning after a response.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fetches the next page of replies for the comment at position, starting at its startIndex
     * with its recordNum as the page size.
     */
    public void loadReplies(String commentId, final int position) {
        loginInfo = AppPrefs.loadLoginInfo(activity);
        String url = String.format("v2/users/video/%s/comments/%s", work.getRid() + "", commentId);
        HashMap<String, Object> data = new HashMap<>();
        data.put("start", adapter.getComment(position).originComment.getStartIndex());
        data.put("count", adapter.getComment(position).originComment.getRecordNum());

        HttpClient2.get(url, data).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                if (code==0) {
                    int hasNext = response.getIntField("hasNext");
                    ArrayList replys = response.getList(RecommendCommentInfo.class, "referComments");
                    if (replys.size() > 0) {
                        RecommendCommentInfo commentRely = adapter.getComment(position).originComment;
                        commentRely.setHasMore((hasNext != 0));
                        // startIndex 0 means no replies are loaded yet, so the page replaces the
                        // child list; otherwise it is appended. Either way startIndex grows by the
                        // page size, e.g. 3 plus 5 replies gives 8.
                        if (commentRely.getStartIndex() == 0) {
                            commentRely.setStartIndex(commentRely.getStartIndex() + replys.size());
                            adapter.setReplies(position, replys);
                        } else {
                            commentRely.setStartIndex(commentRely.getStartIndex() + replys.size());
                            adapter.appendReplies(position, replys);
                        }

                        // 点击更多加载出来回复后，被评论的评论评论数量要更新为正确数量
                        commentRely.setCommentCount(commentRely.getCommentCount() + commentRely.tempCommentCount);
                        // 重置临时评论数量
                        commentRely.tempCommentCount = 0;
                    }
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    /**
     * Centered confirmation with fixed 255x130dp size; confirming calls deleteComment with the
     * target stored at long-press.
     */
    private void showDeleteConfirmDialog() {
        final PopupDialog deleteConfirmDialog = new PopupDialog();
        View deleteConfirmView = View.inflate(activity, R.layout.dialog_comment_delete_confirm, null);
        TextView cancelView = deleteConfirmView.findViewById(R.id.delete_confirm_cancel);
        TextView deleteView = deleteConfirmView.findViewById(R.id.delete_dialog_delete);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConfirmDialog.dismiss();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConfirmDialog.dismiss();
                deleteComment();
            }
        });
        deleteConfirmDialog.setCanceledOnTouchOutside(false);
        deleteConfirmDialog.showWithSize(activity, deleteConfirmView, 1.0f, Gravity.CENTER, DensityUtils.dpToPx(255), DensityUtils.dpToPx(130), 0, R.style.delete_dialog_comment_animator);
    }

    public View createView(ViewGroup parent) {
        // With a non-null parent, inflate attaches the layout to parent and returns parent itself,
        // so rootView and findView search the whole parent.
        rootView = View.inflate(activity, R.layout.comment_panel, parent);
        return rootView;
    }

    /**
     * The reply target is dropped only when nothing is typed, so a half-written reply keeps its
     * target after the keyboard closes.
     */
    public void hideKeyboard() {
        if (commentInput.getText().toString().equals("")) {
            replyCommentId = 0;
            replyPosition = -1;
            replyChildPosition = -1;
            commentInput.setHint("善语结善缘，恶言伤人心");
        }
        Utils.hideSoftInput(activity);
    }

    /**
     * Logs a profile click with the clicked user's id and the current video's id.
     */
    private void trackUserClick(int userId) {
        TrackerFacade.logEvent(
                EventBuilder.create()
                        .setCategoryType(PageName.ShortVideo)
                        .setPageType(ScreenName.CommentPage)
                        .setActionType(UiElement.UserProfile)
                        .setEventType(EventAction.Click)
                        .putParam("uid", userId)
                        .putParam("videoId", work.getRid())
                        .build());
    }

    /**
     * Fully resets reply and delete targets and the selected comment, then hides the panel, the
     * emoji grid and the input bar.
     */
    public void dismiss() {
        if (Utils.isKeyboardShown(activity)) {
            hideKeyboard();
        }
        replyCommentId = 0;
        replyPosition = -1;
        replyChildPosition = -1;
        deleteCommentId = -1;
        deletePosition = -1;
        deleteChildPosition = -1;
        selectedComment = null;
        commentInput.setHint("善语结善缘，恶言伤人心");
        commentLayout.setVisibility(View.GONE);
        mEmojiLayout.setVisibility(View.GONE);
        hideEmojiPanel();
    }

    /**
     * The panel counts as showing exactly when the comment layout exists and is visible.
     */
    public boolean isShowing() {
        if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }


}
