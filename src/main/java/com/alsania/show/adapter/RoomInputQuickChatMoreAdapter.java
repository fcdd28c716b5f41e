/*
 * Lays out quick-chat phrases as wrapped rows of chip TextViews. splitIntoRows measures each
 * phrase with a Paint and greedily packs the phrases into rows no wider than the screen, and each
 * row then becomes one adapter item. convert fits a row's ViewGroup to its phrases by detaching
 * surplus chips into a pool of at most ten and filling the slots from existing children, the pool,
 * or new views, in that order.
 */
package com.alsania.show.adapter;

import drawable.RoundRectDrawables;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtils;

public class RoomInputQuickChatMoreAdapter extends BaseQuickAdapter<ArrayList<String>, BaseViewHolder> {
    /**
     * These dimensions are resolved once, when the class is loaded, and are shared by measurement
     * and by chip creation, so measured widths match the chips actually drawn.
     */
    public static final int textSize = Utils.getResources().getDimensionPixelSize(R.dimen.quick_chat_item_text_size);
    public static final int horizontalPadding = (int) Utils.getResources().getDimension(R.dimen.quick_chat_item_padding);
    public static final int edgePadding = (int) Utils.getResources().getDimension(R.dimen.quick_chat_item_offset);
    public static final int itemSpacing = (int) Utils.getResources().getDimension(R.dimen.quick_chat_item_space);

    public View.OnClickListener clickListener;
    public Paint measurePaint;
    /**
     * Holds chips detached from rows that had more phrases than the row now being bound, so they
     * can be reused elsewhere without being rebuilt.
     */
    public ArrayList<TextView> recycledViews = new ArrayList<>(10);

    public RoomInputQuickChatMoreAdapter(int layoutResId, @Nullable List<ArrayList<String>> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ArrayList<String> item) {
        ViewGroup viewGroup = (ViewGroup) helper.itemView;
        // Only the first row gets 14dp of top padding and only the last row gets 14dp of bottom
        // padding. Rows in between get itemSpacing on top and nothing below.
        int paddingTop = helper.getAdapterPosition() == 0 ? DensityUtils.dp2px(14) : itemSpacing;
        int paddingBottom = helper.getAdapterPosition() == getData().size() - 1 ? DensityUtils.dp2px(14) : 0;
        viewGroup.setPadding(0, paddingTop, 0, paddingBottom);
        // Children are removed from the end down to the new phrase count. With five children and
        // three phrases, index 4 is removed and then index 3. Each removed chip is pooled only
        // while the pool holds fewer than ten.
        for (int i = viewGroup.getChildCount() - 1; i > item.size() - 1; i--) {
            TextView view = (TextView) viewGroup.getChildAt(i);
            viewGroup.removeViewAt(i);
            if (recycledViews.size() < 10) {
                recycledViews.add(view);
            }
        }

        for (int j = 0; j < item.size(); j++) {
            bindTextView(viewGroup.getContext(), item.get(j), j, viewGroup);
        }
    }

    public final void bindTextView(Context context, String item, int index, ViewGroup parent) {
        TextView textView;
        // A chip already at this index is reused as is. Otherwise one is taken from the pool and
        // re-added, and only when the pool is empty is a new one created.
        if (parent.getChildCount() > index) {
            textView = (TextView) parent.getChildAt(index);
        } else {
            if (recycledViews.size() > 0) {
                textView = recycledViews.remove(0);
                parent.addView(textView);
            } else {
                // createTextView adds the new view to the parent itself, so no addView is needed
                // on this branch.
                textView = createTextView(context, parent, item);
            }
        }

        ((ViewGroup.MarginLayoutParams)textView.getLayoutParams()).leftMargin = index == 0 ? 0 : itemSpacing;
        textView.setText(item);

    }

    /**
     * Builds a 25dp-high single-line chip that ends in an ellipsis, has a white background with a
     * corner radius of half its height, and gets the current click listener with its text as the
     * tag. It is attached to the parent before the background is built, because the radius reads
     * the layout params set by addView.
     */
    public final TextView createTextView(Context context, ViewGroup parent,  String item) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize );
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(25)));
        textView.setBackground(RoundRectDrawables.createRoundRect(0xFFFFFFFF, (textView.getLayoutParams().height) / 2));
        textView.setOnClickListener(clickListener);
        textView.setTag(item);
        return textView;
    }

    /**
     * The width is the drawn text width plus horizontal padding on both sides, matching the
     * padding createTextView gives each chip.
     */
    public final int measureTextWidth(String text) {
        ensurePaint();
        return (int)measurePaint.measureText(text) + horizontalPadding * 2;
    }

    /**
     * The Paint is created on first use and kept, so repeated measurements share one instance
     * sized to the chip text size.
     */
    public final void ensurePaint() {
        if (measurePaint == null) {
            measurePaint = new Paint();
            measurePaint.setTextSize(textSize);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Null or empty input gives an empty list. Otherwise each row's running width starts at twice
     * edgePadding and adds each chip's measured width, plus itemSpacing for every chip after the
     * first.
     */
    public ArrayList<ArrayList<String>> splitIntoRows(ArrayList<String> texts) {
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        if(texts != null) {
            ArrayList<String> rowItems = new ArrayList<>();
            int totalWidth = 0;
            if (texts.size() > 0) {
                result.add(rowItems);
                totalWidth += edgePadding * 2;
            }
            for (int i = 0; i < texts.size(); i++) {
                String text = texts.get(i);
                if (rowItems.size() == 0) {
                    totalWidth += measureTextWidth(text);
                } else {
                    totalWidth += measureTextWidth(text) + itemSpacing;
                    // Say the screen is 1080px wide with edgePadding 20 and itemSpacing 10, and
                    // the chips measure 300, 400 and 400. The total runs 40, 340, 750, then 1160,
                    // which is over 1080, so the third chip starts a new row at 40 + 400 = 440.
                    // The first chip of a row is never checked, so a chip wider than the screen
                    // still gets a row of its own.
                    if (totalWidth > Utils.getScreenWidth()) {
                        rowItems = new ArrayList<>();
                        result.add(rowItems);
                        totalWidth = edgePadding * 2;
                        totalWidth += measureTextWidth(text);
                    }
                }
                rowItems.add(text);
            }
        }
        return result;
    }
}
