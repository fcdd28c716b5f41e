/*
 * Flashes an image overlay. showMoment clears prior state, shows the view and loads the image,
 * then after 200ms starts switching firstView's background between two colors. Every 200ms, each
 * step posts the opposite step. clearState nulls both runnables, drops every pending callback and
 * hides the view, which ends the loop. Detaching also nulls the handler, so later calls post
 * nothing.
 */
package com.alsania.show.utils.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.config.ImageLoaders;

import app.binding.ImageViewsBinding;

/**
 * PK关键时刻
 */
public class PkFatalMomentView extends ConstraintLayout {
    private Runnable showRunnable;
    private Runnable hideRunnable;
    private Handler handler = new Handler();
    private ImageViewsBinding binding;

    public PkFatalMomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindLayout(context);
    }

    private Runnable createStepRunnable(boolean show) {
        return () -> applyStep(show);
    }

    private void bindLayout(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), 2131494357, this, true);
    }

    /**
     * Once clearState has nulled both runnables, a step that is already running posts nothing
     * more, so the cycle stops instead of rescheduling.
     */
    private void applyStep(boolean show) {
        int colorId = Color.parseColor(show ? "" : "");
        binding.firstView.setBackgroundColor(colorId);
        if (handler != null) {
            if (show && hideRunnable != null)
                handler.postDelayed(hideRunnable,200);
            else if (showRunnable != null) handler.postDelayed(showRunnable,200);
        }
    }

    public void hide() {
        clearState();
    }

    public void stop() {
        clearState();
    }

    public void showMoment(String url) {
        //开始动画之前先清理动画状态
        clearState();
        //显示组件
        setVisibility(View.VISIBLE);
        //加载url图片
        ImageLoaders.loadImage(url, binding.imageView);
        //添加下一步动画
        showRunnable = createStepRunnable(true);
        hideRunnable = createStepRunnable(false);
        if (handler != null)
            handler.postDelayed(showRunnable,200);
    }

    public void clearState() {
        //移除所有消息
        showRunnable = null;
        hideRunnable = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        // After this no step can be posted; a later showMoment still shows the image but never
        // flashes.
        handler = null;
    }
}
