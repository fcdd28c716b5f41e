/*
 * Keeps one live room video playing in a hall ListView. updatePlayer finds the first video row
 * below the status bar and title bar, puts a TextureView and an optional SVGA overlay into its
 * container, and starts LivePlayerManager. roomId and playingPosition identify the item that is
 * playing; -1 means none, and resetPlayer stops playback, removes the views and restores -1.
 * Playback errors lead to at most two retries, and each one fetches the stream URL again over
 * HTTP. EventBus events stop or resume playback. attachListView must come before updatePlayer, and
 * register and destroy bind and unbind the event subscription.
 */
package app.room;

import com.alsania.ui.R;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import app.common.AppLog;
import app.common.AppPreferences;
import app.common.AudioFocusManager;
import app.common.LoginStore;
import app.config.ImageLoaders;
import app.live.LivePlayerManager;
import app.track.HomeTrackEvents;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomVideoFrame;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import event.AppStateEvent;
import svga.SvgaDrawable;
import svga.SvgaParser;
import svga.SvgaVideoEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

public class HallPlayerManager {
    /**
     * Window Y coordinate a view's top must exceed to count as visible; computed once when the
     * class loads.
     */
    private static final int maxVisibleY = (int) (Utils.getStatusBarHeight() + Utils.getResources().getDimension(R.dimen.title_bar_height));

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final HallPlayerManager instance = new HallPlayerManager();
    }

    public static HallPlayerManager getInstance() {
        return InstanceHolder.instance;
    }

    private Context context;
    private LivePlayerManager mediaPlayer;
    private ListView listView;
    private SVGAImageView svgaView;
    private TextureView textureView;
    /**
     * -1 means nothing is playing; resetPlayer does its work only when this is set.
     */
    private int roomId = -1;
    private int playingPosition = -1;
    /**
     * Consecutive retries for the current room; reset to 0 by resetPlayer and after giving up.
     */
    private int retryCount = 0;
    private Handler retryHandler = new Handler();
    /**
     * Computed once when the singleton is constructed, from the cached login info at that moment.
     */
    private String streamTag = LoginStore.uniqueKey("valsatia_" + AppPreferences.getCachedLoginInfo().getUserId());
    private boolean floatingPlayerShown;
    /**
     * Holds only the latest callback, so responses to earlier requests can be recognized and
     * dropped.
     */
    private RequestCallback requestCallback;

    public HallPlayerManager() {
        mediaPlayer = LivePlayerManager.getInstance();
    }

    private void requestMediaUrl() {
        if (roomId == -1)
            return;
        // Captured at send time so the response can be compared with whatever room is current when
        // it arrives.
        final int requestedRoomId = roomId;
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.convertText(String.format("v2/yrooms/%d/mediaurlapp", Integer.valueOf(requestedRoomId)), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        requestCallback = new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object respond) {
                // Ignore responses of requests that were superseded
                if (requestCallback != this) {
                    return;
                }
                handleMediaUrlResponse(respond, requestedRoomId);
            }
        };
        request.executeGet(requestCallback);
    }

    private void handleMediaUrlResponse(Object respond, int requestedRoomId) {
        // Non-JSON responses are ignored and leave the player as it is.
        if (respond instanceof JSONObject) {
            JSONObject obj = (JSONObject) respond;
            int statusCode = obj.optInt("statuscode");
            AppLog.logError("HallPlayerManager", "handleGetMediaUrlResponse: statusCode = " + statusCode);
            if (statusCode == 0) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    boolean onShow = data.optBoolean("onShow");
                    String mediaUrl = data.optString("mediaUrlApp");
                    AppLog.logError("HallPlayerManager", "handleGetMediaUrlResponse: roomId = " + data.optInt("roomid") + ", onShow = " + onShow + ", url = " + mediaUrl);
                    if (data.optInt("roomid") == roomId) {
                        if (onShow) {
                            // Plays the fresh URL into the TextureView already attached by
                            // updatePlayer.
                            mediaPlayer.play(requestedRoomId + "", streamTag, mediaUrl, false, textureView, new PlayerCallback());
                            AudioFocusManager.getInstance().setSuppressResume(true);
                        } else {
                            resetPlayer();
                        }
                    }
                    // When the first branch already reset for the same room, this second reset is
                    // a no-op because roomId is then -1.
                    if (requestedRoomId == roomId && !onShow) {
                        resetPlayer();
                    }
                }
            } else {
                // A non-zero status stops playback only if the request is still for the current
                // room.
                if (requestedRoomId == roomId) {
                    resetPlayer();
                }
            }
        }
    }

    /**
     * Every non-zero play state counts as a failure and goes through the retry policy.
     */
    private class PlayerCallback implements LivePlayerManager.PlayListener {

        @Override
        public void onPlayStateChanged(int playState) {
            mediaPlayer.releaseAudio();
            if (playState != 0) {
                scheduleRetry();
            }
        }

        @Override
        public void onVideoSizeChangedTo(String streamID, int width, int height) {

        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String streamID) {

        }

        @Override
        public void onAudioFirstFrame(String streamID) {

        }

        @Override
        public void onStopped() {

        }
    }

    // True when the view lies below the status bar and title bar
    private boolean isViewInVisibleArea(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Strict comparison: a view whose top equals maxVisibleY counts as hidden.
        return location[1] > maxVisibleY;
    }


    private void retryPlay() {
        requestMediaUrl();
    }

    /**
     * Does nothing for a null or empty URL. Otherwise adds a full-size SVGAImageView, which is
     * added after the TextureView and so sits above it. The URL tag lets onError check that the
     * view still belongs to this URL.
     */
    private void attachSvga(final ViewGroup parent, final String svgaUrl) {
        if (!TextUtils.isEmpty(svgaUrl)) {
            svgaView = new SVGAImageView(context);
            // Local copy lets onComplete skip results for a view that has since been replaced or
            // cleared.
            final SVGAImageView view = svgaView;
            svgaView.setTag(svgaUrl);
            parent.addView(svgaView, new ViewGroup.LayoutParams(-1, -1));
            try {
                new SvgaParser(context).decodeFromUrl(new URL(svgaUrl), new SvgaParser.SvgaParseCallback() {
                    @Override
                    public void onComplete(@NonNull SvgaVideoEntity svgaVideoEntity) {
                        if (svgaView != null && svgaView == view) {
                            SvgaDrawable drawable = new SvgaDrawable(svgaVideoEntity);
                            svgaView.setImageDrawable(drawable);
                            svgaView.setLoops(0);
                            svgaView.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        // If svgaView is already null, indexOfChild returns -1 and the tag is not
                        // checked, so nothing is removed.
                        if (parent.indexOfChild(svgaView) > 0 && svgaUrl.equals(svgaView.getTag())) {
                            ImageLoaders.stopSvga(svgaView);
                            parent.removeView(svgaView);
                            svgaView = null;
                        }
                    }
                });
            } catch (MalformedURLException e) {
                // A malformed URL leaves the empty SVGA view in the container.
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears the playing flag on the row's room, stops the SVGA overlay and removes every child of
     * the container. Exceptions are swallowed, for example a texture view with no parent, and
     * finally still clears the reference.
     */
    private void releaseTextureView() {
        try {
            if (this.textureView != null) {
                Object obj = this.textureView.getTag();
                if (obj != null && obj instanceof ShowRoomBean) {
                    ShowRoomBean room = (ShowRoomBean) obj;
                    room.setVideoPlaying(false);
                }
                ViewGroup parent = (ViewGroup) textureView.getParent();
                if (svgaView != null) {
                    ImageLoaders.stopSvga(svgaView);
                    svgaView = null;
                }
                parent.removeAllViews();
                textureView = null;
            }
        } catch (Exception e) {
        } finally {
            this.textureView = null;
        }
    }

    /**
     * Trace: the first failure raises the count to 1 and retries, the second raises it to 2 and
     * retries, and the third resets the count and stops playback.
     */
    private void scheduleRetry() {
        // With an unusable context there is neither a retry nor a reset.
        if (!Utils.isContextUsable(context))
            return;
        if (retryCount < 2) {
            AppLog.logError("HallPlayerManager", "retry: mRetryCount = " + retryCount);
            retryCount++;
            if (retryHandler != null) {
                // Posted rather than called directly; resetPlayer and destroy cancel pending
                // retries through removeCallbacksAndMessages.
                retryHandler.post(() -> retryPlay());
            }
        } else {
            AppLog.logError("HallPlayerManager", "retry: failed");
            retryCount = 0;
            resetPlayer();
        }
    }

    public void destroy() {
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        resetPlayer();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    public void stop() {
        resetPlayer();
    }

    /**
     * Runs on the main thread. While the floating player is shown, updatePlayer exits early;
     * closing it triggers a fresh scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(AppStateEvent event) {
        switch (event.type) {
            case FLOATING_PLAYER_SHOWN:
                floatingPlayerShown = true;
                resetPlayer();
                break;
            case FLOATING_PLAYER_CLOSED:
                floatingPlayerShown = false;
                updatePlayer();
                break;
            case ENTER_ROOM:
            case LOGOUT:
            case SWITCH_ACCOUNT:
                floatingPlayerShown = false;
                resetPlayer();
                break;
        }
    }

    public void register() {
        try {
            // EventBus throws if the object is already registered; that exception is swallowed
            // here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public void resetPlayer() {
        AppLog.logError("HallPlayerManager", "resetPlayer()");
        // With no active room this is a no-op, so repeated calls are harmless.
        if (roomId != -1) {
            if (mediaPlayer != null) {
                mediaPlayer.stop(roomId + "");
            }
            if (retryHandler != null) {
                retryHandler.removeCallbacksAndMessages(null);
            }
            releaseTextureView();
            retryCount = 0;
            // Clearing roomId also makes late media URL responses fail their room check.
            roomId = -1;
            playingPosition = -1;
        }
    }

    public void attachListView(ListView listView) {
        // Switching to another list first stops whatever the previous list was playing.
        if (this.listView != null) {
            resetPlayer();
        }
        this.listView = listView;
        context = listView.getContext();
    }

    // Plays the first video item below the title bar, unless it is already playing
    public void updatePlayer() {
        AppLog.logError("HallPlayerManager", "updatePlayer: mIsFloatingPlayerShown = " + floatingPlayerShown);
        if (floatingPlayerShown || ShowSelfApp.hallVideoBlocked || listView == null || ShowSelfApp.hallVideoSuspended) {
            return;
        }
        // Children are scanned in on-screen order, and the first qualifying video row wins.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            Object tag = child.getTag();
            if (tag != null && tag instanceof ShowRoomVideoFrame) {
                ShowRoomVideoFrame resultBean = (ShowRoomVideoFrame) tag;
                ViewGroup container = (ViewGroup) resultBean.getContainer().findViewById(R.id.rl_voice_small_show);
                ShowRoomBean roomInfo = resultBean.getRoomInfo();
                if (container != null && isViewInVisibleArea(container)) {
                    // Same room at the same list position, with the container still shown, means this
                    // item is already playing and nothing changes.
                    if (roomId == resultBean.getRoomId() && playingPosition == roomInfo.getPosition()) {
                        if (container.isShown()) {
                            return;
                        }
                    }
                    container.setVisibility(View.VISIBLE);
                    // Reset comes before roomId is assigned, because resetPlayer sets it back to
                    // -1.
                    resetPlayer();
                    AppLog.logError("HallPlayerManager", "updateVideoState: roomId = " + resultBean.getRoomId() + ", url = " + resultBean.getUrl());
                    textureView = new TextureView(context);
                    roomId = resultBean.getRoomId();
                    playingPosition = roomInfo.getPosition();
                    // The TextureView goes in before the SVGA view, so the overlay lands at a
                    // child index above 0, as onError expects.
                    container.addView(textureView, new ViewGroup.LayoutParams(-1, -1));
                    attachSvga(container, resultBean.getSvgaUrl());
                    mediaPlayer.play(resultBean.getRoomId() + "", streamTag, resultBean.getUrl(), false, textureView, new PlayerCallback());
                    AudioFocusManager.getInstance().setSuppressResume(true);
                    mediaPlayer.releaseAudio();
                    roomInfo.setVideoPlaying(true);
                    // The tag lets releaseTextureView clear this room's playing flag later.
                    textureView.setTag(roomInfo);
                    HomeTrackEvents.reportRoomClick(roomInfo, resultBean.getTag_id());
                    return;
                }
            }
        }
        // No visible video row was found, so any current playback stops.
        resetPlayer();
    }
}
