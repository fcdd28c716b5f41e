/*
 * Shows a user's short works in a vertical pager, one page per work, and plays videos through a
 * single shared VideoView that playItem moves into whichever page is selected. The starting list,
 * position, owner uid and paging flag come from the launching Intent. loadMoreWorks fetches six
 * more works at a time as the user nears the end, and appendWorks hands them to the adapter.
 * playItem sets currentWork and currentHolder, and most click handlers, tracking calls and server
 * requests (follow, praise, pin, delete, share, comments) read those two fields, so they must be
 * set before any of them run. Changes are broadcast over EventBus, and incoming follow and praise
 * events update the adapter's list.
 */
package com.alsania.shortvideo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.api.ApiConfig;

import com.alsania.domain.ShareData;
import com.alsania.show.view.VerticalViewPager;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.TikTokController;
import com.alsania.shortvideo.video.Tiktok2Adapter;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import shortvideo.comment.CommentPanel;

import ui.model.Padding;
import ui.model.WorksOperationEvent;

import app.util2.AppPrefs;
import app.util2.StatusBarUtils;
import app.util2.TextFormatter;

import http.HttpClient2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import network.BaseResponse;
import network.ResponseSubscriber;

import event.RoomUiEvent;

import app.config.ShareHelper;

import app.garvorio.LoginListener;
import app.garvorio.ShareManager;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

