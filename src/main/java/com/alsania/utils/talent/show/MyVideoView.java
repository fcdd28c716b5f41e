package com.alsania.utils.talent.show;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video surface of the recorder's preview screen (its player controller drives it) and of the
 * media player screen (whose VideoController takes its taps).
 */
public class MyVideoView extends VideoView {
    private VideoController controller;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setController(VideoController controller) {
        this.controller = controller;
        controller.setVideoView(this);
    }

    public void openVideo(Uri uri) {
        setVideoURI(uri);
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener listener) {
        setOnPreparedListener(listener);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        setOnErrorListener(listener);
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(listener);
    }

    public void seekToPosition(int position) {
        seekTo(position);
    }

    /** Plays, and the controller hides its cover. */
    public void startPlayback() {
        start();
        if (controller != null) {
            controller.onPlayStateChanged(true);
        }
    }

    public void release() {
        stopPlayback();
    }
}
