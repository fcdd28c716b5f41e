/*
 * Runs a single muted video preview inside the hall room list, one room at a time. attachListView
 * supplies the list and its context; updatePlayer scans the visible rows, picks the first video
 * frame whose container lies below visibleTopLimit, and starts a stream into a new player view
 * plus an optional SVGA overlay. Stream failures reach retry through PlayerListener, which
 * re-requests the room's media URL over HTTP and restarts the stream from
 * handleGetMediaUrlResponse. resetPlayer2 is the shared teardown that room state events, stop and
 * release all go through.
 */
package app.ui.hall;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import svga.SvgaDrawable;
import svga.SvgaParser;
import svga.SvgaVideoEntity;

import app.config.ImageLoader2;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.show.overlay.StreamManager;
import app.util2.AppPrefs;
import app.common.AudioFocusManager;
import app.util2.LoginPrefs;
import app.util2.Logger;

import report.StatisticsReporter;

import com.example.view.SJMediaPlayerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomVideoFrame;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import event.RoomStateEvent;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import model.SpeakerInfo;
import pushstream.StreamCallback;
import stream.StreamType;

import org.greenrobot.eventbus.Subscribe;

public class HallPlayerManager {
    /**
     * Top edge in window pixels that a video container must lie below to qualify for preview: the
     * status bar height plus a dimension resource, computed once when the class is initialised.
     */
    public static final int visibleTopLimit = (int) (Utils.getStatusBarHeight() + Utils.getResources().getDimension(2131165357));

    /**
     * Holds the latest media URL listener; replacing it makes the response of any earlier
     * in-flight request be ignored.
     */
    public RequestListener requestCallback;
    public SJMediaPlayerView playerView;
    public SVGAImageView mMVGAView;
    public String userKeyPrefix;
    public Handler handler;
    /**
     * -1 means no preview is active; resetPlayer2 acts only when this is set.
     */
    public int currentRoomId = -1;
    /**
     * Adapter position of the previewed row; together with currentRoomId it decides whether
     * updatePlayer must restart the preview.
     */
    public int currentPosition = -1;
    /**
     * Retries made for the current preview; resetPlayer2 sets it back to 0.
     */
    public int retryCount = 0;
    /**
     * While true, updatePlayer returns at once, so no hall preview starts while the floating
     * player is shown.
     */
    public boolean mIsFloatingPlayerShown;
    public Context context;
    public ListView listView;

    public HallPlayerManager() {
        // Handler binds to the constructing thread's looper, so the first getInstance call must
        // come from a thread that has one; retries are posted through it.
        this.handler = new Handler();
        int uid = AppPrefs.getLoginInfo().getUserId();
        // Refreshed in updatePlayer before each preview starts.
        this.userKeyPrefix = LoginPrefs.appendUuidIfVisitor("valsatia_" + uid);
    }

    /**
     * Holder idiom: the singleton is built when this class is first loaded, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static final HallPlayerManager INSTANCE = new HallPlayerManager();

        public static HallPlayerManager getInstance() {
            return INSTANCE;
        }
    }

    public static HallPlayerManager getInstance() {
        return HallPlayerManager.InstanceHolder.getInstance();
    }

    /**
     * 开始播放
     */
    private void playCurrentRoom() {
        requestMediaUrl();
    }

