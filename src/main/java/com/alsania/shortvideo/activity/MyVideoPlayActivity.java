/*
 * Plays the first short video from a list passed in the launching Intent and lays the author's
 * details and action controls over it. init reads the extras, then initView finds the views and
 * builds the comment panel, initPlayer sets up the looping player, and showFirstWork binds the
 * first work and starts playback. One ActionClickListener handles follow, praise, comment, share,
 * profile and live-room clicks. Each of these reads and updates the shared currentWork. Server
 * calls go through HttpClient2, and views change only after a zero status code. Lifecycle
 * callbacks pause, resume and release the player, and the back key closes an open comment panel
 * before it leaves the screen.
 */
package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;
import app.api.ApiConfig;
import app.config.ImageLoader2;
import app.config.ShareHelper;
import app.garvorio.LoginListener;
import app.garvorio.ShareManager;
import app.util2.AppPrefs;
import app.util2.ImageViewUtils;
import app.util2.StatusBarUtils;
import app.util2.TextFormatter;
import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;
import network.BaseResponse;
import network.ResponseSubscriber;
import shortvideo.comment.CommentPanel;
import ui.model.Padding;
import http.HttpClient2;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.alsania.domain.ShareData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.TikTokController;
import com.alsania.shortvideo.video.TikTokView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class MyVideoPlayActivity extends BaseActivity {
    /**
     * Read from the "commentId" Intent extra. When it is nonzero, showFirstWork opens the comments
     * after a delay, and bindCommentState passes the id to the panel once and then sets it back to
     * 0, so later opens don't target that comment again.
     */
    private int commentId = 0;
    /**
     * Only index 0 is ever shown. A null or empty list leaves the screen unbound and the player
     * unstarted.
     */
    private ArrayList<WorkInfo> videoList;
    private VideoView videoView;
    private TikTokController videoController;
    private TikTokView tikTokView;

    /**
     * The work that every click handler, request and report reads. It is assigned only in
     * showFirstWork. The follow and praise callbacks change its fields so that later clicks and
     * events see the new state.
     */
    private WorkInfo currentWork;
    private View praiseButton;
    private View commentButton;
    private View shareButton;
    private TextView praiseCountText;
    private TextView commentCountText;

    private View followButton;
    private ImageView followedIcon;

    private ImageView avatarView;
    private ImageView coverImage;
    private FrameLayout containerLayout;
    private TextView nicknameText;
    private TextView descriptionText;

    private View moreView;
    private ShareManager shareHelper;
    private CommentPanel infoPanel;
    private RelativeLayout panelLayout;

    private LottieAnimationView praiseAnimation;

    private ImageView liveIcon;
    private RelativeLayout liveLayout;
    private LottieAnimationView liveAnimation;

    /**
     * Built in init on the UI thread, so the toasts for share results run on that thread's looper
     * whichever thread the share callback used.
     */
    private static class ShareHandler extends Handler {

        private WeakReference<MyVideoPlayActivity> activityRef;

        ShareHandler(MyVideoPlayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The listener below sends 1005 on success, 1004 on error and 1006 on cancel. Any
            // other code is ignored.
            switch (msg.what) {
                case 1005:
                    Utils.showToast("分享成功");
                    break;
                case 1004:
                    Utils.showToast("分享失败");
                    break;
                case 1006:
                    Utils.showToast("分享取消");
                    break;
            }
        }
    }

    private ShareHandler shareHandler;

    /**
     * Passed to the share call in dispatchShare. Each outcome hides the progress dialog first,
     * then posts its code to shareHandler to show a toast.
     */
    private LoginListener shareListener = new LoginListener() {
        @Override
        public void onSuccess(int platform) {
            Utils.hideProgressDialog(MyVideoPlayActivity.this);
            shareHandler.sendEmptyMessage(1005);
        }

        @Override
        public void onCancel(int platform) {
            Utils.hideProgressDialog(MyVideoPlayActivity.this);
            shareHandler.sendEmptyMessage(1006);
        }

        @Override
        public void onError(int platform) {
            Utils.hideProgressDialog(MyVideoPlayActivity.this);
            shareHandler.sendEmptyMessage(1004);
        }
    };

    /**
     * One listener is shared by every action view and branches on the clicked view's id. Clicks
     * that Utils.isFastDoubleClick reports as too quick are dropped. Most branches stop when
     * LoginListDialogActivity.startActivity returns true, before any request is sent.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.constraint_info_comment:
                case R.id.textview_info_comments:
                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) {
                        return;
                    }
                    // Reports the click and then fills the comment panel for the current work.
                    reportCommentClick();
                    bindCommentState();
                    break;
                case R.id.constraint_info_fans:
                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) {
                        return;
                    }
                    // The author uid fills the followingUser format, and the request carries no
                    // parameters. On status 0 it records follow behavior, sets followStatus to 1,
                    // swaps the follow button for the followed icon and posts a Padding event with
                    // the uid. Any other status shows the server message.
                    String followUrl = String.format(ApiConfig.followingUser, currentWork.getUid());
                    HashMap<String, Object> params1 = new HashMap<>();
                    ResponseSubscriber responseSubscriber1 = new ResponseSubscriber() {

                        @Override
                        public void onResponseFinish(int statusCode, String msg, BaseResponse response) {
                            if (statusCode == 0) {
                                recordBehavior(followBehaviorCode);
                                currentWork.setFollowStatus(1);
                                followButton.setVisibility(View.GONE);
                                followedIcon.setVisibility(View.VISIBLE);
                                Utils.showToast("关注成功");
                                org.greenrobot.eventbus.EventBus.getDefault().post(
                                        new Padding(2,
                                                currentWork.getUid(), 1));
                            } else {
                                Utils.showToast(msg);
                            }
                        }
                    };
                    HttpClient2.request(followUrl, params1).enqueue(responseSubscriber1);
                    break;
                case R.id.constraint_info_praise:
                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) {
                        return;
                    }
                    // The flag is captured before the request, so the callback toggles from the
                    // state at click time. Praised sends operateCode 4, and on success the count
                    // drops (10 becomes 9) and frames 19 to 25 play. Not praised sends 1, and on
                    // success the count rises (10 becomes 11) and frames 0 to 18 play.
                    boolean hasPraised = currentWork.getHasPraised() == 1;
                    int videoId = currentWork.getRid();
                    String praiseUrl = String.format("v2/users/video/praise/operate");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("operateCode", hasPraised ? 4 : 1);
                    params.put("typeCode", 1);
                    params.put("videoId", videoId);

                    ResponseSubscriber responseSubscriber = new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int statusCode, String msg, BaseResponse response) {
                            if (statusCode == 0) {
                                praiseAnimation.setVisibility(View.VISIBLE);
                                if (hasPraised) {
                                    currentWork.setHasPraised(0);
                                    currentWork.setPraiseCount(currentWork.getPraiseCount() - 1);
                                    praiseButton.setBackgroundResource(R.drawable.video_goods);
                                    praiseAnimation.setAnimation("lottie/dianzan.json");
                                    praiseAnimation.setMinAndMaxFrame(19, 25);
                                    praiseAnimation.playAnimation();
                                } else {
                                    currentWork.setHasPraised(1);
                                    currentWork.setPraiseCount(currentWork.getPraiseCount() + 1);
                                    praiseButton.setBackgroundResource(R.drawable.video_goods_checked);
                                    praiseAnimation.setAnimation("lottie/dianzan.json");
                                    praiseAnimation.setMinAndMaxFrame(0, 18);
                                    praiseAnimation.playAnimation();
                                }
                                // The label is redrawn from the updated count, and the event
                                // carries the video id, the new count and the new praised flag.
                                praiseCountText.setText(TextFormatter.formatCount(currentWork.getPraiseCount(), "赞"));
                                org.greenrobot.eventbus.EventBus.getDefault().post(
                                        new Padding(3,
                                                currentWork.getRid(),
                                                currentWork.getPraiseCount(),
                                                currentWork.getHasPraised()));
                            } else {
                                Utils.showToast(msg);
                            }
                        }
                    };
                    HttpClient2.request(praiseUrl, params).enqueue(responseSubscriber);
                    break;
                case R.id.image_card_lottie:
                case R.id.image_info_avatar:
                case R.id.live_layout:
                    // If the author is live and is not the logged-in user, the room opens without
                    // the login check. A click on live_layout reports type 2 and the icon or
                    // avatar reports type 1, and the return skips the profile. Otherwise a
                    // logged-in user is sent to CardActivity with the author uid.
                    if (currentWork.getLiveStatus() == 1 &&
                            currentWork.getUid() != AppPrefs.getLoginInfo().getUserId()) {
                        RoomEntry.openPullStream(MyVideoPlayActivity.this, currentWork.getRoomid(), RoomEntry.EntrySource.SHORT_VIDEO_PAGE.getCode());
                        recordBehavior(roomBehaviorCode);
                        if (v.getId() == R.id.live_layout) {
                            reportEnterRoom(2);
                        } else {
                            reportEnterRoom(1);
                        }
                        return;
                    }

                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) {
                        return;
                    }
                    Intent intent = new Intent(MyVideoPlayActivity.this, CardActivity.class);
                    intent.putExtra("id", currentWork.getUid());
                    startActivity(intent);
                    reportProfileClick();
                    break;
                case R.id.constraint_info_share:
                    // Sharing is gated on login. It then opens the share panel, records share
                    // behavior and reports the click.
                    if (LoginListDialogActivity.startActivity(MyVideoPlayActivity.this, true)) {
                        return;
                    }
                    showShareDialog();
                    recordBehavior(shareBehaviorCode);
                    reportShare();
                    break;
            }
        }
    }

    /**
     * Created in initView. It must exist before showFirstWork and bindWorkDetails attach it to
     * views, and init's call order makes sure of that.
     */
    private ActionClickListener clickListener;
    /**
     * Read from the "status" extra before initView runs. Any value other than 2 hides the praise,
     * comment and share controls there.
     */
    private int entryStatus = 0;

    /**
     * These are sent as behaviorCode to the record endpoint by recordBehavior.
     */
    private int roomBehaviorCode = 1;//直播间行为
    private int followBehaviorCode = 2;//关注行为
    private int shareBehaviorCode = 3;//分享行为

    /**
     * Needs setContentView to have run and entryStatus to be read already. The live badge starts
     * hidden until bindWorkDetails decides on it. The comment panel is built once into its parent
     * layout here and is filled later by bindCommentState.
     */
    private void initView() {
        commentButton = findViewById(R.id.constraint_info_comment);
        shareButton = findViewById(R.id.constraint_info_share);
        praiseButton = findViewById(R.id.constraint_info_praise);
        praiseAnimation = findViewById(R.id.img_praise);
        praiseCountText = findViewById(R.id.text_info_praise);
        commentCountText = findViewById(R.id.textview_info_comments);
        followButton = findViewById(R.id.constraint_info_fans);
        avatarView = findViewById(R.id.image_info_avatar);
        followedIcon = findViewById(R.id.img_followed);
        tikTokView = findViewById(R.id.content_layout);
        coverImage = tikTokView.findViewById(R.id.thumb_image);
        containerLayout = findViewById(R.id.container);
        nicknameText = findViewById(R.id.text_info_nickname);
        descriptionText = findViewById(R.id.text_info_content);
        moreView = findViewById(R.id.constraint_info_more);

        liveIcon = findViewById(R.id.image_card_lottie);
        liveLayout = findViewById(R.id.live_layout);
        liveAnimation = findViewById(R.id.image_card_livestatus);
        clickListener = new ActionClickListener();
        // The share button can be shown again later, because showFirstWork sets its visibility
        // from the work's resource type.
        if (entryStatus != 2) {
            praiseButton.setVisibility(View.GONE);
            praiseCountText.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
        liveIcon.setVisibility(View.GONE);
        liveLayout.setVisibility(View.GONE);
        panelLayout = findViewById(R.id.fragment_talk_pannel_fatherview);
        infoPanel = new CommentPanel(MyVideoPlayActivity.this);
        infoPanel.createView(panelLayout);
        infoPanel.initViews();
    }

    /**
     * The layout is set before init, because init and the methods it calls look up views in it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_playing_layout);
        StatusBarUtils.setLightMode(MyVideoPlayActivity.this, true);
        StatusBarUtils.setTranslucent(MyVideoPlayActivity.this, null);
        init();
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * The order matters. The extras are read first because initView uses entryStatus and
     * showFirstWork uses videoList and commentId. showFirstWork runs last because it needs the
     * player, the controller, tikTokView and clickListener.
     */
    @Override
    public void init() {
        videoList = getIntent().getParcelableArrayListExtra("videoLists");
        shareHandler = new ShareHandler(this);
        entryStatus = getIntent().getIntExtra("status", 0);
        commentId = getIntent().getIntExtra("commentId", 0);
        Button backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVideoPlayActivity.this.finish();
            }
        });
        initView();
        initPlayer();
        showFirstWork();
    }


    /**
     * Looping makes the single video repeat. The controller is attached here, and showFirstWork
     * adds tikTokView to it as a control component before it starts playback.
     */
    private void initPlayer() {
        videoView = (VideoView) findViewById(R.id.video_my_view_pager);
        videoView.setLooping(true);
        videoView.setScreenScaleType(7);
        videoController = new TikTokController(this);
        videoView.setVideoController(videoController);
        videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }
        });
    }

    /**
     * Sends a behavior report for the current video and room without waiting for the result. Only
     * a nonzero status shows a toast, and a success changes nothing on screen. It reads
     * currentWork, so it must run after showFirstWork has set it.
     */
    private void recordBehavior(int behaviorCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("behaviorCode", behaviorCode);
        params.put("videoId", currentWork.getRid());
        params.put("roomId", currentWork.getRoomid());
        ResponseSubscriber responseSubscriber = new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String msg, BaseResponse response) {
                if (statusCode != 0) {
                    Utils.showToast(msg);
                }
            }
        };
        HttpClient2.request("v2/users/video/record/behavior", params).enqueue(responseSubscriber);
    }

    /**
     * Builds share data from the author nickname, the video id and the avatar, then dispatches it
     * with the chosen key.
     */
    private void shareWork(int shareType) {
        ShareData shareData = ShareHelper.getVideoShareData(this, currentWork.getNickName(), currentWork.getRid(), currentWork.getAvatar());
        dispatchShare(shareData, shareType);
    }

    /**
     * Null data does nothing. For key 2 or 22 a new ShareManager replaces the field, and if it is
     * not available the share stops there. Other keys pass the field unchanged to the share call,
     * with the shareListener callbacks.
     */
    public void dispatchShare(ShareData data, int key) {
        if (data == null) {
            return;
        }
        if (key == 2 || key == 22) {
            shareHelper = new ShareManager(2, this);
            if (!shareHelper.isAvailable(this)) {
                return;
            }
        }
        app.util2.ShareHelper.share(data, shareHelper, key, 100003, shareListener);
    }

    /**
     * Resets the panel's paging, load-more and input state for currentWork and starts loading
     * comments. A negative count shows as 0, so -1 gives "0条评论". The panel also gets
     * commentCountText, so it can update the on-screen label.
     */
    private void bindCommentState() {
        infoPanel.commentCountText.setText(((currentWork.getCommentCount() < 0
                ? 0 : currentWork.getCommentCount()) + "条评论"));
        infoPanel.loadOffset = 0;
        infoPanel.refreshLayout.setEnableLoadMore(true);
        infoPanel.adapter.setAuthorUid(currentWork.getUid());
        infoPanel.workInfo = currentWork;
        infoPanel.commentCountView = commentCountText;
        infoPanel.commentInput.setText("");
        infoPanel.animating = false;
        infoPanel.enterCommentId = commentId;
        infoPanel.loadComments();
        // The entry comment is consumed after the first load, so later opens start from the top.
        commentId = 0;
    }

    /**
     * Returns before binding anything when the list is null or empty. In that case no listeners
     * are attached and playback never starts.
     */
    private void showFirstWork() {
        if (videoList != null && videoList.size() > 0) {
            currentWork = videoList.get(0);
            ImageLoader2.loadImage(this, currentWork.getAvatar(), avatarView);
        } else {
            return;
        }
        // The cover is sized to the screen width, with the height kept to the bitmap's aspect
        // ratio. For example, a 1080 screen and a 720x1280 bitmap give 1080*1280/720 = 1920. The
        // multiply comes before the divide so integer division loses less.
        Glide.with(this).asBitmap().load(currentWork.getThumbUrl()).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                int picUrlWidth = resource.getWidth();
                int picUrlHeight = resource.getHeight();
                //修改ImageView的宽高
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                layoutParams.width = Utils.getScreenWidth();
                layoutParams.height = Utils.getScreenWidth() * picUrlHeight / picUrlWidth;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                coverImage.setLayoutParams(layoutParams);
                ImageViewUtils.setBitmapSafe(coverImage, resource);
            }
        });

        // The nickname is cut to 8 characters and the text to 30. An empty text becomes INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        nicknameText.setText("@" + TextFormatter.ellipsize(currentWork.getNickName() + "", 8));
        descriptionText.setText(TextFormatter.ellipsize(currentWork.getText() + "", 30));
        descriptionText.setVisibility(StringUtils.isEmpty(currentWork.getText()) ? View.INVISIBLE : View.VISIBLE);
        bindWorkDetails(currentWork);
        avatarView.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
        praiseButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        commentCountText.setOnClickListener(clickListener);
        // Share is shown only for resourceType 1, whatever entryStatus hid in initView.
        shareButton.setVisibility(currentWork.getResourceType() == 1 ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(clickListener);
        // The URL must be set before start. tikTokView is added to the controller so the overlay
        // follows the player state.
        videoView.setUrl(currentWork.getVideoUrl());
        videoController.addControlComponent(tikTokView, true);
        videoView.start();
        // The delay lets the screen settle before the panel opens on the comment passed in the
        // Intent.
        if (commentId != 0) {
            commentCountText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindCommentState();
                }
            }, 500);
        }
    }

    /**
     * Tracks a comment click on the short video page, with no extra parameters.
     */
    private void reportCommentClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.Comment)
                .withType(ActionType.Click)
                .build());
    }

    /**
     * type is 2 for a click on the live layout and 1 for the avatar or live icon, and it is sent
     * with the room and video ids.
     */
    private void reportEnterRoom(int type) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.EnterRoom)
                .withType(ActionType.Click)
                .putParam("roomId", currentWork.getRoomid())
                .putParam("videoId", currentWork.getRid())
                .putParam("type", type)
                .build());
    }

    /**
     * Tracks a profile open with the author uid and the video id.
     */
    private void reportProfileClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.UserProfile)
                .withType(ActionType.Click)
                .putParam("uid", currentWork.getUid())
                .putParam("videoId", currentWork.getRid())
                .build());
    }

    /**
     * Each of the two panel targets shares the current work with its own key, 2 or 22, through
     * shareWork.
     */
    private void showShareDialog() {
        ShareHelper.showSharePanelWithDismiss(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.TV_WeChat_Circle:
                        shareWork(2);
                        break;
                    case R.id.TV_Weibo: // the panel's second target
                        shareWork(22);
                        break;
                }
            }
        });
    }

    /**
     * Tracks a share click. It fires when the panel opens, before any target is chosen.
     */
    private void reportShare() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.Share)
                .withType(ActionType.Click)
                .build());
    }

    /**
     * Renders the counts, the praise background, the follow controls and the live badge from the
     * given work. The author's own work hides both follow views. Otherwise followStatus 1 shows
     * the followed icon and any other value shows the follow button.
     */
    public void bindWorkDetails(WorkInfo workInfo) {
        praiseCountText.setText(TextFormatter.formatCount(workInfo.getPraiseCount(), "赞"));
        commentCountText.setText(TextFormatter.formatCount(workInfo.getCommentCount(), "抢首评"));
        praiseButton.setBackgroundResource(workInfo.getHasPraised() == 1 ? R.drawable.video_goods_checked : R.drawable.video_goods);

        if (workInfo.getUid() == AppPrefs.getLoginInfo().getUserId()) {
            followButton.setVisibility(View.GONE);
            followedIcon.setVisibility(View.GONE);
        } else {
            if (workInfo.getFollowStatus() == 1) {
                followButton.setVisibility(View.GONE);
                followedIcon.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followedIcon.setVisibility(View.GONE);
            }
        }


        // The live badge and its click listeners appear only for a live author who is not the
        // logged-in user. Otherwise the badge is hidden and a running animation is cancelled.
        if (workInfo.getLiveStatus() == 1 &&
                workInfo.getUid() != AppPrefs.getLoginInfo().getUserId()) {
            liveLayout.setVisibility(View.VISIBLE);
            liveIcon.setVisibility(View.VISIBLE);
            liveLayout.setOnClickListener(clickListener);
            liveIcon.setOnClickListener(clickListener);

            liveAnimation.setAnimation("lottie/room_living.json");
            liveAnimation.playAnimation();
        } else {
            liveLayout.setVisibility(View.GONE);
            liveIcon.setVisibility(View.GONE);
            if (liveAnimation.isAnimating()) {
                liveAnimation.cancelAnimation();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the screen is in the background.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so start is called again after showFirstWork has already
        // started the video.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources when the activity is destroyed.
        videoView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible comment panel without leaving the screen. Otherwise it finishes
        // the activity, and both cases consume the key. Other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (infoPanel.isPanelVisible()) {
                    infoPanel.reset();
                    return true;
                } else {
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
