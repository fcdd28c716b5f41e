/*
 * getRoot returns the public rootFrameLayout field as this ViewBinding's root; the class never
 * assigns the field, so callers must set it first.
 */
package com.valsatia.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 星光大道 A
 */

public final class AvenueOfStarsSecondaryItemABinding implements ViewBinding {
    @NonNull public FrameLayout rootFrameLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrameLayout;
    }

}
