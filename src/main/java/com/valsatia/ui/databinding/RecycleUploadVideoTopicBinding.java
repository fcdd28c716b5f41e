/*
 * Uses a lone TextView as the binding root, kept in rootView and returned unchanged by getRoot on
 * each call.
 */
package com.valsatia.ui.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RecycleUploadVideoTopicBinding implements ViewBinding {

    @NonNull
    public TextView rootView;

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

}
