/*
 * A focus marker that, when startFocus is called, shrinks from full size to targetScale around the
 * tapped point over 300 ms. A single ValueAnimator is created on the first call and reused. A new
 * tap while it runs first jumps the old animation to its end. Each animation frame calls
 * applyScale and then layoutAtScale, which lays the view out centred on focusX and focusY.
 */
package com.media.laifeng.camera.focus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import id.ScreenUtils;

/**
 * 自定义相机点击之后的聚焦控件
 */

public class CameraFocus extends AppCompatImageView {
    public int focusWidth = ScreenUtils.dp2px(72f);
    public int focusHeight = ScreenUtils.dp2px(72f);
    //缩放的目标倍率
    public float targetScale = 0.666f;
    public float focusX;
    public float focusY;
    public ValueAnimator animator;

    public CameraFocus(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CameraFocus(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 聚焦点击事件
     * @param x x坐标
     * @param y y坐标
     */
    public void startFocus(float x, float y){
        // Only the first call builds the animator and its listener; later calls reuse them.
        if (animator == null){
            animator = ValueAnimator.ofFloat(1.0f, targetScale).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyScale(CameraFocus.this,(float)animation.getAnimatedValue());
                }
            });
        }else if (animator.isRunning()){
            //动画不需要执行完毕,直接结束
            animator.end();
        }
        // The new point is stored after end(), so the ended animation's final frame still lays out
        // at the old point.
        this.focusX = x;
        this.focusY = y;
        animator.start();
    }

    /**
     * 通过缩放系数改变view的大小,以实现动画缩放的效果
     * @param view 聚焦控件
     * @param value 缩放系数
     */
    public static void applyScale(CameraFocus view, float value){
        view.layoutAtScale(value);
    }

    /**
     * 按照缩放系数对控件的大小进行缩放
     * @param value 缩放系数
     */
    public final void layoutAtScale(float value) {
        // Example: at 3x density 72 dp is 216 px; at 0.666 that gives w = 143 and w / 2 = 71, so l
        // = focusX - 71.
        int w = (int)(focusWidth * value);
        int h = (int)(focusHeight * value);
        int l = (int)(focusX -(w / 2));
        int t = (int)(focusY -(h / 2));
        layout(l, t, l + w, t + h);
    }
}
