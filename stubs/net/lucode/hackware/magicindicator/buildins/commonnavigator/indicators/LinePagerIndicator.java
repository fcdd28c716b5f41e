/*
 * Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator, not
 * served): a rounded line under the selected tab that slides along as the pager scrolls. The line
 * spans the whole tab (MODE_MATCH_EDGE), its text (MODE_WRAP_CONTENT) or lineWidth (MODE_EXACTLY).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float xOffset;
    private float yOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors = new ArrayList<>(Arrays.asList(Color.WHITE));
    private List<PositionData> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each draw resets the paint to the first colour, so the per-page colour set in
        // onPageScrolled never shows; MagicIndicator's class draws with the colour onPageScrolled
        // set.
        paint.setColor(colors.isEmpty() ? Color.WHITE : colors.get(0));
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    /** Where the line stands over the tab at index; lineRect's left and right. */
    private float[] span(int index) {
        // A tab index out of range falls back to the first or last tab here; MagicIndicator's
        // class instead makes up a tab beyond the edge.
        PositionData p = positions.get(Math.max(0, Math.min(index, positions.size() - 1)));
        if (mode == MODE_MATCH_EDGE) {
            return new float[]{p.mLeft + xOffset, p.mRight - xOffset};
        } else if (mode == MODE_WRAP_CONTENT) {
            return new float[]{p.mContentLeft + xOffset, p.mContentRight - xOffset};
        }
        float center = (p.mLeft + p.mRight) / 2f;
        return new float[]{center - lineWidth / 2, center + lineWidth / 2};
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        float[] from = span(position);
        float[] to = span(position + 1);
        lineRect.left = from[0] + (to[0] - from[0]) * positionOffset;
        lineRect.right = from[1] + (to[1] - from[1]) * positionOffset;
        lineRect.bottom = getHeight() - yOffset;
        lineRect.top = lineRect.bottom - lineHeight;
        if (colors.size() > 1) {
            // Picks one colour per page, with no blend toward the next page's colour by
            // positionOffset as MagicIndicator's class does.
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
