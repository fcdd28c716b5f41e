/*
 * getRoot returns the public rootTextView field as this binding's root view; the class never sets
 * it, so callers must assign it first.
 */
package com.valsatia.ui.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 自定义 tab标签布局 样式
 */

public final class CustomMyTabBinding implements ViewBinding {
    @NonNull
    public TextView rootTextView;

    @Override
    @NonNull
    public TextView getRoot() {
        return rootTextView;
    }

}
