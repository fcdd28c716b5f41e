/*
 * Drives a short-video comment sheet: it binds the sheet's views, loads pages of top-level
 * comments and their replies from the server into a RecommendAdapter, and posts new comments,
 * replies, deletes and praise toggles. Adapter callbacks fill shared fields that name the targets:
 * replyGroupPosition, replyChildPosition and replyCommentId for posting, and replyGroupIndex,
 * replyChildIndex and selectedComment for deleting. submitComment, deleteComment, reset and
 * clearReplyState read these fields and set them back to -1 or 0. The keyboard height reported by
 * KeyboardHeightWatcher is kept in bottomInset and used to lift the input bar and size the emoji
 * panel, and hideInputPanel slides them back down. createView or attach must run before initViews,
 * and workInfo must be set before loading, sending or deleting.
 */
package shortvideo.comment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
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

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.shortvideo.adapter.RecommendAdapter;
import com.alsania.shortvideo.adapter.RecommendSubAdapter;
import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.shortvideo.bean.RecommendPublickCommentInfo;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.Tiktok2Adapter;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.sobot.chat.R;

import emoji.EmojiParser;

import http.HttpClient2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.show.overlay.KeyboardHeightWatcher;

import app.refresh.LayoutController;

import ui.widget.EmojiListener;

import emoticon.SmEmoji;

import network.BaseResponse;
import network.ResponseSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.Logger;
import app.util2.TextFormatter;

/**
 * 评论面板：负责评论列表加载、展开与收起表情面板/键盘联动
 */
public class CommentPanel {
    /**
     * Number of top-level comments asked for per page, sent as the count parameter by
     * loadComments.
     */
    public final int pageSize = 10;
    public Button emojiButton;
    public EditText commentInput;
    public LinearLayout bottomLayout;
    public View dimView;
    public LinearLayout commentBar;
    public View sendButton;
    public RecyclerView commentRecyclerView;
    public NewEmojiView emojiView;
    public BaseActivity activity;
    public View rootView;
    public View backgroundView;
    /**
     * Stays -1 until the keyboard has opened once. After that it holds the last keyboard height in
     * pixels, which becomes the input bar's bottom margin and the emoji panel's height. The emoji
     * button falls back to 270dp while it is still -1.
     */
    public int bottomInset = -1;
    public WorkInfo workInfo;
    /**
     * Server id of the comment picked by long-press for deletion; -1 when none is picked.
     */
    public long selectedComment = -1;
    /**
     * When non-zero, loadComments sends it as topCommentId so the server can return that comment
     * as topComment. It is cleared to 0 once a response's data parses as JSON.
     */
    public long enterCommentId = 0;
    /**
     * Adapter position of the top-level comment being replied to, or -1 to post a new top-level
     * comment. replyChildPosition is the index of the reply inside that group, or -1 when the
     * reply goes to the group's own comment.
     */
    public int replyGroupPosition = -1;
    public int replyChildPosition = -1;
    /**
     * Server id of the comment being replied to. When it is 0, submitComment leaves out commentId
     * and posts a top-level comment.
     */
    public long replyCommentId;
    /**
     * Group and child positions saved by long-press for deleteComment. They are kept apart from
     * the reply target, so a pending reply is not disturbed. A child of -1 means the top-level
     * comment itself.
     */
    public int replyGroupIndex = -1;
    public int replyChildIndex = -1;
    public TextView commentCountText;
    public RecommendAdapter adapter;
    /**
     * Optional count labels outside this sheet. Both are null-checked before submitComment and
     * deleteComment write the new total.
     */
    public Tiktok2Adapter.ViewHolder feedHolder;
    public TextView commentCountView;
    public LoginResultInfo loginInfo;
    public ClickHandler clickListener;
    public PopupDialog popupDialog;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView replyRecyclerView;
    /**
     * Comment object behind the last long-press. deleteComment reads it to subtract that comment's
     * replies from the total.
     */
    public RecommendCommentInfo selectedComment2;
    public ImageView emptyView;
    /**
     * Start parameter for the next comment page. A value of 0 makes loadComments replace the list
     * instead of appending to it.
     */
    public int loadOffset = 0;
    /**
     * True from the start of hideInputPanel until its animation ends or onKeyboardHidden consumes it.
     */
    public boolean animating = false;
    /**
     * Set from the last page's hasNext. onLoadMore asks for another page only while this is true.
     */
    public boolean canLoadMore = false;
    /**
     * Latest text seen by the TextWatcher. It is null before the first edit, and onEmojiClick
     * treats that as length 0.
     */
    public CharSequence inputText;
    /**
     * Character cap for one comment; 99 matches the toast text.
     */
    public int maxLength = 99;
    /**
     * Tells hideInputPanel whether to slide the list back from translateOffset. It is false when a
     * reply tap skipped the upward slide.
     */
    public boolean shouldAnimatePanel = true;
    public LinearLayoutManager layoutManager;
    public int translateOffset;//通过计算得到列表要滚动到使父布局滚动到被回复,列表项正好上边贴一栏的高度
    /**
     * Measured height of the replied-to row or reply list. submitComment uses it as a negative
     * offset when it scrolls replyRecyclerView.
     */
    public int panelHeight;
    /**
     * Duration of the next animatePanelIn run. submitComment sets it to 0 so the list snaps back,
     * and animatePanelIn puts 300 back after reading it.
     */
    public int animationDuration = 300;
    /**
     * Only stores the activity and reads the saved login. No view is bound until createView and
     * initViews run.
     */
    public CommentPanel(BaseActivity activity) {
        this.activity = activity;
        this.loginInfo = AppPrefs.loadLoginInfo(activity);
    }

