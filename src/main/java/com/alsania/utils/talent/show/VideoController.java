package com.alsania.utils.talent.show;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * The media player screen's controls over its video view: a tap on the control layout pauses or
 * goes on (the cover shows while paused), a long press switches full screen (the screen turns to
 * landscape and the resize listener is told), and each tap is handed on to the screen's listener.
 */
public class VideoController {
    /** Told when the player goes into or out of full screen. */
    public interface OnResizeListener {
        void onResize(boolean fullScreen);
    }

    private MyVideoView videoView;
    private View coverView;
    private View controlLayout;
    private OnResizeListener resizeListener;
    private Activity activity;
    private View.OnClickListener clickListener;
    private boolean fullScreen;

    public VideoController(Context context) {
    }

    void setVideoView(MyVideoView videoView) {
        this.videoView = videoView;
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    public void setControlLayout(View controlLayout) {
        this.controlLayout = controlLayout;
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    /** Takes the control layout's taps for this screen. */
    public void attach(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.clickListener = listener;
        if (controlLayout == null) {
            return;
        }
        controlLayout.setOnClickListener(v -> {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    onPlayStateChanged(false);
                } else {
                    videoView.start();
                    onPlayStateChanged(true);
                }
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        controlLayout.setOnLongClickListener(v -> {
            fullScreen = !fullScreen;
            this.activity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (resizeListener != null) {
                resizeListener.onResize(fullScreen);
            }
            return true;
        });
    }

    /** The cover hides while the video plays and shows while it is paused. */
    void onPlayStateChanged(boolean playing) {
        if (coverView != null) {
            coverView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
    }
}
