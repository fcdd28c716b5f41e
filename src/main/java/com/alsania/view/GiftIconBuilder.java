package com.alsania.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsania.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtils;

/**
 * Builds the digit images that spell a gift count, most significant digit first; small digits for
 * the count of one send, large ones for the number of sends.
 */
public class GiftIconBuilder {
    private static final int[] DIGITS = {R.drawable.zero, R.drawable.one, R.drawable.two,
            R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,
            R.drawable.eight, R.drawable.nine};

    private final Context context;

    public GiftIconBuilder(Context context) {
        this.context = context;
    }

    public List<ImageView> buildNumberIcons(int number, boolean small) {
        List<ImageView> icons = new ArrayList<>();
        int size = DensityUtils.dip2px(context, small ? 14 : 20);
        for (char c : String.valueOf(Math.max(number, 0)).toCharArray()) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(DIGITS[c - '0']);
            icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            icons.add(icon);
        }
        return icons;
    }
}
