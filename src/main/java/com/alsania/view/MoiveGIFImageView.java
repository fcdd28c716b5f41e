/*
 * Plays a decoded Movie inside a View, scaled to the width the parent offers and centred in the
 * view's bounds. Each onDraw while playing recomputes movieTime from uptime elapsed since
 * startTime, draws that frame and posts the next redraw, so the redraws form the animation loop.
 * Non-looping playback holds on the last millisecond, then sets paused and calls the callback. The
 * visibility callbacks keep the visible flag current, and redraws are only scheduled while it is
 * true. setPaused moves startTime back so that resuming continues from the current movieTime.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.valsatia.ui.R;

import java.io.IOException;
import java.io.InputStream;

public class MoiveGIFImageView extends View {
    public Movie movie;
    /**
     * Uptime in ms that movie time 0 is anchored to; 0 means playback has not started, and
     * updateMovieTime sets it on its first call.
     */
    public long startTime;
    /**
     * Position in ms passed to Movie.setTime; overwritten by updateMovieTime on every playing
     * frame.
     */
    public int movieTime = 0;
    /**
     * Canvas offsets set in onLayout that centre the scaled movie in the view's actual size.
     */
    public float offsetX;
    public float offsetY;
    public float scale; // 缩放比例
    public int measuredWidth; // 测量宽
    public int scaledHeight; // 缩放后的高
    /**
     * While false, scheduleRedraw posts nothing, so the redraw loop stops until a visibility
     * callback restarts it.
     */
    public boolean visible = true;
    public GifPlayCallback callback = null;
    public volatile boolean paused = false; // 暂停
    public boolean loop = true;
    public int duration = 1000;
    /**
     * -1 means no resource was given in XML.
     */
    public int resId;
    public MoiveGIFImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    /**
     * The canvas is scaled, so the offsets are divided by scale to land at real pixels: with scale
     * 2 and offsetX 10 the movie is drawn at 5, which is 10 after scaling. save/restore keeps the
     * scale out of later drawing.
     */
    public final void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale); // 缩放比例
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    public final void scheduleRedraw() {
        if (visible) {
            // postInvalidateOnAnimation ties the redraw to the next display frame on API 16+;
            // older devices fall back to invalidate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    @SuppressLint("NewApi")
    public final void init(Context context, AttributeSet attrs, int defStyle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Movie drawing is not supported on hardware-accelerated canvases, so the view is
            // forced onto a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoiveGIFImageView);
        // Values are read by index (0 resource, 1 paused, 2 loop), so this order must match the
        // attribute order of the styleable.
        paused = a.getBoolean(1, false);
        loop = a.getBoolean(2, true);
        resId = a.getResourceId(0, -1);
        a.recycle();
        if (resId != -1) {
            movie = decodeRaw(resId);
        }
    }

    /**
     * Elapsed time modulo the duration gives the frame: start 1000, now 3500, duration 1000 gives
     * 500. A duration of 0 is treated as 1000, which also avoids a modulo by zero. Without
     * looping, a wrap (previous 900, new 100) is clamped to duration - 1 = 999, which onDraw
     * treats as the end.
     */
    public final void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int dur = movie.duration();
        if (dur == 0) {
            dur = 1000;
        }
        int time = (int) ((now - startTime) % dur);
        if (movieTime > time && !loop) {
            time = dur - 1;
        }
        movieTime = time;
    }

    public Movie getMovie() {
        return movie;
    }

    private Movie decodeRaw(int id) {
        InputStream is = getResources().openRawResource(id);
        try {
            // The stream is closed in finally whether or not decoding succeeds; a failure to close
            // is ignored.
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (movie != null) {
            // When paused, the frame at movieTime is drawn and no redraw is scheduled, so the
            // animation stays still.
            if (!paused) {
                if (loop) {
                    updateMovieTime();
                    drawFrame(canvas);
                    scheduleRedraw();
                } else {
                    // This stop check compares against movie.duration(), with 0 treated as 1000.
                    int dur = movie.duration() == 0 ? 1000 : movie.duration();
                    if (movieTime < dur - 1) {
                        updateMovieTime();
                        drawFrame(canvas);
                        scheduleRedraw();
                    } else {
                        // Setting paused makes later draws only repaint the last frame, so
                        // onFinish fires once per run.
                        paused = true;
                        drawFrame(canvas);
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }
            } else {
                drawFrame(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetX = (getWidth() - measuredWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // scale is the offered width over the movie width: a 200x100 movie offered 600 gets scale
        // 3 and a height of 300. The height spec is ignored, and an offered width of 0 gives scale
        // 0 and height 0.
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            float scaleW = (float) movieWidth / (float) maximumWidth;
            scale = 1.0f / scaleW;
            measuredWidth = maximumWidth;
            scaledHeight = (int) (movieHeight * scale);
            setMeasuredDimension(measuredWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Each visibility callback updates visible and then calls scheduleRedraw, which restarts
        // the loop only if the view is now visible.
        visible = screenState == View.SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }

    public void setGIFPlayerCallback(GifPlayCallback callback){
        this.callback = callback;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // Layout is requested because scale and measured size depend on the movie's dimensions.
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
        this.resId = movieResId;
        movie = decodeRaw(resId);
        requestLayout();
    }

    public void setMovieTime(int time) {
        // Holds only while paused or stopped; during playback the next updateMovieTime recomputes
        // movieTime from startTime.
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Anchors startTime so that elapsed time equals movieTime: at movieTime 400 and uptime
            // 10000, startTime becomes 9600.
            startTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    public MoiveGIFImageView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Called from onDraw when non-looping playback reaches its end.
     */
    public interface GifPlayCallback {
        public void onFinish();
    }
}
