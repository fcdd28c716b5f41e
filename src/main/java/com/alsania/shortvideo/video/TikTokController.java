/*
 * Video controller with no layout of its own and no network warning, which turns player progress
 * into a percentage for a ProgressCallback. Reaching play state 2 starts the base progress
 * updates, and each later setProgress call forwards position*100/duration to the callback once one
 * has been set.
 */
package com.alsania.shortvideo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.controller.BaseVideoController;

public class TikTokController extends BaseVideoController {
    /**
     * Set through setProgressCallBack; it stays null until then, and setProgress skips the
     * callback while it is null.
     */
    public ProgressCallback progressCallback;
    public TikTokController(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Base handling runs first, then state 2 (prepared) starts the progress updates.
        if (playState == 2) {
            startProgress();
        }
    }

    public void setProgressCallBack(ProgressCallback _callBack){
        this.progressCallback=_callBack;
    }
    @Override
    public void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        Log.i("tag", duration+"---setProgress--->>" + position);

        // Skips a zero duration, which would divide by zero, and a missing callback; for example
        // position 30000 of duration 120000 reports 30000*100/120000 = 25.
        if(duration!=0&&progressCallback!=null){
            progressCallback.onProgress(position*100/duration);
        }

    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface  ProgressCallback{

        public void onProgress(int _progress);
    }
}
