/*
 * A vertical layout holding one ViewPager 200 dp tall (400 px at density 2.0). The pager gets its
 * adapter only when a click listener is set, so it shows no pages before that.
 */
package com.alsania.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import adapter.EmojiPagerAdapter;
import emoji.BitmapCache;

/** The emoji keyboard: pages of 24 emojis; a tap hands the emoji's code to the listener. */
public class EmojiView extends LinearLayout {
    public interface OnEmojiClickListener {
        void onEmojiClick(String code);
    }

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(String code);
    }

    private final ViewPager pager;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density)));
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        // The table size divided by 24 and rounded up, with at least one page: 49 emojis give
        // (49+23)/24 = 3 pages, and an empty table gives 1.
        int pageCount = Math.max(1, (BitmapCache.emojiTable.size() + 23) / 24);
        pager.setAdapter(new EmojiPagerAdapter(getContext(), pageCount, listener));
    }
}
