/*
 * Plays a file URL with a ZegoMediaPlayer instead of a room stream, adapting the media player's
 * own callbacks to PlayListener. The constructor builds and configures the player once and
 * registers two callbacks: player events report success on video start, errors as their own code
 * and the first render on play start, while raw video data supplies the frame size once per start.
 * startPlay and stopPlay attach and detach the listener and view and drive the player. Most
 * room-side StreamPlayer callbacks only log or do nothing here.
 */
package app.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.ZegoVideoDataFormat;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

public class MediaPlayerStream implements StreamPlayer {
    private ZegoMediaPlayer mediaPlayer;
    private View view;
    private LivePlayerManager.PlayListener listener;
    private final String tag = "SJZegoMediaPlayer";
    /**
     * Armed by onPlayStart and cleared by the first decoded video frame, so the size is reported
     * once per start.
     */
    private boolean frameReady = false;


    public MediaPlayerStream(){
        super();
        // One media player per stream object; later startPlay calls reuse it rather than create
        // another.
        mediaPlayer = new ZegoMediaPlayer();
        mediaPlayer.init(0);
        mediaPlayer.setViewMode(1);

        // Callbacks read the listener field when they fire, so events arriving after stopPlay are
        // dropped.
        mediaPlayer.setEventWithIndexCallback(new IZegoMediaPlayerWithIndexCallback() {
            @Override
            public void onPlayStart(int playerIndex) {
                logEvent("onPlayStart");
                if(listener != null){
                    // The stream id is empty because a media player has no room stream id.
                    listener.onRenderRemoteVideoFirstFrame("");
                }
                frameReady = true;
            }

            @Override
            public void onPlayPause(int playerIndex) {
                logEvent("onPlayPause");
            }

            @Override
            public void onPlayStop(int playerIndex) {
                logEvent("onPlayStop");
            }

            @Override
            public void onBufferBegin(int playerIndex) {
                logEvent("onBufferBegin");
            }

            @Override
            public void onBufferEnd(int playerIndex) {
                logEvent("onBufferEnd");
            }

            @Override
            public void onSeekComplete(int playerIndex, long milliSeconds, int errorCode) {
                logEvent("onSeekComplete");
            }

            // The player's own error code is passed through as the play state, unlike
            // LiveRoomStream which reports -1.
            @Override
            public void onPlayError(int playerIndex, int errorCode) {
                logEvent("onPlayError");
                if(listener != null){
                    listener.onPlayStateChanged(errorCode);
                }
            }

            @Override
            public void onLoadComplete(int playerIndex) {
                logEvent("onLoadComplete");
            }

            // Video start is what this class reports as a successful play, with code 0.
            @Override
            public void onVideoBegin(int playerIndex) {
                logEvent("playerIndex");
                if(listener != null) {
                    listener.onPlayStateChanged(0);
                }
            }

            @Override
            public void onAudioBegin(int playerIndex) {
                logEvent("onAudioBegin");
            }

            @Override
            public void onPlayEnd(int playerIndex) {
                logEvent("onPlayEnd");
            }

            @Override
            public void onSnapshot(Bitmap bitmap, int playerIndex) {

            }

            @Override
            public void onReadEOF(int playerIndex) {
                logEvent("onReadEOF," + "playerIndex=" + playerIndex);
            }

            @Override
            public void onPlayResume(int playerIndex) {
                logEvent("onPlayResume");
            }

            @Override
            public void onProcessInterval(long milliSeconds, int playerIndex) {
                logEvent("onProcessInterval");
            }
        });

        // Registered with the format argument 6 as given; only the format's width and height are
        // read.
        mediaPlayer.setVideoPlayWithIndexCallback(new IZegoMediaPlayerVideoPlayWithIndexCallback() {
            @Override
            public void onPlayVideoData(byte[] data, int len, ZegoVideoDataFormat videoFormat, int playerIndex) {
                // Needs the view set by startPlay to have an Activity context, since the report is
                // posted to that Activity's UI thread; clearing the flag here, before posting,
                // stops later frames from queuing more size reports.
                if(frameReady && listener != null && videoFormat != null) {

                    // report the video size only once, for the first frame after start
                    frameReady = false;

                    ((Activity)view.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logEvent("onPlayVideoData,width=" + videoFormat.width + ",height=" + videoFormat.height);
                            // Read into a local because stopPlay may clear listener between
                            // posting and running.
                            LivePlayerManager.PlayListener current = listener;
                            if(current != null) {
                                current.onVideoSizeChangedTo("", videoFormat.width, videoFormat.height);
                            }
                        }
                    });
                }
            }
        }, 6);
    }

    private void logEvent(String event){
    }

    /**
     * The streamId argument is unused; volume is reset to 100 on each start, overriding any
     * earlier setVolume.
     */
    @Override
    public void startPlay(String streamId, String url, View view, LivePlayerManager.PlayListener listener) {
        logEvent("startPlay");
        this.listener = listener;
        this.view = view;
        mediaPlayer.setView(view);
        mediaPlayer.setPlayVolume(100);
        mediaPlayer.start(url, 0);
    }

    /**
     * Always returns false; the streamId argument is ignored.
     */
    @Override
    public boolean setVolume(int volume, String streamId) {
        if(mediaPlayer != null){
            mediaPlayer.setPlayVolume(volume);
        }
        return false;
    }

    @Override
    public void onPlayStateUpdate(int code, String streamId) {

    }

    @Override
    public void onLiveEvent(int eventId, HashMap<String, String> extraInfo) {
        logEvent("onLiveEvent");
    }

    /**
     * Stops playback and drops the listener but keeps the player object for a later startPlay.
     */
    @Override
    public void stopPlay() {
        logEvent("stopPlay");
        mediaPlayer.stop();
        listener = null;
    }

    /**
     * Kick-outs reach every player in the manager, so a file player also reports onStopped.
     */
    @Override
    public void onKickOut(int reason, String roomId, String customReason){
        logEvent("onKickOut");
        if(listener != null){
            listener.onStopped();
        }
    }

    @Override
    public void onRecvRemoteAudioFirstFrame(String streamId){
    }

    @Override
    public void onRenderRemoteVideoFirstFrame(String streamId){
        logEvent("onRenderRemoteVideoFirstFrame");
    }

    @Override
    public void onVideoSizeChangedTo(String streamId, int width, int height){
    }

    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId){
        logEvent("onStreamUpdated");
    }
}
