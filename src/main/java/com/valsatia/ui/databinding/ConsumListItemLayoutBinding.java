/*
 * getRoot returns the public rootRelativeLayout field as this ViewBinding's root; the class never
 * assigns the field, so it must be set before getRoot is used.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 *  消费列表item
 */

public final class ConsumListItemLayoutBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootRelativeLayout;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootRelativeLayout;
    }
}
