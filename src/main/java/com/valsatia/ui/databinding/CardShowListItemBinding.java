/*
 * getRoot returns the public rootLinearLayout field as this ViewBinding's root; the class never
 * assigns the field, so callers must set it first.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 展示卡片item 对应view
 */

public final class CardShowListItemBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLinearLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLinearLayout;
    }

}
