/*
 * Shows a vertically paged feed of short videos in which one shared player is moved into whichever
 * page is selected. The fragment's position among the parent's pages picks the feed kind: the last
 * page is the follow feed, the second-to-last is the main short-video feed, and any earlier page
 * is a topic feed. That choice sets the request type, the tracking events and the room entry
 * source. requestVideos fills the adapter, and playAtPosition attaches the player and updates
 * currentWork and currentHolder, which the click handlers, trackers and sharing all read. EventBus
 * messages carried in Padding keep follow and praise state in step across instances, and
 * visibility callbacks start or pause playback.
 */
package com.alsania.shortvideo.fragment;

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

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;
import app.api.ApiConfig;
import app.cache.CacheManager;
import ui.model.Padding;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import app.config.ShareHelper;
import app.garvorio.LoginListener;
import app.garvorio.ShareManager;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;
import app.util2.AppPrefs;
import app.util2.TextFormatter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.domain.ShareData;
import com.alsania.fragment.BaseFragment;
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
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.refresh.LayoutController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 短视频
 */
@SuppressLint("SetTextI18n")
public class RecommendFragment extends BaseFragment {
    /**
     * Holds only the batch from the latest successful response, because each success clears it and
     * refills it while the adapter keeps the accumulated list. resumePlayback uses its size to
     * decide whether there is anything to restart.
     */
    public ArrayList<WorkInfo> works = new ArrayList<>();
    public Context context;
    /**
     * Index of this fragment among the parent's pages, read from the arguments. Comparing it with
     * pageCount picks the feed: pageCount - 1 is the follow feed, pageCount - 2 the short-video
     * feed, and anything lower a topic feed.
     */
    public int position;
    /**
     * Set only when the parent is ShortVideoFragment. Otherwise it stays 0, so the comparisons
     * with -1 and -2 never match and every position is treated as a topic page.
     */
    public int pageCount;
    /**
     * Last value given to setUserVisibleHint. It decides whether a selected page starts or pauses,
     * whether play events are reported, and whether the follow unread count is cleared or pushed.
     */
    public boolean userVisible;
    public HomeActivity homeActivity;
    //视频播放展示区
    public VideoView videoView;
    public Tiktok2Adapter adapter;
    public VerticalViewPager viewPager;
    public SmartRefreshLayout refreshLayout;
    /**
     * Container size measured once by a global layout listener in playAtPosition. While
     * videoHeight is 0 no measurement has arrived yet, and each play registers a listener instead
     * of reusing these values.
     */
    public int videoWidth;
    public int videoHeight;
    public TextView emptyText;
    public View emptyView;
    /**
     * Resolves video URLs through the cache. The pager listener pauses and resumes its work around
     * scrolling, and onDestroy clears it.
     */
    public CacheManager videoCacheProxy;
    /**
     * Static, so it is shared by every instance: each newInstance call overwrites it, and all
     * fragments then report to the listener passed last.
     */
    public static PageActionListener pageActionListener;
    public TikTokController controller;
    /**
     * Adapter index that was last played. onPageSelected skips replaying when the selection equals
     * it, and the cache priority calls receive it as the anchor.
     */
    public int currentPosition;
    /**
     * The holder and work of the page last played. Click handlers, trackers, sharing and
     * recordBehavior all read them, so they stay null until the first playAtPosition finds a
     * matching child.
     */
    public Tiktok2Adapter.ViewHolder currentHolder;
    public WorkInfo currentWork;
    public ShareManager shareConfig;
    public ItemClickListener clickListener;
    public ShareResultHandler shareHandler;
    public TopicInfo topic;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Behavior codes that recordBehavior sends as behaviorCode: 1 before opening a live room, 2
     * after a follow succeeds, 3 when the share panel opens.
     */
    public int behaviorEnterRoom = 1;
    public int behaviorFollow = 2;
    public int behaviorShare = 3;
    /**
     * True from the start of a request until its callback runs, whatever the result.
     * onPageSelected will not start another request while it is set.
     */
    public boolean loadingMore = false;
    public int pageSize = 10;
    /**
     * Set by event code 1. The next resumePlayback consumes it by jumping to the first item and
     * doing a full refresh instead of resuming.
     */
    public boolean refreshPending = false;

    /**
     * Stores the listener in the static field before the fragment exists. Position and topic
     * travel in the arguments under "position" and "param_key", and initView reads them back under
     * the same keys.
     */
    public static Fragment newInstance(PageActionListener pageActionListener,
                                       int position, TopicInfo topic) {
        RecommendFragment.pageActionListener = pageActionListener;
        Fragment recommendFragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("param_key", topic);
        recommendFragment.setArguments(args);
        return recommendFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so messages arrive for the
        // fragment's whole lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public View setView() {
        // Inflates the layout whose pager, refresh layout and empty views initView looks up by id.
        return View.inflate(getActivity(), R.layout.duanshipin_one_layout, null);
    }

