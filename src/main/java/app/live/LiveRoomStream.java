/*
 * Plays one anchor stream through the shared ZegoLiveRoom and turns SDK feedback into PlayListener
 * calls. startPlay stops any stream already held, starts the new one and arms a 3000 ms timeout.
 * State updates, live events and stream-deletion notices forwarded by LivePlayerManager then
 * either confirm playback with code 0 or report -1. The idle flag marks that no outcome is
 * pending, so several failure paths report once and then stay silent until the next startPlay.
 */
package app.live;

import android.os.Handler;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

import id.StringUtils2;

public class LiveRoomStream implements StreamPlayer{

    private ZegoStreamExtraPlayInfo extraInfo;
    private ZegoLiveRoom liveRoom;
    private String streamId;
    private LivePlayerManager.PlayListener listener;
    /**
     * True when no outcome is pending: starts true, set false by startPlay, and set true again
     * when a failure is reported or a non-zero state arrives.
     */
    private boolean idle = true;
    /**
     * Counts live events with id 1 since the last success or event 2; the sixth in a row reports
     * failure.
     */
    private int retryCount = 0;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * this stream.
     */
    private Handler handler = new Handler();
    /**
     * Set by a code-0 state update; the timeout only reports while it is false.
     */
    private boolean playing = false;

    public LiveRoomStream(ZegoLiveRoom room){
        super();
        liveRoom = room;
    }

    /**
     * Fails the play if no successful state update (code 0) arrives within 3000 ms. Each startPlay
     * cancels any earlier timeout and queues its own, and stopPlay cancels all of them.
     */
    private void scheduleTimeout(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!playing && !idle){
                    listener.onPlayStateChanged(-1);
                    idle= true;
                }
            }
        }, 3000);
    }
    /**
     * The streamId argument is a user id and the prefix is added here so the id matches
     * LivePlayerManager's map key, e.g. "42" becomes "liveanchor_42".
     */
    @Override
    public void startPlay(String streamId, String url, View view, LivePlayerManager.PlayListener listener) {
        // Cancels any timeout from an earlier call before the flags are reset.
        handler.removeCallbacksAndMessages(null);
        idle = false;
        playing = false;
        if(!StringUtils2.isEmpty(this.streamId)){
            liveRoom.stopPlayingStream(this.streamId);
        }
        this.streamId = "liveanchor_" + streamId;
        this.listener = listener;
        extraInfo = new ZegoStreamExtraPlayInfo();
        extraInfo.rtmpUrls = new String[]{url};
        liveRoom.setRecvBufferLevelLimit(1000, 4000, this.streamId);
        boolean rv = liveRoom.startPlayingStream(this.streamId, view, extraInfo);
        liveRoom.setViewMode(1, this.streamId);
        // A false return from startPlayingStream reports -1 at once and arms no timeout.
        if(!rv){
            listener.onPlayStateChanged(-1);
            idle = true;
        }else{
            scheduleTimeout();
        }
    }

    /**
     * Always returns false, whether or not the volume was applied.
     */
    @Override
    public boolean setVolume(int volume, String streamId) {
        if(liveRoom != null){
            liveRoom.setPlayVolume(volume, streamId);
        }
        return false;
    }

    /**
     * Non-zero codes are reported only while a start is pending; one arriving after a timeout or
     * other failure has set idle is swallowed.
     */
    @Override
    public void onPlayStateUpdate(int code, String streamId) {
        if(code == 0) {
            this.streamId = streamId;
            this.retryCount = 0;
            if(listener != null){
                listener.onPlayStateChanged(code);
            }
            playing = true;

        }else{
            this.streamId = null;
            if(!idle && listener != null){
                listener.onPlayStateChanged(code);
            }
            idle = true;
            playing = false;
        }
    }

    /**
     * Example: six event-1 notices with no event 2 or code-0 update between them take retryCount
     * to 6, which reports -1 and resets the count; events arriving while idle are not counted.
     */
    @Override
    public void onLiveEvent(int eventId, HashMap<String, String> extraInfo) {

        switch (eventId){
            case 1:
                if(!idle){
                    retryCount ++;
                    if(retryCount > 5 && listener != null){
                        listener.onPlayStateChanged(-1);
                        idle = true;
                        retryCount = 0;
                    }
                }
                break;
            case 2:
                retryCount = 0;
                break;
        }

    }

    /**
     * Leaves idle and playing as they are; the next startPlay resets both.
     */
    @Override
    public void stopPlay() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if(liveRoom != null && !StringUtils2.isEmpty(this.streamId)) {
            liveRoom.stopPlayingStream(this.streamId);
        }
        extraInfo = null;
        streamId = null;
        listener = null;
    }

    @Override
    public void onKickOut(int reason, String roomId, String customReason){
        if(listener != null){
            listener.onStopped();
        }
    }

    @Override
    public void onRecvRemoteAudioFirstFrame(String streamId){
        if(listener != null){
            listener.onAudioFirstFrame(streamId);
        }
    }

    @Override
    public void onRenderRemoteVideoFirstFrame(String streamId){
        if(listener != null){
            listener.onRenderRemoteVideoFirstFrame(streamId);
        }
    }

    /**
     * Matches nothing once streamId is null, for example after a non-zero state update or
     * stopPlay; unlike onPlayStateUpdate it reports -1 even when already idle.
     */
    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId){
        for(ZegoStreamInfo streamInfo : streams) {
            if (streamInfo.streamID.equals(streamId)) {
                // 2002: the stream was deleted
                if(type == 2002){
                    if (listener != null) {
                        listener.onPlayStateChanged(-1);
                    }
                    idle = true;
                }
            }
        }
    }

    @Override
    public void onVideoSizeChangedTo(String streamId, int width, int height){
        if(listener != null){
            listener.onVideoSizeChangedTo(streamId, width, height);
        }
    }
}
