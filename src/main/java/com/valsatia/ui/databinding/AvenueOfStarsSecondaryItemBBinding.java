/*
 * getRoot returns the public rootLinearLayout field as this ViewBinding's root; the class never
 * assigns the field, so it must be set before getRoot is used.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 星光大道 二级 B
 */

public final class AvenueOfStarsSecondaryItemBBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLinearLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLinearLayout;
    }

}
