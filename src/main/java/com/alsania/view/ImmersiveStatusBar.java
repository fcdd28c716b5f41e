/*
 * Inflates a placeholder for the status bar. When StatusBarUtils reports that immersive mode is
 * supported, it sets status_bar_view to the status bar's height so the content below starts under
 * the bar.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.util2.StatusBarUtils;

/**
 * 沉浸式状态栏控件
 */

public class ImmersiveStatusBar extends RelativeLayout {

    public ImmersiveStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ImmersiveStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * 初始化布局
     */
    public final void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_immersive_status_bar, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // When immersive mode is unsupported, status_bar_view keeps the height from its layout
        // XML. The layout params are changed before the first layout pass, so no explicit relayout
        // is requested.
        if (StatusBarUtils.isImmersiveSupported()) {
            View statusBar = findViewById(R.id.status_bar_view);
            statusBar.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(); //设置状态栏高度
        }
    }
}
