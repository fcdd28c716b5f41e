/*
 * Exposes a RelativeLayout root through ViewBinding; getRoot returns whatever the public rootView
 * field currently holds, with no other state.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ShowMagicPropItemBinding implements ViewBinding {

    public @NonNull RelativeLayout rootView;

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }


}
