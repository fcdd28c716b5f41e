/*
 * Text view that turns touches on clickable link spans into callback events by press length.
 * Pressing a span selects it and schedules onSpanClick one second later; releasing within that
 * second cancels it and reports onSpanLongClick instead. Touches off any span clear the selection
 * and go to normal text view handling.
 */
package com.jalmeza.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import chat.badge.ClickableLinkSpan;

public class PublicMsgSubView extends AppCompatTextView {

    /**
     * May be null; each dispatch checks it first, so events are dropped until setCallBack is
     * called.
     */
    private PublicMsgView.SpanCallback callback;

    public PublicMsgSubView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicMsgSubView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Time of the last press on a span. Example: down at 10,000 ms and up at 10,400 ms gives 400,
     * under 1000, so the release reports.
     */
    private long lastClickTime;
    /**
     * Main-thread handler holding only the delayed span click, so clearing all its callbacks
     * cancels just that pending event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the first span at the touched offset is used, and only if it is a ClickableLinkSpan;
     * its label and target become the callback's two arguments.
     */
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
        switch (actionEvent) {
            case MotionEvent.ACTION_CANCEL:
                // 取消点击
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                // Moves the touch point from view coordinates into text layout coordinates by
                // removing padding and adding scroll, so the offset lookup matches the drawn text.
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
                        // Cancels the pending click whether or not this release reports; after a
                        // hold over one second the click already fired and the time check fails,
                        // so nothing more is sent.
                        handler.removeCallbacksAndMessages(null);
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
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setCallBack(PublicMsgView.SpanCallback callback) {
        this.callback = callback;
    }

}