import app.cache.CacheManager;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WorksDetailActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VerticalViewPager viewPager;
    private Tiktok2Adapter adapter;
    private TikTokController controller;
    private VideoView videoView;
    private Tiktok2Adapter.ViewHolder currentHolder;
    /**
     * Works passed in through the "workList" Intent extra; this may be null, in which case
     * onCreate skips the paging setup.
     */
    private ArrayList<WorkInfo> workList;
    private int initialPosition;
    /**
     * Obtained in initView; it turns each video URL into the URL the player loads, is paused and
     * resumed around swipes, and is cleared in onDestroy.
     */
    private CacheManager proxyCache;
    private int userId;
    /**
     * Offset sent as "start" on the next page request; it begins at the size of the passed list
     * and is then replaced by the server's hasNext value.
     */
    private int nextStart;
    /**
     * Starts from the Intent and becomes false once a response reports hasNext of zero or less,
     * which stops further loads.
     */
    private boolean hasMore;
    /**
     * Set before a request and cleared when its response arrives, so onPageSelected does not start
     * a second load while one is still pending.
     */
    private boolean loadingMore = false;
    private int preloadThreshold = 10;
    private Context context;
    private CommentPanel commentDialog;
    private PopupDialog morePopup, topPopup;
    /**
     * Compared in onPageSelected so that reselecting the page already playing does not restart its
     * video; it is also the centre for the cache's priority cancel and resume.
     */
    private int activePosition; //当前播放的视频位置
    private boolean needsRefresh = false;
    /**
     * fromCard switches tracked page types to the TellYou variants; fromOtherCard turns off follow
     * tracking entirely.
     */
    private boolean fromCard, fromOtherCard;
    /**
     * Index in the adapter of the work shown by playItem; deleteWork removes the work at this
     * index, and the leave event reports it.
     */
    private int selectedPosition;
    /**
     * Values sent as behaviorCode by recordBehavior: 1 when entering a live room, 2 after a
     * successful follow, and 3 when the share panel is opened.
     */
    private int typeEnterRoom = 1, typeFollow = 2, typeProfile = 3;
    private ShareManager shareHelper;
    private ShareHandler shareHandler;
    private WorkInfo currentWork;
    /**
     * Each share outcome first hides the progress dialog, then posts a message code to
     * shareHandler, which turns the code into a toast.
     */
    private LoginListener shareListener = new LoginListener() {
        @Override
        public void onSuccess(int type) {
            Utils.hideProgressDialog(context);
            shareHandler.sendEmptyMessage(1005);
        }

        @Override
        public void onCancel(int type) {
            Utils.hideProgressDialog(context);
            shareHandler.sendEmptyMessage(1006);
        }

        @Override
        public void onError(int type) {
            Utils.hideProgressDialog(context);
            shareHandler.sendEmptyMessage(1004);
        }
    };
    /**
     * True when the Intent's uid matches the logged-in user's id; it is passed to the adapter's
     * constructor.
     */
    private boolean isSelf = false;
    /**
     * Set once a pin or unpin request succeeds; onDestroy then posts the stop event (code 6)
     * instead of the leave event (code 5).
     */
    private boolean topStatusChanged = false;


    /**
     * Keeps only a weak reference to the activity. It shows a toast for codes 1004, 1005 and 1006
     * and ignores any other code. initView also uses it to post the first playItem call.
     */
    public static class ShareHandler extends Handler {
        private WeakReference<WorksDetailActivity> activityRef;

        public ShareHandler(WorksDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1004:
                    Utils.showToast("分享失败");
                    break;
                case 1005:
                    Utils.showToast("分享成功");
                    break;
                case 1006:
                    Utils.showToast("分享取消");
                    break;
            }
        }
    }

    /**
     * Left empty; all setup runs from onCreate through initView.
     */
    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_detail);
        StatusBarUtils.setLightMode(this, true);
        StatusBarUtils.setTranslucent(this, null);
        // The extras must be read before initView, because initViewPager builds the adapter from
        // workList, isSelf and fromCard and selects initialPosition.
        workList = getIntent().getParcelableArrayListExtra("workList");
        initialPosition = getIntent().getIntExtra("initialPosition", 0);
        userId = getIntent().getIntExtra("uid", 0);
        hasMore = getIntent().getBooleanExtra("hasMore", false);
        fromCard = getIntent().getBooleanExtra("fromCard", false);
        fromOtherCard = getIntent().getBooleanExtra("fromOtherCard", false);
        if (userId == AppPrefs.getLoginInfo().getUserId()) {
            isSelf = true;
        }
        initView();
        EventBus.getDefault().register(this);
        if (workList != null) {
            nextStart = workList.size();
            // The first page is selected before the page listener is attached, so onPageSelected
            // never fires for it. When the user opens on the last work and more exist, the next
            // batch is requested here instead.
            if (initialPosition == workList.size() - 1 && hasMore) {
                loadMoreWorks();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A changed pin status sends the stop event, which carries no work id; otherwise the leave
        // event reports the last shown work and its position.
        if (topStatusChanged) {
            postStopEvent();
        }else {
            postLeaveEvent();
        }
        EventBus.getDefault().unregister(this);
        // Clears the proxy cache this screen used for video URLs.
        proxyCache.removeAll();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Field meanings depend on the case. For case 2, top is a uid and right its follow status. For
     * case 3, bottom is a work's rid, marginLeft its praise count and marginTop its praised flag.
     * Only the work objects change; the visible page shows the new values when bindCurrentWork
     * runs next, as it does in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(Padding validFlag) {
        switch (validFlag.left) {
            case 1:
                needsRefresh = true;
                break;
            case 2:   //接收到关注返回事件
                int uid = validFlag.top;
                int followStatus = validFlag.right;
                if (adapter != null) {
                    // Every work by that uid is updated, because one author can own several pages
                    // in the list.
                    for (int i = 0; i < adapter.getWorks().size(); i++) {
                        if (adapter.getWorks().get(i).getUid() == uid) {
                            adapter.getWorks().get(i).setFollowStatus(followStatus);
                        }
                    }
                }
                break;
            case 3:   //接收到点赞返回事件
                int rid = validFlag.bottom;
                int praiseCount = validFlag.marginLeft;
                int hasPraised = validFlag.marginTop;
                if (adapter != null) {
                    for (int i = 0; i < adapter.getWorks().size(); i++) {
                        if (adapter.getWorks().get(i).getRid() == rid) {
                            adapter.getWorks().get(i).setPraiseCount(praiseCount);
                            adapter.getWorks().get(i).setHasPraised(hasPraised);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume currentWork is still null, since playItem runs 200 ms after
        // initView, so nothing happens here. Later resumes restart the video and rebind the page
        // so that follow or praise changes received meanwhile become visible.
        if (currentWork != null && currentWork.getResourceType() ==1) {
            videoView.start();
            bindCurrentWork();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses whether or not the current work is a video; the player is only started for
        // resource type 1.
        videoView.pause();
    }

    private void onBackClick(View v) {
        finish();
    }

    public void initView() {
        context = this;
        // Must exist before playItem, which attaches this single listener to the chosen page's
        // views.
        clickListener = new ActionClickListener();
        findViewById(R.id.layout_title_back).setOnClickListener(this::onBackClick);
        initViewPager();
        initVideoView();
        initCommentDialog();
        proxyCache = CacheManager.getInstance(this);
        shareHandler = new ShareHandler(this);
        // The delay gives the pager time to create its page views. playItem looks for the target
        // holder among the pager's children and changes nothing if none matches.
        shareHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playItem(initialPosition);
            }
        }, 200);
    }

    /**
     * One shared listener for all page buttons. It always acts on currentWork and currentHolder,
     * which playItem points at the shown page, and isFastClick drops rapid repeat taps.
     */
    public class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.l_no_follow:
                case R.id.im_photo:
                case R.id.item_video_live:
                    // A live author other than the user opens the room, and the tracked source is
                    // 2 for the live icon and 1 for the avatar or badge. Otherwise a logged-in
                    // user is sent to the author's CardActivity.
                    if (currentWork.getLiveStatus() == 1 && currentWork.getUid() != AppPrefs.getLoginInfo().getUserId()) {
                        recordBehavior(typeEnterRoom);
                        RoomEntry.openPullStream(context, currentWork.getRoomid(), RoomEntry.EntrySource.UNKNOWN.getCode());
                        if (v.getId() == R.id.item_video_live) {
                            trackEnterRoom(2);
                        }else {
                            trackEnterRoom(1);
                        }
                    } else {
                        // When this call returns true, the click stops here and nothing else runs.
                        if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                            return;
                        }
                        Intent intent = new Intent(context, CardActivity.class);
                        intent.putExtra("id", currentWork.getUid());
                        startActivity(intent);
                        trackUserProfile();
                    }
                    break;
                case R.id.shoushizan_tv: //评论
                case R.id.video_play_tag:
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    // Every per-work field of the shared comment panel is reset before
                    // loadComments. This keeps the offset, input text and entry comment id from an
                    // earlier work from carrying over.
                    commentDialog.commentCountText.setText(currentWork.getCommentCount() + "条评论");
                    commentDialog.loadOffset = 0;
                    commentDialog.refreshLayout.setEnableLoadMore(true);
                    commentDialog.adapter.setAuthorUid(currentWork.getUid());
                    commentDialog.workInfo = currentWork;
                    commentDialog.feedHolder = currentHolder;
                    commentDialog.commentInput.setText("");
                    commentDialog.animating = false;
                    commentDialog.enterCommentId = 0L;
                    commentDialog.loadComments();
                    trackComment();
                    break;
                case R.id.no_video_show:
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    showMorePopup();
                    break;
                case R.id.no_follow: //关注
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    HashMap<String, Object> param = new HashMap<>();
                    // The author's uid is formatted into the follow URL. On success the local
                    // work, the buttons and other listeners (through RoomUiEvent and a case-2
                    // Padding) are updated; on failure only the server message is shown.
                    HttpClient2.post(String.format(ApiConfig.followingUser, currentWork.getUid()), param).subscribe(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int code, String message, BaseResponse response) {
                            if (code == 0) {
                                recordBehavior(typeFollow);
                                currentWork.setFollowStatus(1);
                                // The relation event carries userId, the uid from the launching
                                // Intent, rather than currentWork's uid.
                                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.RELATION_CHANGE_STATE,
                                        new RoomUiEvent.UserInfo2(1, userId)));
                                currentHolder.followButton.setVisibility(View.GONE);
                                currentHolder.followedIcon.setVisibility(View.VISIBLE);
                                Utils.showToast("关注成功");
                                EventBus.getDefault().post(new Padding(2, currentWork.getUid(), 1));
                                trackFollow();
                            } else {
                                Utils.showToast(message);
                            }
                        }
                    });
                    break;
                case R.id.follow_ll:
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    showTopPopup();
                    break;
                case R.id.l_danmu:
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    showShareDialog();
                    recordBehavior(typeProfile);
                    trackShare();
                    break;
                case R.id.dianzan_bt: //点赞
                    if (LoginListDialogActivity.startActivity(WorksDetailActivity.this, true)) {
                        return;
                    }
                    boolean hasPraised = currentWork.getHasPraised() == 1;
                    // The work and its page are kept too, so an answer that comes after a swipe
                    // changes the praised work, not the one shown by then.
                    WorkInfo work = currentWork;
                    Tiktok2Adapter.ViewHolder holder = currentHolder;
                    int rid = currentWork.getRid();
                    HashMap<String, Object> param1 = new HashMap<>();
                    // Toggles based on the state before the request: operateCode 4 when the work
                    // is already praised and 1 when it is not. For example, an unpraised work with
                    // 9 praises sends 1, and on success it becomes praised with 10.
                    param1.put("operateCode", hasPraised ? 4 : 1);
                    param1.put("typeCode", 1);
                    param1.put("videoId", rid);
                    HttpClient2.post(String.format("v2/users/video/praise/operate"), param1).subscribe(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int code, String message, BaseResponse response) {
                            if (code == 0) {
                                if (hasPraised) {
                                    work.setHasPraised(0);
                                    postUnpraiseEvent(work);
                                    work.setPraiseCount(work.getPraiseCount() - 1);
                                    holder.praiseButton.setBackgroundResource(R.drawable.icon_unpraised);
                                    trackPraise(2);
                                } else {
                                    work.setHasPraised(1);
                                    postPraiseEvent(work);
                                    work.setPraiseCount(work.getPraiseCount() + 1);
                                    holder.praiseButton.setBackgroundResource(R.drawable.icon_praised);
                                    trackPraise(1);
                                }
                                // After either branch, the count text is refreshed and a case-3
                                // Padding broadcasts the new count and flag for the work's rid.
                                holder.praiseCountText.setText(TextFormatter.formatCount(work.getPraiseCount(), "赞"));
                                EventBus.getDefault().post(new Padding(3, work.getRid(), work.getPraiseCount(), work.getHasPraised()));
                            } else {
                                Utils.showToast(message);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private void showShareDialog() {
        ShareHelper.showSharePanelWithDismiss(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these two panel targets are handled; they map to share types 2 and 22.
                switch (view.getId()) {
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

    private void shareWork(int shareType) {
        // Builds the share content from the current work's nickname, rid and thumbnail.
        doShare(ShareHelper.getVideoShareData(context,
                currentWork.getNickName(),
                currentWork.getRid(),
                currentWork.getThumbUrl()), shareType);
    }

    public void doShare(ShareData shareData, int shareType) {
        // A null share content is ignored without any feedback.
        if (shareData == null) {
            return;
        }
        // Both handled share types create a fresh ShareManager(2, this) and stop silently when
        // isAvailable reports false. For any other type, whatever shareHelper held before is
        // passed on.
        if (shareType == 2 || shareType == 22) {
            shareHelper = new ShareManager(2, this);
            if (!shareHelper.isAvailable(this)) {
                return;
            }
        }
        app.util2.ShareHelper.share(shareData, shareHelper, shareType, 100003, shareListener);
    }

    private void showMorePopup() {
        // A new popup replaces the previous reference each time. deleteWork dismisses whichever
        // popup morePopup holds once the server answers.
        morePopup = new PopupDialog();
        View view = View.inflate(WorksDetailActivity.this, R.layout.popup_works_detail_more, null);
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWork();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
            }
        });
        morePopup.show(this, view, 1f, Gravity.BOTTOM, -1, -2, 0);
    }

    private void showTopPopup() {
        // Offers a pin or unpin action and a delete entry; the delete entry closes this popup and
        // opens the more popup, which holds the actual delete button.
        topPopup = new PopupDialog();
        View view = View.inflate(WorksDetailActivity.this, R.layout.popup_top, null);
        view.findViewById(R.id.tv_to_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topPopup != null && topPopup.isShowing()) {
                    topPopup.dismiss();
                }
                showMorePopup();
            }
        });
        TextView tvTop = view.findViewById(R.id.tv_top);
        // The label follows the current status: topStatus 1 offers unpinning, and any other value
        // offers pinning.
        tvTop.setText(currentWork.getTopStatus() == 1? "取消置顶" : "置顶作品");
        tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true when the work is pinned, so the request unpins it. The popup closes
                // at once, without waiting for the reply.
                requestTopStatus(currentWork.getTopStatus() == 1);
                if (topPopup != null && topPopup.isShowing()) {
                    topPopup.dismiss();
                }
            }
        });
        topPopup.show(this, view, 1f, Gravity.BOTTOM, -1, -2, 0);
    }

    @SuppressLint("SetTextI18n")
    private void playItem(int position) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View itemRoot = viewPager.getChildAt(i);
            // The cast requires every pager child's tag to be a Tiktok2Adapter.ViewHolder.
            Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) itemRoot.getTag();
            if (holder.position == position) {
                currentHolder = holder;
                currentWork = adapter.getWork(position);
                selectedPosition = position;
                holder.avatarView.setOnClickListener(clickListener);
                holder.followButton.setOnClickListener(clickListener);
                holder.praiseButton.setOnClickListener(clickListener);
                holder.actionPanel.setOnClickListener(clickListener);
                holder.commentCountText.setOnClickListener(clickListener);
                holder.videoIcon.setOnClickListener(clickListener);
                holder.guideView.setOnClickListener(clickListener);
                holder.statusView.setOnClickListener(clickListener);
                if (currentWork.getLiveStatus() == 1) {
                    // Live badges take clicks only when the work is live; the listener then opens
                    // the room.
                    currentHolder.liveBadge.setOnClickListener(clickListener);
                    currentHolder.liveIcon.setOnClickListener(clickListener);
                }
                bindCurrentWork();
                // The shared player is released and detached from the page it was in before it is
                // reused, so only one page plays at a time.
                videoView.release();
                Utils.removeFromParent(videoView);
                controller.addControlComponent(holder.videoView, true);
                if (currentWork.getResourceType() == 1) {
                    // The holder keeps the raw URL, while the player gets the URL returned by
                    // proxyCache.resolve.
                    holder.videoView.setVideoUrl(adapter.getWorks().get(position).getVideoUrl());
                    videoView.setUrl(proxyCache.resolve(adapter.getWorks().get(position).getVideoUrl()));
                    // Index 0 puts the player beneath the page's other views inside its container.
                    holder.containerLayout.addView(videoView, 0);
                    videoView.start();
                    PageType pageType = PageType.ShortVideoPageWorks;
                    if (fromCard) {
                        pageType = PageType.ShortVideoPageTellYou;
                    }
                    TrackerApi.track(EventBuilder.create()
                            .withPageName(ScreenName.ShortVideo.name())
                            .withPage(pageType)
                            .withAction(UiElement.ShortVideoView)
                            .withType(ActionType.Play)
                            .putParam("roomId", currentWork.getRoomid())
                            .putParam("rid", currentWork.getRid())
                            .putParam("uid", currentWork.getUid())
                            .putParam("resourceType", currentWork.getResourceType())
                            .build());
                }
                // Recorded even for works that are not videos, so reselecting the same page is
                // still skipped.
                activePosition = position;
                return;
            }
        }
    }

    /**
     * Sends operateCode 6 to unpin or 5 to pin the current work. On success it updates the local
     * status and marks topStatusChanged for onDestroy; either way it dismisses morePopup.
     */
    private void requestTopStatus(final boolean cancelTop) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operateCode", cancelTop ? 6 : 5);
        params.put("videoId", currentWork.getRid());
        HttpClient2.post(String.format("v2/users/video/operate"), params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse response) {
                if (code == 0) {
                    Utils.showToast(WorksDetailActivity.this.getResources().getString(cancelTop? R.string.text_top_works_cancel_succeed: R.string.text_top_works_succeed));
                    topStatusChanged = true;
                    currentWork.setTopStatus(cancelTop ? 0 : 1);
                } else {
                    Utils.showToast(message);
                }
                if (morePopup != null) {
                    morePopup.dismiss();
                }
            }
        });
    }

    /**
     * Logs a comment click with the current work's resource type.
     */
    private void trackComment() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.Comment)
                .withType(ActionType.Click)
                .putParam("resourceType", currentWork.getResourceType())
                .build());
    }

    /**
     * The type parameter is 2 when the room is entered from the live icon and 1 from the avatar or
     * badge.
     */
    private void trackEnterRoom(int eventSource) {
        TrackerApi.track(EventBuilder.create()
                .withPageName(ScreenName.ShortVideo.name())
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.EnterRoom)
                .withType(ActionType.Click)
                .putParam("roomId",currentWork.getRoomid())
                .putParam("rid",currentWork.getRid())
                .putParam("type",eventSource)
                .putParam("resourceType",currentWork.getResourceType())
                .build());
    }

    private void trackFollow() {
        // No follow event is tracked when the screen was opened with fromOtherCard.
        if (!fromOtherCard) {
            PageType pageType = PageType.ShortVideoPage;
            if (fromCard) {
                pageType = PageType.ShortVideoPageTellYou;
            }
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(pageType)
                    .withAction(UiElement.Follow)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("rid", currentWork.getRid())
                    .putParam("uid", currentWork.getUid())
                    .putParam("resourceType", currentWork.getResourceType())
                    .build());
        }
    }

    /**
     * Logs a tap that opened the author's card page.
     */
    private void trackUserProfile() {
        TrackerApi.track(EventBuilder.create()
                .withPageName(ScreenName.ShortVideo.name())
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.UserProfile)
                .withType(ActionType.Click)
                .putParam("uid",currentWork.getUid())
                .putParam("rid",currentWork.getRid())
                .putParam("uid",currentWork.getUid())
                .putParam("resourceType",currentWork.getResourceType())
                .build());
    }

    /**
     * The type parameter is 1 for a praise and 2 for an undo.
     */
    private void trackPraise(int action) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.Praise)
                .withType(ActionType.Click)
                .putParam("roomId", currentWork.getRoomid())
                .putParam("rid", currentWork.getRid())
                .putParam("type", action)
                .putParam("uid", currentWork.getUid())
                .putParam("resourceType",currentWork.getResourceType())
                .build());
    }

    /**
     * Logs the opening of the share panel for the current work.
     */
    private void trackShare() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.Share)
                .withType(ActionType.Click)
                .putParam("roomId",currentWork.getRoomid())
                .putParam("rid",currentWork.getRid())
                .putParam("uid",currentWork.getUid())
                .putParam("resourceType",currentWork.getResourceType())
                .build());
    }

    /**
     * The null checks matter because onResume can call this before the first playItem has set the
     * holder and work.
     */
    private void bindCurrentWork() {
        if (adapter != null && currentHolder != null && currentWork != null) {
            adapter.bindWorkInfo(currentHolder, currentWork);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The shared player is released here when the screen closes; onDestroy does not release
        // it.
        videoView.release();
    }

    private void initCommentDialog() {
        commentDialog = new CommentPanel(this);
        // The panel is built inside the root layout rl_works_detail, so createView must run before
        // initViews.
        commentDialog.createView((ViewGroup) findViewById(R.id.rl_works_detail));
        commentDialog.initViews();
    }

    private void initVideoView() {
        // One looping player serves every page; playItem moves it between pages instead of giving
        // each page its own player.
        videoView = new VideoView(this);
        videoView.setLooping(true);
        videoView.setScreenScaleType(7);
        controller = new TikTokController(this);
        videoView.setVideoController(controller);
        videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
            }

        });
    }

    private void initViewPager() {
        // The adapter needs isSelf and fromCard from the Intent, so onCreate reads them before
        // initView calls this.
        adapter = new Tiktok2Adapter(isSelf, fromCard);
        adapter.replaceWorks(workList);
        viewPager = findViewById(R.id.vpVideos);
        // Keeps up to four pages on each side as live children, and playItem can only find pages
        // among those.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The page is selected before the listener below is attached, so this selection triggers
        // neither playback nor a load; initView and onCreate handle both.
        viewPager.setCurrentItem(initialPosition);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Page that was current when the last drag began; it is used for the swipe direction
            // and the flip-up or flip-down tracking.
            int scrollStartItem;  //开始滑动的视频位置
            boolean scrollingBackward;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Records the starting page at drag start. The cache pauses work around
                // activePosition during dragging or settling and resumes it, ordered by direction,
                // once the pager is idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) { //正在滑动
                    scrollStartItem = viewPager.getCurrentItem();
                }
                if(state == ViewPager.SCROLL_STATE_IDLE){     //空闲状态
                    proxyCache.resumeByPriority(activePosition, scrollingBackward);
                }else {
                    proxyCache.cancelByPriority(activePosition, scrollingBackward);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Position is the page at the top edge. Dragging back from page 5 reports 4, which
                // sets backward to true. Dragging forward keeps reporting 5, so this returns and
                // leaves the flag as it was until a later call reports another page, such as 6
                // once settled, which sets it false.
                if (position == scrollStartItem) { //滑回原位
                    return;
                }
                scrollingBackward = position < scrollStartItem; // 小于刚开始滑动的视频位置，说明是往回滑动
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Loads when the chosen page is among the last three, or when there are fewer than
                // three works. With 10 works, selecting position 7, 8 or 9 triggers it.
                if ((WorksDetailActivity.this.adapter.getCount() >= 3 && position >= WorksDetailActivity.this.adapter.getCount() - 3) || (WorksDetailActivity.this.adapter.getCount() < 3)) // 滑动item个数小于3个触发加载
                {
                    //position 指将要滚动的页面位置
                    if (loadingMore == false && hasMore) {
                        loadMoreWorks();
                    }
                }
                // 已是当前播放的页面时不再重新播放
                if (position == activePosition) {
                    return;
                }
                playItem(position);

                // A higher index than the drag's starting page is tracked as FlipUp, and anything
                // else as FlipDown.
                if (position > scrollStartItem) {
                    TrackerApi.track(EventBuilder.create()
                            .withPageName(ScreenName.ShortVideo.name())
                            .withPage(PageType.ShortVideoPage)
                            .withAction(UiElement.ShortVideoView)
                            .withType(ActionType.FlipUp)
                            .putParam("roomId",currentWork.getRoomid())
                            .putParam("rid",currentWork.getRid())
                            .putParam("resourceType", currentWork.getResourceType())
                            .build());
                } else {
                    TrackerApi.track(EventBuilder.create()
                            .withPageName(ScreenName.ShortVideo.name())
                            .withPage(PageType.ShortVideoPage)
                            .withAction(UiElement.ShortVideoView)
                            .withType(ActionType.FlipDown)
                            .putParam("roomId",currentWork.getRoomid())
                            .putParam("rid",currentWork.getRid())
                            .putParam("resourceType", currentWork.getResourceType())
                            .build());
                }
            }
        });
    }

    /**
     * 加载更多作品
     */
    private void loadMoreWorks() {
        // Set before the request so that selections made while it is pending skip loading.
        loadingMore = true;
        Map<String, Object> param = new HashMap<>();
        // Asks for six works from nextStart for the uid passed in the Intent.
        param.put("start", nextStart);
        param.put("count", 6);
        HttpClient2.get(String.format("v2/users/video/users/%d/works", userId), param).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse response) {
                if (code == 0) {
                    postLoadEnd();
                    WorkData workData = response.parseData(WorkData.class);
                    appendWorks(workData);
                    // hasNext is used as the next start offset; for example, hasNext 16 makes the
                    // next request start at 16. Zero or less ends paging.
                    if (workData.getHasNext() > 0) {
                        nextStart = workData.getHasNext();
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
                // Cleared after failures too, so the next qualifying page selection retries with
                // the same offset.
                loadingMore = false;
            }
        });
    }

    private void deleteWork() {
        HashMap<String, Object> param = new HashMap<>();
        JSONArray array = new JSONArray();
        // Deletes the current work by sending its rid as a one-element JSON array under
        // operateCode 4.
        param.put("operateCode", 4);
        array.put(currentWork.getRid());
        param.put("videoIds", array);
        HttpClient2.post(String.format("v2/users/video/operate"), param).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse response) {
                if (code == 0) {
                    // The delete event reads currentWork, so it must be posted before the work is
                    // removed and playItem switches to another one.
                    postDeleteEvent();
                    int position = selectedPosition;
                    adapter.removeWork(position);
                    if (adapter.getWorks().size() > 0) {
                        // The same index now holds the next work. When the last work was deleted,
                        // the previous one plays instead: with 5 works, deleting index 4 leaves 4
                        // and plays index 3. An empty list closes the screen.
                        if (selectedPosition < adapter.getWorks().size()) {
                            playItem(selectedPosition);
                        } else {
                            playItem(selectedPosition - 1);
                        }
                    } else {
                        finish();
                    }
                    Utils.showToast("删除成功");
                } else {
                    Utils.showToast(message);
                }
                if (morePopup != null) {
                    morePopup.dismiss();
                }
            }
        });
    }

    /**
     * Reports the behavior code together with the current work's rid, room id and resource type;
     * only a failure shows a message.
     */
    private void recordBehavior(int behaviorCode) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("behaviorCode", behaviorCode);
        param.put("videoId", currentWork.getRid());
        param.put("roomId", currentWork.getRoomid());
        param.put("resourceType", currentWork.getResourceType());
        HttpClient2.post("v2/users/video/record/behavior", param).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse response) {
                if (code != 0) {
                    Utils.showToast(message);
                }
            }
        });
    }

    private void postDeleteEvent() {
        // WorksOperationEvent codes used here: 1 deleted, 2 praised, 3 unpraised, 4 page loaded, 5
        // left screen, 6 pin status changed.
        EventBus.getDefault().post(new WorksOperationEvent(1, currentWork.getRid(), currentWork.getResourceType()));
    }

    private void postLoadEnd() {
        // Carries -1 for both ids, since it marks the end of a page load rather than a single
        // work.
        EventBus.getDefault().post(new WorksOperationEvent(4, -1, -1));
    }

    private void postPraiseEvent(WorkInfo work) {
        EventBus.getDefault().post(new WorksOperationEvent(2, work.getRid(), work.getResourceType()));
    }

    private void postUnpraiseEvent(WorkInfo work) {
        EventBus.getDefault().post(new WorksOperationEvent(3, work.getRid(), work.getResourceType()));
    }

    private void postLeaveEvent() {
        if (currentWork != null) {
            // Only the leave event carries a position, the selectedPosition of the last shown
            // work; nothing is posted if no work was ever shown.
            EventBus.getDefault().post(new WorksOperationEvent(5, currentWork.getRid(), currentWork.getResourceType(), selectedPosition));
        }
    }

    private void postStopEvent() {
        EventBus.getDefault().post(new WorksOperationEvent(6, -1, -1));
    }

    private void appendWorks(WorkData data) {
        // The adapter adds the fetched works to the end of its list.
        adapter.appendWorks(data.getWorks());
    }

    /**
     * Declared last but assigned in initView before playItem first attaches it.
     */
    private ActionClickListener clickListener;
}
