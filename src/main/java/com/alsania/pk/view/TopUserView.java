/*
 * Vertical LinearLayout that builds its own avatar ImageView and name TextView in code and starts
 * hidden. showTopUser fills both views, makes the layout visible and posts a 3-second hide. cancel
 * drops the pending hide and hides the view at once. Both methods share one hide Runnable, so a
 * new show or a cancel always replaces the earlier timer.
 */
package com.alsania.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The PK's top contributor, shown over the result for a few seconds once the result animation
 * ends: the avatar and the name.
 */
public class TopUserView extends LinearLayout {
    private static final long SHOW_MILLIS = 3000;
    private final ImageView avatarView;
    private final TextView nameText;
    /**
     * One Runnable instance for every post, so removeCallbacks can find and drop the pending hide.
     */
    private final Runnable hideRunnable = () -> setVisibility(GONE);

    public TopUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 56 dp in pixels, rounded. For example, density 2.75 gives 154 px for both the width and
        // the height.
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        avatarView = new ImageView(context);
        avatarView.setBackgroundColor(Color.parseColor("#5C6BC0"));
        addView(avatarView, new LayoutParams(size, size));
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        addView(nameText);
        setVisibility(GONE);
    }

    public void showTopUser(String avatarUrl, String name) {
        // Clearing first means a second show within 3 s stays up a full 3 s from the latest call,
        // not from the first.
        removeCallbacks(hideRunnable);
        // With an empty URL no load starts, and the avatar keeps whatever it showed before.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(getContext()).load(avatarUrl).into(avatarView);
        }
        nameText.setText(name);
        setVisibility(VISIBLE);
        postDelayed(hideRunnable, SHOW_MILLIS);
    }

    public void cancel() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }
}
