/*
 * getRoot returns the public rootRelativeLayout field as this ViewBinding's root; the class never
 * assigns the field, so it must be set before getRoot is used.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 头像框 引导弹窗
 */

public final class AvatarFrameGuideDialogLayoutBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootRelativeLayout;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootRelativeLayout;
    }

}
