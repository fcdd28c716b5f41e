/*
 * A RelativeLayout that inflates its own status-bar layout in every constructor. Once inflation
 * from XML finishes, it stretches the inner status-bar view to the device's status-bar height when
 * an immersive status bar is supported. Otherwise the height from the layout stays.
 */
package com.alsania.accountswitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.accountswitch.utils.SJAccountStatusBarUtil;

/**
 * 沉浸式状态栏
 */
public class SJAccountStatusBar extends RelativeLayout {

    public SJAccountStatusBar(Context context) {
        super(context);
        initView(context);
    }

    public SJAccountStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SJAccountStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(2131494041, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs when this view is inflated from XML, so an instance created only in
        // code skips this height adjustment.
        if (SJAccountStatusBarUtil.hasImmersiveStatusBar()) {
            View statusBar = findViewById(2131301227);
            statusBar.getLayoutParams().height = SJAccountStatusBarUtil.getStatusBarHeight();
        }
    }
}
