/*
 * An image view that the user drags with one finger, kept inside a fixed 720 by 1280 area. Call
 * setViewSize first, so that clamping and the width ratio use the view's real size; until then
 * viewWidth and viewHeight are zero. Each move shifts the view's layout by the finger's change in
 * screen position, clamps it to the area, and stores the top-left corner as a fraction of the
 * area. A registered TouchCallback hears about press and release, and on release it gets the
 * stored position, the width ratio, a depth of 0 and an alpha of 0.8.
 */
package com.media.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MoveImageView extends ImageView {

    public int lastRawX = 0;
    public int lastRawY = 0;
    public int screenWidth = 720;
    public int screenHeight = 1280;

    public int viewWidth;
    public int viewHeight;
    public float widthRatio;
    public float heightRatio;

    public float positionX;
    public float positionY;

    public TouchCallback touchListener;

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // Ratios are taken against the fixed area size, e.g. a width of 360 gives 360 / 720 = 0.5.
        widthRatio = (float)viewWidth / screenWidth;
        heightRatio = (float)viewHeight / screenHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取到手指处的横坐标和纵坐标
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-relative, so they don't shift as the view moves under
                // the finger and the delta stays accurate.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;
                //按手指移动的距离计算新的位置
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                //处理view超出边界
                if (left < 0) {
                    left = 0;
                    right = left + viewWidth;
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - viewWidth;
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + viewHeight;
                }

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - viewHeight;
                }

                this.layout(left, top, right, bottom);
                // 记录坐标
                positionX = (float)left / screenWidth;
                positionY = (float)top / screenHeight;
                // Refreshed after each move so the next delta counts only the newest motion.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouchUp(positionX, positionY, widthRatio, 0f, 0.8f);
                }
                break;
        }
        // True for every action, so this view keeps getting the rest of the gesture's events.
        return true;
    }

    public void setTouchEvent(TouchCallback listener) {
        this.touchListener = listener;
    }

    /** The form the older magic-prop controller calls. */
    public void setImageSize(int width, int height) {
        setViewSize(width, height);
    }

    /** TouchCallback under the older controller's names. */
    public interface OnTouchEventListener extends TouchCallback {
        void onTouchStart();

        void onTouchEnd(float x, float y, float rawX, float rawY, float scaleRatio);

        default void onTouchDown() { onTouchStart(); }

        default void onTouchUp(float x, float y, float widthRatio, float depth, float bgAlpha) { onTouchEnd(x, y, widthRatio, depth, bgAlpha); }
    }

    public interface TouchCallback {
        void onTouchDown();

        void onTouchUp(float x, float y, float widthRatio, float depth, float bgAlpha);
    }
}
