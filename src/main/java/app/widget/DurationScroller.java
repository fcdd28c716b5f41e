/*
 * Makes every scroll started through either startScroll overload last the duration set by
 * setDuration, ignoring any duration the caller passes.
 */
package app.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滑动器，所有滑动都使用setDuration设置的时长
 */
public class DurationScroller extends Scroller
{
    /**
     * In milliseconds, as Scroller expects; it stays 0 until setDuration is called.
     */
    public int duration;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form is routed through the stored duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored in favour of the stored one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