    @Override
    public void initView() {
        // The arguments must be those set by newInstance. Without them, getArguments returns null
        // and the reads that follow fail.
        Bundle args = getArguments();
        position = args.getInt("position");
        topic = args.getParcelable("param_key");
        context = getActivity();
        emptyView = findViewById(R.id.view_empty);

        emptyText = (TextView) findViewById(R.id.txt_empty);
        clickListener = new ItemClickListener();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        DefaultPullToRefreshHeader pullToRefreshHeader = new DefaultPullToRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(pullToRefreshHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context).setTextSizeTitle(20));
        // Forwards each header offset to the static listener while the pull header moves.
        pullToRefreshHeader.setOffsetCallBack(new DefaultPullToRefreshHeader.OffsetCallback() {
            @Override
            public void onOffsetChanged(int maxOffset) {
                pageActionListener.onPageAction(maxOffset);
            }
        });
        // pageCount must be known before the first requestVideos, because it chooses the feed type
        // and the immediate or delayed start below.
        if (getParentFragment() instanceof ShortVideoFragment) {
            pageCount = ((ShortVideoFragment) getParentFragment()).fragments.size();
        }
        refreshLayout.setPrimaryColorsId(com.bytedance.sdk.openadsdk.R.color.black);
        // The fragment must be hosted by HomeActivity, whose commentPanel the comment click and
        // the last step here use.
        homeActivity = (HomeActivity) context;
        // The pager and adapter are built before the player, and both before any request, because
        // the response callback and playAtPosition use adapter, viewPager and videoView.
        initViewPager();
        initVideoView();
        // Load-more stays off until updateRefreshState enables it on the last item, where it only
        // shows no more data.
        refreshLayout.setEnableLoadMore(false);
        // A pull refresh reloads the feed from scratch. The empty onLoadMore here is replaced by
        // the listeners that updateRefreshState installs.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull LayoutController layout) {
                requestVideos(true);
            }

            @Override
            public void onLoadMore(@NonNull LayoutController layout) {

            }
        });


        //短视频页立即请求，其余页延迟请求
        videoCacheProxy = CacheManager.getInstance(getContext());
        // With four parent pages, position 2 is the short-video page and requests at once, while
        // positions 0, 1 and 3 wait 1500 ms. The delayed request is posted on the refresh layout
        // and runs on the main thread.
        if (position == pageCount - 2) {
            requestVideos(true);
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestVideos(true);
                }
            }, 1500);
        }
        viewPager.setCurrentItem(0);
        // Created here, so the shareListener callbacks reach a Handler bound to the main looper.
        shareHandler = new ShareResultHandler(this);
        homeActivity.commentPanel.initViews();
    }

    /**
     * Rebinds the current work into its holder so the page shows fields changed since it was
     * drawn, such as follow or praise state updated by events. It does nothing until a page has
     * been played.
     */
    public final void bindCurrentWork() {
        if (adapter != null && currentHolder != null) {
            if (currentWork != null) {
                adapter.bindWorkInfo(currentHolder, currentWork);
            }
        }
    }

    /**
     * Pull-to-refresh is allowed only on the first item, and load-more only on the last. With 5
     * items: position 0 gives refresh on and load off, position 4 gives refresh off and load on,
     * position 2 gives both off. With 1 item, position 0 turns both on. Load-more never fetches
     * anything; its listener only finishes with no more data, and further pages are requested from
     * onPageSelected instead.
     */
    public final void updateRefreshState(int position) {
        if (position == 0 && position + 1 == adapter.getCount()) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMoreWithNoMoreData();
            refreshLayout.setOnLoadMoreListener(RecommendFragment.this::finishLoadMore);
        } else if (position == 0) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
        } else if (position + 1 == adapter.getCount()) {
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

    /**
     * Method-reference form of the no-more-data listener, used when the only item is also the
     * last.
     */
    private void finishLoadMore(LayoutController layout) {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * 上报播放
     */
    public final void reportPlayEvent() {
        // A play event is sent only when a work is current and the fragment is visible. The follow
        // feed adds uid and resourceType, the short-video feed sends videoId, and a topic page
        // adds topicId. A topic page whose topic is null sends nothing.
        if (currentWork != null) {
            if (userVisible) {
                if (position == pageCount - 1) {
                    TrackerApi.track(EventBuilder.create()
                            .withPageName(ScreenName.ShortVideo.name())
                            .withPage(PageType.ShortVideoPageFollowed)
                            .withAction(UiElement.ShortVideoView)
                            .withType(ActionType.Play)
                            .putParam("roomId", currentWork.getRoomid())
                            .putParam("rid", currentWork.getRid())
                            .putParam("uid", currentWork.getUid())
                            .putParam("resourceType", currentWork.getResourceType())
                            .build());

                } else if (position == pageCount - 2) {
                    TrackerApi.track(EventBuilder.create()
                            .withCategory(ScreenName.ShortVideo)
                            .withPage(PageType.ShortVideoPage)
                            .withAction(UiElement.ShortVideoView)
                            .withType(ActionType.Play)
                            .putParam("roomId", currentWork.getRoomid())
                            .putParam("videoId", currentWork.getRid())
                            .build());
                } else if (topic != null) {
                    TrackerApi.track(EventBuilder.create()
                            .withPageName(ScreenName.ShortVideo.name())
                            .withPage(PageType.ShortVideoPageTopic)
                            .withAction(UiElement.ShortVideoView)
                            .withType(ActionType.Play)
                            .putParam("roomId", currentWork.getRoomid())
                            .putParam("rid", currentWork.getRid())
                            .putParam("uid", currentWork.getUid())
                            .putParam("topicId", topic.getId())
                            .putParam("resourceType", currentWork.getResourceType())
                            .build());
                }
            }
        }

    }

    /**
     * GETs a batch with count, type, the refresh flag (follow feed only) and topicId when a topic
     * exists. With refresh true a non-empty batch replaces the adapter's list and plays item 0;
     * with false it is appended. A response code of 0 means success; anything else only shows the
     * error message.
     */
    public final void requestVideos(boolean refresh) {
        // Set before the request goes out so that page selections made meanwhile do not queue a
        // duplicate.
        loadingMore = true;
        Map<String, Object> params = new HashMap<>();
        params.put("count", pageSize);
        //最后一页为关注页，倒数第二页为短视频页，其余为话题页
        if (position == pageCount - 1) {
            params.put("type", 2);
        } else if (position == pageCount - 2) {
            params.put("type", 1);
        } else {
            params.put("type", 3);
        }
        // Only the follow feed sends the refresh flag, so the server can tell a reload from paging
        // on that feed alone.
        if (position == pageCount - 1) {
            params.put("refresh", refresh);
        }
        if (topic != null) {
            params.put("topicId", topic.getId());
        }
        HttpClient2.get(String.format("v2/users/video/scroll/videos"), params).execute(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int i, String errMsg, BaseResponse response) {
                if (i == 0) {
                    works.clear();
                    ArrayList<WorkInfo> videos = response.parseList(WorkInfo.class, "videos");
                    works.addAll(videos);
                    // publishEnable reaches the host only from the short-video page.
                    int publishEnable = response.getInt("publishEnable");
                    if (position == pageCount - 2) {
                        pageActionListener.onChannelChanged(publishEnable);
                    }
                    if (position == pageCount - 1) {
                        // On the follow page, a positive stored follow-action value for the
                        // logged-in user's showid is reset to 0, and the host is told the unread
                        // count is 0, but only while the page is visible. Event code 5 reads the
                        // same value when the page is hidden.
                        if (AppPrefs.getFollowActionShowid(AppPrefs.loadLoginInfo(mActivity).getShowid()) > 0 && userVisible) {
                            AppPrefs.saveFollowActionShowid(AppPrefs.loadLoginInfo(mActivity).getShowid(), 0);
                            pageActionListener.onUnreadCountChanged(0);
                        }
                    }
                    // The decision rests on this batch alone. On any page except the short-video
                    // one, a response with no videos shows the empty view and pauses the player,
                    // whether refreshing or appending.
                    if (position == pageCount - 2 || videos.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        if (videoView != null) {
                            videoView.pause();
                        }
                        // The follow page shows the no_concern_data text; every other page shows
                        // no_data.
                        emptyText.setText(ShowSelfApp.getStringById(position == pageCount - 1 ? R.string.no_concern_data : R.string.no_data));
                    }
                    // A refresh that returns nothing leaves the adapter's list unchanged.
                    if (refresh) {
                        if (videos.size() > 0) {
                            adapter.replaceWorks(videos);
                            // The short-video page plays at once, while other pages wait 150 ms.
                            // playAtPosition acts only on a pager child whose holder already
                            // carries index 0; if none matches at that moment, nothing plays.
                            if (position == pageCount - 2) {
                                playAtPosition(0);
                            } else {
                                viewPager.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        playAtPosition(0);
                                    }
                                }, 150);
                            }

                        }
                    } else {
                        if (videos.size() > 0)
                            adapter.appendWorks(videos);
                    }
                    //更新下拉刷新和上拉加载的开关
                    updateRefreshState(viewPager.getCurrentItem());
                } else {
                    Utils.showToast(errMsg);
                }
                // Both indicators are finished on success and on failure, so neither spinner stays
                // up.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // Cleared last, after the adapter has been updated, so a later selection can
                // request the next batch.
                loadingMore = false;
            }
        });
    }

    public final void initVideoView() {
        // Without a context it returns early and leaves videoView and controller unset.
        if (getContext() == null) return;
        videoView = new VideoView(getContext());
        // Looping keeps the selected video repeating until the user swipes away.
        videoView.setLooping(true);

        videoView.setScreenScaleType(7);
        // TikTokController draws over the player. playAtPosition adds each page's own video view
        // to it as a control component.
        controller = new TikTokController(getContext());
        videoView.setVideoController(controller);
        videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {

            }

            @Override
            public void onPlayerStateChanged(int state) {

            }
        });
    }

    public final void initViewPager() {
        adapter = new Tiktok2Adapter();
        viewPager = (VerticalViewPager) findViewById(R.id.duanshipinViewPager);
        // Keeps up to four pages on each side alive as pager children, so playAtPosition can find
        // the holder for a nearby index.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // lastPosition is the item shown when a drag began, and scrollBackward is the scroll
            // direction; the cache priority calls and the flip events use both.
            public int lastPosition;
            public boolean scrollBackward;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The item is recorded at drag start so that later callbacks can compare against
                // it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    lastPosition = viewPager.getCurrentItem();
                }
                // Cache work is cancelled while the pager moves and resumed once it settles, both
                // keyed on the playing index and the direction.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    videoCacheProxy.resumeByPriority(currentPosition, scrollBackward);
                } else {
                    videoCacheProxy.cancelByPriority(currentPosition, scrollBackward);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The reported position is the upper page in view. Dragging back from item 5
                // reports 4 and sets scrollBackward to true. Dragging forward from 5 keeps
                // reporting 5, so the early return leaves the previous value in place.
                if (position == lastPosition) {
                    return;
                }
                scrollBackward = position < lastPosition;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Fetches the next batch when the selection is within the last three items, or
                // when there are fewer than 3 in total, unless a request is already running. With
                // 10 items, selecting 7, 8 or 9 triggers it.
                if ((position >= adapter.getCount() - 3 || (adapter.getCount() < 3)) && !loadingMore) {
                    requestVideos(false);
                }
                // The refresh switches are updated even when the selection did not change the
                // playing page.
                updateRefreshState(position);
                if (position == currentPosition) {
                    return;
                }
                playAtPosition(position);

                // The direction compares the new page with the item at drag start. currentWork
                // already refers to the newly played page here, because playAtPosition set it.
                if (position > lastPosition) {
                    TrackerApi.track(EventBuilder.create()
                            .withCategory(ScreenName.ShortVideo)
                            .withPage(PageType.ShortVideoPage)
                            .withAction(UiElement.ShortVideoView)
                            .withType(ActionType.FlipUp)
                            .putParam("roomId", currentWork.getRoomid())
                            .putParam("videoId", currentWork.getRid())
                            .build());
                } else {
                    TrackerApi.track(EventBuilder.create()
                            .withCategory(ScreenName.ShortVideo)
                            .withPage(PageType.ShortVideoPage)
                            .withAction(UiElement.ShortVideoView)
                            .withType(ActionType.FlipDown)
                            .putParam("roomId", currentWork.getRoomid())
                            .putParam("videoId", currentWork.getRid())
                            .build());
                }
            }

        });
    }

    @SuppressLint("SetTextI18n")
    public final void playAtPosition(int i) {
        for (int j = 0; j < viewPager.getChildCount(); j++) {
            View itemView = viewPager.getChildAt(j);
            final Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) itemView.getTag();
            // Children are not ordered by index, so every child's holder is checked.
            if (holder.position != i) continue;
            currentHolder = holder;
            currentWork = adapter.getWork(i);
            holder.avatarView.setOnClickListener(clickListener);
            holder.followButton.setOnClickListener(clickListener);
            holder.praiseButton.setOnClickListener(clickListener);
            holder.actionPanel.setOnClickListener(clickListener);
            holder.commentCountText.setOnClickListener(clickListener);
            holder.videoIcon.setOnClickListener(clickListener);
            // The live badge and live icon get the listener only when the work's live status is 1.
            if (currentWork.getLiveStatus() == 1) {
                currentHolder.liveBadge.setOnClickListener(clickListener);
                currentHolder.liveIcon.setOnClickListener(clickListener);
            }
            bindCurrentWork();

            // The player is released and detached first, because a view can have only one parent
            // and adding it to a second container without this throws.
            videoView.release();
            Utils.removeFromParent(videoView);
            // The player gets the cache-resolved URL, while the page's own video view receives the
            // raw URL.
            videoView.setUrl(videoCacheProxy.resolve(adapter.getWorks().get(i).getVideoUrl()));
            holder.videoView.setVideoUrl(adapter.getWorks().get(i).getVideoUrl());
            controller.addControlComponent(holder.videoView, true);
            holder.containerLayout.addView(videoView, 0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            // A stored height of 0 means no measurement yet; otherwise the cached size is applied
            // at once.
            if (videoHeight != 0) {
                //复用已测得的容器尺寸
                layoutParams.width = videoWidth;
                layoutParams.height = videoHeight;
                adapter.setScreenHeight(videoHeight);
            } else {
                // Fires after the next layout pass and copies the container's size into the same
                // params object the player holds. It caches the size for later pages, then removes
                // itself so it runs only once.
                holder.containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = holder.containerLayout.getWidth();
                        int height = holder.containerLayout.getHeight();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        videoWidth = width;
                        videoHeight = height;
                        adapter.setScreenHeight(videoHeight);
                        holder.containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
            // A page selected while the fragment is hidden is loaded but paused, and it starts
            // later from resumePlayback.
            if (userVisible) {
                videoView.start();
            } else {
                videoView.pause();
            }
            // Set after the player is in place, so onPageSelected treats this index as already
            // playing.
            currentPosition = i;
            reportPlayEvent();
            break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        if (viewPager != null && videoView != null) {
            if (isVisibleToUser) {
                resumePlayback();
            } else {
                videoView.pause();
            }
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Jumps to the first item when the list is not empty, then autoRefresh shows the header and
     * runs onRefresh, which reloads the feed with requestVideos(true).
     */
    public final void resetToFirstPage() {
        if (!adapter.getWorks().isEmpty()) {
            viewPager.setCurrentItem(0);
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, clears the cache proxy's entries and drops any callbacks
        // queued on handler.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        videoCacheProxy.removeAll();
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(Padding padding) {
        if (padding.left == 1) {
            refreshPending = true;
        } else if (padding.left == 2) {//关注
            if (adapter != null) {
                for (int i = 0; i < adapter.getWorks().size(); i++) {
                    WorkInfo info = adapter.getWorks().get(i);
                    // Every work by that uid is updated, because one author can appear several
                    // times in the list.
                    if (info.getUid() == padding.top) {
                        info.setFollowStatus(padding.right);
                    }
                }
            }
        } else if (padding.left == 3) {//点赞
            if (adapter != null) {
                for (int i = 0; i < adapter.getWorks().size(); i++) {
                    WorkInfo info = adapter.getWorks().get(i);
                    // Works are matched by rid, so all entries for the same video get the new
                    // count and flag.
                    if (info.getRid() == padding.bottom) {
                        info.setPraiseCount(padding.marginLeft);
                        info.setHasPraised(padding.marginTop);
                    }
                }
            }
        } else if (padding.left == 4) {
            if (position == pageCount - 1) {
                viewPager.setCurrentItem(0);
                requestVideos(true);
            }
        } else if (padding.left == 5) {
            if (position == pageCount - 1 && !userVisible) {
                int readState = AppPrefs.getFollowActionShowid(AppPrefs.loadLoginInfo(mActivity).getShowid());
                pageActionListener.onUnreadCountChanged(readState);
            }
        } else if (padding.left == 7) {
            if (userVisible) {
                resetToFirstPage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only for the fragment the user can see, so hidden pages stay paused.
        if (userVisible) {
            resumePlayback();
        }
    }

    @Override
    public void updateMsgNum() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses playback whenever the fragment stops, whatever its visibility flag.
        videoView.pause();
    }

    /**
     * One instance serves every control on every page and dispatches by view id. It always acts on
     * currentWork and currentHolder, the page last played. Repeated fast clicks are dropped. For
     * actions guarded by LoginListDialogActivity.startActivity, a return of true drops the click.
     */
    public class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) return;
            switch (v.getId()) {
                case R.id.shoushizan_tv:
                case R.id.video_play_tag:
                    if (LoginListDialogActivity.startActivity(getActivity(), true)){
                        return;
                    }
                    // The count is clamped at zero, so -1 shows as 0.
                    homeActivity.commentPanel.commentCountText.setText((currentWork.
                            getCommentCount() < 0 ? 0 : currentWork.getCommentCount()) + "条评论");
                    // The comment panel's state is reset before loadComments, so it loads from
                    // offset 0 for this work and its author with an empty input.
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
                case R.id.no_follow:
                    if (LoginListDialogActivity.startActivity(getActivity(), true)){
                        return;
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    // The uid is formatted into the followingUser path, and the body is empty.
                    HttpClient2.post(String.format(ApiConfig.followingUser, currentWork.getUid()), params).execute(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int i, String errMsg, BaseResponse response) {
                            if (i == 0) {
                                // On success the behavior is recorded, the model is marked
                                // followed, the follow button is swapped for the followed icon,
                                // and code 2 is broadcast so that other instances update the same
                                // author.
                                recordBehavior(behaviorFollow);
                                currentWork.setFollowStatus(1);
                                currentHolder.followButton.setVisibility(View.GONE);
                                currentHolder.followedIcon.setVisibility(View.VISIBLE);
                                Utils.showToast("关注成功");
                                EventBus.getDefault().post(new Padding(2, currentWork.getUid(), 1));
                                trackFollow();
                            } else {
                                Utils.showToast(errMsg);
                            }
                        }
                    });
                    break;
                case R.id.im_photo:
                case R.id.l_no_follow:
                case R.id.item_video_live:
                    // A live work by another user opens its room. Otherwise, and also for the
                    // user's own live work, the author's profile opens. The entry source depends
                    // on the feed kind, and a topic page appends the topic id to its code. A topic
                    // page whose topic is null opens no room but still records and tracks.
                    if (currentWork.getLiveStatus() == 1 && currentWork.getUid() != AppPrefs.getLoginInfo().getUserId()) {
                        recordBehavior(behaviorEnterRoom);
                        if (position == pageCount - 2) {
                            RoomEntry.openPullStream(mActivity, currentWork.getRoomid(), RoomEntry.EntrySource.SHORT_VIDEO_PAGE.getCode());
                        } else if (position == pageCount - 1) {
                            RoomEntry.openPullStream(mActivity, currentWork.getRoomid(), RoomEntry.EntrySource.SHORT_VIDEO_FOLLOW_PAGE.getCode());
                        } else if (topic != null) {
                            RoomEntry.openPullStream(mActivity, currentWork.getRoomid(), RoomEntry.EntrySource.SHORT_TOPIC_VIDEO_PAGE.getCode() + topic.getId());
                        }
                        // The tracking type is 2 when the live item was tapped and 1 for the
                        // avatar and the other area.
                        if (v.getId() == R.id.item_video_live) {
                            trackEnterRoom(2);
                        } else {
                            trackEnterRoom(1);
                        }
                    } else {
                        // Only the profile path checks for a login; entering a room does not.
                        if (LoginListDialogActivity.startActivity(getActivity(), true)){
                            return;
                        }
                        Intent intent = new Intent(mActivity, CardActivity.class);
                        intent.putExtra("id", currentWork.getUid());
                        startActivity(intent);
                        trackUserProfile();
                    }
                    break;
                case R.id.l_danmu:
                    if (LoginListDialogActivity.startActivity(getActivity(), true)){
                        return;
                    }
                    // The share behavior is recorded when the panel opens, not when a share
                    // completes.
                    showShareDialog();
                    recordBehavior(behaviorShare);
                    trackShare();
                    break;
                case R.id.dianzan_bt:
                    if (LoginListDialogActivity.startActivity(getActivity(), true)){
                        return;
                    }
                    // An already praised work sends operateCode 4, and an unpraised one sends 1.
                    // The reply then plays frames 19 to 25 or 0 to 18 and tracks type 2 or 1.
                    boolean isRollBack = currentWork.getHasPraised() == 1;
                    // The work and its page are kept too, so an answer that comes after a swipe
                    // changes the praised work, not the one shown by then.
                    WorkInfo work = currentWork;
                    Tiktok2Adapter.ViewHolder holder = currentHolder;
                    int rid = currentWork.getRid();
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("operateCode", isRollBack ? 4 : 1);
                    params1.put("typeCode", 1);
                    params1.put("videoId", rid);
                    HttpClient2.post(String.format("v2/users/video/praise/operate"), params1).execute(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int i, String errMsg, BaseResponse response) {
                            if (i == 0) {
                                holder.likeAnimation.setVisibility(View.VISIBLE);
                                if (isRollBack) {
                                    work.setHasPraised(0);
                                    work.setPraiseCount(work.getPraiseCount() - 1);
                                    holder.praiseButton.setBackgroundResource(R.drawable.selector_home_praise);
                                    holder.likeAnimation.setAnimation("lottie/dianzan.json");
                                    holder.likeAnimation.setMinAndMaxFrame(19, 25);
                                    holder.likeAnimation.playAnimation();
                                    trackPraise(2);
                                } else {
                                    work.setHasPraised(1);
                                    work.setPraiseCount(work.getPraiseCount() + 1);
                                    holder.praiseButton.setBackgroundResource(R.drawable.selector_home_has_praised);
                                    holder.likeAnimation.setAnimation("lottie/dianzan.json");
                                    holder.likeAnimation.setMinAndMaxFrame(0, 18);
                                    holder.likeAnimation.playAnimation();

                                    trackPraise(1);
                                }
                                holder.praiseCountText.setText(TextFormatter.formatCount(work.getPraiseCount(), "赞"));
                                // Broadcasts code 3 with the rid, the new count and the flag, so
                                // every instance updates matching works.
                                EventBus.getDefault().post(new Padding(3, work.getRid(), work.getPraiseCount(), work.getHasPraised()));
                            } else {
                                Utils.showToast(errMsg);
                            }
                        }
                    });
                    break;
            }
        }
    }

    public final void showShareDialog() {
        // Only the two listed panel targets lead anywhere; they pass media codes 2 and 22 to
        // shareVideo.
        ShareHelper.showSharePanelWithDismiss(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.TV_WeChat_Circle:
                        shareVideo(2);
                        break;
                    case R.id.TV_Weibo: // the panel's second target
                        shareVideo(22);
                        break;
                }
            }
        });
    }

    public final void shareVideo(int shareMedia) {
        // Builds the share payload from the current work's nickname, rid and thumbnail.
        ShareData shareData = ShareHelper.getVideoShareData(context,
                currentWork.getNickName(), currentWork.getRid(),
                currentWork.getThumbUrl());
        shareData(shareData, shareMedia);
    }


    public void shareData(ShareData shareData, int shareMedia) {
        // Null share data is ignored. For media 2 or 22 a new ShareManager(2, activity) is stored
        // in shareConfig, and the share stops silently when it reports itself unavailable.
        if (shareData != null) {
            if ((shareMedia == 2 || shareMedia == 22)
                    && !(shareConfig = new ShareManager(2, getActivity())).isAvailable(getContext())) {
                return;
            }
            app.util2.ShareHelper.share(shareData, shareConfig, shareMedia, 100003, shareListener);
        }
    }

    /**
     * Each outcome dismisses the progress dialog and posts a code to shareHandler: 1005 for
     * success, 1006 for cancel, 1004 for error.
     */
    public LoginListener shareListener = new LoginListener() {
        @Override
        public void onSuccess(int loginPlatform) {
            Utils.dismissProgress(context);
            shareHandler.sendEmptyMessage(1005);
        }

        @Override
        public void onCancel(int loginPlatform) {
            Utils.dismissProgress(context);
            shareHandler.sendEmptyMessage(1006);
        }

        @Override
        public void onError(int loginPlatform) {
            Utils.dismissProgress(context);
            shareHandler.sendEmptyMessage(1004);
        }
    };

    /**
     * Turns the result codes into toasts on the looper of the thread that created it. Codes other
     * than 1004, 1005 and 1006 are ignored.
     */
    public static class ShareResultHandler extends Handler {
        public WeakReference<RecommendFragment> fragmentRef;

        public ShareResultHandler(RecommendFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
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

    public final void resumePlayback() {
        // A pending refresh takes priority: the flag is cleared, the pager returns to item 0, and
        // requestVideos(true) reloads and plays by itself.
        if (refreshPending) {
            refreshPending = false;
            viewPager.setCurrentItem(0);
            requestVideos(true);
        } else if (works.size() > 0) {
            videoView.start();
            reportPlayEvent();
            bindCurrentWork();
        }
    }

    /**
     * These are callbacks to the host. onPageAction receives the header offset,
     * onUnreadCountChanged the follow-action value, and onChannelChanged publishEnable from the
     * short-video page.
     */
    public interface PageActionListener {

        void onPageAction(int maxoff);

        void onUnreadCountChanged(int show);

        void onChannelChanged(int inprivate);
    }

    /**
     * Type 1 comes from the avatar or other area and 2 from the live item. The follow and
     * short-video feeds send identical events. A topic page adds uid, topicId and resourceType,
     * and sends nothing when topic is null.
     */
    public final void trackEnterRoom(int type) {
        if (position == pageCount - 1) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.EnterRoom)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .putParam("type", type)
                    .build());
        } else if (position == pageCount - 2) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.EnterRoom)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .putParam("type", type)
                    .build());
        } else if (topic != null) {
            TrackerApi.track(EventBuilder.create()
                    .withPageName(ScreenName.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(UiElement.EnterRoom)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("rid", currentWork.getRid())
                    .putParam("uid", currentWork.getUid())
                    .putParam("type", type)
                    .putParam("topicId", topic.getId())
                    .putParam("resourceType", currentWork.getResourceType())
                    .build());
        }
    }

    /**
     * The feed pages send uid and videoId; a topic page sends the rid under "rid" with topicId and
     * resourceType instead.
     */
    public final void trackUserProfile() {
        if (position == pageCount - 1) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.UserProfile)
                    .withType(ActionType.Click)
                    .putParam("uid", currentWork.getUid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else if (position == pageCount - 2) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.UserProfile)
                    .withType(ActionType.Click)
                    .putParam("uid", currentWork.getUid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else if (topic != null) {
            TrackerApi.track(EventBuilder.create()
                    .withPageName(ScreenName.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(UiElement.UserProfile)
                    .withType(ActionType.Click)
                    .putParam("uid", currentWork.getUid())
                    .putParam("rid", currentWork.getRid())
                    .putParam("topicId", topic.getId())
                    .putParam("resourceType", currentWork.getResourceType())
                    .build());
        }

    }

    /**
     * Called only after a follow succeeds. The feed pages send roomId and videoId; a topic page
     * adds uid, topicId and resourceType.
     */
    public final void trackFollow() {
        if (position == pageCount - 1) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.Follow)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else if (position == pageCount - 2) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.Follow)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else if (topic != null) {
            TrackerApi.track(EventBuilder.create()
                    .withPageName(ScreenName.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(UiElement.Follow)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("rid", currentWork.getRid())
                    .putParam("uid", currentWork.getUid())
                    .putParam("topicId", topic.getId())
                    .putParam("resourceType", currentWork.getResourceType())
                    .build());
        }
    }

    /**
     * Type 1 is a new praise and 2 an undo. The event is sent from the praise reply, not from the
     * tap itself.
     */
    public final void trackPraise(int type) {
        if (position == pageCount - 1) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.Praise)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .putParam("type", type)
                    .build());
        } else if (position == pageCount - 2) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.Praise)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .putParam("type", type)
                    .build());
        } else if (topic != null) {
            TrackerApi.track(EventBuilder.create()
                    .withPageName(ScreenName.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(UiElement.Praise)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("rid", currentWork.getRid())
                    .putParam("uid", currentWork.getUid())
                    .putParam("type", type)
                    .putParam("topicId", topic.getId())
                    .putParam("resourceType", currentWork.getResourceType())
                    .build());
        }
    }

    /**
     * Sent when the share panel opens, with the same page-dependent parameters as the follow
     * event.
     */
    public final void trackShare() {
        if (position == pageCount - 1) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.Share)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else if (position == pageCount - 2) {
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage)
                    .withAction(UiElement.Share)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("videoId", currentWork.getRid())
                    .build());
        } else if (topic != null) {
            TrackerApi.track(EventBuilder.create()
                    .withPageName(ScreenName.ShortVideo.name())
                    .withPage(PageType.ShortVideoPageTopic)
                    .withAction(UiElement.Share)
                    .withType(ActionType.Click)
                    .putParam("roomId", currentWork.getRoomid())
                    .putParam("rid", currentWork.getRid())
                    .putParam("uid", currentWork.getUid())
                    .putParam("topicId", topic.getId())
                    .putParam("resourceType", currentWork.getResourceType())
                    .build());
        }
    }

    public final void trackCommentClick() {
        // The same comment click event is sent from every page, with no work parameters.
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortVideoPage)
                .withAction(UiElement.Comment)
                .withType(ActionType.Click)
                .build());
    }

    public final void recordBehavior(int behaviorCode) {
        // Posts the behavior code with the current work's rid, room id and resource type. Only a
        // failure is shown to the user, as a toast with the error message.
        HashMap<String, Object> params = new HashMap<>();
        params.put("behaviorCode", behaviorCode);
        params.put("videoId", currentWork.getRid());
        params.put("roomId", currentWork.getRoomid());
        params.put("resourceType", currentWork.getResourceType());
        HttpClient2.post("v2/users/video/record/behavior", params).execute(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int i, String errMsg, BaseResponse response) {
                if (i != 0) {
                    Utils.showToast(errMsg);
                }
            }
        });
    }
}
