/*
 * Keeps a button's text on one line and shrinks its font until the text is no longer cut off with
 * an ellipsis. onMeasure first measures normally, then lowers the size by 1 px and measures again,
 * up to ten times.
 */
package com.alsania.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends androidx.appcompat.widget.AppCompatButton {
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a single line and an end ellipsis, getEllipsisCount becomes the signal that the
        // text does not fit.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lastLine = 0;
        Layout layout = getLayout();
        if (layout != null) {
            lastLine = layout.getLineCount();
            if (lastLine > 0) {
                lastLine -= 1;
                int ellipsisCount = layout.getEllipsisCount(lastLine);    //判断对textview后续的内容是否省略
                if (ellipsisCount > 0) {

                    // The loop runs at most 10 steps, so a 16 px label that fits at 13 px stops
                    // after three. The reduced size is kept, so later measure passes start from
                    // it.
                    for (int i = 0; i < 10; i++) {
                        if (ellipsisCount > 0) {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
                            super.onMeasure(widthMeasureSpec, heightMeasureSpec);    //重新测量字体大小
                            ellipsisCount = getLayout().getEllipsisCount(lastLine);
                        } else
                            break;
                    }
                }
            }
        }
    }


}