    //加载布局
    public View createView(ViewGroup container) {
        // Because a non-null container is passed, the layout is attached to it and View.inflate
        // returns the container. findView then searches under that view.
        rootView = View.inflate(activity, 2131494436, container);
        return rootView;
    }

    public final View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Binds the views and wires the refresh layout, keyboard watcher, text watcher, adapter
     * callbacks, click handler and emoji panel. It needs rootView from createView, and each extra
     * call adds another TextWatcher to the input.
     */
    public void initViews() {
        clickListener = new ClickHandler();
        backgroundView = findView(2131301118);
        commentBar = (LinearLayout) findView(2131298114);
        sendButton = findView(2131301163);
        emojiButton = (Button) findView(2131296561);
        commentInput = (EditText) findView(2131296869);
        bottomLayout = (LinearLayout) findView(2131298093);
        dimView = findView(2131301119);
        emptyView = (ImageView) findView(R.id.view_empty);
        // The sheet starts collapsed, with no dim layer and a transparent background until the
        // keyboard or the emoji panel opens.
        dimView.setVisibility(View.GONE);
        backgroundView.setBackgroundColor(Color.TRANSPARENT);

        commentCountText = (TextView) findView(2131300284);
        commentRecyclerView = (RecyclerView) findView(2131298744);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SmartRefreshLayout) findView(2131298740);
        DefaultPullToRefreshHeader creditHeader = new DefaultPullToRefreshHeader(activity);
        refreshLayout.setRefreshHeader(creditHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(activity)
                .setTextSizeTitle(20.0F);
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setPrimaryColorsId(2131100647);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull LayoutController refreshlayout) {
                // finishLoadMore stops the footer spinner before the next request is sent.
                // finishLoadMoreWithNoMoreData marks the list as finished after a page that came
                // back with hasNext 0.
                if (canLoadMore) {
                    refreshLayout.finishLoadMore();
                    loadComments();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull LayoutController refreshlayout) {
                // Pull-to-refresh resets the offset, so loadComments replaces the list and scrolls
                // it to the top.
                loadOffset = 0;
                loadComments();

            }
        });
        emojiView = (NewEmojiView) findView(2131299364);
        KeyboardHeightWatcher.attach(activity, new KeyboardHeightWatcher.HeightListener() {

            @Override
            public void onKeyboardShown(int margin) {
                //监听到键盘弹起
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                // Lifts the input bar by the keyboard height and remembers it, so the emoji panel
                // can later open at the same height and the bar stays put when switching between
                // keyboard and emoji panel.
                layoutParams.bottomMargin = margin;
                bottomLayout.setLayoutParams(layoutParams);
                bottomInset = margin;
                emojiView.getLayoutParams().height = bottomInset;
                // The keyboard takes the emoji panel's place, and the dim layer and black
                // background cover the list while typing.
                emojiView.setVisibility(View.GONE);
                dimView.setVisibility(View.VISIBLE);
                backgroundView.setBackgroundColor(Color.BLACK);
                emojiButton.setBackgroundResource(2131232417);
            }

            @Override
            public void onKeyboardHidden(int height) {
                // If the keyboard closed because the emoji panel opened, or because hideInputPanel
                // already ran and set animating, the bar must stay where it is. This branch uses
                // up the animating flag instead of collapsing the panel a second time.
                if (emojiView.getVisibility() == View.VISIBLE || animating) {
                    animating = false;
                    return;
                }
                hideInputPanel();//向动画一样慢慢降下去
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces and newlines are removed. The cleaned text is written back with its emoji
                // spans rebuilt, and the cursor moves to the end. setText calls this watcher again
                // with the cleaned text, which then passes through unchanged.
                if (s.toString().contains("\n") || s.toString().contains(" ")) {
                    s = s.toString().replace("\n", "").toString().replace(" ", "");
                    commentInput.setText(EmojiParser.toBitmapSpannable(s.toString()));
                    commentInput.setSelection(s.toString().length());
                }
                inputText = s;
                // Text longer than 99 characters is cut to its first 99, with the cursor at the
                // end. For example, pasting 105 characters keeps characters 0 to 98 and shows the
                // toast.
                if (inputText.length() > maxLength) {
                    Utils.showToast("评论最多99个字");
                    commentInput.setText(EmojiParser.toBitmapSpannable(s.toString().substring(0, maxLength)));
                    commentInput.setSelection(maxLength);
                }
                // The send button is visible only while the field holds text.
                if (commentInput.getText().toString().equals("")) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        adapter = new RecommendAdapter(activity, new RecommendSubAdapter.OnCommentActionListener() {
            @Override
            public void onReplyClick(View view, TextView commentText, int groupPosition, final int childPosition, final RecommendCommentInfo comment) {
                // A reply tap while the keyboard is open only closes the keyboard. Otherwise it
                // records the target, sets the hint and opens the keyboard.
                if (Utils.isKeyboardShown(activity)) {
                    dismissInput();
                } else {
                    replyGroupPosition = groupPosition;
                    replyChildPosition = childPosition;
                    replyCommentId = comment.getId();
                    commentInput.setHint("回复 @" + comment.getNickName());
                    //弹起键盘
                    commentInput.requestFocus();
                    Utils.showKeyboard(activity, commentInput);
                }
                // translateOffset starts as the negative top of the tapped row inside its parent,
                // so shifting the list by it brings that row to the parent's top edge.
                translateOffset = -view.getTop();
                shouldAnimatePanel = true;
                final RecyclerView recyclerView = (RecyclerView) view.getParent();
                replyRecyclerView = recyclerView;
                // When the first top-level comment has text under 125 px tall, the list stays
                // where it is. Only panelHeight is measured, and shouldAnimatePanel is cleared so
                // hideInputPanel will not slide the list back.
                if (groupPosition == 0 && childPosition == -1 && commentText.getHeight() < 125) {
                    shouldAnimatePanel = false;
                    // measure(0, 0) uses UNSPECIFIED specs, so panelHeight is the child's natural
                    // height rather than its laid-out height.
                    view.findViewById(2131298745).measure(0, 0);
                    panelHeight = view.findViewById(2131298745).getMeasuredHeight();
                    return;
                } else {
                    if (childPosition == -1) {
                        // For a top-level row the offset adds 45dp minus the text height. For
                        // example, a row top of 300 px, 45dp = 135 px on a 3x screen and text 60
                        // px tall give -300 + 135 - 60 = -225.
                        translateOffset += DensityUtils.dp2px(45f) - commentText.getHeight();
                        view.findViewById(2131298745).measure(0, 0);
                        panelHeight = view.findViewById(2131298745).getMeasuredHeight();
                    } else {
                        // A reply row sits in a nested reply list, so the tops of that list and of
                        // its parent are also subtracted. replyRecyclerView moves two levels up to
                        // the RecyclerView that submitComment later scrolls.
                        View topView = (View) recyclerView.getParent();
                        View currentView = recyclerView;
                        int topInset = topView.getTop();
                        int currentInset = currentView.getTop();
                        translateOffset -= topInset;
                        translateOffset -= currentInset;
                        translateOffset += DensityUtils.dp2px(45f) - commentText.getHeight();
                        replyRecyclerView = (RecyclerView) recyclerView.getParent().getParent();
                        recyclerView.measure(0, 0);
                        panelHeight = recyclerView.getMeasuredHeight();
                    }
                }
                // Slides the whole comment list by translateOffset over 300 ms; animatePanelIn
                // plays the reverse.
                ObjectAnimator tra = ObjectAnimator.ofFloat(commentRecyclerView, View.TRANSLATION_Y, 0, translateOffset);
                tra.setDuration(300);
                tra.start();
            }

            @Override
            public void onUserClick(int userId) {
                Intent intent = new Intent(activity, CardActivity.class);
                intent.putExtra("id", userId);
                activity.startActivity(intent);
                trackUserClick(userId);
            }

            @Override
            public void onCommentLongClick(final long commentId, final int groupPosition, final int childPosition,final long uid, final RecommendCommentInfo comment) {
                // Long-press opens the delete prompt only for the video's owner or the comment's
                // author; for anyone else it does nothing.
                if (workInfo.getUid() == loginInfo.getUserId() || uid == loginInfo.getUserId()) {
                    selectedComment = commentId;
                    replyGroupIndex = groupPosition;
                    replyChildIndex = childPosition;
                    selectedComment2 = comment;
                    showReplyPopup();
                }
            }

            @Override
            public void onPraiseClick(int groupPosition, int childPosition) {
                praiseComment(groupPosition, childPosition);
            }

            @Override
            public void onShowMoreClick(int groupPosition, RecommendCommentInfo parentComment, RecommendSubAdapter subAdapter) {
                // Show-more and load-more both fetch the next reply page, starting at the group's
                // stored start index.
                loadReplies("" + parentComment.getId(), groupPosition);
            }

            @Override
            public void onLoadMoreClick(int groupPosition, RecommendCommentInfo parentComment, RecommendSubAdapter subAdapter) {
                loadReplies("" + parentComment.getId(), groupPosition);
            }

            @Override
            public void onCollapseClick(int groupPosition, RecommendSubAdapter subAdapter) {
                adapter.resetReplies(groupPosition, false);
            }
        });
        commentRecyclerView.setAdapter(adapter);
        // One ClickHandler serves every clickable view and picks its branch by view id.
        backgroundView.setOnClickListener(clickListener);
        dimView.setOnClickListener(clickListener);
        findView(2131301124).setOnClickListener(clickListener);
        commentBar.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        emojiButton.setOnClickListener(clickListener);
        emojiView.setUp(activity.getSupportFragmentManager(), new EmojiListener() {
            @Override
            public void onEmojiClick(int emojiResId, String emojiSource) {
                // An emoji is appended only while at least 7 characters of room remain under
                // maxLength. For example, 93 typed characters leave 6, so the toast appears
                // instead.
                int inputLength = inputText == null ? 0 : inputText.length();
                if (maxLength - inputLength >= 7) {
                    commentInput.append(EmojiParser.toBitmapSpannable(emojiSource));
                } else {
                    Utils.showToast("评论最多99个字");
                }
            }

            @Override
            public void onSMEmojiClick(SmEmoji emoji) {
            }

            @Override
            public void onEmojiDelete() {
                // Delete sends a DEL key-down, so the EditText removes text before the cursor just
                // as a backspace key press would.
                commentInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    /**
     * Opens a bottom popup that ignores back presses and outside touches. Its two buttons go to
     * ClickHandler, where one closes the popup and the other closes it and opens
     * showOptionsDialog.
     */
    public final void showReplyPopup() {
        popupDialog = new PopupDialog();
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, 2131494188, null);
        popupDialog.show(activity, view, 1f, Gravity.BOTTOM, -1, -2, 2131887232);
        View deleteButton = view.findViewById(2131300317);
        View cancelButton = view.findViewById(2131300316);
        deleteButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

    }

    /**
     * Clears both the reply target and the long-press selection, hides the comment bar and emoji
     * panel, and collapses the input panel. dismiss calls this.
     */
    public void reset() {
        if (Utils.isKeyboardShown(activity)) {
            dismissInput();
        }
        replyCommentId = 0;
        replyGroupPosition = -1;
        replyChildPosition = -1;
        selectedComment = -1;
        replyGroupIndex = -1;
        replyChildIndex = -1;
        selectedComment2 = null;
        commentInput.setHint("善语结善缘，恶言伤人心");
        commentBar.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
        hideInputPanel();
    }

    /**
     * Closes the keyboard but keeps the reply target while a draft is typed, so reopening the
     * keyboard continues the same reply. With an empty field, the target and hint are reset.
     */
    public void dismissInput() {
        if (commentInput.getText().toString().equals("")) {
            replyCommentId = 0;
            replyGroupPosition = -1;
            replyChildPosition = -1;
            commentInput.setHint("善语结善缘，恶言伤人心");
        }
        Utils.hideKeyboard(activity);
    }

    /**
     * Works like reset but keeps the long-press selection and does not close the keyboard itself.
     */
    public final void clearReplyState() {
        replyCommentId = 0;
        replyGroupPosition = -1;
        replyChildPosition = -1;
        commentInput.setHint("善语结善缘，恶言伤人心");
        commentBar.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
        hideInputPanel();
    }
    public class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped by Utils.isFastClick before any branch runs.
            if (Utils.isFastClick()) return;
            switch (v.getId()) {
                // emojiButton's id: toggles between the emoji panel and the keyboard.
                case 2131296561:
                    // Switching back to text turns focus on again and opens the keyboard.
                    // onKeyboardShown then hides the panel and sets the button background.
                    if (emojiView.getVisibility() == View.VISIBLE) {
                        emojiView.setVisibility(View.GONE);
                        emojiButton.setBackgroundResource(2131232417);
                        commentInput.setVisibility(View.VISIBLE);
                        commentInput.setFocusable(true);
                        commentInput.setFocusableInTouchMode(true);
                        commentInput.requestFocus();
                        Utils.showKeyboard(activity, commentInput);
                    } else {
                        emojiButton.setBackgroundResource(2131232418);
                        emojiView.setVisibility(View.VISIBLE);
                        dimView.setVisibility(View.VISIBLE);
                        backgroundView.setBackgroundColor(Color.BLACK);
                        // Before any keyboard height is known, the panel and bar use 270dp. After
                        // that they match the keyboard so the bar does not jump.
                        if (bottomInset == -1){
                            emojiView.getLayoutParams().height = DensityUtils.dp2px(270f);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                            params.bottomMargin = DensityUtils.dp2px(270f);
                            bottomLayout.setLayoutParams(params);
                        }else {
                            emojiView.getLayoutParams().height = bottomInset;
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                            params.bottomMargin = bottomInset;
                            bottomLayout.setLayoutParams(params);
                        }
                        // Hiding the keyboard here fires onKeyboardHidden, which returns early
                        // because the emoji panel is already visible.
                        Utils.hideKeyboard(activity);
                    }
                    break;
                // commentBar's id: a tap on the bar closes the keyboard and keeps any draft reply.
                case 2131298114:
                    dismissInput();
                    break;
                // The two buttons inflated by showReplyPopup.
                case 2131300316:
                    popupDialog.dismiss();
                    break;
                case 2131300317:
                    popupDialog.dismiss();
                    showOptionsDialog();
                    break;
                // backgroundView's id. A tap closes the keyboard first if it is open, otherwise
                // the emoji panel if it is visible, and otherwise clears the reply and hides the
                // comment bar.
                case 2131301118:
                    if (Utils.isKeyboardShown(activity)) {
                        hideInputPanel();
                        dismissInput();
                    } else if (emojiView.getVisibility() == View.VISIBLE) {
                        emojiView.setVisibility(View.GONE);
                        hideInputPanel();
                    } else {
                        clearReplyState();
                    }
                    break;
                // dimView's id: closes the keyboard if it is open, then always hides the emoji
                // panel and collapses the input panel.
                case 2131301119:
                    if (Utils.isKeyboardShown(activity)) {
                        hideInputPanel();
                        dismissInput();
                    }
                    emojiView.setVisibility(View.GONE);
                    hideInputPanel();
                    break;
                case 2131301124:
                    Utils.hideKeyboard(activity);
                    clearReplyState();
                    break;
                // sendButton's id. An empty field only shows a toast, and with no workInfo nothing
                // is sent.
                case 2131301163:
                    if (commentInput.getText().toString().equals("")) {
                        Utils.showToast("评论内容不能为空！");
                        break;
                    }
                    if (workInfo == null) {
                        break;
                    }
                    submitComment();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Posts the typed text with operateCode 1, adding commentId when replying. On success the
     * returned comment goes to the top of the list or into the replied group. The reply target is
     * cleared, the count rises by one wherever it is shown, and the panel closes without
     * animation.
     */
    public final void submitComment() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("text", commentInput.getText().toString());
        params.put("videoId", workInfo.getRid());
        params.put("operateCode", 1);
        if (replyCommentId != 0) {
            params.put("commentId", replyCommentId);
        }
        String url = "v2/users/video/comment/operate";
        HttpClient2.post(url, params).enqueue(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String msg, BaseResponse result) {
                if (code == 0) {
                    commentInput.setText("");
                    commentInput.setHint("善语结善缘，恶言伤人心");
                    // The new comment comes back as the first element of entities. An empty list
                    // still clears the field and raises the count.
                    ArrayList<RecommendCommentInfo> list = result.parseList(RecommendCommentInfo.class, "entities");
                    if (list.size() > 0) {
                        RecommendCommentInfo comment = list.get(0);
                        comment.setNickName(comment.getNickName());
                        comment.setAvatar(comment.getAvatar());
                        // A value of -1 means a top-level post, so the comment goes first and the
                        // list scrolls to it.
                        if (replyGroupPosition == -1) {
                            adapter.prependComment(comment);
                            commentRecyclerView.scrollToPosition(0);
                        } else {
                            // When replying to a reply, that reply's nickname becomes
                            // referNickName. A failed lookup is printed, and the reply is still
                            // added without it.
                            if (replyChildPosition != -1) {
                                try{
                                    RecommendPublickCommentInfo item = adapter.getItem(replyGroupPosition);
                                    RecommendCommentInfo replyTo = item.originComment.getCommentInfo().get(replyChildPosition);
                                    comment.setReferNickName(replyTo.getNickName());
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                            adapter.addReply(replyGroupPosition, comment);
                            // The group's start index grows by one so that the next reply page
                            // starts after the newly added reply.
                            adapter.getItem(replyGroupPosition).originComment.setStartIndex(adapter
                                    .getItem(replyGroupPosition).originComment.getStartIndex() + 1);
                            LinearLayoutManager manager = (LinearLayoutManager) replyRecyclerView.getLayoutManager();
                            // Scrolls the list saved by onReplyClick to the group, shifted upward
                            // by panelHeight.
                            manager.scrollToPositionWithOffset(replyGroupPosition, -panelHeight);
                        }
                    }
                    replyCommentId = 0;
                    replyGroupPosition = -1;
                    replyChildPosition = -1;
                    workInfo.setCommentCount(workInfo.getCommentCount() + 1);
                    if (feedHolder != null)
                        feedHolder.commentCountText.setText("" + workInfo.getCommentCount());
                    if (commentCountView != null)
                        commentCountView.setText("" + workInfo.getCommentCount());
                    // The feed and outside labels get the raw count, while the sheet header clamps
                    // it at 0; for example, -1 is shown as 0条评论.
                    commentCountText.setText((workInfo.getCommentCount() < 0 ? 0 : workInfo.getCommentCount()) + "条评论");
                    if (activity != null) {
                        // A duration of 0 makes animatePanelIn snap the list back; animatePanelIn
                        // restores 300 afterwards.
                        animationDuration = 0;
                        hideInputPanel();
                        Utils.hideKeyboard(activity);
                    }
                    emojiView.setVisibility(View.GONE);
                    if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    Utils.showToast("评论成功");
                } else {
                    Utils.showToast(msg);
                }
            }
        });

    }

    /**
     * Second confirmation popup, centred at 255 by 130 dp, that cannot be closed by an outside
     * touch. Only its delete button calls deleteComment.
     */
    public final void showOptionsDialog() {
        final PopupDialog popupDialog = new PopupDialog();
        View view = View.inflate(this.activity, 2131494055, null);
        TextView popupCancel = (TextView) view.findViewById(2131296573);
        popupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        TextView popupDelete = (TextView) view.findViewById(2131296574);
        popupDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                deleteComment();
            }
        });
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.showWithOffset(this.activity, view, 1f, Gravity.CENTER, DensityUtils.dp2px(255f), DensityUtils.dp2px(130f), 0, 2131887340);
    }

    /**
     * Sends operateCode 4 for selectedComment. On success it removes the comment from the adapter
     * at the long-press positions and lowers the total.
     */
    public final void deleteComment() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("videoId", workInfo.getRid());
        params.put("commentId", selectedComment);
        params.put("operateCode", 4);
        String url = "v2/users/video/comment/operate";
        HttpClient2.post(url, params).enqueue(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse content) {
                if (code == 0) {
                    // Deleting a reply takes one off the total and lowers the group's start index
                    // by one, keeping reply paging in step.
                    if (replyChildIndex != -1) {
                        workInfo.setCommentCount(workInfo.getCommentCount() - 1);
                        adapter.removeReply(replyGroupIndex, replyChildIndex);
                        adapter.getItem(replyGroupIndex).originComment.setStartIndex(adapter.getItem(replyGroupIndex).originComment.getStartIndex() - 1);
                    } else {
                        // Deleting a top-level comment also takes its replies off the total. For
                        // example, a total of 20 with commentCount 3 and tempCommentCount 2 gives
                        // 20 - 2 - 3 - 1 = 14.
                        adapter.removeItem(replyGroupIndex);
                        workInfo.setCommentCount(workInfo.getCommentCount() - selectedComment2.tempCommentCount - selectedComment2.getCommentCount() - 1);
                    }
                    if (feedHolder != null)
                        feedHolder.commentCountText.setText(TextFormatter.formatCount(workInfo.getCommentCount(), "抢首评"));
                    if (commentCountView != null)
                        commentCountView.setText(TextFormatter.formatCount(workInfo.getCommentCount(), "抢首评"));
                    commentCountText.setText((workInfo.getCommentCount() < 0 ? 0 : workInfo.getCommentCount()) + "条评论");
                    // If removing a top-level comment empties the list, the first page is loaded
                    // again, and that load sets the empty view.
                    if (replyChildIndex == -1) {
                        if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
                            loadOffset = 0;
                            loadComments();
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    Utils.showToast("删除成功");
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * Toggles praise on a top-level comment (childPosition -1) or on a reply. It sends operateCode
     * 4 if already praised and 1 if not, with typeCode 2. The local count and flag change only
     * after the server answers with code 0.
     */
    public final void praiseComment(final int groupPosition, final int childPosition) {
        RecommendCommentInfo comment = adapter.getItem(groupPosition).originComment;
        boolean canceled = comment.getHasPraised() == 1;
        long commentId = comment.getId();
        if (childPosition != -1) {
            RecommendCommentInfo replyComment = comment.getCommentInfo().get(childPosition);
            canceled = replyComment.getHasPraised() == 1;
            commentId = replyComment.getId();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("operateCode", canceled ? 4 : 1);
        params.put("typeCode", 2);
        params.put("commentId", commentId);
        String url = String.format("v2/users/video/praise/operate");
        // The direction is fixed before the request, so the response applies the same toggle that
        // was sent.
        final boolean wasCanceled = canceled;
        HttpClient2.post(url, params).enqueue(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse content) {
                if (code == 0) {
                    // The group is looked up again by position when the response arrives.
                    RecommendCommentInfo comment = adapter.getItem(groupPosition).originComment;
                    if (wasCanceled) {
                        if (childPosition == -1) {
                            // Unpraising floors the count at 0, so a count of 0 stays 0 rather
                            // than becoming -1.
                            long praiseCount = comment.getPraiseCount() - 1;
                            comment.setPraiseCount(praiseCount >= 0 ? praiseCount : 0);
                            comment.setHasPraised(0);
                        } else {
                            long praiseCount = comment.getCommentInfo().get(childPosition).getPraiseCount() - 1;
                            praiseCount = praiseCount >= 0 ? praiseCount : 0;
                            comment.getCommentInfo().get(childPosition).setPraiseCount(praiseCount);
                            comment.getCommentInfo().get(childPosition).setHasPraised(0);
                        }
                    } else {
                        if (childPosition == -1) {
                            comment.setPraiseCount(comment.getPraiseCount() + 1);
                            comment.setHasPraised(1);
                        } else {
                            long praiseCount = comment.getCommentInfo().get(childPosition).getPraiseCount() + 1;
                            comment.getCommentInfo().get(childPosition).setPraiseCount(praiseCount);
                            comment.getCommentInfo().get(childPosition).setHasPraised(1);
                        }
                    }
                    // Rebinds the whole group row, so both the parent and its reply list show the
                    // new count.
                    adapter.notifyItemChanged(groupPosition);
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * Fetches a page of top-level comments from loadOffset. Offset 0 replaces the list, with the
     * server's topComment placed first. Other offsets append only comments whose id is not already
     * shown. The offset and canLoadMore then follow hasNext, and every response finishes the
     * refresh header and footer.
     */
    public void loadComments() {
        shouldAnimatePanel = true;
        // The login is read again before each load; long-press checks compare against this value.
        loginInfo = AppPrefs.loadLoginInfo(activity);
        String url = String.format("v2/users/video/%s/comments", "" + workInfo.getRid());
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", loadOffset);
        params.put("count", pageSize);
        if (enterCommentId != 0) {
            params.put("topCommentId", enterCommentId);
            Logger.debug("mEnterCommentId", enterCommentId + "");
        }
        HttpClient2.get(url, params).enqueue(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String msg, BaseResponse result) {
                if (code == 0) {
                    // When non-zero, hasNext is used as the next start offset rather than as a
                    // yes/no flag.
                    final int nextPageOffset = result.getInt("hasNext");
                    final ArrayList<RecommendPublickCommentInfo> list = result.parseList(RecommendPublickCommentInfo.class, "originComments");
                    RecommendPublickCommentInfo topComment = null;
                    try {
                        JSONObject data = new JSONObject(result.data);
                        JSONObject jsonObject = data.optJSONObject("topComment");
                        if (jsonObject != null) {
                            topComment = new Gson().fromJson(jsonObject.toString(), RecommendPublickCommentInfo.class);
                            // A top comment with referComments opens expanded. Each highlighted
                            // reply joins its reply list and moves one unit from commentCount to
                            // tempCommentCount. For example, commentCount 5 with 2 referComments
                            // becomes 3, with temp 2. loadReplies adds temp back later.
                            if (topComment != null && topComment.referComments.size() > 0) {
                                topComment.originComment.isShowChild = true;
                                for (RecommendCommentInfo itemData : topComment.referComments) {
                                    itemData.isLight = true;
                                    topComment.originComment.setCommentCount(topComment.originComment.getCommentCount() - 1);
                                    topComment.originComment.tempCommentCount += 1;
                                    topComment.originComment.getCommentInfo().add(itemData);
                                }
                            } else {
                                // With no referComments, the top comment itself is highlighted.
                                topComment.originComment.isLight = true;
                            }
                        } else if (enterCommentId != 0) {
                            Utils.showToast("评论已删除");
                        }
                        enterCommentId = 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ArrayList<RecommendPublickCommentInfo> newList = new ArrayList<>();
                    if (loadOffset == 0) {
                        if (topComment != null) {
                            // The top comment may also appear inside the page, so that copy is
                            // removed before the top comment is put first; otherwise it would show
                            // twice.
                            removeComment(list, topComment.originComment.getId());
                        }
                        if (topComment != null) {
                            list.add(0, topComment);
                        }
                        newList = list;
                    } else {
                        // Later pages skip items already in the adapter, matched by originComment
                        // id. The offset update below still counts the whole page.
                        ArrayList<RecommendPublickCommentInfo> adapterList = adapter.getItems();
                        for (RecommendPublickCommentInfo itemData : list) {
                            boolean isContain = false;
                            for (RecommendPublickCommentInfo i : adapterList) {
                                if (itemData.originComment != null && itemData.originComment.getId() == i.originComment.getId()) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (!isContain) {
                                newList.add(itemData);
                            }
                        }
                    }
                    if (loadOffset == 0) {
                        adapter.setItems(newList);
                        commentRecyclerView.scrollToPosition(0);
                    } else {
                        adapter.appendItems(newList);
                    }
                    // When hasNext is non-zero, the offset jumps to it and more pages are allowed.
                    // When it is 0, the offset grows by this page's size, for example 20 + 7 = 27,
                    // and load-more stops.
                    if (nextPageOffset != 0) {
                        loadOffset = nextPageOffset;
                        refreshLayout.setEnableLoadMore(true);
                        canLoadMore = true;
                    } else {
                        loadOffset += list.size();
                        canLoadMore = false;
                    }
                    // The comment bar appears after a successful load.
                    commentBar.setVisibility(View.VISIBLE);
                    if (adapter.getItems() == null || adapter.getItems().size() <= 0){
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showToast(msg);
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fetches the next reply page for one group, starting at originComment's startIndex and asking
     * for recordNum items. startIndex 0 replaces the group's replies, and any other value appends.
     * Either way startIndex grows by the page size, and commentCount takes back the
     * tempCommentCount held aside by loadComments.
     */
    public void loadReplies(String commentId, final int groupPosition) {
        loginInfo = AppPrefs.loadLoginInfo(activity);
        String url = String.format("v2/users/video/%s/comments/%s", "" + workInfo.getRid(), commentId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", adapter.getItem(groupPosition).originComment.getStartIndex());
        params.put("count", adapter.getItem(groupPosition).originComment.getRecordNum());
        HttpClient2.get(url, params).enqueue(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String msg, BaseResponse result) {
                if (code == 0) {
                    final int nextPageOffset = result.getInt("hasNext");
                    ArrayList<RecommendCommentInfo> list = result.parseList(RecommendCommentInfo.class, "referComments");
                    // An empty page changes nothing, not even hasMore.
                    if (list.size() > 0) {
                        RecommendCommentInfo comment = adapter.getItem(groupPosition).originComment;
                        comment.setHasMore(nextPageOffset != 0);
                        if (comment.getStartIndex() == 0) {
                            comment.setStartIndex(comment.getStartIndex() + list.size());
                            adapter.setReplies(groupPosition, list);
                        } else {
                            comment.setStartIndex(comment.getStartIndex() + list.size());
                            adapter.appendReplies(groupPosition, list);
                        }
                        comment.setCommentCount(comment.getCommentCount() + comment.tempCommentCount);
                        comment.tempCommentCount = 0;
                    }
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    /**
     * Removes, in place, every entry whose originComment id equals commentId. It goes through the
     * iterator so entries can be removed during the walk.
     */
    public void removeComment(ArrayList<RecommendPublickCommentInfo> list, long commentId) {
        Iterator<RecommendPublickCommentInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            RecommendPublickCommentInfo item = iterator.next();
            if (item.originComment.getId() == commentId) {
                iterator.remove();
            }
        }
    }

    /**
     * Slides the list from translateOffset back to 0, using animationDuration for this run only.
     */
    public final void animatePanelIn() {
        ObjectAnimator tra = ObjectAnimator.ofFloat(commentRecyclerView, View.TRANSLATION_Y, translateOffset, 0);
        tra.setDuration(animationDuration);
        // Restored right after the animator takes the duration, so a 0 set by submitComment
        // affects one run only.
        animationDuration = 300;
        tra.start();
    }

    /**
     * Writes each animated value as the input bar's bottom margin; setLayoutParams asks for a new
     * layout on every frame.
     */
    private void applyBottomMargin(ValueAnimator animation) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        params.bottomMargin = (Integer) animation.getAnimatedValue();
        bottomLayout.setLayoutParams(params);
    }

    public final void hideInputPanel() {
        // Set before the keyboard closes so onKeyboardHidden does not run this a second time. The
        // bottom margin slides from bottomInset to 0 over 150 ms, while the dim layer and
        // background reset at once.
        animating = true;
        ValueAnimator mAnimator = ValueAnimator.
                ofInt(bottomInset,0).setDuration(150);
        mAnimator.addUpdateListener(animation -> applyBottomMargin(animation));
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag when the slide finishes lets a later keyboard hide collapse
                // the panel again.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mAnimator.start();
        emojiButton.setBackgroundResource(2131232417);
        dimView.setVisibility(View.GONE);
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        //列表平移回原位
        if (shouldAnimatePanel) {
            animatePanelIn();
        }
    }

    /**
     * True while the comment bar is shown, which loadComments sets and reset or clearReplyState
     * clears. It is false before the views are bound.
     */
    public boolean isPanelVisible() {
        return commentBar != null && commentBar.getVisibility() == View.VISIBLE;
    }

    /**
     * The home screen's names: attach lays the panel into its root layout, the short-video pages
     * call initViews once they show; isShowing and dismiss are isPanelVisible and reset.
     */
    public void attach(ViewGroup container) {
        createView(container);
    }

    public boolean isShowing() {
        return isPanelVisible();
    }

    public void dismiss() {
        reset();
    }

    /**
     * Sends a click event for an avatar tap with the user id and the video id. It reads workInfo,
     * so workInfo must be set.
     */
    public final void trackUserClick(int userId) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.CommentPage)
                .withAction(UiElement.UserProfile)
                .withType(ActionType.Click)
                .putParam("uid", userId)
                .putParam("videoId", workInfo.getRid())
                .build());
    }

}
