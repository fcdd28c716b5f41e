package app.media.listener;

import player.VideoPlayerMeta;
import player.VideoPlayerRenderer;

/**
 * Adds playback events to the refresh and internal-event callbacks. Some callbacks receive a
 * VideoPlayerMeta and others a VideoPlayerRenderer.
 */
public interface PlayerEventListener extends RefreshListener, InternalEventListener {

    void onVideoSizeChanged(VideoPlayerMeta meta, boolean landscape, float aspectRatio, int width, int height, int videoRotation);

    void onAudioSizeChanged(VideoPlayerRenderer listener, boolean landscape, float aspectRatio, int width, int height, int videoRotation);

    /**
     * Receives both the position before the seek and the target position.
     */
    void onSeekStart(VideoPlayerMeta meta, int currentPosition, int nextPosition);

    void onLoadingChanged(VideoPlayerMeta meta, boolean isLoading);

    void onRenderStateChanged(VideoPlayerRenderer listener, boolean isFirstFrameRendered);

    void onProgressUpdate(VideoPlayerRenderer listener, int position, int duration);

    void onSeekComplete(VideoPlayerRenderer listener, int position, int duration);

    void onError(VideoPlayerMeta meta, int what, int extra);

}
