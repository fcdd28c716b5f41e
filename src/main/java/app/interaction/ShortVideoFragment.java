/*
 * Runs one page of a vertically swiped video feed that sits among sibling pages, and compares its
 * index (position) with pageCount to choose the feed type sent to the server, the room entry
 * source and the shape of each tracking event. loadVideos fills a Tiktok2Adapter with works.
 * playPage then moves one shared VideoView into the holder of the selected page, wires that
 * holder's taps to ActionClickListener, and starts or pauses the player according to userVisible.
 * The pager's page listener drives playback, loading near the end, the refresh-layout state and
 * pausing of the preloader. EventBus messages keyed by MultiIntBean.first keep follow and praise
 * state in step across pages, or ask a page to return to its first video. currentWork and
 * currentHolder, set by playPage, are the shared state that click handling, behavior reports and
 * tracking all read.
 */
package app.interaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.common.AppPreferences;
import app.common.TextFormatter2;
import app.config.ShareHelper;
import app.data2.MultiIntBean;
import app.login.ShareResultListener;
import app.login.ShareSession;
import app.preload.PreloadManager;
import http.HttpClient2;
import app.response.ApiEndpoints;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

import com.bytedance.sdk.openadsdk.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import app.refresh.LayoutController;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.alsania.domain.ShareData;
import com.alsania.show.view.VerticalViewPager;
import com.alsania.shortvideo.bean.TopicInfo;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.TikTokController;
import com.alsania.shortvideo.video.Tiktok2Adapter;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import fragment.BaseDataBindingFragment;

import http.BaseResponse;
import http.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 短视频Fragment
 */
@SuppressLint("SetTextI18n")
public class ShortVideoFragment extends BaseDataBindingFragment {
    /**
     * One player instance shared by every page of this fragment. playPage releases it, takes it
     * out of the previous holder and adds it beneath the selected holder's thumbnail and controls.
     */
    protected VideoView videoView;
    /**
     * These values are posted as behaviorCode by reportBehavior. They are public instance fields,
     * so they apply to each instance separately.
     */
    public int behaviorEnter = 1;//进入直播间行为
    public int behaviorFollow = 2;//关注行为
    public int behaviorShare = 3;//分享行为
    private VerticalViewPager viewPager;
    private Tiktok2Adapter videoAdapter;
    /**
     * Index of this fragment among the sibling pages, read from the arguments in initViews.
     * pageCount - 1 marks the last page and pageCount - 2 the one before it; any other index is
     * treated as a topic page throughout.
     */
    private int position;
    /**
     * Holds only the items of the most recent successful response, because each one clears it
     * first. The adapter keeps its own full list for paging, and resumePlayback only checks this
     * one for being non-empty.
     */
    private ArrayList<WorkInfo> works = new ArrayList<>();
    /**
     * Index last passed to playPage that found a holder. onPageSelected skips replaying when the
     * selection equals it, and the preloader pauses and resumes around it. It starts at 0, so the
     * first video is played by loadVideos calling playPage(0) directly, not by a page selection.
     */
    private int currentPosition;
    /**
     * The holder and the work of the page now playing are set together by playPage. They stay null
     * until the first playPage, and the click handlers and every tracking method read them.
     */
    private Tiktok2Adapter.ViewHolder currentHolder;
    private WorkInfo currentWork;
    private ActionClickListener clickListener;
    private TikTokController controller;
    /**
     * Posts to the main looper. onDestroy clears its pending callbacks and messages.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a loadVideos request is outstanding. onPageSelected checks it so that swiping
     * near the end does not send a second load. The response callback clears it on success and on
     * failure alike.
     */
    private boolean loading = false;
    private HomeActivity homeActivity;
    private Context context;
    private PreloadManager preloader;
    /**
     * Sent as count on every feed request.
     */
    private int pageSize = 10;
    private View emptyView;
    private TextView emptyText;
    private SmartRefreshLayout refreshLayout;
    private ShareResultHandler shareHandler;
    /**
     * Set by an event whose first is 1. resumePlayback consumes it and then jumps to page 0 and
     * reloads, instead of resuming the current video.
     */
    private boolean pendingScrollToFirst = false;
    /**
     * The size of the first measured container is cached here and applied to the player on every
     * later page. A height of 0 means no measurement has happened yet.
     */
    private int videoWidth, videoHeight;
    /**
     * Static, so every instance shares it and each newInstance call replaces it. All pages
     * therefore report to the callback passed in the last newInstance call.
     */
    private static FeedCallback callback2;
    private TopicInfo topicInfo;
    /**
     * The number of sibling pages, taken from VideoHomeFragment. It stays 0 under any other
     * parent, and a position of 0 or more then equals neither pageCount - 1 nor pageCount - 2, so
     * the page behaves as a topic page.
     */
    private int pageCount;

    /**
     * Assigned only in doShare, for channels 2 and 22, and then passed to the share call.
     */
    private ShareSession shareHelper;

    /**
     * 是否可见
     */
    private boolean userVisible;