    /**
     * 请求播放地址
     */
    public final void requestMediaUrl() {
        // Without a current room there is nothing to request, so this returns silently.
        if (currentRoomId != -1) {
            // Captures the room id so the response is matched to the room it was asked for even if
            // currentRoomId changes meanwhile.
            int roomId = currentRoomId;
            RequestParams params = new RequestParams();
            RequestConfig config = new RequestConfig(1);
            BaseHttpRequest request = new BaseHttpRequest(BaseHttpRequest.getSetting(String.format("v2/yrooms/%d/mediaurlapp", roomId), 1), params, config, context);
            requestCallback = new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    // Only the newest listener is honoured; a later request replaces
                    // requestCallback, so a stale response for an earlier room is dropped.
                    if (requestCallback == this) {
                        handleGetMediaUrlResponse(result, roomId);
                    }
                }
            };
            request.get(requestCallback);
        }
    }

    /**
     * Starts or stops the preview from the media URL reply. Status 0 with onShow true and a
     * matching roomid restarts the stream into the existing playerView; a non-zero status or
     * onShow false resets, but only while the room is still current. Non-JSON results are ignored.
     */
    public final void handleGetMediaUrlResponse(Object result, int roomId) {
        if (result instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) result;
            int statusCode = jsonObject.optInt("statuscode");
            Logger.error("HallPlayerManager", "handleGetMediaUrlResponse: statusCode = " + statusCode);
            if (statusCode == 0) {
                JSONObject obj = jsonObject.optJSONObject("data");
                if (obj != null) {
                    boolean onShow = obj.optBoolean("onShow");
                    String url = obj.optString("mediaUrlApp");
                    Logger.error("HallPlayerManager", "handleGetMediaUrlResponse: roomId = " + obj.optInt("roomid") + ", onShow = " + onShow + ", url = " + url);
                    // 只处理当前房间的返回结果
                    if (obj.optInt("roomid") == currentRoomId) {
                        if (onShow) {
                            // The stream key is the room id as a string, the same key resetPlayer2
                            // releases.
                            StreamManager.startVideo("" + roomId, userKeyPrefix, url, false, playerView, new PlayerListener());

                            AudioFocusManager.getInstance().setPaused(true);
                        } else {
                            resetPlayer2();
                        }
                    }
                    if (roomId == currentRoomId && !onShow) {
                        resetPlayer2();
                    }
                }
            } else if (roomId == currentRoomId) {
                resetPlayer2();
            }
        }
    }

    /**
     * Compares the view's top y in window coordinates with the limit; with a limit of 200, a top
     * at 150 returns false and a top at 260 returns true.
     */
    public final boolean isViewBelowTopLimit(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return (location[1] > visibleTopLimit);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        resetPlayer2();
        // The list is dropped only when its screen is closing: release also runs when another
        // tab's page goes, and the shown list must then stay attached.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            listView = null;
            context = null;
        }
    }

    /**
     * 停止
     */
    public void stop() {
        resetPlayer2();
    }

    /**
     * @param parent 在其中添加SVGA动画view
     */
    public final void loadSvgaOverlay(final ViewGroup parent, final String url) {
        // An empty or null url adds no overlay. Otherwise a full-size SVGAImageView tagged with
        // the url is added on top of the player and filled asynchronously; a malformed url leaves
        // the empty view in place.
        if (!TextUtils.isEmpty(url)) {
            mMVGAView = new SVGAImageView(context);
            mMVGAView.setTag(url);
            parent.addView(mMVGAView, new ViewGroup.LayoutParams(-1, -1));
            try {
                // 创建解析对象，实现解析监听回调
                new SvgaParser(context).decodeFromUrl(new URL(url), new SvgaParser.SvgaParseCallback() {
                    @Override
                    public void onComplete(@NonNull SvgaVideoEntity videoItem) {
                        // The overlay may have been released while the file downloaded, so it is
                        // checked before the drawable is set and the animation started.
                        if (mMVGAView != null) {
                            // 创建绘制 drawable
                            SvgaDrawable drawable = new SvgaDrawable(videoItem);
                            //设置 drawable
                            mMVGAView.setImageDrawable(drawable);
                            //设置循环次数
                            mMVGAView.setLoops(0);
                            mMVGAView.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        // Removes the overlay only if it is still in this parent at an index above
                        // 0 and still carries this url, so an overlay made for a later preview is
                        // left alone.
                        if (parent.indexOfChild(mMVGAView) > 0) {
                            if (url.equals(mMVGAView.getTag())) {
                                ImageLoader2.releaseSvgaView(mMVGAView);
                                parent.removeView(mMVGAView);
                                mMVGAView = null;
                            }
                        }
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread. Showing the floating player stops the hall preview and blocks
     * restarts; closing it re-scans the list; entering a room, logging out or switching account
     * stop the preview and clear the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomStateEvent event) {
        switch (event.type) {
            case FLOATING_PLAYER_SHOWN:
                mIsFloatingPlayerShown = true;
                resetPlayer2();
                break;
            case FLOATING_PLAYER_CLOSED:
                mIsFloatingPlayerShown = false;
                updatePlayer();
                break;
            case ENTER_ROOM:
            case LOGOUT:
            case SWITCH_ACCOUNT:
                mIsFloatingPlayerShown = false;
                resetPlayer2();
                break;
            default:
                break;
        }
    }

    /**
     * 释放播放器资源
     */
    public final void releaseVideoView() {
        try {
            if (playerView != null) {
                Object object = playerView.getTag();
                // Clears the playing flag on the room bean that updatePlayer stored as the
                // player's tag.
                if (object != null && object instanceof ShowRoomBean) {
                    ((ShowRoomBean) object).setVideoPlaying(false);
                }
                ViewGroup parent = (ViewGroup) playerView.getParent();
                if (mMVGAView != null) {
                    ImageLoader2.releaseSvgaView(mMVGAView);
                    mMVGAView = null;
                }
                // Clears the whole video container, removing the player and any SVGA overlay
                // together; a missing parent throws, which is ignored, and finally still clears
                // playerView.
                parent.removeAllViews();
                playerView = null;
            }
        } catch (Exception ignore) {
        } finally {
            playerView = null;
        }
    }

    /**
     * 重置播放器
     */

    public void resetPlayer2() {
        Logger.error("HallPlayerManager", "resetPlayer()" + currentRoomId);
        // Teardown runs only while a room is active. The stream is released under the old id
        // before currentRoomId is cleared, and pending posted retries are cancelled so none
        // restarts the stopped room.
        if (currentRoomId != -1) {
            StreamManager.release("" + currentRoomId);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            releaseVideoView();
            retryCount = 0;
            currentRoomId = -1;
            currentPosition = -1;

        }
    }

    public final void retry() {
        // When offline, a failure is neither retried nor counted, and the preview is not reset.
        if (!Utils.isNetworkAvailable(context)) {
            return;
        }
        // Allows two retries: retryCount goes 0 to 1 and 1 to 2 on the first two failures, and the
        // third failure resets the preview.
        if (retryCount >= 2) {
            Logger.error("HallPlayerManager", "retry: failed");
            retryCount = 0;
            resetPlayer2();
            return;
        }
        Logger.error("HallPlayerManager", "retry: mRetryCount = " + retryCount);
        retryCount++;
        if (handler != null) {
            // Posting defers the new request until after the current callback; resetPlayer2
            // cancels it by clearing the handler's queue.
            handler.post(() -> playCurrentRoom());
        }
    }

    public void attachListView(ListView listView) {
        // Attaching a new list stops any preview running in the old one before the new list and
        // its context are taken.
        if (this.listView != null) {
            resetPlayer2();
        }
        this.listView = listView;
        this.context = listView.getContext();
    }

    public void registerEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignore) {
        }
    }

    /**
     * 判断是否需要开始播放或者停止播放
     */
    public void updatePlayer() {
        Logger.error("HallPlayerManager", "updatePlayer: mIsFloatingPlayerShown = " + mIsFloatingPlayerShown);
        // Skips when the floating player is up, when no list is attached, or when either app flag
        // is set.
        if (mIsFloatingPlayerShown || ShowSelfApp.flagB || listView == null || ShowSelfApp.isDebugBuild) {
            return;
        }

        // Only the first row whose tag is a ShowRoomVideoFrame and whose container lies below the
        // top limit is used; the scan ends there whether or not the preview changes.
        for (int i = 0, size = listView.getChildCount(); i < size; i++) {
            View view = listView.getChildAt(i);
            Object object = view.getTag();
            if (object != null && object instanceof ShowRoomVideoFrame) {
                ShowRoomVideoFrame videoFrame = (ShowRoomVideoFrame) object;
                ViewGroup video_frame_layout = (ViewGroup) videoFrame.getContainer().findViewById(R.id.video_frame_layout);
                final ShowRoomBean roomBean = videoFrame.getRoomInfo();

                if (video_frame_layout != null && isViewBelowTopLimit(video_frame_layout)) {
                    // Restarts when the room or the position differs, or the container is hidden.
                    if (currentRoomId != videoFrame.getRoomId() || currentPosition != roomBean.getPosition() || (!video_frame_layout.isShown())) {
                        video_frame_layout.setVisibility(View.VISIBLE);
                        resetPlayer2();
                        Logger.error("HallPlayerManager", "updateVideoState: roomId = " + videoFrame.getRoomId() + ", url = " + videoFrame.getUrl());
                        // The user key is rebuilt because the login may have changed since the
                        // singleton was created.
                        userKeyPrefix = LoginPrefs.appendUuidIfVisitor("valsatia_" + AppPrefs.getLoginInfo().getUserId());
                        playerView = new SJMediaPlayerView(context);
                        currentRoomId = videoFrame.getRoomId();
                        currentPosition = roomBean.getPosition();
                        video_frame_layout.addView(playerView, new ViewGroup.LayoutParams(-1, -1));

                        loadSvgaOverlay(video_frame_layout, videoFrame.getSvgaUrl());
                        StreamManager.startVideo("" + videoFrame.getRoomId(), userKeyPrefix, videoFrame.getUrl(), false, playerView, new PlayerListener());
                        AudioFocusManager.getInstance().setPaused(true);

                        // The hall preview is muted; PlayerListener mutes again on each status
                        // change.
                        StreamManager.getStreamer().setVolume(0);
                        roomBean.setVideoPlaying(true);
                        // This tag lets releaseVideoView clear the playing flag later.
                        playerView.setTag(roomBean);
                        StatisticsReporter.report(roomBean, videoFrame.getTag_id());
                    }
                    return;
                }
            }
        }
        // No qualifying row is visible, so any running preview is stopped.
        resetPlayer2();
    }

    /**
     * Stream callbacks for the preview; only status changes and stream prefixes carry behaviour.
     */
    public class PlayerListener implements StreamCallback {
        @Override
        public void onStreamStart(String channelId) {

        }

        @Override
        public void onStreamStop(String channelId) {

        }

        @Override
        public String getStreamPrefix(StreamType type) {
            // Maps the stream type to its key prefix; any type other than the two listed gets the
            // default prefix.
            switch (type) {
                case SJPushStreamType_AnchorVideoLink:
                    return "valsatia_pk_";
                case SJPushStreamType_AudioHouse:
                    return "audio_chat_";
                default:
                    return "valsatia_";
            }
        }

        @Override
        public void onStatusChanged(String reason, int reasonCode) {
            StreamManager.getStreamer().setVolume(0);
            // Any non-zero reason code counts as a failure and triggers retry; code 0 only
            // re-mutes.
            if (reasonCode != 0) {
                retry();
            }
        }

        @Override
        public void onVideoSizeChanged(String channelId, int width, int height) {

        }

        @Override
        public void onSpeakerInfo(SpeakerInfo infos) {

        }
    }

}
