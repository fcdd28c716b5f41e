/*
 * Moves a view along a quadratic Bezier curve during an Android animation. initialize turns the
 * constructor's values into start, end and control points, and applyTransformation evaluates the
 * curve at each interpolated time and writes the result as a translation. The framework's call to
 * initialize must therefore come before any frame is drawn. The control point's y is the midpoint
 * of the start and end y, which keeps vertical motion linear while horizontal motion bends toward
 * the control x.
 */
package com.alsania.view;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierTranslateAnimation extends Animation {
    private final float endXFraction;
    private final int endXOffset;
    private final float startXFraction;
    private final int startXOffset;
    private final int startYOffset;
    private final float startYFraction;
    private final float endYFraction;
    private final int endYOffset;
    private final float controlXFraction;
    private final int controlXOffset;

    private Point startPoint;
    private Point endPoint;
    private Point controlPoint;

    public BezierTranslateAnimation(long durationMillis, float startFractionX, float endFractionX,
                                    float startFractionY, float endFractionY, float controlFractionX) {
        setDuration(durationMillis);
        this.startXOffset = 0;
        this.endXOffset = 0;
        this.startYOffset = 0;
        this.endYOffset = 0;
        this.startXFraction = startFractionX;
        this.endXFraction = endFractionX;
        this.startYFraction = startFractionY;
        this.endYFraction = endFractionY;
        this.controlXOffset = 0;
        this.controlXFraction = controlFractionX;
    }

    /**
     * Evaluates (1-t)^2*start + 2(1-t)t*control + t^2*end and rounds it. For t = 0.5, start 0,
     * control 100 and end 0, this gives 0 + 50 + 0 = 50.
     */
    private long quadraticBezier(float t, float start, float control, float end) {
        return Math.round(Math.pow(1 - t, 2.0) * start + 2 * (1 - t) * t * control + Math.pow(t, 2.0) * end);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float x = quadraticBezier(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
        float y = quadraticBezier(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
        // setTranslate replaces the whole matrix, so each frame sets an absolute offset from the
        // view's laid-out position rather than adding to the previous frame.
        transformation.getMatrix().setTranslate(x, y);
    }
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Every offset field is 0, which is Animation.ABSOLUTE, so resolveSize returns each stored
        // float unchanged and it is used directly as a pixel value.
        float startX = resolveSize(this.startXOffset, this.startXFraction, width, parentWidth);
        float startY = resolveSize(this.startYOffset, this.startYFraction, height, parentHeight);
        float endX = resolveSize(this.endXOffset, this.endXFraction, width, parentWidth);
        float endY = resolveSize(this.endYOffset, this.endYFraction, height, parentHeight);
        float controlX = resolveSize(this.controlXOffset, this.controlXFraction, height, parentHeight);
        startPoint = new Point((int) startX, (int) startY);
        endPoint = new Point((int) endX, (int) endY);
        // The casts to int truncate. The control y is the midpoint of the start and end y: start 0
        // and end 300 give 150.
        controlPoint = new Point((int) controlX, (int) (startY + (endY - startY) / 2.0f));
    }
}
