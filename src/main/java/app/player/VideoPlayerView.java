/*
 * Sizes a half-screen video area and drives a RoomController player through its start, finish and
 * reset states. attachTo must run before start, because start's texture path plays into the
 * TextureView that attachTo adds to the right half of the overlay. The started flag lets start run
 * only once until reset clears it, and onPlayFinished does nothing unless started is set.
 */
package app.player;

import android.text.TextUtils;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.render.PlaybackController;

import mixer.LivingListeners;

import room.RoomController;

import config.AppConfig;

import id.ScreenUtils;

/**
 * 视频播放, 包含视频播放器的容器
 */
public class VideoPlayerView {
    public PlaybackController controller;
    public LivingListeners.LivingEventListener playStatusListener;
    public boolean started = false;
    public FrameLayout container;
    public RoomController player;
    public String videoUrl, videoTitle, videoCover;
    public FrameLayout overlay;
    public TextureView textureView;

    public VideoPlayerView(PlaybackController controller, RoomController player, LivingListeners.LivingEventListener playStatusListener) {
        this.controller = controller;
        this.playStatusListener = playStatusListener;
        this.player = player;
    }

    /**
     * 设置 容器视图
     */
    public void attachTo(FrameLayout container, FrameLayout overlay) {
        this.container = container;
        this.overlay = overlay;
        //设置承载视频的长宽
        int width = ScreenUtils.getScreenWidth() / 2;
        // Example: on a 1080-wide screen without vertical full screen, width is 540 and height is
        // 960 (1080 * 8 / 9).
        int height = computeVideoHeight();
        if (container != null) {
            // The cast requires the container's parent to be a RelativeLayout. The top margin
            // keeps the video below the status and title bars.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)container.getLayoutParams();
            //状态栏高度 + 项目标题栏高度
            params.topMargin = ScreenUtils.getStatusBarHeight() + ScreenUtils.getTitleBarHeight();
            params.width = width;
            params.height = height;
            container.setLayoutParams(params);
        }
        // overlay is used without a null check here, so attachTo needs a non-null overlay even
        // though container may be null.
        TextureView textureView = new TextureView(overlay.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = width; //放在右半屏
        overlay.addView(textureView, params);
        this.textureView = textureView;
    }

    public final int computeVideoHeight() {
        //竖直方向全屏展示 ==> 否则宽高比应该为 9:16
        if (AppConfig.current.isVerticalFullScreen()) {
            return ScreenUtils.getScreenHeight() / 2;
        } else {
            //  9 16
            return (int)(ScreenUtils.getScreenWidth() * 1f * 8f/9); //take 8 : 9
        }
    }

    public void start(String url, String title, String cover) {
        if (started) return;
        // Empty arguments keep the values from an earlier call, since reset is the only place
        // these fields are cleared.
        if (!TextUtils.isEmpty(url)) { videoUrl = url; }
        if (!TextUtils.isEmpty(title)) { videoTitle = title; }
        if (!TextUtils.isEmpty(cover)) { videoCover = cover; }
        started = true;
        // There are three paths: the external player by title, which also reports stream status 0
        // and play state 1 at once; the external player by URL; or the internal player drawing
        // into textureView.
        if (AppConfig.externalPlayback) {
            if (AppConfig.current.isPlayByTitle()) {
                player.playByTitle(videoTitle, null, null);
                playStatusListener.onStreamStatus(0);
                controller.setPlayState(1);
            } else {
                player.play(videoUrl, videoTitle, videoCover);
            }
        } else {
            player.playOnTexture(videoUrl, videoTitle, videoCover, textureView);
        }
    }

    public void reset() {
        if (started) {
            started = false;
            videoUrl = null;
            videoTitle = null;
            videoCover = null;
        }
        //还原划入前的容器视图
        if (container != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)container.getLayoutParams();
            params.topMargin = 0;
            params.width = ScreenUtils.getScreenWidth();
            params.height = ScreenUtils.getScreenHeight();
            container.setLayoutParams(params);
        }
        if (overlay != null) {
            overlay.removeAllViews();
        }
        controller.setPlayState(0);
        controller.setCallback(null);
        player.release();
    }

    public void onPlayFinished(int result) {
        if (!started) return;
        // Any nonzero result is reported as -105. Only 0 marks the controller as playing and tells
        // the player it is ready.
        playStatusListener.onStreamStatus(result == 0 ? 0 : -105);
        if (result == 0) {
            controller.setPlayState(1);
            player.onPlayReady();
        }
    }
}
