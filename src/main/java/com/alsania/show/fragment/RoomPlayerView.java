/*
 * Shows a live room inside a RelativeLayout: the video stream while the room is live, and
 * otherwise a loading animation, a notice bar and a flipping album of anchor photos. setRoomInfo
 * and playStream start playback through StreamManager only when liveStatus equals initialStatus;
 * missing URLs are fetched by getMediaUrl, whose response replays playStream, and failures loop
 * through retryPlayback and message 1210. For an offline room, setLiveStatus posts flipMessage,
 * getPhotosAbstract fetches up to five photo URLs, a background HandlerThread downloads them, and
 * loadMessage brings showPhotoFlipper back on the main thread. photoUrls and photoBitmaps are
 * shared by both threads under the photoBitmaps lock. The constructor registers with EventBus, and
 * release undoes that and quits the worker thread.
 */
package com.alsania.show.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import pushstream.StreamCallback;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.view.SJMediaPlayerView;
import com.alsania.shortvideo.bean.MyVideoBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.view.ScrollingTextView;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.api.ApiConfig;
import app.config.ResourceConfig;
import app.nordara.ParamsHolder;
import app.nordara.StreamInfo;
import app.show.overlay.StreamManager;
import app.util2.ActionCallback;
import app.common.AudioFocusManager;
import app.util2.AppPrefs;
import app.util2.ImageViewUtils;
import app.util2.Logger;
import app.util2.PictureLoader;
import util.StreamNameUtils;

import event.PkEvent;

import model.SpeakState;
import model.SpeakerInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import network.BaseResponse;
import network.ResponseSubscriber;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import http.HttpClient2;

