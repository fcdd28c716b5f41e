/*
 * Moves a single line of text across a FrameLayout from right to left at a constant speed, as a
 * scrolling comment. The constructor sets the emoji text and either a nine-patch background
 * decoded from a file or a default one. show() must run next. It adds the view to the parent,
 * measures it, places it at the given top margin and starts a linear translation from startX to
 * minus the text width. While it runs, the FlyListener is told once when the tail has cleared a
 * set distance, and again after the view is removed at the end. cancelAnimation() ends the
 * animator, which takes the same removal path.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.R;
import com.alsania.domain.flying.FlyingInfo;

import emoji.EmojiTextHelper;

import ninepatch.NinePatchChunk;

public class FlyingTextView extends AppCompatTextView {
    private ObjectAnimator moveAnimator;

    private FrameLayout parent;

    private int startX;
    /**
     * This stores the constructor argument named duration, but it is used as a pixel distance in
     * the near-end test.
     */
    private int stopOffset;
    private int textWidth;
    /**
     * This is fixed at 5000 in setupText. It is the time taken to travel startX pixels, not the
     * whole flight.
     */
    private int durationMs;

    private FlyListener listener;

    public interface FlyListener {
        void onFlyNearEnd(int id);
        void onFlyFinished(int id);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public FlyingTextView(Context context, FrameLayout parent, FlyingInfo info, int leftMargin, int duration) {
        super(context);

        this.parent = parent;
        this.startX = leftMargin;
        this.stopOffset = duration;

        setupText(info, context);
    }

    /**
     * The duration is scaled by the total distance over startX, so every view moves at the same
     * speed. With startX 1000 and textWidth 250, rate is 1.25 and the flight lasts 6250 ms.
     * textWidth must already be measured, so this is called only from show().
     */
    private ObjectAnimator getTranslateAnimation() {
        ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, startX, -textWidth);
        float rate = ((float)(textWidth + startX))/ (float)startX;
        long realTime = (long) (durationMs * rate);
        moveAnimation.setDuration(realTime);
        moveAnimation.setInterpolator(new LinearInterpolator());
        return moveAnimation;
    }

    private Drawable loadNinePatch(String path, Context context){
        // Density is multiplied before rounding, so density 2.75 gives 2.75 x 160 = 440.
        int targetDensity = Math.round(getContext().getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The file is treated as 320-dpi art and scaled to the screen's density. A target of 440
        // scales it by 1.375.
        options.inDensity = DisplayMetrics.DENSITY_XHIGH;
        options.inTargetDensity = targetDensity;
        options.inScreenDensity = targetDensity;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if(bitmap == null){
            return null;
        }
        // The same chunk is passed to the drawable and parsed for its padding. Exceptions here
        // reach the try in setupText.
        byte[] chunk = bitmap.getNinePatchChunk();
        NinePatchChunk ninePatchChunk = NinePatchChunk.parse(chunk);
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, ninePatchChunk.padding, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setupText(FlyingInfo info, Context context) {
        EmojiTextHelper.setEmojiText(this, info.spannableString);
        Drawable drawable = null;
        // An empty playUrl, a failed decode or any exception while loading all fall back to the
        // default background. The exception itself is dropped.
        if(!TextUtils.isEmpty(info.playUrl)){
            try{
                drawable = loadNinePatch(info.playUrl, context);
            }catch (Exception e){
                e.toString();
            }
            if(drawable != null){
                setBackground(drawable);
            } else {
                setBackgroundResource(R.drawable.audio_show_default_danmu_image);
            }
        }else{
            setBackgroundResource(R.drawable.audio_show_default_danmu_image);
        }
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // A single line together with the measured width set in show() keeps the text from
        // wrapping.
        setMaxLines(1);

        durationMs = 5000;
    }

    public void show(int y, final int id)
    {
        parent.addView(this);

        // A MeasureSpec of 0 is UNSPECIFIED, so the view measures its natural single-line size,
        // background padding included.
        measure(0, 0);
        textWidth = getMeasuredWidth();
        int textHeight = getMeasuredHeight();

        // The layout params are fixed to the measured size, and the top margin y picks the row.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth, textHeight);
        layoutParams.setMargins(0, y, 0, 0);

        setLayoutParams(layoutParams);

        moveAnimator = getTranslateAnimation();
        // 移动到接近末端时通知监听者一次
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // The test holds when the tail, at v + textWidth, has moved at least stopOffset
                // pixels past startX. With startX 1000, textWidth 250 and stopOffset 300, that is
                // v ≤ 450, after 550 pixels of travel. If no listener is set yet, the check runs
                // again on the next frame.
                if (v <= -textWidth + startX - stopOffset && listener != null) {
                    // Removing the update listener makes the near-end call happen only once.
                    moveAnimator.removeAllUpdateListeners();
                    listener.onFlyNearEnd(id);
                }
            }
        });
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //nothing to do
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束，移除view(item)
                parent.removeView(FlyingTextView.this);
                if (listener != null) {
                    listener.onFlyFinished(id);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //nothing to do
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //nothing to do
            }
        });
        moveAnimator.start();
    }

    /**
     * end(), rather than cancel(), jumps to the final position and runs the end callback, which
     * removes the view and notifies the listener.
     */
    public void cancelAnimation() {
        if (null != moveAnimator && moveAnimator.isRunning()) {
            moveAnimator.end();
        }
    }

    public void setFlyListener(FlyListener listener) {
        this.listener = listener;
    }

}
