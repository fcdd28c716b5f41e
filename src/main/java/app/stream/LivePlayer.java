/*
 * Plays a remote stream from the shared live room into a TextureView. The constructor takes the
 * room from the LiveRoomManager singleton, clears its player callback and installs a texture-based
 * external capture factory at index 0. setMuted switches the capture volume between 0 and 100.
 * StreamUpdateHandler picks up stream updates and starts playback.
 */
package app.stream;

import android.view.TextureView;
import android.view.View;

import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import app.callback.StreamCallback;
import app.live.LiveStreamPublisher;
import liveroom.LiveRoomManager;
import video.capture.TextureCaptureFactory;

public class LivePlayer {

    private ZegoLiveRoom liveRoom;
    private StreamCallback updateHandler;
    private LiveStreamPublisher.PublishErrorListener errorListener;
    private volatile boolean started = false;
    private TextureView playView;
    private TextureCaptureFactory captureFactory;
    private String streamId = "";

    public LivePlayer(LiveStreamPublisher.PublishErrorListener errorEvents) {
        liveRoom = LiveRoomManager.getInstance().getLiveRoom();
        this.updateHandler = new StreamUpdateHandler();
        this.errorListener = errorEvents;
        this.liveRoom.setZegoLivePlayerCallback(null);
        captureFactory = new TextureCaptureFactory();
        ZegoExternalVideoCapture.setVideoCaptureFactory(captureFactory, 0);
    }


    public void setMuted(boolean muted) {
        if (muted)
            liveRoom.setCaptureVolume(0);
        else
            liveRoom.setCaptureVolume(100);
    }

    private class StreamUpdateHandler extends StreamCallback {

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfos, String roomID) {

            // Only the first stream in the update is used. If playView is null, the ID is still
            // stored but nothing is played.
            if (type == 2001 && streamInfos.length > 0) {
                streamId = streamInfos[0].streamID;
                if (playView != null) {
                    playView.setVisibility(View.VISIBLE);
                    liveRoom.startPlayingStream(streamId, playView);
                    liveRoom.setViewMode(1, streamId);
                }
            }
        }

    }
}
