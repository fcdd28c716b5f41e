/*
 * Turns touch input into changes of the base view's zoom and offset. A ScaleGestureDetector
 * multiplies the zoom, a GestureDetector handles taps and drags, and each change calls
 * applyMatrix, which clamps the offset and lays the image out again. onTouchEvent gives every
 * event to the scale detector first. The gesture detector sees an event only while no pinch is in
 * progress, so the fingers of a pinch are not also read as a drag.
 */
package com.alsania.utils.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.ImageLoader;

/**
 * ImageViewTouchBase with gestures: pinch zooms, a drag pans the zoomed image, a double tap
 * toggles between the fit and double size, a single tap goes to the single-tap listener.
 * setImageUrl loads a picture through the app's ImageLoader; the listener shows it.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private OnImageViewTouchSingleTapListener singleTapListener;
    /**
     * Handle of the last image request, kept only so that the next setImageUrl can cancel it.
     */
    private ImageLoader.ImageContainer imageContainer;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1, such as 1.4 after a pinch, goes back to 1; a zoom of exactly 1
                // goes to 2.
                zoom = zoom > 1f ? 1f : 2f;
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the old position minus the new one, so subtracting
                // them moves the image with the finger; applyMatrix then clamps the offset.
                offsetX -= distanceX;
                offsetY -= distanceY;
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped to the range 1 to MAX_ZOOM, e.g. 2.5 × 1.5 = 3.75 becomes
                // 3.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                applyMatrix();
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    /** Loads url through imageLoader (cancelling an earlier load); listener gets the result. */
    public void setImageUrl(String url, ImageLoader imageLoader, ImageLoader.ImageListener listener) {
        if (imageContainer != null) {
            // Cancelling makes the earlier request stop delivering to its listener.
            imageContainer.cancelRequest();
        }
        imageContainer = imageLoader.get(url, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }
}
