/*
 * Plays one non-FLV stream through the RoomController and relays its events to a StreamCallback.
 * PlayerEngine creates it, calls startPlay and stopPlay, and forwards controller events for its
 * stream id. streamId holds the id in play and is cleared by stopPlay or by any state other than
 * 0.
 */
package app.zego.live;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import player.PlayerCallback;
import pushstream.StreamCallback;

import room.RoomController;
import config.AppConfig;

public class ZegoStreamPlayer implements PlayerCallback {
    public StreamCallback listener;
    public String streamId;
    /**
     * Until the first startPlay, non-zero states are not reported; startPlay clears this and
     * nothing here sets it again.
     */
    public boolean suppressErrors = true;
    public int errorCount = 0;
    /**
     * Handler() binds to the looper of the constructing thread, so the player must be built on a
     * thread that has one.
     */
    public Handler handler = new Handler();
    public boolean playing = false;
    public RoomController engine;

    public ZegoStreamPlayer( RoomController engine) {
        this.engine = engine;
    }

    @Override
    public void onFirstFrame( String streamUserId) {
        if (this.listener != null) {
            this.listener.onStreamStart(streamUserId);
        }
    }

    @Override
    public void onStateUpdate(int state, String streamID) {
        // State 0 records the id, resets errorCount and marks playing. Any other state clears
        // streamId, so stopPlay then skips stopping this stream.
        if (state == 0) {
            this.streamId = streamID;
            this.errorCount = 0;
            if (this.listener != null) {
                this.listener.onStatusChanged(streamID, state);
            }

            this.playing = true;
        } else {
            this.streamId = null;
            if (!this.suppressErrors && this.listener != null) {
                this.listener.onStatusChanged(streamID, state);
            }

            this.playing = false;
        }

    }

    @Override
    public void onVideoSizeChanged(String streamID, int width, int height) {
        if (this.listener != null) {
            this.listener.onVideoSizeChanged(streamID, width, height);
        }

    }

    @Override
    public void onPlayEnded(String streamId) {
        if (this.listener != null) {
            this.listener.onStreamStop(streamId);
        }

    }

    @Override
    public boolean onError(int code, String streamId) {
        if (this.engine != null) {
            this.engine.handleError(code, streamId);
        }

        // Always false; PlayerEngine ignores the result.
        return false;
    }

    @Override
    public void startPlay( String channel,  String url,  View preview,  StreamCallback listener) {
        this.suppressErrors = false;
        this.playing = false;
        // Stops a different stream still held from an earlier start before switching channels.
        if (!TextUtils.isEmpty(this.streamId) && !this.streamId.equals(channel)) {
            this.engine.stopPlayStream(this.streamId);
        }
        this.streamId = channel;
        if (AppConfig.settings.isDisabled()) {
            this.streamId = channel;
        }

        // Also stops the requested channel itself, so repeating startPlay with the same id
        // restarts playback.
        if (!TextUtils.isEmpty(this.streamId)) {
            this.engine.stopPlayStream(this.streamId);
        }

        // The listener is set before playback starts, so the first events reach the new callback.
        this.listener = listener;
        this.engine.setPlayStreamBufferRange(this.streamId, 1000, 4000);
        this.engine.startPlayStream(this.streamId, url, preview);
    }

    @Override
    public void stopPlay() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.engine != null && !TextUtils.isEmpty(this.streamId)) {
            this.engine.stopPlayStream(this.streamId);
        }

        this.streamId = null;
    }
}