    /**
     * Stores the callback in the static field and puts the page index and topic into arguments.
     * initViews reads them back under the keys "position" and "param_key".
     */
    public static Fragment newInstance(FeedCallback callback, int param, TopicInfo key) {
        callback2 = callback;
        Fragment fragment = new ShortVideoFragment();
        Bundle args = new Bundle();
        args.putInt("position", param);
        args.putParcelable("param_key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.fragment_video, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from create to destroy, so events also arrive while the page is
        // hidden. Handlers that touch playback check userVisible themselves.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the preloader and drops pending main-handler work after unregistering, so no
        // event or posted task reaches a destroyed page.
        preloader.release();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(MultiIntBean event) {
        if (event.first == 1) {//该更新视频列表了，回到第一页
            pendingScrollToFirst = true;
        } else if (event.first == 2) {
            // Every matching work is updated, not only the first, since the list can hold several
            // works by the same uid. Only the data changes here; the views of the current holder
            // pick it up when bindCurrentHolder next runs, for example on resume.
            int uid = event.second;
            int status = event.third;
            if (videoAdapter != null) {
                for (int i = 0; i < videoAdapter.getWorks().size(); i++) {
                    if (videoAdapter.getWorks().get(i).getUid() == uid) {
                        videoAdapter.getWorks().get(i).setFollowStatus(status);
                    }
                }
            }
        } else if (event.first == 3) {
            // Each work whose getRid equals fourth gets the count from fifth and the praised flag
            // from sixth. Data changes only; no view is redrawn here.
            int roomId = event.fourth;
            int count = event.fifth;
            int hasPraised = event.sixth;
            if (videoAdapter != null) {
                for (int i = 0; i < videoAdapter.getWorks().size(); i++) {
                    if (videoAdapter.getWorks().get(i).getRid() == roomId) {
                        videoAdapter.getWorks().get(i).setPraiseCount(count);
                        videoAdapter.getWorks().get(i).setHasPraised(hasPraised);
                    }
                }
            }
        } else if (event.first == 4) {
            // Only the last page reacts. It goes to item 0 and asks for a fresh list, whose
            // response then plays index 0.
            if (position == pageCount - 1) {
                viewPager.setCurrentItem(0);
                loadVideos(true);
            }
        } else if (event.first == 5) {//通知关注页未读数
            if (position == pageCount - 1 && !userVisible) {
                // Reads the unread id stored for the logged-in user's show id. Only the last page
                // reports it, and only while that page is not visible.
                int followActionShowId = AppPreferences.getFollowActionShowId(AppPreferences.loadLoginInfo(hostActivity).getShowid());
                callback2.onUnreadChanged(followActionShowId);
            }
        } else if (event.first == 7) {//刷新视频
            if (userVisible) {
                scrollToFirst();
            }
        }
    }

    @Override
    public void onResume() {
        // Resuming the host restarts playback only on the page the user can see; hidden pages stay
        // paused.
        super.onResume();
        if (userVisible) {
            resumePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses on every stop, visible or not. onResume restarts the player only if the page is
        // visible.
        videoView.pause();
    }

    /**
     * Reads the arguments, builds the refresh layout, the pager and the player, and then schedules
     * the first refresh load. pageCount and preloader must be set before any load response
     * arrives, because playPage and the tracking methods use them.
     */
    @Override
    protected void initViews() {
        // Arguments must be present; newInstance supplies them.
        Bundle args = getArguments();
        position = args.getInt("position");
        topicInfo = args.getParcelable("param_key");
        context = getActivity();
        emptyView = findViewById2(R.id.llEmpty);
        emptyText = (TextView) findViewById2(R.id.tv_gift);
        clickListener = new ActionClickListener();
        refreshLayout = (SmartRefreshLayout) findViewById2(R.id.smart_refresh_layout);
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context).setTextSizeTitle(20));
        // Each change in the header's pull offset goes to the static callback, so the host can
        // follow the pull.
        header.setOffsetCallBack(new DefaultPullToRefreshHeader.OffsetCallback() {
            @Override
            public void onOffsetChanged(int offset) {
                callback2.onHeaderOffset(offset);
            }
        });
        // pageCount is only known under VideoHomeFragment. It must be set before loadVideos and
        // the tracking methods compare position against it.
        if (getParentFragment() instanceof VideoHomeFragment) {
            pageCount = ((VideoHomeFragment) getParentFragment()).topicFragments.size();
        }
        refreshLayout.setPrimaryColorsId(R.color.black);
        // The host is cast to HomeActivity, so this fragment needs that host. The comment click
        // uses the host's commentPanel.
        homeActivity = (HomeActivity) context;
        initPager();
        initPlayer();
        // Load-more starts disabled. updateRefreshState enables it only on the last item, where
        // the footer only reports that there is no more data. Forward paging happens in
        // onPageSelected instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull LayoutController refreshLayout) {
                loadVideos(true);
            }

            // Left empty because more items are requested from onPageSelected.
            @Override
            public void onLoadMore(@NonNull LayoutController refreshLayout) {

            }
        });
        // Must be set before any load response calls playPage, which asks the preloader for the
        // play URL. Loads are only started after this line.
        preloader = PreloadManager.getInstance(getContext());
        // The second-to-last page loads at once; every other page waits 1500 ms, so that page's
        // request is always sent first.
        if (position == pageCount - 2) {
            loadVideos(true);
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadVideos(true);
                }
            }, 1500);
        }
        viewPager.setCurrentItem(0);
        // Created after the load is scheduled and before any share can run, because shareListener
        // posts its results here.
        shareHandler = new ShareResultHandler(this);
        // Prepares the host's shared comment panel, which the comment click later fills with this
        // page's work.
        homeActivity.commentPanel.initViews();

    }

    /**
     * Returns without a player when the fragment has no context. Otherwise it builds one looping
     * VideoView with a TikTokController but attaches it to no layout; playPage adds it to a
     * holder.
     */
    private void initPlayer() {
        if (getContext() == null) {
            return;
        }
        videoView = new VideoView(getContext());
        videoView.setLooping(true);
        videoView.setScreenScaleType(7);
        // 使用自定义的控制器
        controller = new TikTokController(getContext());
        videoView.setVideoController(controller);
        // Both state callbacks are empty, so player state changes have no effect here.
        videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {

            }

            @Override
            public void onPlayerStateChanged(int state) {

            }
        });
    }


    private void initPager() {
        // The adapter starts empty. loadVideos fills it through replaceWorks or appendWorks.
        videoAdapter = new Tiktok2Adapter();
        viewPager = (VerticalViewPager) findViewById2(R.id.vp_page);
        // Keeps up to four pages on each side alive as children, and playPage can only find a page
        // among those children.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(videoAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER); //去掉滑到底部的阴影
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // isBackward records the swipe direction for the preloader, and lastPosition is the
            // item that was shown when the current drag began.
            private boolean isBackward;
            private int lastPosition;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Recorded at the start of a drag, so that onPageScrolled and onPageSelected
                // compare against the item the drag started from.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    lastPosition = viewPager.getCurrentItem();
                }
                // Preloading pauses while the pager is dragging or settling and resumes once it is
                // idle, both centred on currentPosition.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    preloader.resumePreload(currentPosition, isBackward);
                } else {
                    preloader.pausePreload(currentPosition, isBackward);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Scroll reports for the starting page say nothing about direction. Any other
                // position below lastPosition means a backward swipe.
                if (position == lastPosition) return;
                isBackward = position < lastPosition;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Starts an appending load when the selection is within three of the end, or when
                // the adapter holds fewer than three works, unless a load is running. Example:
                // with 10 works, selecting index 7 loads (7 >= 10 - 3), but index 6 does not.
                if ((position >= videoAdapter.getCount() - 3 || videoAdapter.getCount() < 3) && !loading) {
                    loadVideos(false);
                }
                // The refresh state is updated on every selection, before the early return, so it
                // also follows a reselection of the current page.
                updateRefreshState(position);
                if (position == currentPosition) {//避免重复播放同一个视频
                    return;
                }
                // playPage sets currentWork, which the flip events below read. If no holder is
                // found, they report the previous work.
                playPage(position);
                //统计上下滑动
                if (position > lastPosition) {
                    // A higher index than the drag start is logged as FlipUp, anything else as
                    // FlipDown. lastPosition only changes when a drag begins, so a selection made
                    // in code compares against the start of the last drag.
                    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                            .setPageType(ScreenName.ShortVideoPage)
                            .setActionType(UiElement.ShortVideoView).setEventType(EventAction.FlipUp)
                            .putParam("roomId", currentWork.getRoomid()).putParam("videoId", currentWork.getRid())
                            .build());
                } else {
                    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                            .setPageType(ScreenName.ShortVideoPage)
                            .setActionType(UiElement.ShortVideoView).setEventType(EventAction.FlipDown)
                            .putParam("roomId", currentWork.getRoomid()).putParam("videoId", currentWork.getRid())
                            .build());
                }
            }
        });
    }

    /**
     * Pull-to-refresh is allowed only on the first item, and the footer only on the last, where it
     * always reports no more data. Example: with one work, index 0 is both first and last, so both
     * are enabled. With five works, index 4 enables only the footer and index 2 enables neither.
     */
    private void updateRefreshState(int p) {
        if (p == 0 && p + 1 == videoAdapter.getCount()) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMoreWithNoMoreData();
            // A load-more here only closes the footer with no more data; the anonymous listener in
            // the last-item branch does the same.
            refreshLayout.setOnLoadMoreListener(this::onLoadMoreFinish);
        } else if (p == 0) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
        } else if (p + 1 == videoAdapter.getCount()) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMoreWithNoMoreData();
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull LayoutController layout) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            });
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void onLoadMoreFinish(LayoutController layout) {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Posts the behavior code with the current work's video id, room id and resource type. Only a
     * non-zero status shows its message; success is silent. currentWork must already be set.
     */
    private void reportBehavior(int step) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("behaviorCode", step);
        data.put("videoId", currentWork.getRid());
        data.put("roomId", currentWork.getRoomid());
        data.put("resourceType", currentWork.getResourceType());
        HttpClient2.submit("v2/users/video/record/behavior", data)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int status, String errorMessage, BaseResponse data) {
                        if (status != 0) {
                            Utils.showCenterToastLayout(errorMessage);
                        }
                    }
                });
    }

    /**
     * Static, and holds the fragment only through a weak reference, so queued share results do not
     * keep the fragment reachable. It is built with the no-argument Handler constructor, so it
     * uses the looper of the thread running initViews.
     */
    private static class ShareResultHandler extends Handler {
        WeakReference<ShortVideoFragment> fragmentRef;

        ShareResultHandler(ShortVideoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The codes come from shareListener: 1004 from onError, 1005 from onSuccess and 1006
            // from onCancel. Any other code is ignored.
            switch (msg.what) {
                case 1004:
                    Utils.showCenterToastLayout("分享失败");
                    break;
                case 1005:
                    Utils.showCenterToastLayout("分享成功");
                    break;
                case 1006:
                    Utils.showCenterToastLayout("分享取消");
                    break;
            }
        }
    }

    /**
     * Moves the pager only when it holds works. autoRefresh then pulls the header down, and its
     * onRefresh calls loadVideos(true), which plays index 0 again.
     */
    private void scrollToFirst() {
        if (!videoAdapter.getWorks().isEmpty()) viewPager.setCurrentItem(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Finds the pager child whose cached holder has the requested position and makes it current.
     * It rewires the taps, rebinds the data, moves the shared player in, sizes it, starts or
     * pauses it, and records currentPosition. If no child has that position yet, nothing changes,
     * currentPosition included.
     */
    private void playPage(int position2) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View childAt = viewPager.getChildAt(i); //遍历子view
            Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter
                    .ViewHolder) childAt.getTag(); //每个子View的tag中缓存了ViewHolder及其位置
            // Each child's tag must be a Tiktok2Adapter.ViewHolder. Children for other positions
            // are skipped.
            if (holder.position != position2) {
                continue;
            }
            currentHolder = holder;
            currentWork = videoAdapter.getWork(position2);
            currentHolder.avatarView.setOnClickListener(clickListener);
            currentHolder.followButton.setOnClickListener(clickListener);
            currentHolder.praiseButton.setOnClickListener(clickListener);
            currentHolder.actionPanel.setOnClickListener(clickListener);
            currentHolder.commentCountText.setOnClickListener(clickListener);
            currentHolder.videoIcon.setOnClickListener(clickListener);
            if (currentWork.getLiveStatus() == 1) {//直播中才响应直播入口点击
                currentHolder.liveIcon.setOnClickListener(clickListener);
                currentHolder.liveBadge.setOnClickListener(clickListener);
            }
            // Binds the work's data to the holder before the player is moved in, so counts and
            // follow state are current when the page shows.
            bindCurrentHolder();
            // The player is released and taken off its old parent before being added again, since
            // a view can have only one parent.
            videoView.release();
            Utils.removeFromParent(videoView);
            // The player gets the preloader's URL for the video, while the holder's own view is
            // given the raw URL.
            videoView.setUrl(preloader.getPlayUrl(videoAdapter.getWorks().get(position2).getVideoUrl()));
            holder.videoView.setVideoUrl(videoAdapter.getWorks().get(position2).getVideoUrl());
            controller.addControlComponent(holder.videoView, true);
            holder.containerLayout.addView(videoView, 0);//播放器放在最底部，避免盖住缩略图和控制器
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView
                    .getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            // Once a size is known, each later page reuses it directly. Before that, the size is
            // read after the container's next layout pass, and the listener removes itself after
            // that one call.
            if (videoHeight != 0) {
                layoutParams.width = videoWidth;
                layoutParams.height = videoHeight;
                videoAdapter.setScreenHeight(videoHeight);
            } else {
                holder.containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The first measured container sets the cached width and height that every
                        // later playPage applies.
                        videoWidth = holder.containerLayout.getWidth();
                        videoHeight = holder.containerLayout.getHeight();
                        layoutParams.width = videoWidth;
                        layoutParams.height = videoHeight;
                        videoAdapter.setScreenHeight(videoHeight);
                        holder.containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

            }

            // Only a visible page plays; a hidden page gets its player set up but paused.
            if (userVisible) {
                videoView.start();
            } else {
                videoView.pause();
            }
            // Recorded only after a holder was found, so a later selection of the same index still
            // plays if this lookup failed.
            currentPosition = position2;
            trackPlay();
            break; //找到后不用遍历了
        }
    }

    /**
     * A pending return to the top is consumed first: the method jumps to 0 and reloads, and the
     * load's playPage then starts playback. Otherwise, if the last load returned works, it
     * restarts the player, logs a play and rebinds the holder so follow or praise changes from
     * events show.
     */
    private void resumePlayback() {
        if (pendingScrollToFirst) {//收到更新通知后，回到第一页并刷新
            pendingScrollToFirst = false;
            viewPager.setCurrentItem(0);
            loadVideos(true);
        } else if (works.size() > 0) {
            videoView.start();
            trackPlay();
            bindCurrentHolder();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored first, so later checks read it even when this call returns early
        // because the views are not built yet.
        this.userVisible = isVisibleToUser;
        // Before initViews has built the pager and the player, only the flag is recorded.
        if (viewPager == null || videoView == null) {
            return;
        }
        if (isVisibleToUser) {
            resumePlayback();
        } else {
            videoView.pause();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onFirstVisible() {

    }

    /**
     * Two panel targets map to channels 2 and 22; the handler does nothing for any other id.
     */
    private void showSharePanel() {
        ShareHelper.showSharePanelWithDismiss(hostActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.TV_WeChat_Circle:
                        shareTo(2);
                        break;
                    case R.id.TV_Weibo: // the panel's second target
                        shareTo(22);
                        break;
                }
            }
        });
    }

    /**
     * Fetches one page of works for this fragment's feed type. A refresh replaces the adapter's
     * list and plays index 0, while a plain load appends and keeps the position. Either way the
     * response clears loading and closes the header and the footer.
     */
    private void loadVideos(final boolean refresh) {
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("count", pageSize);
        // Example: with pageCount 5, position 4 sends type 2, position 3 sends type 1, and
        // positions 0 to 2 send type 3.
        params.put("type", (position == pageCount - 1) ? 2 : (position == pageCount - 2) ? 1 : 3);//2关注页，1短视频页，3话题页
        // Only the last page sends the refresh flag.
        if (position == pageCount - 1) {
            params.put("refresh", refresh);
        }
        // A topic id is added whenever the arguments carried a topic, on any page.
        if (topicInfo != null) {
            params.put("topicId", topicInfo.getId());
        }
        HttpClient2.fetch(String.format("v2/users/video/scroll/videos"), params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int status, String errorMessage, BaseResponse data) {
                if (status == 0) {
                    // Rebuilt from each successful response, refresh or not, so works only
                    // reflects the latest batch.
                    works.clear();
                    ArrayList<WorkInfo> items = data.getList(WorkInfo.class, "videos");
                    works.addAll(items);
                    int enable = data.getIntField("publishEnable");
                    // publishEnable reaches the callback only from the second-to-last page.
                    if (position == pageCount - 2) {
                        callback2.setPublishEnable(enable);

                    }
                    // On the last page, a stored unread id above zero is reset to 0 and reported
                    // as 0 when the page is visible.
                    if (position == pageCount - 1) {
                        int offlineMsgCount = AppPreferences.getFollowActionShowId(AppPreferences.loadLoginInfo(hostActivity).getShowid());
                        if (offlineMsgCount > 0 && userVisible) {
                            AppPreferences.saveFollowActionShowId(AppPreferences.loadLoginInfo(hostActivity).getShowid(), 0);
                            callback2.onUnreadChanged(0);
                        }
                    }
                    // The second-to-last page never shows the empty view. On other pages an empty
                    // response hides the pager and pauses the player. The empty text is
                    // empty_follow on the last page and empty_live on the rest.
                    if (position != pageCount - 2 && items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        if (videoView != null) {
                            videoView.pause();
                        }
                        emptyText.setText(ShowSelfApp.getString2(position == pageCount - 1 ? R.string.empty_follow : R.string.empty_live));
                    } else {
                        emptyView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                    }
                    if (refresh) {//刷新当前页后，跳到第一个视频
                        // An empty refresh leaves the adapter's previous list in place, and
                        // nothing is replayed.
                        if (items.size() > 0) {
                            videoAdapter.replaceWorks(items);
                            // The second-to-last page plays at once. Other pages post the first
                            // play 150 ms later, because playPage can only find a page the pager
                            // has already created as a child.
                            if (position == pageCount - 2) {
                                playPage(0);
                            } else {
                                viewPager.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        playPage(0);
                                    }
                                }, 150);
                            }

                        }
                    } else {//加载更多，追加数据，不变更位置
                        if (items.size() > 0) {
                            videoAdapter.appendWorks(items);
                        }
                    }
                    // Refresh and load-more follow the pager's current item against the new count.
                    updateRefreshState(viewPager.getCurrentItem());
                } else {
                    Utils.showCenterToastLayout(errorMessage);
                }
                // Runs on success and on failure, so the header and the footer always settle and a
                // new load can start.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                loading = false;
            }
        });
    }

    /**
     * Rebinds only when the adapter, holder and work are all set; before the first playPage it
     * does nothing.
     */
    private void bindCurrentHolder() {
        if (videoAdapter != null && currentHolder != null && currentWork != null) {
            videoAdapter.bindWorkInfo(currentHolder, currentWork);
        }
    }

    /**
     * Handles every tap on the current holder's views and drops double taps detected by
     * Utils.isDoubleClick. Several branches first call LoginListDialogActivity.startActivity and
     * return when it returns true.
     */
    class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                // Comment taps load the current work's comments into the host's shared panel. The
                // panel fields are reset first, so it starts at offset 0, with an empty input and
                // this work's author uid.
                case R.id.shoushizan_tv:
                case R.id.video_play_tag:
                    if (LoginListDialogActivity.startActivity(getActivity(), true)) {
                        return;
                    }
                    // A negative comment count is shown as 0.
                    homeActivity.commentPanel.commentCountText.setText(((currentWork
                            .getCommentCount() < 0 ? 0 : currentWork
                            .getCommentCount())) + "条评论");
                    //刷新底部评论列表

                    homeActivity.commentPanel.loadOffset = 0;
                    homeActivity.commentPanel.refreshLayout.setEnableLoadMore(true);
                    homeActivity.commentPanel.adapter.setAuthorUid(currentWork.getUid());
                    homeActivity.commentPanel.workInfo = currentWork;
                    homeActivity.commentPanel.feedHolder = currentHolder;
                    homeActivity.commentPanel.commentInput.setText("");
                    homeActivity.commentPanel.animating = false;
                    homeActivity.commentPanel.enterCommentId = 0;
                    homeActivity.commentPanel.loadComments();
                    trackCommentClick();
                    break;
                // Taps on the avatar, the follow area and the live badge either enter a live room
                // or open a profile card.
                case R.id.im_photo:
                case R.id.l_no_follow:
                case R.id.item_video_live:
                    // Enters a room only when the work is live and its uid is not the logged-in
                    // user's. Anything else, including the user's own live work, opens the profile
                    // card after the login check.
                    if (currentWork.getLiveStatus() == 1 && currentWork.getUid() != AppPreferences.getCachedLoginInfo()
                            .getUserId()) {//过滤了自己的直播间
                        reportBehavior(behaviorEnter);
                        // The entry source depends on the page: one code for the second-to-last
                        // page, another for the last, and for other pages a topic code combined
                        // with the topic id, used only when topicInfo is set.
                        if (position == pageCount - 2) {
                            RoomEnterHelper.enterRoom(hostActivity, currentWork.getRoomid(), RoomEnterHelper.RoomEntrySource.SHORT_VIDEO_PAGE.getCode());
                        } else if (position == pageCount - 1) {
                            RoomEnterHelper.enterRoom(hostActivity, currentWork.getRoomid(),
                                    RoomEnterHelper.RoomEntrySource.SHORT_VIDEO_FOLLOW_PAGE.getCode());
                        } else {
                            if (topicInfo != null) {
                                RoomEnterHelper.enterRoom(hostActivity, currentWork.getRoomid(),
                                        RoomEnterHelper.RoomEntrySource.SHORT_TOPIC_VIDEO_PAGE.getCode() + topicInfo.getId());
                            }

                        }
                        // Tracking type 2 is the live badge; the avatar and the live icon report 1.
                        if (v.getId() == R.id.item_video_live) {
                            trackEnterRoom(2);
                        } else {
                            trackEnterRoom(1);
                        }
                    } else {
                        if (LoginListDialogActivity.startActivity(getActivity(), true)) {
                            return;
                        }
                        Intent intent = new Intent(hostActivity, CardActivity.class);
                        intent.putExtra("id", currentWork.getUid());
                        startActivity(intent);
                        trackUserProfile();
                    }
                    break;
                case R.id.no_follow://关注
                    if (LoginListDialogActivity.startActivity(getActivity(), true)) {
                        return;
                    }
                    // Sends a follow request for the work's author with type 1. On success the
                    // button turns into the followed icon, and an event with first = 2 tells every
                    // registered page to update works by that uid.
                    Map<String, Object> params = new HashMap<>();
                    params.put("fuid", currentWork.getUid());
                    params.put("type", 1);
                    HttpClient2.send(ApiEndpoints.FOLLOW_USER, params)
                            .enqueue(new ResponseCallback() {
                                @Override
                                public void onResponse(int status, String
                                        errorMessage, BaseResponse data) {
                                    if (status == 0) {
                                        reportBehavior(behaviorFollow);
                                        currentWork.setFollowStatus(1);
                                        currentHolder.followButton.setVisibility(View.GONE);
                                        currentHolder.followedIcon.setVisibility(View.VISIBLE);
                                        Utils.showCenterToastLayout("关注成功");
                                        EventBus.getDefault().post(new MultiIntBean(2, currentWork
                                                .getUid(), 1));//2更新列表关注状态
                                        trackFollow();
                                    } else {
                                        Utils.showCenterToastLayout(errorMessage);
                                    }
                                }
                            });
                    break;
                // Opens the share panel and reports the share behavior and its tracking right
                // away, before any channel is chosen.
                case R.id.l_danmu://分享
                    if (LoginListDialogActivity.startActivity(getActivity(), true)) {
                        return;
                    }
                    showSharePanel();
                    reportBehavior(behaviorShare);
                    trackShare();
                    break;
                case R.id.dianzan_bt://点赞
                    if (LoginListDialogActivity.startActivity(getActivity(), true)) {
                        return;
                    }
                    // pre is the praised state at tap time. It picks operateCode 4 to undo or 1 to
                    // praise, and it decides which branch the response applies.
                    boolean pre = currentWork.getHasPraised() == 1;
                    // The work and its page are kept too, so an answer that comes after a swipe
                    // changes the praised work, not the one shown by then.
                    WorkInfo work = currentWork;
                    Tiktok2Adapter.ViewHolder holder = currentHolder;
                    int videoId = currentWork.getRid();
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("operateCode", pre ? 4 : 1);
                    params1.put("typeCode", 1);
                    params1.put("videoId", videoId);
                    // The count and the icon change only after the server accepts, so a failed
                    // call leaves the UI as it was and shows the error.
                    HttpClient2.submit(String.format("v2/users/video/praise/operate"), params1).enqueue(new
                            ResponseCallback() {
                                @Override
                                public void onResponse(int status, String errorMessage,
                                        BaseResponse data) {
                                    if (status == 0) {
                                        holder.likeAnimation.setVisibility(View.VISIBLE);
                                        // Undo plays frames 19 to 25 of the animation and lowers
                                        // the count by one; praise plays frames 0 to 18 and raises
                                        // it. Example: 10 becomes 11 after a praise and returns to
                                        // 10 after an undo.
                                        if (pre) {
                                            work.setHasPraised(0);
                                            work.setPraiseCount(work.getPraiseCount() - 1);
                                            holder.praiseButton.setBackgroundResource(R.drawable.home_zan_01);
                                            holder.likeAnimation.setAnimation("lottie/dianzan.json");
                                            holder.likeAnimation.setMinAndMaxFrame(19, 25);
                                            holder.likeAnimation.playAnimation();
                                            trackPraise(2);
                                        } else {
                                            work.setHasPraised(1);
                                            work.setPraiseCount(work.getPraiseCount() + 1);
                                            holder.praiseButton.setBackgroundResource(R.drawable.home_zan_02);
                                            holder.likeAnimation.setAnimation("lottie/dianzan.json");
                                            holder.likeAnimation.setMinAndMaxFrame(0, 18);
                                            holder.likeAnimation.playAnimation();
                                            trackPraise(1);
                                        }
                                        // The text is built from the count just changed above,
                                        // through TextFormatter2.formatCount with the praise
                                        // suffix.
                                        holder.praiseCountText.setText(TextFormatter2
                                                .formatCount(work
                                                        .getPraiseCount(), "赞")); //3更新列表点赞状态
                                        // Posts first = 3 with the new count and state, so pages
                                        // holding the same work can copy them.
                                        EventBus.getDefault().post(new MultiIntBean(3, work
                                                .getRid(), work
                                                .getPraiseCount(), work.getHasPraised()));
                                    } else {
                                        Utils.showCenterToastLayout(errorMessage);
                                    }
                                }
                            });
                    break;

            }
        }
    }

    /**
     * Logs an enter-room event shaped by page. The last and second-to-last pages send roomId,
     * videoId and type on the main screen. Topic pages send rid, uid, topicId and resourceType on
     * the topic screen. Nothing is logged when a topic-style page has no topicInfo.
     */
    private void trackEnterRoom(int type) {
        if (position == pageCount - 1) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.EnterRoom).setEventType(EventAction.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .putParam("type", type)
                    .build());
        } else if (position == pageCount - 2) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.EnterRoom).setEventType(EventAction.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .putParam("type", type)
                    .build());
        } else {
            if (topicInfo != null) {
                TrackerFacade.logEvent(EventBuilder.create().setCategoryName(PageName.ShortVideo.name())
                        .setPageType(ScreenName.ShortVideoPageTopic)
                        .setActionType(UiElement.EnterRoom).setEventType(EventAction.Click)
                        .putParam("roomId", currentWork.getRoomid())
                        .putParam("rid", currentWork.getRid())
                        .putParam("uid", currentWork.getUid())
                        .putParam("type", type)
                        .putParam("topicId", topicInfo.getId())
                        .putParam("resourceType", currentWork.getResourceType())
                        .build());
            }
        }
    }

    /**
     * Same three-way split as trackEnterRoom, without a type; currentWork must be set.
     */
    private void trackFollow() {
        if (position == pageCount - 1) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.Follow).setEventType(EventAction.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else if (position == pageCount - 2) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.Follow).setEventType(EventAction.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else {
            if (topicInfo != null) {
                TrackerFacade.logEvent(EventBuilder.create().setCategoryName(PageName.ShortVideo.name())
                        .setPageType(ScreenName.ShortVideoPageTopic)
                        .setActionType(UiElement.Follow).setEventType(EventAction.Click)
                        .putParam("roomId", currentWork.getRoomid())
                        .putParam("rid", currentWork.getRid())
                        .putParam("uid", currentWork.getUid())
                        .putParam("topicId", topicInfo.getId())
                        .putParam("resourceType", currentWork.getResourceType())
                        .build());
            }
        }
    }

    /**
     * Logged without parameters, whatever the page.
     */
    private void trackCommentClick() {
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                .setPageType(ScreenName.ShortVideoPage)
                .setActionType(UiElement.Comment).setEventType(EventAction.Click).build());
    }

    /**
     * The two fixed pages send uid and videoId, and topic pages send uid, rid, topicId and
     * resourceType on the topic screen.
     */
    private void trackUserProfile() {
        if (position == pageCount - 1) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.UserProfile).setEventType(EventAction.Click)
                    .putParam("uid", currentWork.getUid()).putParam("videoId", currentWork.getRid())
                    .build());
        } else if (position == pageCount - 2) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.UserProfile).setEventType(EventAction.Click)
                    .putParam("uid", currentWork.getUid()).putParam("videoId", currentWork.getRid())
                    .build());
        } else {
            if (topicInfo != null) {
                TrackerFacade.logEvent(EventBuilder.create().setCategoryName(PageName.ShortVideo.name())
                        .setPageType(ScreenName.ShortVideoPageTopic)
                        .setActionType(UiElement.UserProfile).setEventType(EventAction.Click)
                        .putParam("uid", currentWork.getUid())
                        .putParam("rid", currentWork.getRid())
                        .putParam("topicId", topicInfo.getId())
                        .putParam("resourceType", currentWork.getResourceType())
                        .build());
            }
        }
    }

    /**
     * type is 1 for a new praise and 2 for an undo, as the praise response passes it. Otherwise it
     * has the same page split as trackEnterRoom.
     */
    private void trackPraise(int type) {
        if (position == pageCount - 1) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.Praise).setEventType(EventAction.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .putParam("type", type)
                    .build());
        } else if (position == pageCount - 2) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.Praise).setEventType(EventAction.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .putParam("type", type)
                    .build());
        } else {
            if (topicInfo != null) {
                TrackerFacade.logEvent(EventBuilder.create().setCategoryName(PageName.ShortVideo.name())
                        .setPageType(ScreenName.ShortVideoPageTopic)
                        .setActionType(UiElement.Praise).setEventType(EventAction.Click)
                        .putParam("roomId", currentWork.getRoomid())
                        .putParam("rid", currentWork.getRid())
                        .putParam("uid", currentWork.getUid())
                        .putParam("type", type)
                        .putParam("topicId", topicInfo.getId())
                        .putParam("resourceType", currentWork.getResourceType())
                        .build());
            }
        }
    }

    /**
     * Share event with the same page split. It is called from the share tap before a channel is
     * chosen.
     */
    private void trackShare() {
        if (position == pageCount - 1) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.Share).setEventType(EventAction.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else if (position == pageCount - 2) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.Share).setEventType(EventAction.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else {
            if (topicInfo != null) {
                TrackerFacade.logEvent(EventBuilder.create().setCategoryName(PageName.ShortVideo.name())
                        .setPageType(ScreenName.ShortVideoPageTopic)
                        .setActionType(UiElement.Share).setEventType(EventAction.Click)
                        .putParam("roomId", currentWork.getRoomid())
                        .putParam("rid", currentWork.getRid())
                        .putParam("uid", currentWork.getUid())
                        .putParam("topicId", topicInfo.getId())
                        .putParam("resourceType", currentWork.getResourceType())
                        .build());
            }
        }

    }

    /**
     * Skipped when nothing has played yet or the page is hidden, so only plays the user can see
     * are counted. On the last page it logs to the followed screen with rid and uid, where the
     * other tracking methods use ShortVideoPage.
     */
    private void trackPlay() {
        if (currentWork == null) {
            return;
        }
        if (!userVisible) {
            return;
        }
        if (position == pageCount - 1) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryName(PageName.ShortVideo.name())
                    .setPageType(ScreenName.ShortVideoPageFollowed)
                    .setActionType(UiElement.ShortVideoView).setEventType(EventAction.Play)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("rid", currentWork.getRid())
                    .putParam("uid", currentWork.getUid())
                    .putParam("resourceType", currentWork.getResourceType())
                    .build());
        } else if (position == pageCount - 2) {
            TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.ShortVideo)
                    .setPageType(ScreenName.ShortVideoPage)
                    .setActionType(UiElement.ShortVideoView).setEventType(EventAction.Play)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else {
            if (topicInfo != null) {
                TrackerFacade.logEvent(EventBuilder.create().setCategoryName(PageName.ShortVideo.name())
                        .setPageType(ScreenName.ShortVideoPageTopic)
                        .setActionType(UiElement.ShortVideoView).setEventType(EventAction.Play)
                        .putParam("roomId", currentWork.getRoomid())
                        .putParam("rid", currentWork.getRid())
                        .putParam("uid", currentWork.getUid())
                        .putParam("topicId", topicInfo.getId())
                        .putParam("resourceType", currentWork.getResourceType())
                        .build());
            }
        }
    }

    /**
     * Implemented by the host of the pages and stored statically by newInstance. onHeaderOffset
     * gets the header's pull offset, onUnreadChanged the unread id from events and loads, and
     * setPublishEnable the server's publishEnable from the second-to-last page.
     */
    public interface FeedCallback {

        void onHeaderOffset(int offset);

        void onUnreadChanged(int newUnreadValue);

        void setPublishEnable(int enable);
    }

    /**
     * Each outcome hides the loading indicator and posts a code to shareHandler, which turns it
     * into a toast.
     */
    private ShareResultListener shareListener = new ShareResultListener() {
        @Override
        public void onSuccess(int channel) {
            Utils.dismissLoading(context);
            shareHandler.sendEmptyMessage(1005);
        }

        @Override
        public void onCancel(int channel) {
            Utils.dismissLoading(context);
            shareHandler.sendEmptyMessage(1006);
        }

        @Override
        public void onError(int channel) {
            Utils.dismissLoading(context);
            shareHandler.sendEmptyMessage(1004);
        }
    };

    /**
     * Builds share data from the current work's nickname, id and thumbnail and passes it to
     * doShare for the chosen channel.
     */
    private void shareTo(int channel) {
        doShare(ShareHelper.getVideoShareData(context,
                currentWork.getNickName(),
                currentWork.getRid(), currentWork.getThumbUrl()), channel);
    }

    /**
     * Returns when there is no share data. For channels 2 and 22 it makes a new ShareSession and
     * stops if isInstalled reports false; other channels pass the session last stored. The outcome
     * comes back through shareListener.
     */
    public void doShare(ShareData shareData, int channel) {
        if (shareData == null) {
            return;
        }
        if (channel == 2 || channel == 22) {
            shareHelper = new ShareSession(2, getActivity());
            boolean installed = shareHelper.isInstalled(getContext());
            if (!installed) {
                return;
            }
        }
        app.common.ShareHelper.share(shareData, shareHelper, channel, 100003, shareListener);
    }
}
