/*
 * Text view for a public message that limits its own height and drives a separate expand view,
 * with the same span touch handling as PublicMsgSubView. configure sets the hidden and expanded
 * flags and the expand view; each draw then picks a 2-line or 20-line limit and the toggle's
 * visibility and background from the current line count. Span presses report through the
 * SpanCallback set with setCallBack.
 */
package com.jalmeza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalmeza.R;

import chat.badge.ClickableLinkSpan;

public class PublicMsgView extends AppCompatTextView {

    /**
     * 公屏文字视图 + 展开/查看全文
     */
    private View expandView;
    private boolean expanded = false;
    private boolean hidden = false;

    private SpanCallback callback;

    /**
     * This class and PublicMsgSubView call only onSpanClick and onSpanLongClick, passing a span's
     * label and target.
     */
    public interface SpanCallback {
        void onSpanClick(String cmd, String content);
        void onSpanLongClick(String cmd, String content);
        void onLineCountChanged(int lineCount);
        void onExpandChanged(boolean expand);
        void onSelectionRange(int left, int top);
    }

    public PublicMsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicMsgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before the first draw that has text, because onDraw uses expandView without a null
     * check. Resetting initialLineCount makes the next draw record a fresh count; backgroundState
     * is kept.
     */
    public void configure(final boolean hidden, boolean expand, View expandView) {
        this.expandView = expandView;
        this.expanded = expand;
        setMaxLines(20);
        initialLineCount = 0;
        this.hidden = hidden;
    }

    /**
     * Line count seen on the first draw after configure; zero means not yet recorded.
     */
    private int initialLineCount;

    /**
     * Which toggle background was last set: -1 none yet, 0 for s while expanded, 1 for r while
     * collapsed; it stops the same resource being set on every draw.
     */
    private int backgroundState = -1;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int lineCount = getLineCount();
        if (lineCount <= 0) {
            return;
        }
        if (initialLineCount == 0) {
            initialLineCount = lineCount;
        }
        // A hidden message shows up to 20 lines and hides the toggle, whatever its length.
        if (hidden) {
            // Each setter is guarded by a comparison, since onDraw runs often and an unchanged
            // limit needs no new layout.
            if (getMaxLines() != 20) {
                setMaxLines(20);
            }
            if (expandView.getVisibility() != View.GONE) {
                expandView.setVisibility(View.GONE);
            }
            return;
        }
        // More than two lines shows the toggle; e.g. 5 lines collapsed are cut to 2 with
        // background r, and expanding lets up to 20 show with background s.
        if (lineCount >2) {
            expandView.setVisibility(View.VISIBLE);
            if (expanded) {
                if (getMaxLines() != 20) {
                    setMaxLines(20);
                }
                if (backgroundState != 0) {
                    backgroundState = 0;
                    expandView.setBackgroundResource(R.drawable.s);
                }
            } else {
                if (getMaxLines() != 2) {
                    setMaxLines(2);
                }
                if (backgroundState != 1) {
                    backgroundState = 1;
                    expandView.setBackgroundResource(R.drawable.r);
                }
            }
        } else if (lineCount == initialLineCount) {
            // Reached with two lines or fewer only when the count equals the first one recorded,
            // e.g. a 1-line message. A differing count, such as 2 after a 5-line text was
            // collapsed, leaves limit and toggle untouched.
            if (getMaxLines() != 20) {
                setMaxLines(20);
            }
            if (expandView.getVisibility() != View.GONE) {
                expandView.setVisibility(View.GONE);
            }
        }
    }

    private long lastClickTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void dispatchSpanClick(ClickableSpan[] link) {
        if (!(link[0] instanceof ClickableLinkSpan)) {
            return;
        }
        ClickableLinkSpan clickableLinkSpan = (ClickableLinkSpan) link[0];
        if (callback != null) {
            callback.onSpanClick(clickableLinkSpan.getLabel(), clickableLinkSpan.getTarget());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        ClickableSpan[] link;
        Spannable buffer = (Spannable) getText();

        int actionEvent = event.getAction();
        // A cancel drops the pending one-second click; only down and up events go on to the span
        // lookup.
        if (actionEvent == MotionEvent.ACTION_CANCEL) {
            // 取消点击
            handler.removeCallbacksAndMessages(null);
            return super.onTouchEvent(event);
        } else if (actionEvent != MotionEvent.ACTION_UP &&
                actionEvent != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        // Converts the touch to layout coordinates by removing padding and adding scroll.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        x += getScrollX();
        y += getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        link = buffer.getSpans(off, off, ClickableSpan.class);
        if (link.length != 0) {
            if (actionEvent == MotionEvent.ACTION_UP) {
                handler.removeCallbacksAndMessages(null);
                // A release under 1000 ms after the press reports onSpanLongClick; a longer press
                // already got onSpanClick from the delayed task.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    // 按下不足1秒即松开
                    if (link[0] instanceof ClickableLinkSpan) {
                        ClickableLinkSpan clickableLinkSpan = (ClickableLinkSpan) link[0];
                        if (callback != null) {
                            callback.onSpanLongClick(clickableLinkSpan.getLabel(), clickableLinkSpan.getTarget());
                        }
                    }
                }
            } else {
                Selection.setSelection(buffer,
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0]));
                lastClickTime = System.currentTimeMillis();
                // 按住1秒后触发
                handler.postDelayed(() -> dispatchSpanClick(link), 1000);
            }

            return true;
        } else {
            if (actionEvent == MotionEvent.ACTION_UP) {
                handler.removeCallbacksAndMessages(null);
            }
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(event);
    }

    public void setCallBack(SpanCallback callback) {
        this.callback = callback;
    }
}
