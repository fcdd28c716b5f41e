package com.valsatia.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Wraps a FrameLayout as ViewBinding root; getRoot gives back the public rootView field, doing no
 * lookup of its own.
 */
public final class LayoutDialogReceiveCouponBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
