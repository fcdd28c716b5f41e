/*
 * Draws an integer as a horizontal row of digit images, with one ImageView per decimal digit.
 * setHeight sets the size used by later addDigitView calls, and setNumber rebuilds the whole row
 * each time it is called.
 */
package com.alsania.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsania.R;

import app.util2.DensityUtils;

public class CustomArmyLvlView extends LinearLayout {
    /**
     * Index n holds the drawable for digit n, and setNumber indexes it with each character minus
     * '0'.
     */
    public int[] digitDrawables = {
            R.drawable.army_lvl_num0,
            R.drawable.army_lvl_num1,
            R.drawable.army_lvl_num2,
            R.drawable.army_lvl_num3,
            R.drawable.army_lvl_num4,
            R.drawable.army_lvl_num5,
            R.drawable.army_lvl_num6,
            R.drawable.army_lvl_num7,
            R.drawable.army_lvl_num8,
            R.drawable.army_lvl_num9,
    };
    public Context context;
    /**
     * Row height in dp, where 0 means each digit wraps its drawable's own size.
     */
    public int height = 0;

    public CustomArmyLvlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(11)
    public CustomArmyLvlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public final void addDigitView(int drawableId) {
        ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width follows a 14:19 ratio with integer division, so a digit 38 px high is 28 px wide.
        if (height != 0) {
            params.height = DensityUtils.dipToPx(context, height);
            params.width = params.height * 14 / 19;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundResource(drawableId);
        addView(imageView, params);
    }

    /**
     * This only affects digits added afterwards, so call it before setNumber.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setNumber(int num) {
        String s = String.valueOf(num);
        removeAllViews();
        for (int i = 0; i < s.length(); i++) {
            // A negative number's '-' gives -3 here and is skipped, so -42 is drawn as the digits
            // 4 and 2.
            int j = s.charAt(i) - '0';
            if (j >= 0 && j < 10) addDigitView(digitDrawables[j]);
        }
    }
}
