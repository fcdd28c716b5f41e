/*
 * Plays one URL at a time with the platform MediaPlayer drawn onto a TextureView's surface. It
 * turns the player's prepared, size, completion and error callbacks into the StreamCallback calls
 * used for engine streams. startPlay first tears down any earlier player, then prepares
 * asynchronously. Playback starts only once the player is prepared, and that moment also reports
 * the first frame and state 0. An error reports its code as the state and releases the player and
 * surface.
 */
package flv;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;

import player.PlayerCallback;
import pushstream.StreamCallback;

/**
 * Plays an FLV URL with the platform's media player on the view's texture, and tells its listener
 * as the engine's players do.
 */
public class FlvStreamPlayer implements PlayerCallback {
    private MediaPlayer mediaPlayer;
    private StreamCallback listener;
    private String streamId;
    private Surface surface;

    @Override
    public void startPlay(String channel, String url, View preview, StreamCallback listener) {
        stopPlay();
        this.streamId = channel;
        this.listener = listener;
        mediaPlayer = new MediaPlayer();
        // Only a TextureView whose SurfaceTexture is already available gets a Surface; otherwise
        // the player is prepared with no video output.
        SurfaceTexture texture = preview instanceof TextureView ? ((TextureView) preview).getSurfaceTexture() : null;
        if (texture != null) {
            surface = new Surface(texture);
            mediaPlayer.setSurface(surface);
        }
        // These callbacks read the streamId field when they fire, so they report the channel of
        // the play currently set up.
        mediaPlayer.setOnPreparedListener(player -> {
            player.start();
            onFirstFrame(streamId);
            onStateUpdate(0, streamId);
        });
        mediaPlayer.setOnVideoSizeChangedListener((player, width, height) -> onVideoSizeChanged(streamId, width, height));
        mediaPlayer.setOnCompletionListener(player -> onPlayEnded(streamId));
        mediaPlayer.setOnErrorListener((player, what, extra) -> onError(what, streamId));
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad URL or a failed prepare call goes through onError with code -1, which reports
            // state -1 to the listener and stops the play.
            onError(-1, channel);
        }
    }

    @Override
    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Fields are nulled after release so a second stopPlay, including the one at the start
            // of startPlay, does nothing.
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        streamId = null;
    }

    @Override
    public void onFirstFrame(String streamId) {
        if (listener != null) {
            listener.onStreamStart(streamId);
        }
    }

    @Override
    public void onStateUpdate(int state, String streamId) {
        if (listener != null) {
            listener.onStatusChanged(streamId, state);
        }
    }

    @Override
    public void onVideoSizeChanged(String streamId, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(streamId, width, height);
        }
    }

    @Override
    public void onPlayEnded(String streamId) {
        if (listener != null) {
            listener.onStreamStop(streamId);
        }
    }

    /** The error goes to the listener as the stream's state, and the play stops. */
    @Override
    public boolean onError(int code, String streamId) {
        onStateUpdate(code, streamId);
        stopPlay();
        // Returning true tells MediaPlayer the error is handled, so it does not also call the
        // completion listener.
        return true;
    }
}
