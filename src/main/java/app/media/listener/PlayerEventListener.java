/*
 * Lets one implementation receive refresh and internal-event callbacks along with media events:
 * size changes, seek start and completion, loading, first-frame rendering, progress and errors.
 * Positions and durations are plain ints. The video and audio size callbacks share the same
 * parameters: landscape flag, aspect ratio, width, height and rotation.
 */
package app.media.listener;

import app.refresh.NestedRefreshTarget;
import app.refresh.RefreshHeaderMarker;
import listener.RefreshListener;

/**
 * Adds playback events to the refresh and internal-event callbacks. Some callbacks receive a
 * RefreshHeaderMarker and others a NestedRefreshTarget.
 */
public interface PlayerEventListener extends RefreshListener, InternalEventListener {

    void onVideoSizeChanged(RefreshHeaderMarker meta, boolean landscape, float aspectRatio, int width, int height, int videoRotation);

    void onAudioSizeChanged(NestedRefreshTarget listener, boolean landscape, float aspectRatio, int width, int height, int videoRotation);

    void onSeekStart(RefreshHeaderMarker meta, int currentPosition, int nextPosition);

    void onLoadingChanged(RefreshHeaderMarker meta, boolean isLoading);

    void onRenderStateChanged(NestedRefreshTarget listener, boolean isFirstFrameRendered);

    void onProgressUpdate(NestedRefreshTarget listener, int position, int duration);

    void onSeekComplete(NestedRefreshTarget listener, int position, int duration);

    void onError(RefreshHeaderMarker meta, int what, int extra);

}
