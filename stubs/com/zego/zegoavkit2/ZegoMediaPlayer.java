// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Plays a media file or address into a view. Decoding and drawing are a device and are not
 * rebuilt: a start with an address reports the start, load and first frames on the main thread;
 * one without an address reports an error.
 */
public class ZegoMediaPlayer {
    /** The error code sent when there is nothing to play. */
    public static final int PLAY_ERROR_NO_SOURCE = -1;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int playerIndex;
    private IZegoMediaPlayerWithIndexCallback eventCallback;
    private boolean playing;

    public void init(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public void setViewMode(int mode) {
    }

    public void setView(View view) {
    }

    public void setPlayVolume(int volume) {
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        eventCallback = callback;
    }

    public void setVideoPlayWithIndexCallback(IZegoMediaPlayerVideoPlayWithIndexCallback callback, int format) {
    }

    public void start(String path, long startPosition) {
        playing = path != null && !path.isEmpty();
        boolean started = playing;
        main.post(() -> {
            if (eventCallback == null) {
                return;
            }
            if (!started) {
                eventCallback.onPlayError(playerIndex, PLAY_ERROR_NO_SOURCE);
                return;
            }
            eventCallback.onLoadComplete(playerIndex);
            eventCallback.onPlayStart(playerIndex);
            eventCallback.onAudioBegin(playerIndex);
            eventCallback.onVideoBegin(playerIndex);
        });
    }

    public void stop() {
        if (playing) {
            playing = false;
            main.post(() -> {
                if (eventCallback != null) {
                    eventCallback.onPlayStop(playerIndex);
                }
            });
        }
    }
}
