/*
 * Runs a horizontal news ticker that the user cannot scroll. setText fills a row with one blank
 * screen-width gap, then copies of the text, each followed by a 100 dp gap. run then moves the row
 * 2 dp every 30 ms until it has passed contentWidth, then starts over. Call setTextSize before
 * setText, and call setText after layout so getWidth is not zero. The ticker starts only when run
 * is called or posted.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.DensityUtils;

public class GlobalMsgScrollView extends HorizontalScrollView implements Runnable {

    public boolean paused;
    public int scrollOffset;
    public int contentWidth;
    public int textSize;
    public GlobalMsgScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GlobalMsgScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final View createSpacer(){
        View v=new View(getContext());
        v.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dp2px(getContext(), 100), 0));
        return v;
    }

    @Override
    public boolean arrowScroll(int direction) {
        return super.arrowScroll(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false ignores every touch, so only run() ever moves the content.
        return false;
    }

    public final TextView createTextView(CharSequence text){
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(text);
        // Uses the same dp-to-px size as the Paint in setText, so measured and drawn widths match.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtils.dp2px(getContext(), textSize));
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        return tv;
    }


    @Override
    public void run() {
        // Returning without reposting ends the loop. Clearing paused alone does not restart it;
        // run must be called again.
        if (paused)
            return;
        scrollOffset+=DensityUtils.dp2px(getContext(), 2);
        scrollTo(scrollOffset,0);
        // Once the offset reaches contentWidth it is reset. The next tick scrolls back near the
        // start, which shows the blank gap again.
        if (scrollOffset>=contentWidth)
            scrollOffset=0;
        postDelayed(this, 30);
    }

    /**
     * 设置文本内容
     * @param text
     */
    public void setText(CharSequence text) {
        removeAllViews();
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        View blankView = new View(getContext());
        // The blank view is as wide as the ticker, so the text enters from the right edge.
        blankView.setLayoutParams(new FrameLayout.LayoutParams(getWidth(), 0));
        ll.addView(blankView);
        contentWidth = getWidth();
        int repeatTimes;
        Paint paint = new Paint();
        // The text width is estimated with a paint at the same size as the text views.
        paint.setTextSize(DensityUtils.dp2px(getContext(), textSize));
        int freeTextLength=(int)paint.measureText(text.toString());
        int dividieWidth = DensityUtils.dp2px(getContext(), 100);
        // enough copies to keep scrolling for about 30 seconds
        repeatTimes = (int)Math.ceil((30000)*DensityUtils.dp2px(getContext(), 2)/(30)/(freeTextLength+dividieWidth))+1;

        for (int i = 0; i < repeatTimes; i++) {
            ll.addView(createTextView(text));
            ll.addView(createSpacer());
        }
        addView(ll);
        // contentWidth is the blank width plus every text-and-gap copy, which is where run wraps
        // around.
        contentWidth += repeatTimes * (freeTextLength+dividieWidth);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
