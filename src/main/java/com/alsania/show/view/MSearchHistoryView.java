/*
 * Lays out search keywords as a flow of tag TextViews, each placed by its top and left margins
 * inside this RelativeLayout. addHistory puts the newest keyword first, trims the list to
 * maxHistoryCount, rebuilds every tag and saves the list through AppPrefs. rebuildViews removes
 * all tags and resets the layout cursor (lineRemaining, rowTop) through initDimens. addHistoryView
 * then places each tag at the cursor and moves the cursor on, so tags must be added in list order
 * after a reset.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatia.ui.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppPrefs;
import app.util2.DensityUtils;

public class MSearchHistoryView extends RelativeLayout {

    public int maxHistoryCount = 8;
    public View.OnClickListener itemClickListener;
    /**
     * 行尾剩余宽度
     */
    public int lineRemaining;
    /**
     * 标签间水平间距
     */
    public int itemSpacing;
    /**
     * 每一行的行间距
     */
    public int rowGap;

    public int availableWidth;
    /**
     * 每一行标签的高度
     */
    public int rowHeight;

    /**
     * 标签内边距
     */
    public int itemPadding;
    /**
     * 当前行在总父布局的顶部位置
     */
    public int rowTop;

    public Context context;
    public List<String> history;

    public MSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        history = new ArrayList<>();
        // Row width is fixed here from the screen width minus 24dp, not from this view's measured
        // width.
        availableWidth = Utils.getScreenWidth() - DensityUtils.dp2px(24);
        initDimens();
    }

    public void addHistory(String key) {
        // Duplicates are kept; with 8 entries, a ninth key pushes the oldest off the end.
        history.add(0,key);
        if (history.size() > maxHistoryCount) {
            history.remove(history.size() - 1);
        }
        rebuildViews();
        AppPrefs.saveSearchHistory(history);
    }

    public void clearHistory() {
        resetLayout();
        history.clear();
        invalidate();
    }

    public final void addHistoryView(String text) {
        TextView hTagView = new TextView(context);
        hTagView.setText(text);
        hTagView.setTextColor(Color.parseColor("#414141"));
        hTagView.setTextSize(12);
        hTagView.setGravity(Gravity.CENTER);
        hTagView.setSingleLine(true);
        hTagView.setEllipsize(TextUtils.TruncateAt.END);
        hTagView.setBackgroundResource(R.drawable.tag_item_bg);

        if (itemClickListener != null) {
            hTagView.setOnClickListener(itemClickListener);
        }

        /** 计算父布局剩余宽度，以调整每行View为首行显示 并确保标签宽度*/
        hTagView.measure(0, 0);
        // An unspecified measure gives the text's natural width; it runs before setPadding, so the
        // padding on both sides is added by hand.
        int hTagViewWidth = hTagView.getMeasuredWidth();
        int ntHTagViewWidth = hTagViewWidth + itemPadding * 2;

        // Wraps only when the padded tag overflows the row and the row already holds a tag. E.g.
        // width 1000 with 100 left, and a tag of 150 plus 16 padding: 166 > 100, so the tag moves
        // down by rowHeight + rowGap and starts at x 0.
        if (ntHTagViewWidth > lineRemaining && lineRemaining != availableWidth) {
            rowTop += rowHeight + rowGap;
            lineRemaining = availableWidth;
        }

        //标签放在当前行已占宽度之后
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight
        );
        params.setMargins(availableWidth - lineRemaining, rowTop, 0, 0);

        hTagView.setPadding(itemPadding, 0, itemPadding, 0);
        addView(hTagView, params);

        //更新剩余宽度
        if (hTagViewWidth <= lineRemaining) {
            lineRemaining = lineRemaining - hTagViewWidth;
        } else {
            lineRemaining = availableWidth - hTagViewWidth;
        }
        // Continuing the example, 1000 - 150 - 10 spacing - 16 padding leaves 824. A tag wider
        // than the row drives this value negative, which sends the next tag to a new row.
        lineRemaining = lineRemaining - itemSpacing - itemPadding * 2;
    }

    public final void initDimens() {
        lineRemaining = availableWidth;
        rowTop = DensityUtils.dip2px(context, 14);
        rowGap = DensityUtils.dip2px(context, 12);
        rowHeight = DensityUtils.dip2px(context, 28);
        itemPadding = DensityUtils.dip2px(context, 8);
        itemSpacing = DensityUtils.dip2px(context, 10);
    }

    public final void resetLayout() {
        removeAllViews();
        initDimens();
    }

    public final void rebuildViews() {
        resetLayout();
        if (history.size() > 0) {
            for (int i = 0; i < history.size(); i++) {
                addHistoryView(history.get(i));
            }
        }
    }

    public void setData(List<String> listKeyword) {
        // Appends after any keywords already held, without trimming to maxHistoryCount or saving.
        history.addAll(listKeyword);
        rebuildViews();
    }

    public void setMyOnclickListener(OnClickListener onclickListener) {
        // Existing tags keep the listener they were built with; only tags built afterwards get
        // this one.
        itemClickListener = onclickListener;
    }

}
