/*
 * getRoot returns the public rootFrameLayout field as this binding's root; the class never assigns
 * it, so callers must set it first.
 */
package com.valsatia.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraActivityBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootFrameLayout;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootFrameLayout;
    }

}
