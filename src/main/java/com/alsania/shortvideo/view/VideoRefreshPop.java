/*
 * Popup window whose content is the inflated pull-to-refresh layout, set once in the constructor.
 */
package com.alsania.shortvideo.view;

import android.content.Context;

import com.alsania.ui.R;

import razerdp.basepopup.BasePopupWindow;

public class VideoRefreshPop extends BasePopupWindow {

    public VideoRefreshPop(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.loveshow_video_pull_refresh));
    }
}
