/*
 * getRoot returns the public rootFrameLayout field as this binding's root; nothing here assigns
 * it, so callers must set it first.
 */
package com.valsatia.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BigphotoBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootFrameLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrameLayout;
    }

}