import stream.StreamType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomPlayerView extends RelativeLayout {
    public TelraFenActivity activity;

    public final int initialStatus = 1; // 开播状态
    public String streamName;

    public Context context;
    public RelativeLayout playerContainer;
    public RelativeLayout playerLayout;
    public ImageView bgImage;

    public RelativeLayout loadingLayout;
    public ImageView loadingImage;
    public AnimationDrawable loadingAnimation;
    public LinearLayout noticeLayout;
    public RelativeLayout photoLayout;
    public ViewFlipper photoFlipper;
    public ScrollingTextView noticeText;

    public List<String> photoUrls = new ArrayList<String>();
    public List<android.graphics.Bitmap> photoBitmaps = new ArrayList<android.graphics.Bitmap>();

    public StreamCallback streamListener;
    public SJMediaPlayerView playerView;

    public String mediaUrl;
    public int retryCount = 0;
    public boolean requestingMediaUrl = false;

    /**
     * What codes for mainHandler: flipMessage starts the album request and loadMessage builds the
     * flipper from downloaded bitmaps; code 1210, used without a constant, asks for the media URL
     * again.
     */
    public final int flipMessage = 1211;
    public final int loadMessage = 1212;
    /**
     * Cleared by playStream before each start and set by applyLiveState, so refreshTheme applies
     * the room theme once for each new stream.
     */
    public boolean mediaPlaying = false; // 是否已应用房间主题

    public HandlerThread handlerThread;
    public ImageLoadHandler workHandler;
    public PictureLoader themeLoader;

    /**
     * roomId keys StreamManager calls (stop, release, volume), while roomNumber builds the media
     * URL path and must match the room id in its response.
     */
    public String roomId = "0";
    public int roomNumber = 0;
    /**
     * Blocks repeated album requests from setLiveStatus; cleared by stopAndClearFlipper and by
     * getPhotosAbstract when there is no anchor.
     */
    public boolean photosRequested;
    public int liveStatus;
    /**
     * Set by applyStreamState from the video size: true when the frame is narrower than it is
     * tall.
     */
    public boolean fullscreen = false;
    public boolean audioMode = false;
    /**
     * Set by showPlayerLayout and cleared by the constructor and onResume; while true,
     * applyStreamState stores its state instead of applying the live state.
     */
    public boolean inBackground = false;
    /**
     * Raised by every applyStreamState call so onResume replays applyLiveState; setRoomInfo and
     * reset clear it.
     */
    public boolean pendingResume = false;

    /**
     * When true, updatePlayerLayout pushes the player down by the theme top offset in the
     * non-fullscreen layout.
     */
    public boolean hasTheme = false;
    public AnimatorSet bgAnimatorSet;
    /**
     * Lets onDetachedFromWindow skip its view updates once release has run.
     */
    public boolean released;

    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops every queued message once the activity has asked to exit, so no request or
            // view change starts while it closes.
            if (RoomPlayerView.this == null || activity == null || activity.isExitRequested()) {
                return;
            }

            //根据type属性来区分消息类型
            switch (msg.what) {
                // Sent by retryPlayback and removed by cancelPendingMedia; getMediaUrl itself
                // ignores a repeat while a request is open.
                case 1210:
                	getMediaUrl();
                    break;
                case flipMessage:
                	getPhotosAbstract();
                    break;
                case loadMessage:
                	showPhotoFlipper();
                    break;
            }
        }
    };


    /**
     * The application context is used only for inflating. The context passed in is cast to
     * TelraFenActivity in initViews and to PullStreamActivity elsewhere, so it must be both.
     */
    public RoomPlayerView(Context context, AttributeSet attrs) {
        // The layout is inflated with the application context, but initViews receives the original
        // context because it casts it to the activity.
        super(context, attrs);
        this.context = context.getApplicationContext();
        inflate(this.context, R.layout.fragment_video_show,this);
        initViews(context);
        inBackground = false;
        // Must be balanced by release, the only place shown that unregisters this view from
        // EventBus.
        EventBus.getDefault().register(this);
    }

	/**
	 * Asks for a stream URL only for a live room; other statuses are left to setLiveStatus.
	 */
	public void refreshMediaUrl() {
		if (liveStatus == initialStatus) {
			getMediaUrl();
		}
	}

    public void setLiveStatusAndGetMediaUrl(int status) {
        setLiveStatus(status);
        if (status != initialStatus) {
            // Runs after setLiveStatus because showNoticeLayout, reached for status 2 or 3, hides
            // photoLayout; this order leaves the album visible over the notice state.
            photoLayout.setVisibility(View.VISIBLE);
        }
        refreshMediaUrl();
    }

    /**
     * In audio mode both player containers are hidden and nothing else changes; otherwise the
     * video is shown, the offline views are hidden, inBackground is raised and hasTheme is reset,
     * so the next updatePlayerLayout drops the theme offset.
     */
    public void showPlayerLayout() {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }

        if (audioMode) {
            playerLayout.setVisibility(View.GONE);
            playerContainer.setVisibility(View.GONE);
        } else {
            playerLayout.setVisibility(View.VISIBLE);
            playerContainer.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);

            if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
                playerView.setVisibility(View.VISIBLE);
            }
            inBackground = true;
            hasTheme = false;
        }
    }

    /**
     * Audio mode only loads the room background and sets the layout, keeping liveStatus unchanged.
     * For video, a non-live status first switches to notice and photos through setLiveStatus, and
     * playStream then releases the stream; a live status goes straight to playStream, which
     * fetches a URL if the given one is empty.
     */
    public void setRoomInfo(String mediaUrl, String roomId, int roomNumber, int liveStatus) {
        this.roomId = roomId;
        this.roomNumber = roomNumber;

        if (audioMode) {
            loadRoomBackground();
            showPlayerLayout();
        } else {
            pendingResume = false;
            this.liveStatus = liveStatus;
            AudioFocusManager.getInstance().setState(this.liveStatus);
            if (this.liveStatus != initialStatus) {
                setLiveStatus(this.liveStatus);
            }
            playStream(mediaUrl);
        }
    }

    /**
     * Status 1 shows the loading state. Status 2 or 3 releases the room stream and, once per
     * photosRequested cycle, shows the notice and either reuses cached bitmaps (loadMessage) or
     * starts a fresh album request (flipMessage). Any other value is only stored and passed to
     * AudioFocusManager.
     */
    public void setLiveStatus(int status) {
        liveStatus = status;
        AudioFocusManager.getInstance().setState(liveStatus);
        switch (liveStatus) {
            case initialStatus:
                showLoadingState();
                break;
            case 2:
            case 3:
                StreamManager.release(roomId);
                if (photosRequested) {
                	return;
                }
                showNoticeLayout();

                // Bitmaps stay cached after stopAndClearFlipper, so a room going offline again
                // rebuilds the flipper without another download.
                if (!photoBitmaps.isEmpty()) {
                    mainHandler.sendEmptyMessage(loadMessage);
                    photosRequested = true;
                } else if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(flipMessage);
                    photosRequested = true;
                }
                break;
        }
    }

    /**
     * Used only when fullscreen is both forced and current; unlike updatePlayerLayout it also sets
     * the width and always adds the theme offset, whatever hasTheme holds.
     */
    public void applyFullscreenLayout() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        param.topMargin = Utils.getVideoTopMargin() + Utils.getThemeTopOffset();
        param.height = Utils.getFullscreenHeight();
        param.width = Utils.getFullscreenWidth();
        playerLayout.setLayoutParams(param);
    }

    /**
     * Needs playerView, which initStreamListener sets; that is why initViews calls
     * initStreamListener before the first layout pass. Fullscreen uses the whole screen height
     * with no margin; otherwise the video height with the video top margin, plus the theme offset
     * when hasTheme is true. Width is left as it is.
     */
    public void updatePlayerLayout(boolean fullscreen) {
        if (playerView == null) {
            return;
        }

        int height;
        int topMargin;
        if (fullscreen) {
            height = Utils.getScreenHeight();
            topMargin = 0;
        } else {
            height = Utils.getVideoHeight();
            topMargin = hasTheme ? Utils.getThemeTopOffset() + Utils.getVideoTopMargin() : Utils.getVideoTopMargin();
        }

        LayoutParams param = (LayoutParams) playerLayout.getLayoutParams();
        param.topMargin = topMargin;
        param.height = height;
        playerLayout.setLayoutParams(param);
    }

    /**
     * Callback for the PictureLoader made in startBgAnimation; skipped when the activity is no
     * longer alive, and the theme image is not kept in Glide's disk cache.
     */
    private void loadBackground(String url) {
        if (ActivityUtils.isActivityAlive(activity)) {
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(bgImage);
        }
    }

    /**
     * Prepares the view for another room without tearing it down: EventBus stays registered and
     * the worker thread keeps running. The cast requires this view's layout params to be
     * FrameLayout.LayoutParams, else it throws.
     */
    public void reset() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = 0;
        setLayoutParams(layoutParams);

        if (themeLoader != null) {
            themeLoader.cancel();
            themeLoader = null;
        }

        // 停止请求拉流地址
        cancelPendingMedia();
        // Clears the album views and the photosRequested flag before clearPhotos drops the cached
        // bitmaps and URLs under the lock.
        stopAndClearFlipper();
        clearPhotos();
        pendingResume = false;
        forceFullscreen = false;

        if (audioMode) {
            StreamManager.stop();
        }
    }

    /**
     * Nulling mainHandler after clearing its queue stops the null-checked senders, including the
     * worker's loadMessage, from posting; the worker thread is quit last, after its queue is
     * emptied.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        released = true;
        if (themeLoader != null) {
            themeLoader.cancel();
        }

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }

        stopAndClearFlipper();
        if (audioMode) {
            StreamManager.stop();
        }
    }

    /**
     * Takes the photoBitmaps lock also used by the worker thread, so a download in progress cannot
     * mix with the clear.
     */
    public final void clearPhotos() {
        synchronized (photoBitmaps) {
            photoBitmaps.clear();
            photoUrls.clear();
        }
    }

    public void clearBackground() {
        // Resource id 0 leaves the background image empty.
        bgImage.setImageResource(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!released) {
            clearBackground();
            showLoadingState();
        }
    }

    /**
     * 播放流开始
     *
     * @param url 不为空则播放流
     */
    public void playStream(String url) {
        ((PullStreamActivity) activity).pullStreamManager.updatePlayerLayout(false, this);
        // Lets the activity's pull-stream manager arrange its layout before this view sets its own
        // player size.
        updatePlayerLayout(fullscreen);
        if (liveStatus == initialStatus) {
            // An empty URL starts a fetch; onMediaUrlResponse later calls playStream again with
            // the URL it receives.
            if (TextUtils.isEmpty(url)) {
                getMediaUrl();
                showLoadingState();
            } else {
                mediaUrl = url;
                try {
                    // Cleared so that applyLiveState, reached from the video size callback,
                    // applies the room theme again for this stream.
                    mediaPlaying = false;
                    StreamManager.startVideo(roomId, streamName, mediaUrl, true, playerView, streamListener);
                } catch (Exception e) {
                    // A start failure shows a dialog whose button finishes the activity.
                    Utils.showDialog(activity, null, "播放器异常，请退出重试", null, 0, Utils.getString(R.string.ok), activity.getResources().getColor(R.color.appColor), new ActionCallback() {
                        @Override
                        public void onResult(boolean isOk) {
                            activity.finish();
                        }
                    }, true);
                }
            }
        } else {
            // A room that is not live only has its stream released.
            StreamManager.release(roomId);
        }
    }

    /**
     * 初始化播放器及播放回调
     */
    public void initStreamListener() {
        playerView = (SJMediaPlayerView) findViewById(R.id.videoView);
        // Built from "valsatia_" and the logged-in user id, then passed through appendUuidIfVisitor.
        streamName = StreamNameUtils.appendUuidIfVisitor("valsatia_" + AppPrefs.getLoginInfo().getUserId());
        // Callbacks from the streaming layer drive the loading views, retries, layout changes and
        // speaking events of this view.
        streamListener = new StreamCallback() {
            @Override
            public String getStreamPrefix(StreamType streamType) {
                switch (streamType) {
                    case SJPushStreamType_AudioHouse:
                        return "audio_chat_";
                    case SJPushStreamType_AnchorVideoLink:
                        return "valsatia_pk_";
                    default:
                        return "valsatia_";
                }
            }

            @Override
            public void onStreamStart(String source) {
                //视频流开始播放
                if (loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                // The first frame hides both the loading view and the album.
                loadingLayout.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);

                if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
                    playerView.setVisibility(View.VISIBLE);
                }
                // Gives the next run of failures ten fresh retries in retryPlayback; nothing else
                // shown resets this count.
                retryCount = 0;
            }

            @Override
            public void onStreamStop(String streamId) {
            }

            @Override
            public void onStatusChanged(String streamId, int errorCode) {
                // Non-zero codes are failures; with no network nothing is retried, and only a live
                // room shows loading and retries.
                if (0 != errorCode) {
                    if (!Utils.isNetworkAvailable(activity)) {
                        return;
                    }
                    if (liveStatus == initialStatus) {
                        showLoadingState();
                        retryPlayback();
                    }
                    Logger.debug("bbbbbbbbb", "onPlayStateUpdate" + "-播放失败");
                }
            }

            @Override
            public void onVideoSizeChanged(String streamId, int width, int height) {
                // While a PK event forces fullscreen, size changes do not change the layout.
                // Example: a 720 by 1280 frame gives width < height, so applyStreamState(true) is
                // called.
                if (!forceFullscreen) {
                    boolean isLandscape = width < height;
                    applyStreamState(isLandscape);
                }
            }

            @Override
            public void onSpeakerInfo(SpeakerInfo info) {
                // Passes on whether the stream's speaker is talking as a StreamInfo event, keyed
                // by stream id.
                EventBus.getDefault().post(new StreamInfo(info.state == SpeakState.SPEAKING, info.streamId));
            }
        };
    }

    /**
     * Login callback used by onCylaRaZegoEvent; a zero code posts a ParamsHolder with code 1 and
     * an empty list, a code onCylaRaZegoEvent does not handle.
     */
    public static void onZegoLogin(int errorCode, ArrayList list) { // zego 登陆回调
        Logger.debug("SJMediaLog", "user login zego call back  " + errorCode);
        if (errorCode == 0) {
            EventBus.getDefault().post(new ParamsHolder(1, new ArrayList()));
        }
    }


    /**
     * loadingLayout and loadingAnimation are both set in initViews, so checking the layout covers
     * the animation; the notice text is refreshed each time it is shown.
     */
    public final void showNoticeLayout() {
        if (loadingLayout != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            loadingLayout.setVisibility(View.GONE);
        }
        if (photoLayout != null) {
            photoLayout.setVisibility(View.GONE);
        }
        if (noticeLayout != null) {
            noticeLayout.setVisibility(View.VISIBLE);
        }
        updateNoticeText();
    }

    //显示loading状态
    public final void showLoadingState() {
        if (loadingLayout != null) {
            if (!loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (photoLayout != null) {
            photoLayout.setVisibility(View.GONE);
        }
        if (noticeLayout != null) {
            noticeLayout.setVisibility(View.GONE);
        }
        if (photoFlipper != null && photoFlipper.isFlipping()) {
            photoFlipper.stopFlipping();
        }
    }

    /**
     * Callers here pass 100 for full volume and 0 to mute; the volume applies to this view's
     * roomId.
     */
    public void setPlayVolume(int volume) {
        StreamManager.getStreamer().setVolume(volume, roomId);
    }

    /**
     * Both helpers do nothing when the activity or its pull-stream manager is missing.
     */
    public void pauseStreamPlayer() {
        if (activity != null && ((PullStreamActivity) activity).pullStreamManager != null) {
            ((PullStreamActivity) activity).pullStreamManager.pausePlayer();
        }
    }

    public void resumeStreamPlayer() {
        if (activity != null && ((PullStreamActivity) activity).pullStreamManager != null) {
            ((PullStreamActivity) activity).pullStreamManager.resumePlayer();
        }
    }

    /**
     * Runs on the main thread through flipMessage. The request uses activity.getRoomId rather than
     * the roomId field, and needs activity.anchor; without one it clears photosRequested so a
     * later setLiveStatus can ask again.
     */
    private void getPhotosAbstract() {
        if (activity.anchor != null) {
            int anchor_id = activity.getRoomId();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("roomId", anchor_id);
            HttpClient2.request(ApiConfig.anchorAlbum, params).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int statuscode, String message, BaseResponse response) {
                    if (activity == null || activity.isExitRequested()) {
                        return;
                    }
                    if (statuscode == 0) {
                        // URL selection and the fallback run under the lock so the worker never
                        // copies a half-built list.
                        synchronized (photoBitmaps) {
                        photoUrls.clear();
                        ArrayList<MyVideoBean> videoList = response.parseList(MyVideoBean.class, "videos");
                        if (videoList != null && !videoList.isEmpty()) {
                            for (MyVideoBean video : videoList) {
                                if (video != null && !TextUtils.isEmpty(video.photoUrl)) {
                                    photoUrls.add(video.photoUrl);
                                    // Keeps the first five non-empty photo URLs; with seven videos
                                    // of which two lack a photo, the first five that have one are
                                    // kept.
                                    if (photoUrls.size() >= 5) {
                                        break;
                                    }
                                }
                            }
                        }

                        // With no album photo, the anchor avatar becomes the only image, so the
                        // flipper uses the 15000 ms interval.
                        if (photoUrls.isEmpty() && activity.anchor != null && !TextUtils.isEmpty(activity.anchor.getAnchor_avatar())) {
                            photoUrls.add(activity.anchor.getAnchor_avatar());
                        }
                        }
                        if (handlerThread != null && handlerThread.isAlive() && workHandler != null) {
                            // Signals the worker only while its thread is alive, which it is not
                            // after release.
                            workHandler.sendEmptyMessage(1);
                        }
                    } else {
                        // On failure photosRequested stays true, so setLiveStatus will not ask
                        // again until stopAndClearFlipper clears it.
                        Utils.showToast(message);
                    }
                }
            });
        } else {
            photosRequested = false;
        }
    }

    //循环显示图片
    public final void showPhotoFlipper() {
        synchronized (photoBitmaps) {
            if (!photoBitmaps.isEmpty()) {
                if (photoFlipper.isFlipping()) {
                    photoFlipper.stopFlipping();
                }

                photoFlipper.removeAllViews();
                // Entries can be null, since BitmapFactory.decodeStream returns null for data it
                // cannot decode; each is set through ImageViewUtils.setBitmapSafe.
                for (android.graphics.Bitmap bitmap : photoBitmaps) {
                    ImageView imageView = new ImageView(activity);
                    ImageViewUtils.setBitmapSafe(imageView, bitmap);
                    imageView.setBackgroundColor(0);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    photoFlipper.addView(imageView);
                }

                Animation inAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_text_in);
                Animation outAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_text_out);
                // Two or more photos change every 4000 ms; a single photo uses 15000 ms.
                if (photoBitmaps.size() >= 2) {
                    photoFlipper.setFlipInterval(4000);
                } else {
                    photoFlipper.setFlipInterval(15000);
                }

                photoFlipper.setInAnimation(inAnim);
                photoFlipper.setOutAnimation(outAnim);
                photoFlipper.startFlipping();
            }
        }
    }

    /**
     * requestingMediaUrl drops calls made while a request is in flight. It is cleared when any
     * response arrives.
     */
    public void getMediaUrl() {
        if (requestingMediaUrl) {
            return;
        }
        requestingMediaUrl = true;

        RequestParams requestParams = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%d/initialRooms", roomNumber), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, config, context);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                onMediaUrlResponse(obj);
            }
        });

	}

    /**
     * Each response clears requestingMediaUrl. A JSON reply with a zero statuscode, a non-empty
     * URL and a room id equal to roomNumber stores the URL and plays it after 50 ms; other JSON
     * replies end there with no retry. A reply that is not a JSONObject retries after 2000 ms.
     */
    public void onMediaUrlResponse(Object objRet) {
        if (objRet instanceof JSONObject) {
            JSONObject object = (JSONObject) objRet;
            int statuscode = object.optInt("statuscode");
            requestingMediaUrl = false;
            if (statuscode == 0) {
                JSONObject data = object.optJSONObject("data");
                RoomInfo roomInfo = RoomInfo.jsonToBean(data.toString());
                String mediaUrl = roomInfo.getMedia_url_app();
                // The room id check drops a reply meant for another room, for example one that
                // arrives after roomNumber has changed.
                if (!TextUtils.isEmpty(mediaUrl) && roomInfo.getRoomId() == roomNumber) {
                    this.mediaUrl = mediaUrl;
                    if (mainHandler != null) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RoomPlayerView.this == null || activity == null || activity.isExitRequested()) {
                                    Logger.debug("VideoShowFragment", "onError() -> sub thread -> mShouldExitActivity=true");
                                    return;
                                }

                                // The album is cleared before playStream so its views and
                                // photosRequested do not carry into the live state.
                                stopAndClearFlipper();
                                playStream(RoomPlayerView.this.mediaUrl);
                            }
                        }, 50);
                    }
                }
            }
        } else {
            requestingMediaUrl = false;
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        retryPlayback();
                    }
                }, 2000);
            }
        }
    }

    /**
     * With no network it returns at once without counting. While activity.roomBaseInfo exists and
     * fewer than ten retries have run, it adds one and posts 1210; the eleventh call in a row,
     * with retryCount at 10, shows the failure dialog that finishes the activity.
     */
    public void retryPlayback() {
        if (!Utils.isNetworkAvailable(activity)) {
            return;
        }
        // 最多重新请求拉流地址10次
        if (activity.roomBaseInfo != null && retryCount < 10) {
            retryCount++;
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(1210);
            }
            showLoadingState();
            return;
        }
        Utils.showDialog(activity, null, Utils.getString(R.string.live_connect_failed), null, 0, Utils.getString(R.string.ok), getResources().getColor(R.color.appColor), new ActionCallback() {
            @Override
            public void onResult(boolean isOk) {
                activity.finish();
            }
        }, true);
    }

    /**
     * Runs on handlerThread so photo downloads stay off the main thread; its only case is message
     * 1, sent by getPhotosAbstract.
     */
    public class ImageLoadHandler extends Handler {
        public ImageLoadHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            //根据type属性来区分消息类型
            if (activity == null || activity.isExitRequested() || mainHandler == null) {
                return;
            }
            switch (msg.what) {
            	case 1: {
            		List<String> urls = null;
            		synchronized (photoBitmaps) {
            			// Copies the URLs under the lock and downloads outside it, and only when
            			// no bitmaps are cached yet.
            			if (photoBitmaps.size() == 0) {
            				urls = new ArrayList<String>(photoUrls);
            			}
            		}
            		if (urls != null) {
            			List<android.graphics.Bitmap> loaded = new ArrayList<android.graphics.Bitmap>();
		                for (String url : urls) {
		                    try {
		                        // Each URL is fetched with a 10 second connect timeout and no
		                        // caching; a URL that throws is skipped and the rest still load.
		                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		                        conn.setConnectTimeout(10000);//设置超时
		                        conn.setDoInput(true);
		                        conn.setUseCaches(false);//不缓存
		                        InputStream is = conn.getInputStream();
		                        android.graphics.Bitmap bm = BitmapFactory.decodeStream(is);
		                        loaded.add(bm);
		                        is.close();
		                    } catch (Exception ignore) {
		                    }
		                }
		                synchronized (photoBitmaps) {
		                    // Checked again because the list can fill or be read while the
		                    // downloads run; the new bitmaps are added only to an empty list.
		                    if (photoBitmaps.size() == 0) {
		                        photoBitmaps.addAll(loaded);
		                    }
		                }
            		}

            		// Always sent, even if nothing loaded, since showPhotoFlipper does nothing for
            		// an empty list.
            		if (mainHandler != null) {
            			mainHandler.sendEmptyMessage(loadMessage);
            		}
                    break;
            	}
            }
        }
    }

    /**
     * Stops this room's stream and removes queued 1210 messages; it leaves requestingMediaUrl
     * untouched, so a request already sent can still reach onMediaUrlResponse and playStream.
     */
    public void cancelPendingMedia() {
    	StreamManager.getStreamer().stopStream(roomId);
        if (mainHandler != null) {
            mainHandler.removeMessages(1210);
        }
    }

    /**
     * Needs activity.roomBaseInfo and a player view; shows loading and requests a new URL.
     */
    public void restartPlayback() {
        if (activity.roomBaseInfo != null && playerView != null) {
            showLoadingState();
            getMediaUrl();
        }
    }

    /**
     * pendingResume is raised every time so onResume replays the state. In the foreground the
     * theme and activity flag apply now; otherwise only the activity's manager updates its layout,
     * and this view's player size is set in both cases.
     */
    public final void applyStreamState(boolean isLandscape) {
        pendingResume = true;
        fullscreen = isLandscape;
        if (!inBackground) {
            applyLiveState(isLandscape);
        } else {
            if (activity != null && ((PullStreamActivity) activity).pullStreamManager != null) {
                ((PullStreamActivity) activity).pullStreamManager.updatePlayerLayout(false, this);
            }
        }
        updatePlayerLayout(isLandscape);
    }

    /**
     * Requests audio focus in every case, but stops the player only for a live room.
     */
    public void stopPlayback() {
        AudioFocusManager.getInstance().requestFocus();
        if (liveStatus == initialStatus) {
            StreamManager.getStreamer().stopPlay();
        }
    }

    /**
     * Reads the status from activity.roomInfo; a non-live status goes back through setLiveStatus,
     * where photosRequested prevents a second album request. Volume is set to 100 on each resume.
     */
    public void onResume() {
        int liveStatus = activity.roomInfo.getLive_status();
        if (liveStatus != initialStatus) {
            setLiveStatus(liveStatus);
        }

        inBackground = false;
        if (pendingResume) {
            applyLiveState(fullscreen);
        }
        if (activity.roomInfo.isCylaRa()) {
            loadRoomBackground();
        }
        setPlayVolume(100);
    }

    /**
     * The flag stored on the activity is what applyRoomTheme reads for its layout. refreshTheme
     * runs before mediaPlaying is set, so its theme step runs only on the first call after
     * playStream.
     */
    public final void applyLiveState(boolean fullscreen) {
        if (activity != null) {
            activity.fullscreenVideo = fullscreen;
        }
        refreshTheme();
        mediaPlaying = true;
    }

    /**
     * With no theme the player is paused and then resumed; with a theme it is only resumed.
     * Without hasTheme the activity's manager also updates its layout.
     */
    public void refreshTheme() {
        if (activity != null) {
            RoomInfo roomInfo = activity.roomInfo;
            if (roomInfo != null) {
                RoomInfo.RoomThemeBean roomTheme = roomInfo.getRoomTheme();
                if (roomTheme == null || TextUtils.isEmpty(roomTheme.getTheme())) {
                    pauseStreamPlayer();
                }
            }
            resumeStreamPlayer();
        }
        if (!mediaPlaying) {
            applyRoomTheme();
        }
        if (!hasTheme) {
            if (activity != null && ((PullStreamActivity) activity).pullStreamManager != null) {
                ((PullStreamActivity) activity).pullStreamManager.updatePlayerLayout(false, this);
            }
        }
    }

    /**
     * Uses the application context with the default room drawable as placeholder and error image,
     * fading into the new background.
     */
    public final void loadRoomBackground() {
        String roomBgUrl = activity.roomInfo.getRoomBgUrl();
        Glide.with(context)
                .load(roomBgUrl)
                .centerCrop()
                .placeholder(R.drawable.room_default_bg)
                .error(R.drawable.room_default_bg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(bgImage);
    }

    /**
     * Audio mode shows only the room background. A theme name supplies URL, scale and duration
     * from ResourceConfig; hasTheme is set only when that URL is non-empty, and then the player
     * moves down by the theme offset. Without a theme the background is cleared.
     */
    public final void applyRoomTheme() {
        if (audioMode) {
            loadRoomBackground();
            return;
        }

        RoomInfo.RoomThemeBean RoomThemeBean = activity.roomInfo.getRoomTheme();
        if (RoomThemeBean == null) {
            hasTheme = false;
            clearBackground();
            return;
        }

        String theme = RoomThemeBean.getTheme();
        if (!TextUtils.isEmpty(theme)) {
            String url = ResourceConfig.getPublicMessageBgTheme(theme);
            float scale = ResourceConfig.getRoomThemeScale(theme);
            long duration = ResourceConfig.getRoomThemeScaleDuration(theme);
            startBgAnimation(scale, duration, url);
            if (!TextUtils.isEmpty(url)) {
                hasTheme = true;
                updatePlayerLayout(activity.fullscreenVideo);
            } else {
                hasTheme = false;
            }
        } else {
            clearBackground();
            hasTheme = false;
        }
    }

    /**
     * Keeps the cached bitmaps and URLs; only the views and the photosRequested flag are reset.
     */
    public final void stopAndClearFlipper() {
        if (photoFlipper.isFlipping()) {
            photoFlipper.stopFlipping();
        }
        photoFlipper.removeAllViews();
        photosRequested = false;
    }

    public void initViews(Context context) {
        // Every later use of activity, including the PullStreamActivity casts, depends on this
        // cast succeeding.
        activity = (TelraFenActivity) context;

        bgImage = (ImageView) findViewById(R.id.bg_img);
        playerLayout = (RelativeLayout) findViewById(R.id.video_show_rlayout_player);
        photoLayout = (RelativeLayout) findViewById(R.id.video_show_rlayout_photos);
        photoLayout.setVisibility(View.GONE);

        initStreamListener();

        playerContainer = (RelativeLayout) findViewById(R.id.video_show_rlayout_player_container);
        // Changes the existing params object in place to give the container the video height and
        // top margin.
        playerContainer.getLayoutParams().height = Utils.getVideoHeight();
        LayoutParams params = (LayoutParams) playerContainer.getLayoutParams();
        params.topMargin = Utils.getVideoTopMargin();
        updatePlayerLayout(false);

        loadingLayout = (RelativeLayout) findViewById(R.id.video_show_rlayout_loading);
        loadingImage = (ImageView) findViewById(R.id.video_show_loading);
        // Twelve frames of 100 ms each, one 1.2 second cycle of the spinner.
        loadingAnimation = new AnimationDrawable();
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_2), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_3), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_4), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_5), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_6), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_7), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_8), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_9), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_a), 100);

        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_0), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_1), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_b), 100);

        loadingImage.setImageDrawable(loadingAnimation);
        loadingAnimation.start();

        photoFlipper = (ViewFlipper) findViewById(R.id.video_show_vflipper_photos);
        noticeText = (ScrollingTextView) findViewById(R.id.video_show_rlayout_notice_text);
        noticeLayout = (LinearLayout) findViewById(R.id.video_show_rlayout_notice);
        noticeLayout.setBackgroundResource(R.drawable.video_show_notice_bg);
        noticeLayout.setVisibility(View.GONE);


        // The worker thread must start before getLooper is called; it lives until release quits
        // it.
        handlerThread = new HandlerThread("event handler thread", 10);
        handlerThread.start();
        workHandler = new ImageLoadHandler(handlerThread.getLooper());

        if (audioMode) {
            showPlayerLayout();
        }
    }

    /**
     * Uses the anchor nickname and leave note, with a blank note after trimming counted as empty;
     * with no anchor the text is empty.
     */
    public final void updateNoticeText() {
        if (noticeText == null) {
            return;
        }

        String notice = "";
        if (activity != null && activity.anchor != null) {
            String leaveNote = activity.anchor.getLeaveNote();
            if (leaveNote != null && leaveNote.trim().length() > 0) {
                notice = activity.anchor.getAnchor_nickname() + " " + leaveNote;
            } else {
                notice = activity.anchor.getAnchor_nickname() + " 期待再次与您相遇哦~~";
            }
        }

        noticeText.setText(notice);
    }

    /**
     * An empty URL clears the background and starts no animation. Otherwise the image loads
     * through PictureLoader into loadBackground while the background scales from 1 to scaleValue;
     * with scale 1.2 and time 3000 it grows by 20% over three seconds.
     */
    public void startBgAnimation(float scaleValue, long time, String themeUrl) {
        if (TextUtils.isEmpty(themeUrl)) {
            clearBackground();
            return;
        }

        themeLoader = new PictureLoader(themeUrl, this::loadBackground);
        themeLoader.start();

        ObjectAnimator pvhX;
        ObjectAnimator pvhY;
        // end() jumps a running animation to its final values so two scale animations do not run
        // together.
        if (bgAnimatorSet != null && bgAnimatorSet.isRunning()) {
            bgAnimatorSet.end();
        }

        pvhX = ObjectAnimator.ofFloat(bgImage, View.SCALE_X, 1f, scaleValue);
        pvhY = ObjectAnimator.ofFloat(bgImage, View.SCALE_Y, 1f, scaleValue);
        bgAnimatorSet = new AnimatorSet();
        bgAnimatorSet.setDuration(time);
        bgAnimatorSet.play(pvhX).with(pvhY);
        bgAnimatorSet.start();
    }

    /**
     * Set by FORCE_FULLSCREEN events, cleared by reset; while true, onVideoSizeChanged leaves the
     * layout alone.
     */
    public boolean forceFullscreen = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayEvent(PkEvent event) {
        if (audioMode) {
            return;
        }
        switch (event.getType()) {
            case FORCE_FULLSCREEN:
                Object[] args = event.getArgs();
                if (args != null && args.length > 0) {
                    forceFullscreen = (boolean) args[0];
                    if (!forceFullscreen || !fullscreen) {
                        updatePlayerLayout(fullscreen);
                    } else {
                        applyFullscreenLayout();
                    }
                }
                break;
            case STOP_AUDIO:
                args = event.getArgs();
                if (args != null && args.length > 0) {
                    int volume = (boolean) args[0] ? 0 : 100;
                    setPlayVolume(volume);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCylaRaZegoEvent(ParamsHolder zegoEvent) {
        if (!audioMode) {
            return;
        }
        switch (zegoEvent.getCode()) {
            case 0:
                StreamManager.startWithListener(roomId, (errorCode, list) -> onZegoLogin(errorCode, list), streamListener);
                break;
            case 2:
                StreamManager.switchRoom(roomNumber);
                break;
            case 3:
                StreamManager.reset();
                break;
            case 4:
                if (!zegoEvent.getParams().isEmpty() && zegoEvent.getParams().get(0) instanceof Boolean) {
                    StreamManager.setVolumeMuted((Boolean) zegoEvent.getParams().get(0));
                }
                break;
        }
    }
}
