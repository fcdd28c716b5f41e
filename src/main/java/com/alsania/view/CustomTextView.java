/*
 * A single-line text view that starts each measure from its original font size and shrinks it 1 px
 * at a time until the text no longer ends in an ellipsis.
 */
package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Read right after the superclass constructor, so it holds the size set in the layout, and
     * every onMeasure starts from it.
     */
    public final float baseTextSize;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        baseTextSize = getTextSize();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        baseTextSize = getTextSize();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Restoring the base size first lets the text grow back when more width becomes available;
        // with a base of 30 px, shrinking stops by 20 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int lastLine = 0;
        // Shrinks at most 10 px below the base size, as CustomButton does, so the text stays readable.
        for (int ellipsisCount = getLayout().getEllipsisCount(lastLine);
             ellipsisCount > 0 && getTextSize() > baseTextSize - 10;
             ellipsisCount = getLayout().getEllipsisCount(lastLine)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }


}
