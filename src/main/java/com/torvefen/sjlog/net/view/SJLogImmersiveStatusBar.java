/*
 * A status-bar-style header. Both constructors inflate R.layout.b into this RelativeLayout. When
 * StatusBarUtil reports support, onFinishInflate sets the height of the child view D to the system
 * status bar height.
 */
package com.torvefen.sjlog.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sjmedia.R;

import statusbar.StatusBarUtil;

public class SJLogImmersiveStatusBar extends RelativeLayout {
    public SJLogImmersiveStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
    }

    public final void inflateContent(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.b, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Resizing the spacer to the status bar height pushes the header content below the system
        // bar. When support is missing, the height from the layout is kept.
        if (StatusBarUtil.isSupported()) {
            View padding = findViewById(R.id.D);
            ViewGroup.LayoutParams layoutParams = padding.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(getContext());
        }
    }

    public SJLogImmersiveStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent(context);
    }
}
