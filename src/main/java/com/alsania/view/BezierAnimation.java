/*
 * Moves a view along a quadratic Bezier curve. initialize turns the stored coordinates into start,
 * end and control points in pixels, with the control point's Y halfway between start and end Y. On
 * each frame, applyTransformation evaluates the curve at the interpolated time and sets a pure
 * translation. initialize must run before the first frame, because the points are only built
 * there.
 */
package com.alsania.view;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierAnimation extends Animation {
    public final float startX;     // 线段起点 X 值
    public final float startY;     // 线段起点 Y 值
    public final float endX;       // 线段终点 X 值
    public final float endY;       // 线段终点 Y 值
    public final float controlX;          // 控制点 X
    public final int startXType;   // 起点 X 坐标类型，0：绝对坐标，1：相对于自身，2：相对于父控件
    public final int startYType;
    public final int endXType;
    public final int endYType;
    public final int controlXType;

    public Point startPoint;
    public Point endPoint;
    public Point controlPoint;

    public BezierAnimation(long duration, float startX, float endX, float startY, float endY, float controlX) {
        setDuration(duration);
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.controlX = controlX;
        // All coordinate types are absolute, so resolveSize in initialize returns each stored
        // value unchanged as pixels.
        this.startXType = 0;
        this.endXType = 0;
        this.startYType = 0;
        this.endYType = 0;
        this.controlXType = 0;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // The same time value drives both axes, so x and y move together along one curve from
        // start to end.
        float x = bezierValue(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
        float y = bezierValue(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
        // setTranslate replaces whatever the matrix held, so the view's offset is exactly the
        // curve point for this time.
        t.getMatrix().setTranslate(x, y);
    }

    /**
     * 贝塞尔曲线公式
     */
    public final long bezierValue(float t, float s, float c, float e) {
        // Evaluates (1-t)²s + 2(1-t)tc + t²e and rounds it to a whole pixel; with s=0, c=100, e=0
        // and t=0.5 it gives 0 + 50 + 0 = 50.
        return Math.round(Math.pow((1 - t), 2) * s + 2 * (1 - t) * t * c + Math.pow(t, 2) * e);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        float startXValue = resolveSize(startXType, startX, width, parentWidth);
        float startYValue = resolveSize(startYType, startY, height, parentHeight);
        float endXValue = resolveSize(endXType, endX, width, parentWidth);
        float endYValue = resolveSize(endYType, endY, height, parentHeight);
        float controlXValue = resolveSize(controlXType, controlX, height, parentHeight);
        startPoint = new Point((int) startXValue,(int) startYValue);
        endPoint = new Point((int) endXValue,(int) endYValue);
        // Coordinates are truncated to int; the control Y is the midpoint of start and end Y, so
        // start Y 0 and end Y 200 give 100.
        controlPoint = new Point((int) (controlXValue), (int) ((endYValue - startYValue) / 2 + startYValue));
    }
}
