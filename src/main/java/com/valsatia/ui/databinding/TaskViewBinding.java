/*
 * Exposes a FrameLayout root through ViewBinding; getRoot returns the public rootView field, which
 * code outside this class assigns.
 */
package com.valsatia.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TaskViewBinding implements ViewBinding {

    public @NonNull FrameLayout rootView;

    @Override
    public @NonNull FrameLayout getRoot() {
        return rootView;
    }


}
