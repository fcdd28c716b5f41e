/*
 * FrameLayout that the player controller treats as a control component. Only play-state changes do
 * anything here: the first child is hidden when playback starts and shown again when the player
 * goes idle. Every other callback is a no-op, and the stored videoUrl is never read in this class.
 */
package com.alsania.shortvideo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * One page of the vertical video pager, added to the page's player controller: its children (the
 * thumbnail first) cover the video until it plays, and come back when the player goes idle.
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    private String videoUrl;

    public TikTokView(@NonNull Context context) {
        super(context);
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        // Returns the layout itself, so the controller adds this view.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    /**
     * Any state other than playing or idle leaves the cover as it was. For example, pausing after
     * play keeps the cover hidden, and buffering before the first frame keeps it shown.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYING) {
            setCoverShown(false);
        } else if (playState == VideoView.STATE_IDLE) {
            setCoverShown(true);
        }
    }

    private void setCoverShown(boolean shown) {
        // With no children nothing changes. Only child 0 is toggled; any later children stay
        // visible.
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
