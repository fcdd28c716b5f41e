/*
 * Draws two strings on one line at caller-given x positions, vertically centred; setTexts stores
 * both and schedules a redraw.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

/*
 * 榜单分类栏中的文字
 */

public class RankingListCategoryTabIndicator extends View {
    public int leftX;
    public int rightX;
    public String leftText = "";
    public String rightText = "";
    public Paint textPaint;

    public RankingListCategoryTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListCategoryTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setStyle(Paint.Style.STROKE);
        // 14 dp is converted to pixels so the text keeps its physical size across densities;
        // STROKE style draws outlined glyphs.
        textPaint.setTextSize(DensityUtils.dpToPx(14));
    }

    public void setTexts(String left, String right, int leftX, int rightX) {
        leftText = left;
        rightText = right;
        this.leftX = leftX;
        this.rightX = rightX;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textY;
        // Centres the text box vertically: height 40, top -13 and bottom 3 give a baseline of 20 +
        // 8 - 3 = 25.
        textY = (int) (getHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);

        canvas.drawText(leftText, leftX, textY, textPaint);
        canvas.drawText(rightText, rightX, textY, textPaint);
    }
}
